package crc.oneapp.apikit.geometries;

/**
 * Since GeoJSON defines the type of the wrapped object,
 * here enums for these objects are defined.
 * Currently all types except GEOMETRY_COLLECTION are supported.
 */
public enum GeoJSONGeometryType
{
  /**
   * Enum names map from GeoJSON type strings in GeoJSONGeometryFactory; UNKNOWN and
   * GEOMETRY_COLLECTION are never produced there.
   */
  UNKNOWN,
  POINT,
  MULTI_POINT,
  LINE_STRING,
  MULTI_LINE_STRING,
  POLYGON,
  MULTI_POLYGON,
  GEOMETRY_COLLECTION
}
