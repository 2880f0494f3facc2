/*
 * Wraps one station report and turns its alerts into spoken warning sentences. Each alert's
 * trigger fields are mapped to fixed messages. Duplicates are dropped, and the messages are kept
 * in the order in which they first appear.
 */
package crc.oneapp.modules.tellme.weatherStations

import crc.oneapp.apikit.CrcLogger
import crc.oneapp.modules.rwis.models.StationReport

class ApproachingWeatherStationsModel(val mWeatherStation: StationReport) {
    companion object {
        const val LOG_TAG = "ApproachingWeatherStationsModel"
    }

    /**
     * Walks every alert and every trigger field of mWeatherStation. Alerts with null
     * fieldsThatTriggerAlert are skipped, and field names other than the four matched below add
     * nothing. An empty result means there is nothing to say for this station.
     */
    fun getAnnounces() : ArrayList<String>{
        val announces: ArrayList<String> = ArrayList()
        var message:String
        CrcLogger.LOG_DEBUG(LOG_TAG,"Announces: id: "+ mWeatherStation.stationId)
        mWeatherStation.alerts.forEach { alert ->
            alert.fieldsThatTriggerAlert?.forEach { fieldsThatTriggerAlert ->
                when (fieldsThatTriggerAlert) {
                    "WIND_AVG_SPEED", "WIND_AVG_SPEED_MPH" -> {
                        message = "High winds are reported in the area. Please use caution while traveling."
                        // The contains check removes duplicates, because both wind fields share
                        // one message. For example, an alert listing WIND_AVG_SPEED and
                        // WIND_AVG_SPEED_MPH yields a single wind sentence.
                        if (!announces.contains(message))
                            announces.add(message)
                    }
                    "VIS_VISIBILITY" -> {
                        message = "Fog is reported in the area. Please use caution while traveling."
                        if (!announces.contains(message))
                            announces.add(message)
                    }
                    "PAVEMENT_SURFACE_STATUS" -> {
                        // The pavement status depends on the alert's flags rather than on the
                        // field name alone. If both flags are set, the snowy message and the icy
                        // message are both added, snowy first.
                        if (alert.isSnowyRoads) {
                            message = "Snowy roads are reported in the area. Please use caution while traveling."
                            if (!announces.contains(message))
                                announces.add(message)
                        }
                        if (alert.isIcyRoads) {
                            message = "Icy roads are reported in the area. Please use caution while traveling."
                            if (!announces.contains(message))
                                announces.add(message)
                        }
                    }
                }
            }
        }
        announces.forEach{announce -> CrcLogger.LOG_DEBUG(LOG_TAG,"announce: "+ announce)}
        return announces
    }

}
