/*
 * Contract by which a map layer says whether a marker is its own and gives back an overlay's id.
 */
package crc.oneapp.overlayManagers;

import crc.oneapp.util.GoogleMapsMarkerWrapper;

/**
 * A layer that can be asked which of the map's overlays belong to it.
 */
public interface OverlayQueryable {

    boolean hasMarker(GoogleMapsMarkerWrapper marker);

    <K> K getIdForOverlay(Object overlay);
}
