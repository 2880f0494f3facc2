/*
 * Holds the approaching station models for one lookup. The list can be narrowed by station id and
 * queried for its size and its distinct ids. Filtering replaces only mApproachingWeatherStations,
 * so the constructor's list property keeps the unfiltered input.
 */
package crc.oneapp.modules.tellme.weatherStations

class ApproachingWeatherStationCollection(var list: List<ApproachingWeatherStationsModel>) {

    var mApproachingWeatherStations: List<ApproachingWeatherStationsModel> = list

    /**
     * Keeps only entries whose stationId is not in rejectRwisId. An empty set keeps every entry.
     */
    fun rejectWeatherStationWithIds(rejectRwisId: Set<Int>) {
        mApproachingWeatherStations = mApproachingWeatherStations
                .filter { approachingWeatherStation ->
                    !rejectRwisId.contains(
                            approachingWeatherStation.mWeatherStation.stationId
                    )
                }
    }

    fun size(): Int {
        return mApproachingWeatherStations.size
    }

    /**
     * The ids are returned as a set, so two entries with the same stationId give one id.
     */
    fun allWeatherStationIds(): Collection<Int> {
        return mApproachingWeatherStations.map { approachingWeatherStation ->
            approachingWeatherStation.mWeatherStation.stationId
        }.toSet()
    }
}
