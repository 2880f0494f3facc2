package crc.oneapp.modules.lordeTro;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.UrlTileProvider;

/**
 * Converts Google Maps tile coordinates and zoom to a bounding box. The returned array is indexed by the
 * MINX, MAXX, MINY and MAXY constants, appropriate for use in a WMS web request
 */
public abstract class WMSTileProvider extends UrlTileProvider {
    protected static final int MINX = 0;
    protected static final int MINY = 2;
    protected static final int MAXX = 1;
    protected static final int MAXY = 3;

    public WMSTileProvider(int width, int height) {
        super(width, height);
    }

    /**
     * Translates a tile coordinate and Google Maps zoom level to a {@link LatLng} instance representing the upper left
     * corner of that tile
     *
     * @return converted instance of {@link LatLng}
     */
    private LatLng tileCoordToLatLng(int x, int y, int zoom) {

        // At zoom 1, x=1 gives relX 0.5, which is longitude 0.
        double relX =  ((double) x / Math.pow(2d, (double) zoom));
        double longitude = relX * 360.0d - 180.0d;
        double relY = ((double) y / Math.pow(2d, (double) zoom));
        // This is the inverse Web Mercator projection. y=0 gives about 85.05 degrees north, and y
        // equal to 2^zoom gives about 85.05 south.
        double latRadians = Math.PI - 2.0d * Math.PI * relY;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(latRadians)));

        return new LatLng(latitude, longitude);
    }

    /**
     * Calculates the bounding box of a tile
     *
     * @param x    Google Maps x tile coordinate
     * @param y    Google Maps y tile coordinate
     * @param zoom Google Maps zoom level
     * @return Array indexed by the MINX, MAXX, MINY and MAXY constants
     */
    protected double[] getBoundingBox(int x, int y, int zoom) {

        // Tile rows grow southward, so row y+1 gives the southern edge and column x+1 gives the
        // eastern edge.
        LatLng bottomLeft = tileCoordToLatLng(x, y + 1, zoom);
        LatLng topRight = tileCoordToLatLng(x + 1, y, zoom);

        // The array order is minx, maxx, miny, maxy, which is why MINY is index 2 and MAXX is
        // index 1.
        return new double[]{bottomLeft.longitude, topRight.longitude, bottomLeft.latitude, topRight.latitude};
    }
}
