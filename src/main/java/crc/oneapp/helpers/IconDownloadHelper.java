/*
 * Fetches SVG icons with Glide, draws each into a bitmap, resizes it, stores it in the shared
 * ImageCache under the caller's key and hands it to an IconDownloadHelperListener.
 * IconDownload.downloadIcon is the only loading path. All other public methods run through a
 * cache-first method: a hit goes straight to the listener and skips the download.
 * downloadIconToMarkerForMainMap sizes icons by priority and delay state, and it downloads every
 * time while still writing its result to the cache. Final pixel sizes are a base size multiplied
 * by the display's scaledDensity.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.util.Common;
import crc.oneapp.util.ImageCache;

public class IconDownloadHelper {
    /**
     * Tag used in the error log when a Glide load fails.
     */
    private static String LOG_TAG = IconDownloadHelper.class.getSimpleName();

    /** Events ****************************************************************/

    //FIXME: this is very hack-ish
    public static void downloadIconToMarkerForMainMap(
            Context context,
            String iconUrl,
            String saveIcon,
            Integer priority,
            boolean isDelayEvent,
            IconDownloadHelperListener listener) {

        // The cache is captured here so the asynchronous callback writes into the same shared
        // instance.
        ImageCache imageCache = ImageCache.getSharedInstance();

        IconDownload.downloadIcon(context, iconUrl, new IconDownload.IconDownloadListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
                int width = bitmap.getWidth() ;
                int height = bitmap.getHeight();

                // Base size by priority: 1 gives 44, 2 and 3 give 28, and 4 or more give 24. Zero
                // or a negative value keeps the bitmap's own size. priority is auto-unboxed in
                // these comparisons, so it must not be null.
                if (priority == 1) {
                    width = 44;
                    height = 44;
                } else if (priority > 1 && priority < 4) {
                    width = 28;
                    height = 28;
                } else if (priority > 3) {
                    width = 24;
                    height = 24;
                }

                // delay events get extra size depending on priority
                int delayOffset = 0;
                // The delay bonus depends on priority: 2 or 3 adds 24, 1 adds 8, and any other
                // value adds 19. For example, a delayed priority 2 icon becomes 28 + 24 = 52.
                if (isDelayEvent) {
                    if(2 == priority || 3 == priority) {
                        delayOffset = 24;
                    } else if(1 == priority){
                        delayOffset = 8;
                    } else {
                        delayOffset = 19;
                    }
                }

                // The offset is added before density scaling. A delayed priority 1 icon at
                // scaledDensity 2.0 ends up (44 + 8) * 2 = 104 px square.
                width += delayOffset;
                height += delayOffset;

                // FIXME: when/where/why is scaleDensity not 1.0?
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)(width*metrics.scaledDensity), (int)(height*metrics.scaledDensity), true);

                // The cache holds the scaled bitmap, so later reads under saveIcon get the final
                // size directly.
                imageCache.setImage(saveIcon, bitmap);
                listener.onIconDownloaded(bitmap);
            }
        });
    }

    /** Default **************************************************************/

    public static void downloadCameraIcon(Context context, String iconUrl, String saveIcon, IconDownloadHelperListener listener) {
        // Camera, plow and generic marker icons all share the default cache-first sizing path.
        IconDownloadHelper.downloadAndResizeDefaultBitmap(context, iconUrl, saveIcon, listener);
    }

    public static void downloadPlowIcon(Context context, String iconUrl, String saveIcon, IconDownloadHelperListener listener) {
        IconDownloadHelper.downloadAndResizeDefaultBitmap(context, iconUrl, saveIcon, listener);
    }

    public static void downloadIconToMarker(Context context, String iconUrl, String saveIcon, IconDownloadHelperListener listener) {
        IconDownloadHelper.downloadAndResizeDefaultBitmap(context, iconUrl, saveIcon, listener);
    }

    /** Fueling *****************************************************************/

    public static void downloadFuelingStationIcon(Context context, String iconUrl, String saveIcon, boolean isFuelingBlueDot, IconDownloadHelperListener listener) {
        //TODO: merge downloadFuelingBlueDotIcon() into downloadAndResizeDefaultBitmap()
        if (isFuelingBlueDot) {
            // Blue-dot fueling icons get a fixed small size instead of the configured default.
            IconDownloadHelper.downloadFuelingBlueDotIcon(context, iconUrl, saveIcon, listener);
        } else {
            IconDownloadHelper.downloadAndResizeDefaultBitmap(context, iconUrl, saveIcon, listener);;
        }
    }

    public static void downloadFuelingBlueDotIcon(Context context, String iconUrl, String saveIcon, IconDownloadHelperListener listener) {
        ImageCache imageCache = ImageCache.getSharedInstance();
        // On a cache hit the listener is called synchronously, before this method returns. On a
        // miss it fires later from the download callback.
        Bitmap image = imageCache.getImage(saveIcon);
        if(image != null) {
            listener.onIconDownloaded(image);
        } else {
            IconDownload.downloadIcon(context, iconUrl, new IconDownload.IconDownloadListener() {
                @Override
                public void onIconDownloaded(Bitmap bitmap) {
                    // FIXME: when/where/why is scaleDensity not 1.0?
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // A fixed 10 x 10 base, ignoring the source aspect ratio. At scaledDensity 3.0
                    // this gives 30 x 30 px.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int)(10 * metrics.scaledDensity), (int)(10 * metrics.scaledDensity), true);
                    imageCache.setImage(saveIcon, bitmap);
                    listener.onIconDownloaded(bitmap);
                }
            });
        }
    }

    /** Plow *****************************************************************/

    public static void downloadPlowHistoricalIcon(Context context, String iconUrl, String saveIcon, IconDownloadHelperListener listener) {
        ImageCache imageCache = ImageCache.getSharedInstance();
        Bitmap image = imageCache.getImage(saveIcon);
        if(image != null) {
            listener.onIconDownloaded(image);
        } else {
            IconDownload.downloadIcon(context, iconUrl, new IconDownload.IconDownloadListener() {
                @Override
                public void onIconDownloaded(Bitmap bitmap) {
                    // FIXME: when/where/why is scaleDensity not 1.0?
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // A fixed 12 x 12 base, for example 36 x 36 px at scaledDensity 3.0.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int)(12*metrics.scaledDensity), (int)(12*metrics.scaledDensity), true);
                    imageCache.setImage(saveIcon, bitmap);
                    listener.onIconDownloaded(bitmap);
                }
            });
        }
    }

    /**
     * Cache-first default path: it downloads only when saveIcon has no cached bitmap, then
     * resizes, caches and notifies.
     */
    public static void downloadAndResizeDefaultBitmap(Context context, String iconUrl, String saveIcon, IconDownloadHelperListener listener) {
        ImageCache imageCache = ImageCache.getSharedInstance();
        Bitmap image = imageCache.getImage(saveIcon);
        if(image != null) {
            listener.onIconDownloaded(image);
        } else {
            IconDownload.downloadIcon(context, iconUrl, new IconDownload.IconDownloadListener() {
                @Override
                public void onIconDownloaded(Bitmap bitmap) {
                    // A null bitmap is forwarded as null and nothing is cached, so listeners on
                    // this path must accept null.
                    if (null == bitmap) {
                        listener.onIconDownloaded(null);
                        return;
                    }

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // When the resize_icon flag is on and both configured dimensions are non-zero,
                    // they replace the SVG's intrinsic size. If either dimension is 0, the
                    // intrinsic size is kept.
                    if (context.getResources().getBoolean(R.bool.resize_icon)) {
                        int newWidth = context.getResources().getInteger(R.integer.resize_icon_width);
                        int newHeight =  context.getResources().getInteger(R.integer.resize_icon_height);
                        if (!(newWidth == 0 || newHeight == 0)) {
                            width = newWidth;
                            height = newHeight;
                        }
                    }

                    // FIXME: when/where/why is scaleDensity not 1.0?
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // The (int) cast truncates. A 30 px base at scaledDensity 2.625 becomes 78.75,
                    // which is stored as 78.
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int)(width*metrics.scaledDensity), (int)(height*metrics.scaledDensity), true);

                    imageCache.setImage(saveIcon, bitmap);
                    listener.onIconDownloaded(bitmap);
                }
            });
        }
    }

    /**
     * Callback that receives the finished bitmap. On the default path, a null download result is
     * passed through as null.
     */
    public interface IconDownloadHelperListener {
        void onIconDownloaded(Bitmap bitmap);
    }

    /***********************************************************************************/

    public static class IconDownload {
        /** Loads an SVG icon and hands it to the listener as a bitmap */
        public static void downloadIcon(Context context, String url, IconDownloadListener listener) {
            // Returns without calling the listener when there is no usable context. The caller
            // then never receives a callback.
            if (context == null || Common.isContextDestroyed(context.getApplicationContext()) || Common.isContextDestroyed(context))
                return;

            // Glide is bound to the application context, so the request is not tied to the calling
            // screen's lifecycle. The resource is requested as a PictureDrawable.
            Glide.with(context.getApplicationContext())
                    .as(PictureDrawable.class)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .load(url)
                    .into(new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(final PictureDrawable resource, Transition<? super PictureDrawable> t) {
                            // The bitmap takes the drawable's intrinsic width and height.
                            // ARGB_8888 keeps the icon's transparency.
                            Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawPicture(resource.getPicture());
                            listener.onIconDownloaded(bitmap);
                        }

                        @Override
                        public void onLoadFailed(final Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Failure is only logged, and the listener is never notified for this
                            // URL.
                            CrcLogger.LOG_ERROR(LOG_TAG, "Url icon failed: " + url);
                        }
                    });
        }

        /**
         * The single callback has an empty default body, so an implementer that does not override
         * it ignores results.
         */
        public interface IconDownloadListener {
            default void onIconDownloaded(Bitmap bitmap) {

            }
        }
    }



}
