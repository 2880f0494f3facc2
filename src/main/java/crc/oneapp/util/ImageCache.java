/*
 * Keeps decoded map-marker bitmaps in one process-wide LRU cache sized to an eighth of the heap,
 * and builds rest-area, sign and posted-bridge icons around it. Each icon method forms a string
 * key from the item's state and reuses a cached bitmap on a hit. On a miss it either draws the
 * icon at once through IconFactory or loads an SVG with Glide, rasterises and density-scales it,
 * adds a match stick, caches the result and only then sets it on the marker. The download methods
 * make the marker visible only once its icon is set, so on a miss that happens later, inside the
 * Glide callback.
 */
package crc.oneapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.util.DisplayMetrics;

import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.signs.models.RoadSign;

import java.util.Locale;

public class ImageCache
{
  private static ImageCache SHARED_INSTANCE;

  /**
   * Synchronized so that concurrent first calls still create a single instance, which every icon
   * method then shares.
   */
  public static synchronized ImageCache getSharedInstance()
  {
    if (SHARED_INSTANCE == null)
    {
      SHARED_INSTANCE = new ImageCache();
    }
    return SHARED_INSTANCE;
  }

  /**
   * Keyed by Object, though every method here uses String keys; capacity and entry sizes are both
   * counted in kilobytes.
   */
  private final LruCache<Object, Bitmap> m_cache;

  private ImageCache()
  {
    // Get max available VM memory, exceeding this amount will throw an OutOfMemory exception.
    // Stored in kilobytes as LruCache takes an int in its constructor.
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

    // Use 1/8th of the available memory for this memory cache.
    final int cacheSize = maxMemory / 8;

    // For example, with a 256 MB heap limit maxMemory is 262144 KB, so up to 32768 KB of bitmaps
    // are kept before the least recently used ones are evicted.
    this.m_cache = new LruCache<Object, Bitmap>(cacheSize)
    {
      @Override
      protected int sizeOf(final Object key, final Bitmap value)
      {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        int bitmapSize;
        // getAllocationByteCount counts the whole backing buffer, which can be larger than the
        // pixels in use; the catch falls back on platforms where that method does not exist.
        try
        {
          bitmapSize = value.getAllocationByteCount();
        }
        catch (final NoSuchMethodError e)
        {
          bitmapSize = value.getByteCount();
        }
        // A 100x100 ARGB_8888 bitmap is 40000 bytes, which counts as 39 KB; integer division
        // counts bitmaps under 1024 bytes as 0.
        return bitmapSize / 1024;
      }
    };
  }

  /**
   * Returns null on a miss; a hit marks the entry as recently used.
   */
  public Bitmap getImage(final String key)
  {
    return this.m_cache.get(key);
  }

  /**
   * The first bitmap stored under a key wins; later calls with that key are ignored until it is
   * evicted or cleared.
   */
  public void setImage(final String key, final Bitmap image)
  {
    if (this.getImage(key) == null)
    {
      this.m_cache.put(key, image);
    }
  }

  /**
   * After this, every icon method misses and rebuilds or re-downloads its bitmap.
   */
  public void clear()
  {
    this.m_cache.evictAll();
  }

  /**
   * Synchronous: the icon is built from the map on a miss, and the marker's bitmap is set on both
   * paths, but its icon and visibility are not, so the caller must apply the returned descriptor.
   */
  public BitmapDescriptor getRestAreaIconWithMatchStick(final Context context, final RestArea restArea, final GoogleMapsMarkerWrapper marker, final GoogleMap googleMap)
  {
    // The angle, to six decimals, and the open state pick the key, since the stick and circle
    // take the open or closed colour. For example, 1.5707963 when open becomes "1.570796|true".
    final String cacheKey = String.format(Locale.US, "%.6f|%b", restArea.getPerpendicularRadians(), restArea.isOpen());
    Bitmap bitmap = m_cache.get(cacheKey);

    if (bitmap == null)
    {
      bitmap = IconFactory.makeRestAreaIconWithMatchStick(context, restArea, googleMap);
      marker.setBitmap(bitmap);
      m_cache.put(cacheKey, bitmap);
    }
    else
    {
      marker.setBitmap(bitmap);
    }
    return BitmapDescriptorFactory.fromBitmap(bitmap);
  }





