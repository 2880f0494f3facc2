/*
 * A Parcelable trip position with Double latitude and longitude and a direction string.
 */
package oversized.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * createTimestamp is a String here, whereas FeedbackResponse stores it as Long.
 */
@Parcelize
data class MostRecentTripLocation(
        val id: Int,
        val tripId: Int,
        val createTimestamp: String,
        val latitude: Double,
        val longitude: Double,
        val direction: String) : Parcelable
