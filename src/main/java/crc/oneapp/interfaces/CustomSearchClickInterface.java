/*
 * Callbacks for saving a custom route, or a named custom place with an icon reference, as
 * favorites.
 */
package crc.oneapp.interfaces;

/**
 * interface for clicking custom places
 */

public interface CustomSearchClickInterface {

    void createCustomRouteFavorite();

    void createCustomPlaceFavorite(String customPlaceName, int iconReference);

}
