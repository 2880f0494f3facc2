/*
 * Describes one load by permit number, dimensions and status, together with its route geometry and
 * most recent trip location.
 */
package oversized.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * All four timestamps are plain strings, and the nested MostRecentTripLocation is itself
 * Parcelable.
 */
@Parcelize
data class OverSizedLoadLocation(
        val id: Int,
        val permitNumber: String,
        val width: Double,
        val height: Double,
        val length: Double,
        val status: String,
        val createTimestamp: String,
        val updateTimestamp: String,
        val tripStartTimestamp: String,
        val routeGeometry: RouteGeometry,
        val mostRecentTripLocation: MostRecentTripLocation) : Parcelable