  /**
   * Asynchronous on a miss: the method returns before the icon exists, and the marker is updated
   * from the Glide callback.
   */
  public void downloadRestAreaIconToMarker(final Context context, final RestArea restArea, final String iconUrl, final GoogleMapsMarkerWrapper marker, final GoogleMap googleMap)
  {
    // Keyed by angle, icon URL and trend, so it never shares a bitmap with
    // getRestAreaIconWithMatchStick.
    final String cacheKey = String.format(Locale.US, "%.6f|%s|%s", restArea.getPerpendicularRadians(), iconUrl, restArea.getTrend());
    Bitmap bitmap = m_cache.get(cacheKey);

    if (bitmap == null)
    {
      // Using the application context keeps the load from being tied to the caller's lifecycle, so
      // it can still finish after that screen goes away.
      Glide.with(context.getApplicationContext())
          .as(PictureDrawable.class)
          .load(iconUrl)
          .into(new SimpleTarget<PictureDrawable>()
          {
            @Override
            public void onResourceReady(final PictureDrawable svg, final Transition<? super PictureDrawable> transition)
            {
              // The SVG is drawn at its intrinsic size first; the resize below then works from
              // this bitmap.
              Bitmap bitmap = Bitmap.createBitmap(svg.getIntrinsicWidth(), svg.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(bitmap);
              canvas.drawPicture(svg.getPicture());
              int width = bitmap.getWidth();
              int height = bitmap.getHeight();
              // The resource width and height replace the intrinsic size only when both are
              // non-zero.
              if (context.getResources().getBoolean(R.bool.resize_icon)) {
                int w = context.getResources().getInteger(R.integer.resize_icon_width);
                int h = context.getResources().getInteger(R.integer.resize_icon_height);
                if (w != 0 && h != 0) {
                  width = w;
                  height = h;
                }
              }

              // The trend is part of the cache key, so FILLING icons, 5 units larger per side, are
              // cached apart from the others; for example, 24 becomes 29, which is 58 pixels at
              // scaledDensity 2.0.
              if (restArea.getTrend() != null && restArea.getTrend().equals("FILLING")) {
                width = width+5;
                height = height+5;
              }

              DisplayMetrics metrics = context.getResources().getDisplayMetrics();
              // scaledDensity includes the user's font scale, so icons grow with larger text
              // settings.
              Bitmap bmp = Bitmap.createScaledBitmap(bitmap, (int) (width * metrics.scaledDensity), (int) (height * metrics.scaledDensity), true);
              bitmap = IconFactory.makeRestAreaIconWithMatchStick(context, restArea, bmp);
              // The cached bitmap already includes the stick, so a later hit skips rasterising and
              // scaling. Two misses on one key before a download finishes both download, and the
              // later put replaces the earlier.
              m_cache.put(cacheKey, bitmap);
              marker.setBitmap(bitmap);

              // Zoom resizing applies only when a map is given and the configurator flag is on;
              // the resized copy goes only to the icon, while the cache and the marker keep the
              // full-size bitmap.
              if (googleMap != null)
              {
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                  marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, context)));
                } else {
                  marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
              }
              else
              {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
              }
              marker.setVisible(true);
            }
          });
    }
    else
    {
      marker.setBitmap(bitmap);
      // As in the download callback, zoom resizing applies only when a map is given.
      if (googleMap != null && AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, context)));
      } else {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
      }
      marker.setVisible(true);
    }
  }




  /**
   * The icon URL is not in the key, so signs that agree on active state, image-sign flag and
   * offset angle share whichever bitmap was cached first.
   */
  public void downloadSignIconToMarker(final Context context, final RoadSign roadSign, final String iconUrl, final GoogleMapsMarkerWrapper marker, final GoogleMap googleMap)
  {
    final String cacheKey = String.format(Locale.US, "%b|%b|%.6f", roadSign.isActive(), roadSign.isImageSign(), roadSign.getPerpendicularRadiansOffset());
    Bitmap bitmap = m_cache.get(cacheKey);

    if (bitmap == null)
    {
      // Unlike the rest-area method, this binds the load to the given context rather than the
      // application context.
      Glide.with(context)
          .as(PictureDrawable.class)
          .load(iconUrl)
          .into(new SimpleTarget<PictureDrawable>()
          {
            @Override
            public void onResourceReady(final PictureDrawable svg, final Transition<? super PictureDrawable> transition)
            {
              Bitmap bitmap = Bitmap.createBitmap(svg.getIntrinsicWidth(), svg.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(bitmap);
              canvas.drawPicture(svg.getPicture());
              int width = bitmap.getWidth();
              int height = bitmap.getHeight();
              if (context.getResources().getBoolean(R.bool.resize_icon)) {
                int w = context.getResources().getInteger(R.integer.resize_icon_width);
                int h = context.getResources().getInteger(R.integer.resize_icon_height);
                // When Common.isThisMassDOT() is true, 30 by 24 replaces the resource values,
                // still only if the resize flag is set.
                if (Common.isThisMassDOT()) {
                  w = 30;
                  h = 24;
                }
                if (w != 0 && h != 0) {
                  width = w;
                  height = h;
                }
              }
              DisplayMetrics metrics = context.getResources().getDisplayMetrics();
              Bitmap bmp = Bitmap.createScaledBitmap(bitmap, (int) (width * metrics.scaledDensity), (int) (height * metrics.scaledDensity), true);
              bitmap = IconFactory.makeRoadSignIconWithMatchStick(context, roadSign, bmp);
              m_cache.put(cacheKey, bitmap);
              marker.setBitmap(bitmap);
              if (googleMap != null)
              {
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                  marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, context)));
                } else {
                  marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
              }
              else
              {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
              }
              marker.setVisible(true);
            }
          });
    }
    else
    {
      // A hit sets the cached bitmap directly, without the zoom check the download path applies.
      marker.setBitmap(bitmap);
      marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
      marker.setVisible(true);
    }
  }



  public void downloadPostedBridgeIconToMarker(final Context context, final RoadSign roadSign, final String iconUrl, final GoogleMapsMarkerWrapper marker, final GoogleMap googleMap)
  {
    // Prefixed so posted-bridge icons never share cached bitmaps with sign icons.
    final String cacheKey = String.format(Locale.US, "bridge|%b|%b|%.6f", roadSign.isActive(), roadSign.isImageSign(), roadSign.getPerpendicularRadiansOffset());
    Bitmap bitmap = m_cache.get(cacheKey);

    if (bitmap == null)
    {
      Glide.with(context)
          .as(PictureDrawable.class)
          .load(iconUrl)
          .into(new SimpleTarget<PictureDrawable>()
          {
            @Override
            public void onResourceReady(final PictureDrawable svg, final Transition<? super PictureDrawable> transition)
            {
              Bitmap bitmap = Bitmap.createBitmap(svg.getIntrinsicWidth(), svg.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(bitmap);
              canvas.drawPicture(svg.getPicture());
              int width = bitmap.getWidth();
              int height = bitmap.getHeight();
              if (context.getResources().getBoolean(R.bool.resize_icon)) {
                int w = context.getResources().getInteger(R.integer.resize_icon_width);
                int h = context.getResources().getInteger(R.integer.resize_icon_height);
                // Ten units are added to the width before the zero check, so a zero resource width
                // still becomes 10 and only a zero height keeps the intrinsic size; 20 by 20
                // becomes 30 by 20, which is 60 by 40 pixels at scaledDensity 2.0.
                w = w + 10;
                if (w != 0 && h != 0) {
                  width = w;
                  height = h;
                }
              }
              DisplayMetrics metrics = context.getResources().getDisplayMetrics();
              Bitmap bmp = Bitmap.createScaledBitmap(bitmap, (int) (width * metrics.scaledDensity), (int) (height * metrics.scaledDensity), true);
              // Bridge icons get the same match stick as road signs.
              bitmap = IconFactory.makeRoadSignIconWithMatchStick(context, roadSign, bmp);
              m_cache.put(cacheKey, bitmap);
              marker.setBitmap(bitmap);
              if (googleMap != null)
              {
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                  marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, context)));
                } else {
                  marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
              }
              else
              {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
              }
              marker.setVisible(true);
            }
          });
    }
    else
    {
      marker.setBitmap(bitmap);
      marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
      marker.setVisible(true);
    }
  }
}
