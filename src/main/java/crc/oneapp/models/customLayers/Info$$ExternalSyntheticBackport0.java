/*
 * Declares an empty final class with no fields or methods.
 */
package crc.oneapp.models.customLayers;

public final class Info$$ExternalSyntheticBackport0 {
}
