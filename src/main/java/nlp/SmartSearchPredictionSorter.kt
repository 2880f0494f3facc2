/*
 * Ranks search predictions against a spoken query and turns the best ones into autocomplete rows.
 * buildPrediction appends the NLP predictions to the caller's Google list. smartSort orders that
 * merged list with one comparator and keeps the first seven. convertModel then maps each kept
 * prediction to an NlpAutoCompleteModel. Google predictions are recognised in two ways: by id
 * length while sorting, and by a type of "google" while converting.
 */
package nlp

import crc.oneapp.models.nlp.NLPConfig
import nlp.autoComplete.NlpAutoCompleteModel
import java.util.Locale

class SmartSearchPredictionSorter {

    /**
     * Standard dynamic-programming edit distance: dist[i][j] is the fewest insertions, deletions
     * or substitutions that turn the first i chars of a into the first j of b. For example, "cat"
     * against "cart" gives 1 (one insertion), and an empty string gives the other string's length.
     */
    private fun calculateLevenshteinDistance(aStr: String, bStr: String): Int {
        val a = aStr.toCharArray()
        val b = bStr.toCharArray()
        val dist = Array(a.size + 1) { IntArray(b.size + 1) }

        // Seeds the first column and row, since turning a prefix into or out of an empty string
        // costs its length; the recurrence reads these values.
        for (i in 1..a.size) {
            dist[i][0] = i
        }
        for (j in 1..b.size) {
            dist[0][j] = j
        }

        for (i in 1..a.size) {
            for (j in 1..b.size) {
                // Equal characters carry the diagonal cost over unchanged.
                if (a[i - 1] == b[j - 1]) {
                    dist[i][j] = dist[i - 1][j - 1]
                } else {
                    val replace = dist[i - 1][j - 1] + 1
                    val insert = dist[i][j - 1] + 1
                    val delete = dist[i - 1][j] + 1
                    dist[i][j] = minOf(replace, minOf(insert, delete))
                }
            }
        }
        return dist[a.size][b.size]
    }

    /**
     * Returns a new list of at most seven items and leaves data itself unsorted.
     */
    fun smartSort(
        rawSpeech: String,
        data: List<NLPPrediction>,
        nlpConfig: NLPConfig
    ): List<NLPPrediction> {
        // The checks run in priority order: in-state Google results, then non-Google results when
        // preferPopular is set, then smaller edit distance, then a non-blank layersLabel, then a
        // shorter id.
        val comparator = Comparator<NLPPrediction> { o1, o2 ->
            if (o1.id == "layer") return@Comparator 1

            // Long ids belong to Google place predictions
            val o1IsGoogle = o1.id.length > 20
            val o2IsGoogle = o2.id.length > 20

            // A Google entry is compared using the text before its first comma, so "Denver, CO,
            // USA" is compared as "Denver".
            val o1CompareTerm = if (o1IsGoogle) o1.plain.split(",")[0] else o1.id
            val o2CompareTerm = if (o2IsGoogle) o2.plain.split(",")[0] else o2.id

            if (o1IsGoogle && o2IsGoogle) {
                // The space and the trailing comma anchor the state name; with stateName "CO",
                // "Denver, CO, USA" matches.
                val o1InCurrentState = o1.plain.contains(" " + nlpConfig.stateName + ",")
                val o2InCurrentState = o2.plain.contains(" " + nlpConfig.stateName + ",")

                if (o1InCurrentState && !o2InCurrentState) return@Comparator -1
                if (!o1InCurrentState && o2InCurrentState) return@Comparator 1
            }

            if (nlpConfig.preferPopular) {
                if (!o1IsGoogle && o2IsGoogle) return@Comparator -1
                if (o1IsGoogle && !o2IsGoogle) return@Comparator 1
            }

            // Both sides are lowercased with the default locale so that case does not add to the
            // distance.
            val o1Distance = calculateLevenshteinDistance(
                o1CompareTerm.lowercase(Locale.getDefault()),
                rawSpeech.lowercase(Locale.getDefault())
            )
            val o2Distance = calculateLevenshteinDistance(
                o2CompareTerm.lowercase(Locale.getDefault()),
                rawSpeech.lowercase(Locale.getDefault())
            )

            if (o1Distance < o2Distance) return@Comparator -1
            if (o1Distance > o2Distance) return@Comparator 1

            if (o1.layersLabel.isNotBlank() && o2.layersLabel.isBlank()) return@Comparator -1
            if (o2.layersLabel.isNotBlank() && o1.layersLabel.isBlank()) return@Comparator 1

            // When ids have equal length, the items keep their input order because sortedWith is a
            // stable sort.
            o1.id.length.compareTo(o2.id.length)
        }

        // Sort the data and take the top 7 items
        return data.sortedWith(comparator).take(7)
    }

