/*
 * Loads an SVG icon the way its parent does but shows it enlarged by a fixed offset. The parent's
 * onPostExecute first sets a bitmap at the base size, which is 28 by 28 because this constructor
 * passes no width or height. This override then replaces it with the larger bitmap.
 */
package crc.oneapp.util.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import crc.oneapp.apikit.CrcLogger;

public class LoadEventDelayIconSvg extends LoadIconSVGImageView {
    private static String LOG_TAG = "LoadEventDelayIconSvg";
    /**
     * Added to both base dimensions before density scaling, so the icon is always 24 units larger
     * than the parent would draw it.
     */
    private final int DELAY_ICON_SIZE_OFFSET = 24;

    public LoadEventDelayIconSvg(Context c, ImageView imageView) {
        super(c, null, null, imageView);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        if (result != null) {
            result = resize(result);
            imageView.setImageBitmap(result);
        }
    }

    protected Bitmap resize(Bitmap resultBitmap) {
        if( resultBitmap != null ) {
            if( this.context != null ) {
                DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();

                // With the default 28 and a scaledDensity of 2.0, each side becomes (28 + 24) *
                // 2.0 = 104 pixels.
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, (int)( (this.scaleWidth + DELAY_ICON_SIZE_OFFSET) * displayMetrics.scaledDensity), (int)((this.scaleHeight + DELAY_ICON_SIZE_OFFSET) * displayMetrics.scaledDensity), true);
            }
            else {
                // Without a context the bitmap is returned unscaled, and onPostExecute shows it at
                // its decoded size.
                CrcLogger.LOG_INFO(LOG_TAG, "Context has gone away, not going to complete the download.");
            }
        }

        return resultBitmap;
    }
}
