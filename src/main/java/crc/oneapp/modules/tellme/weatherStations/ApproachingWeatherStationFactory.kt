/*
 * Turns station reports into an ApproachingWeatherStationCollection, with one model per report. A
 * single collection instance is kept in the companion object and reused across calls. Every caller
 * therefore receives the same object, and its contents are replaced on each call.
 */
package crc.oneapp.modules.tellme.weatherStations

import crc.oneapp.modules.rwis.models.StationReport

class ApproachingWeatherStationFactory {
    companion object{
        private var approachingWeatherStationCollection : ApproachingWeatherStationCollection?=null

        fun createApproachingWeatherStationsCollection (rwis: List<StationReport>) : ApproachingWeatherStationCollection {
                // The first call creates the instance. Later calls overwrite
                // mApproachingWeatherStations in place, so any earlier reference also sees the new
                // models. The list constructor property is left at the first call's input.
                if(approachingWeatherStationCollection == null){
                    approachingWeatherStationCollection = ApproachingWeatherStationCollection(createApproachingWeatherStationModels(rwis))
                }
                else{
                    approachingWeatherStationCollection?.mApproachingWeatherStations = createApproachingWeatherStationModels(rwis)
                }

            // The instance is non-null here because one of the two branches always assigns it or
            // keeps the existing one.
            return approachingWeatherStationCollection!!
        }
        private fun createApproachingWeatherStationModels(stationReports: List<StationReport>): List<ApproachingWeatherStationsModel>{
            return stationReports.map { stationReport -> ApproachingWeatherStationsModel(stationReport)}
        }
    }
}
