package crc.oneapp.modules.tellme.restareas;

/**
 * The types an ApproachingRestAreasModel can have; MULTIPLE when it groups more than one rest area.
 */
public enum ApproachingRestAreaType
{
    /**
     * The single-area values mirror RestArea types; MULTIPLE is used whenever a model holds two or
     * more areas, whatever their types.
     */
    REST_AREA,
    PARKING_LOT,
    PRIVATE_REST_AREA,
    MULTIPLE
}
