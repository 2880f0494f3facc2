/*
 * Holds the outcome of a natural-language query and flattens it into an Android Parcel so it can
 * be passed between components. The Parcel constructor and writeToParcel must handle the fields in
 * exactly the same order. Each nullable list or object is preceded by an int flag, 0 for null and
 * 1 for present, lists also carry their size, and booleans are stored as 0/1 ints. Nested
 * NLPPrediction, LayerOnlyResult and RouteResults values write their fields straight into the same
 * parcel, so reading goes through their CREATOR directly.
 */
package nlp

import android.os.Parcel
import android.os.Parcelable

data class NLPResponse (
    val speech: String,
    val googlePredictionInput: String,
    val nlpPredictions: List<NLPPrediction>?,
    val noResultRecommendations: List<NLPPrediction>?,
    val layerOnlyResult: LayerOnlyResult,
    val layersLabel: String,
    val maybeRouteSearch: Boolean,
    val isLayerResult: Boolean,
    val routeResults: RouteResults?,
    val matchedLayersSet: List<String>
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, and any mismatch shifts every later
     * read. The !! on strings throws if a null string was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else {
            // The size follows the presence flag, so two predictions are stored as 1, 2 and then
            // both entries in sequence.
            val size = parcel.readInt()
            val list = ArrayList<NLPPrediction>(size)
            for (i in 0 until size) {
                list.add(NLPPrediction.CREATOR.createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<NLPPrediction>(size)
            for (i in 0 until size) {
                list.add(NLPPrediction.CREATOR.createFromParcel(parcel))
            }
            list
        },
        LayerOnlyResult.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else {
            // Read only when the flag is nonzero, matching the branch in writeToParcel.
            RouteResults.CREATOR.createFromParcel(parcel)
        },
        parcel.createStringArrayList()!!
    ) {
    }

    /**
     * Mirrors the constructor order, so adding or moving a field means changing both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(speech)
        parcel.writeString(googlePredictionInput)
        if (nlpPredictions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nlpPredictions.size)
            nlpPredictions.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (noResultRecommendations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(noResultRecommendations.size)
            noResultRecommendations.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        layerOnlyResult.writeToParcel(parcel, flags)
        parcel.writeString(layersLabel)
        parcel.writeInt(if (maybeRouteSearch) 1 else 0)
        parcel.writeInt(if (isLayerResult) 1 else 0)
        if (routeResults == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            routeResults.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(matchedLayersSet)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that Android looks up to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<NLPResponse> {
        override fun createFromParcel(parcel: Parcel): NLPResponse {
            return NLPResponse(parcel)
        }

        override fun newArray(size: Int): Array<NLPResponse?> {
            return arrayOfNulls(size)
        }
    }
}