    /**
     * googlePrediction is appended to in place, so the caller's list grows. Every branch sorts
     * against googlePredictionInput and converts non-Google results with the type "roadway".
     */
    fun buildPrediction(
        nlpResponse: NLPResponse?,
        googlePrediction: ArrayList<NLPPrediction>,
        nlpConfig: NLPConfig
    ): ArrayList<NlpAutoCompleteModel> {
        val dataList = ArrayList<NlpAutoCompleteModel>()

        // When the response or its prediction list is null, nothing is added. Only the Google list
        // is sorted, against an empty query if the response itself is null.
        if (nlpResponse?.nlpPredictions == null) {
            googlePrediction.addAll(nlpResponse?.nlpPredictions ?: emptyList())
            dataList.addAll(convertModel(smartSort(nlpResponse?.googlePredictionInput ?: "", googlePrediction, nlpConfig), nlpResponse, "roadway"))
            return dataList
        } else if (nlpResponse.nlpPredictions!!.isEmpty()) {
            if (nlpResponse.layersLabel.isNotBlank()) {
                // This is the only path that uses noResultRecommendations instead of
                // nlpPredictions.
                if (nlpResponse.isLayerResult) {
                    googlePrediction.addAll(nlpResponse.noResultRecommendations ?: emptyList())
                    dataList.addAll(convertModel(smartSort(nlpResponse.googlePredictionInput ?: "", googlePrediction, nlpConfig), nlpResponse, "roadway"))
                } else {
                    // The prediction list is empty here, so this addAll adds nothing.
                    googlePrediction.addAll(nlpResponse.nlpPredictions ?: emptyList())
                    dataList.addAll(convertModel(smartSort(nlpResponse.googlePredictionInput ?: "", googlePrediction, nlpConfig), nlpResponse, "roadway"))
                }
                return dataList
            } else {
                googlePrediction.addAll(nlpResponse.nlpPredictions ?: emptyList())
                dataList.addAll(convertModel(smartSort(nlpResponse.googlePredictionInput ?: "", googlePrediction, nlpConfig), nlpResponse, "roadway"))
                return dataList
            }
        }
        googlePrediction.addAll(nlpResponse.nlpPredictions ?: emptyList())
        dataList.addAll(convertModel(smartSort(nlpResponse.googlePredictionInput ?: "", googlePrediction, nlpConfig), nlpResponse, "roadway"))
        return dataList
    }

    /**
     * Keeps the sorted order, and type is applied only to predictions whose type is not "google".
     */
    private fun convertModel(
        sortedResults: List<NLPPrediction>,
        nlpResponse: NLPResponse?,
        type: String
    ): ArrayList<NlpAutoCompleteModel> {
        val dataList = ArrayList<NlpAutoCompleteModel>()
        var layerItemAdded = false

        for (predictionData in sortedResults) {
            if (predictionData.type == "google") {
                // The first Google prediction also gets an entry carrying the matched layers
                if (nlpResponse != null && (nlpResponse.layersLabel?.length ?: 0) > 0 && !layerItemAdded) {
                    dataList.add(
                        NlpAutoCompleteModel(
                            predictionData.plain,
                            predictionData.plain,
                            "place",
                            nlpResponse.layersLabel,
                            nlpResponse.googlePredictionInput,
                            ArrayList(nlpResponse.matchedLayersSet)
                        )
                    )
                    layerItemAdded = true
                }
                dataList.add(
                    NlpAutoCompleteModel(
                        predictionData.plain,
                        predictionData.plain,
                        "place",
                        "",
                        nlpResponse?.googlePredictionInput ?: "",
                        ArrayList(emptyList())
                    )
                )
            } else {
                // Non-Google rows carry the response's layers and matched layers, with empty
                // defaults when the response is null.
                dataList.add(
                    NlpAutoCompleteModel(
                        predictionData.plain,
                        predictionData.plain,
                        type,
                        nlpResponse?.layersLabel ?: "",
                        nlpResponse?.googlePredictionInput ?: "",
                        ArrayList(nlpResponse?.matchedLayersSet ?: emptyList())
                    )
                )
            }
        }
        return dataList
    }
}
