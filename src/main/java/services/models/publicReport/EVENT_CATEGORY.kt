/*
 * Lists the categories a public report can carry and maps each one to the string the report view
 * models send as eventCategory.
 */
package services.models.publicReport

enum class EVENT_CATEGORY {
    ROAD_HAZARD,
    CRASH,
    STALLED_VEHICLE,
    ROAD_CONDITIONS,
    POTHOLE,

    BAD_WEATHER,
    FLOODING,
    HIGH_WIND,
    FOG,
    SMOKE,

    OTHER_REPORT;

    /**
     * Each branch returns the constant's own name, so the result equals name; because the when is
     * exhaustive, a new constant will not compile until it gets a branch here.
     */
    fun toDisplayString(): String {
        return when (this) {
            ROAD_HAZARD -> "ROAD_HAZARD"
            CRASH -> "CRASH"
            STALLED_VEHICLE -> "STALLED_VEHICLE"
            ROAD_CONDITIONS -> "ROAD_CONDITIONS"
            POTHOLE -> "POTHOLE"
            BAD_WEATHER -> "BAD_WEATHER"
            FLOODING -> "FLOODING"
            HIGH_WIND -> "HIGH_WIND"
            FOG -> "FOG"
            SMOKE -> "SMOKE"
            OTHER_REPORT -> "OTHER_REPORT"
        }
    }
}
