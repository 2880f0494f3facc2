/*
 * Argument-free callback; the implementer alone decides what onNearby triggers.
 */
package crc.oneapp.interfaces;

public interface OnNearbyListener {
    void onNearby();
}
