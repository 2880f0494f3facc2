/*
 * Parcelable data holder for one autocomplete row, with mutable fields that default to empty
 * values.
 */
package nlp.autoComplete

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NlpAutoCompleteModel(
    var original: String = "",
    var customLabel: String = "",
    var type: String = "",
    var layers: String = "",
    var searchKeywords: String = "",
    var matchedLayersSet: ArrayList<String> = ArrayList()
) : Parcelable
