/*
 * Holds a feedback type and additional-info string, made Parcelable through @Parcelize.
 */
package oversized.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Feedback(val type: String,
                    val additionalInfo: String): Parcelable
