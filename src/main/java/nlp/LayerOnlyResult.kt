/*
 * Carries a layer-only result across Android parcels. writeToParcel flattens the five strings and
 * then the nested stub, and CREATOR rebuilds the object by reading them back in that same order.
 */
package nlp

import android.os.Parcel
import android.os.Parcelable

data class LayerOnlyResult(
    val id: String,
    val icon: String,
    val plain: String,
    val html: String,
    val layersLabel: String,
    val predefinedStub: PredefinedStub,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(icon)
            writeString(plain)
            writeString(html)
            writeString(layersLabel)
            // The stub writes itself into the same parcel after the strings, so CREATOR has to
            // read it only after all five strings.
            predefinedStub.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<LayerOnlyResult> {
                // A null string in the parcel makes the matching !! throw, because every string
                // field here is non-null.
                override fun createFromParcel(parcel: Parcel) =
                    LayerOnlyResult(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        PredefinedStub.CREATOR.createFromParcel(parcel),
                    )

                override fun newArray(size: Int) = arrayOfNulls<LayerOnlyResult?>(size)
            }
    }
}
