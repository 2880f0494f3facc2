package crc.apikit.geometries;

/**
 * Enum class containing the GeoJSON geometry types.
 *
 */
public enum GeoJSONGeometryType
{
    /** Unknown geometry. */
    UNKNOWN,

    /** Geometry of type point. */
    POINT,

    /** Geometry of type multi point. */
    MULTI_POINT,

    /** Geometry of type line string. */
    LINE_STRING,

    /** Geometry of type multi line string. */
    MULTI_LINE_STRING,

    /** Geometry of type polygon. */
    POLYGON,

    /** Geometry of type multi polygon. */
    MULTI_POLYGON,

    /** Geometry of type geometry collection. */
    GEOMETRY_COLLECTION
}
