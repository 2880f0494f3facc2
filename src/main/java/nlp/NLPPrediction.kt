/*
 * Parcelable prediction record. writeToParcel writes five strings, then a 0/1 marker saying
 * whether the optional predefinedStub follows, then the stub when present, and type last. CREATOR
 * reads in exactly that sequence, so a change to the field order has to be made in both places.
 */
package nlp

import android.os.Parcel
import android.os.Parcelable

data class NLPPrediction(
    val id: String,
    val plain: String,
    val html: String,
    val icon: String,
    val layersLabel: String,
    val predefinedStub: PredefinedStub?,
    val type: String = "nlp",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(plain)
            writeString(html)
            writeString(icon)
            writeString(layersLabel)
            // The int marker lets the reader tell an absent stub from a present one; for example,
            // a null stub writes 0 and nothing else before type.
            if (predefinedStub == null) {
                writeInt(0)
            } else {
                writeInt(1)
                predefinedStub.writeToParcel(parcel, flags)
            }
            // type comes after the stub block, so its read must also follow the stub.
            writeString(type)
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<NLPPrediction> {
                override fun createFromParcel(parcel: Parcel): NLPPrediction {
                    return parcel.run {
                        NLPPrediction(
                            readString()!!,
                            readString()!!,
                            readString()!!,
                            readString()!!,
                            readString()!!,
                            if (readInt() == 0) {
                                // A 0 marker means no stub data follows, so the next read is type.
                                null
                            } else {
                                // Any nonzero marker counts as a stub being present.
                                PredefinedStub.CREATOR.createFromParcel(this)
                            },
                            readString()!!,
                        )
                    }
                }

                override fun newArray(size: Int): Array<NLPPrediction?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
