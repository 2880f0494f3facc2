/*
 * Fetches an image by URL through ImageHelper on a background thread, then scales it by screen
 * density on the main thread and puts it in an ImageView. The URL is passed as the first execute
 * argument. The width and height given to the constructor set the target size in scale-independent
 * units. The context and view are held strongly until the task ends.
 */
package crc.oneapp.util.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.caverock.androidsvg.SVGParseException;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.helpers.ImageHelper;

public class LoadIconSVGImageView extends AsyncTask<Object, Void, Bitmap> {
    
    private String LOG_TAG = "LoadIconImageView";
    
    protected Context context;
    protected ImageView imageView;
    /**
     * Default size in scale-independent units; the constructor overrides it only for non-null,
     * non-zero values.
     */
    protected int scaleWidth = 28;
    protected int scaleHeight = 28;

    public LoadIconSVGImageView(Context c, Integer width, Integer height, ImageView imageView) {
        this.context = c;
        this.imageView = imageView;
        
        // Null or 0 keeps the default of 28.
        if( width != null && width != 0 ) {
            this.scaleWidth = width;
        }
        
        if( height != null && height != 0 ) {
            this.scaleHeight = height;
        }
    }

    @Override
    protected Bitmap doInBackground(Object... args) {
        // A missing or non-String first argument throws, and the catch below logs it, so the task
        // ends with null like any other load failure.
        String imageUrl = (String)args[0];
        try {
            return ImageHelper.imageFromUrl(imageUrl);
        }catch (SVGParseException e) {
            e.printStackTrace();
        }catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error: Can't load Image Icon for Legend");
        }
        // A null result is ignored by onPostExecute, which leaves the view's current image in
        // place.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        if (result != null) {
            result = resize(result);
            imageView.setImageBitmap(result);
        }
    }
    
    private Bitmap resize(Bitmap resultBitmap) {
        if( resultBitmap != null ) {
            if( this.context != null ) {
                DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();

                // A 40 by 20 request at scaledDensity 1.5 gives 60 by 30 pixels; the int cast
                // truncates any fraction.
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, (int)(this.scaleWidth * displayMetrics.scaledDensity), (int)(this.scaleHeight * displayMetrics.scaledDensity), true);
            }
            else {
                CrcLogger.LOG_INFO(LOG_TAG, "Context has gone away, not going to complete the download.");
            }
        }

        return resultBitmap;
    }
}
