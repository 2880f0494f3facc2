/*
 * Models a coordinates value that is either one string or a list of strings, built from a JSON
 * node and flattened into an Android Parcel. Each subclass writes only its own payload and reads
 * it back through its own CREATOR, so a reader must already know which subclass follows.
 */
package lordeTro.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

sealed class Coordinates: Parcelable {
    data class SingleString(val value: String): Coordinates() {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(value)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<SingleString> {
                // The non-null assertion holds because writeToParcel writes a non-null value.
                override fun createFromParcel(parcel: Parcel) = SingleString(parcel.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<SingleString>(size)
            }
        }
    }

    data class ListOfString(val values: List<String>): Coordinates() {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(values)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<ListOfString> {
                override fun createFromParcel(parcel: Parcel) = ListOfString(parcel.createStringArrayList()!!)
                override fun newArray(size: Int) = arrayOfNulls<ListOfString>(size)
            }
        }
    }

    companion object {
        // A text node becomes a single value; any other node is read as a list of its elements' text
        @JvmStatic
        @JsonDeserialize
        fun fromJsonNode(node: JsonNode): Coordinates = if(node.isTextual)
            /**
             * For example, the text node "a" gives SingleString("a"), while a number node has no
             * elements and gives an empty ListOfString.
             */
            SingleString(node.asText())
        else
            ListOfString(node.elements().asSequence().map { it.asText() }.toList())
    }
}
