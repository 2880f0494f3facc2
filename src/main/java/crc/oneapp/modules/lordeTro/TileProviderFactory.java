/*
 * Builds a tile provider for the map that turns each requested tile into a WMS GetMap request URL.
 * The tile's lon/lat bounds come from WMSTileProvider.getBoundingBox and fill the request's bbox.
 */
package crc.oneapp.modules.lordeTro;

import android.content.Context;

import com.google.android.gms.maps.model.TileProvider;

import crc.oneapp.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class TileProviderFactory {

    /**
     * Each tile is fetched as a 768x384 transparent PNG of the rwrc_view layer, in EPSG:4326. The
     * bbox values go in min-x, min-y, max-x, max-y order.
     */
    private static final String GEOSERVER_FORMAT = "?service=WMS&version=1.1.1&request=GetMap&styles=&layers=rwrc_view&" +
            "bbox=%f,%f,%f,%f" +
            "&width=768&height=384&srs=EPSG:4326&transparent=true&format=image/png";

    /**
     * Factory for providing the regional winter driving layer to Google Maps
     *
     * @return WMS tile provider
     */
    public static TileProvider getTileProvider(Context context) {

        return new WMSTileProvider(256, 256) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {

                double[] bbox = getBoundingBox(x, y, zoom);
                // Locale.US keeps a period as the decimal separator on every device. The base URL
                // comes from a string resource.
                String s = context.getString(R.string.winter_conditions_wms_url) + String.format(Locale.US, GEOSERVER_FORMAT, bbox[MINX], bbox[MINY], bbox[MAXX], bbox[MAXY]);
                URL url = null;
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    // A malformed base URL is raised as an AssertionError rather than returned as
                    // a null tile.
                    throw new AssertionError(e);
                }
                return url;
            }
        };
    }
}
