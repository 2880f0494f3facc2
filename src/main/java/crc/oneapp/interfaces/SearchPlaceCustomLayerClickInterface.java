/*
 * Callback used by the search place custom layer to open a screen for one kind of layer item. Each
 * of the twelve methods receives only a title String, so any further data must be found by the
 * implementer from it.
 */
package crc.oneapp.interfaces;

/**
 * Interface for starting different details screens from Search Place CustomLayer
 */

public interface SearchPlaceCustomLayerClickInterface {

    void startTruckStopsAlbum(String title);

    void startTruckRampAlbum(String title);

    void startMountainPassAlbum(String title);

    void startWeighStationAlbum(String title);

    void startOtherStatesInfoAlbum(String title);

    void startOverSizedLoadAlbum(String title);

    void startChainStationAlbum(String title);

    void startParkAndRideDetailsScreen(String title);

    void startExpressLaneDetailsScreen(String title);

    void startScenicBywaysDetailsScreen(String title);

    void startCountyClosureDetailsScreen(String title);

    void startTandemTrailerDetailsScreen(String title);

}
