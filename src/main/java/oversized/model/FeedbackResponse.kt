/*
 * Feedback's two fields plus id, tripId and a Long timestamp; unlike Feedback, not Parcelable.
 */
package oversized.model

data class FeedbackResponse(val id: Int,
                            val tripId: Int,
                            val createTimestamp: Long,
                            val type: String,
                            val additionalInfo: String)
