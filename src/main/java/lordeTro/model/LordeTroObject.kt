/*
 * Holds one object built by Jackson from JSON, with an id, hash, title, bounding-box numbers,
 * Geometry and color, and flattens it into a Parcel. createFromParcel reads fields in exactly the
 * order writeToParcel writes them, so changing one side alone misaligns every later read.
 */
package lordeTro.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class LordeTroObject @JsonCreator constructor(
    @JsonProperty("id")
    val id: Int,

    @JsonProperty("hash")
    val hash: String,

    @JsonProperty("title")
    val title: String,

    @JsonProperty("bbox")
    val bbox: List<Double>,

    @JsonProperty("geometry")
    val geometry: Geometry,

    @JsonProperty("color")
    val color: String
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(hash)
        parcel.writeString(title)
        // The count goes first so the reader knows how many doubles follow; a four-value bbox
        // writes 4, then four doubles.
        parcel.writeInt(bbox.size)
        bbox.forEach { parcel.writeDouble(it) }
        // Written with no class header, so the reader calls Geometry.CREATOR directly instead of
        // readParcelable.
        geometry.writeToParcel(parcel, flags)
        parcel.writeString(color)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<LordeTroObject> {
            override fun createFromParcel(parcel: Parcel) = LordeTroObject(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                mutableListOf<Double>().also {
                    for (i in 0 until parcel.readInt())
                        it.add(parcel.readDouble())
                },
                Geometry.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<LordeTroObject>(size)
        }
    }
}
