/*
 * Lists the kinds of approaching weather station alert, including a combined kind.
 */
package crc.oneapp.modules.tellme.weatherStations

enum class ApproachingWeatherStationAlertType
{
    WEATHER_STATION,
    WIND_SPEED,
    VISIBILITY,
    SURFACE_CONDITION,
    MULTIPLE
}
