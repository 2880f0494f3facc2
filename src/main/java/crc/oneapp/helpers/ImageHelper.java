/*
 * Static bitmap and image utilities: a Picasso transformation that fits images to the screen
 * width, keyword-to-color lookups, a blocking SVG download and rasterize, camera temp-file
 * creation, EXIF rotation, downsampled file decoding, stream copying and ImageView height sizing.
 * Each method works independently of the others. The color lookups test substrings in a fixed
 * order, so the first keyword found decides the result, and a keyword contained in a later one
 * shadows it.
 */
package crc.oneapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.squareup.picasso.Transformation;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.util.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImageHelper {

    private static String LOG_TAG = ImageHelper.class.getSimpleName();

    private Context context;

    public ImageHelper(Context context) {
        this.context = context;
    }

    /**
     * Scales each image to the device screen width while keeping its aspect ratio. For example, an
     * 800 x 600 source on a 1080-wide screen gives 1080 x (1080 * 0.75) = 810.
     */
    public static Transformation scaleImageBitmapPicasso() {
        Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int desireWidth = Common.getScreenSizeOfDevice().get("width");
                int targetHeight = (int) (desireWidth * ((double) source.getHeight() / (double) source.getWidth()));
                Bitmap result = Bitmap.createScaledBitmap(source, desireWidth, targetHeight, false);
                // createScaledBitmap returns the same instance when the size is unchanged. The
                // source is recycled only when a new bitmap was made, as Picasso requires of
                // transformations.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // The key is a fixed string, so results of this transformation share one cache key
                // whatever the screen width.
                return "transformation" + "  " + "desireWidth";
            }
        };

        return transformation;
    }

    /**
     * Returns the hex string for the first keyword found, or null if none match. For example,
     * "x_lane_closure" gets "#ff9900" because lane_closure is tested before closure. A null input
     * throws.
     */
    public static String mockColor(String incomingString) {
        String outputColor = null;

        if (incomingString.contains("crash")) {
            outputColor = "#C500FF";
        } else if (incomingString.contains("info")) {
            outputColor = "#0054a5";
        } else if (incomingString.contains("lane_closure")) {
            outputColor = "#ff9900";
        } else if (incomingString.contains("closure")) {
            outputColor = "#dc3545";
        } else if (incomingString.contains("restriction")) {
            outputColor = "#dc3545";
        } else if (incomingString.contains("roadwork")) {
            outputColor = "#f47422";
        } else if (incomingString.contains("warning")) {
            outputColor = "#ff9900";
        } else if (incomingString.contains("weather")) {
            outputColor = "#755b97";
        } else if (incomingString.contains("waze_closure")) {
            outputColor = "#dc3545";
        } else if (incomingString.contains("flooding")) {
            outputColor = "#0033ff";
        } else if (incomingString.contains("roundabout")) {
            outputColor = "#0054a5";
        } else if (incomingString.contains("future")) {
            outputColor = "#0D61AA";
        }

        return outputColor;
    }

    /**
     * "waze" is tested first, so any string containing it returns "#009CC3" whatever other
     * keywords it holds.
     */
    private static String idGetString(String incomingString) {
        String outputColor = null;

        if (incomingString.contains("waze")) {
            outputColor = "#009CC3";
        } else if (incomingString.contains("crash")) {
            outputColor = "#FF00FF";
        } else if (incomingString.contains("info")) {
            outputColor = "#0054A5";
        } else if (incomingString.contains("lane_closure")) {
            outputColor = "#FF9900";
        } else if (incomingString.contains("closure")) {
            outputColor = "#DC3545";
        } else if (incomingString.contains("restriction")) {
            outputColor = "#DC3545";
        } else if (incomingString.contains("roadwork")) {
            outputColor = "#F47422";
        } else if (incomingString.contains("warning")) {
            outputColor = "#F47422";
        } else if (incomingString.contains("weather")) {
            outputColor = "#755B97";
        } else if (incomingString.contains("flooding")) {
            outputColor = "#0033FF";
        } else if (incomingString.contains("springbreakup")) {
            outputColor = "#DC3545";
        } else if (incomingString.contains("traffic")) {
            outputColor = "#ff9900";
        } else if (incomingString.contains("future")) {
            outputColor = "#0D61AA";
        }

        return outputColor;
    }

    /**
     * Uses the same keyword order and values as mockColor, with upper-case hex digits.
     */
    private static String mnGetString(String incomingString) {
        String outputColor = null;

        //order matters. crash coming first
        if (incomingString.contains("crash")) {
            outputColor = "#C500FF";
        } else if (incomingString.contains("info")) {
            outputColor = "#0054A5";
        } else if (incomingString.contains("lane_closure")) {
            outputColor = "#FF9900";
        } else if (incomingString.contains("closure")) {
            outputColor = "#DC3545";
        } else if (incomingString.contains("restriction")) {
            outputColor = "#DC3545";
        } else if (incomingString.contains("roadwork")) {
            outputColor = "#F47422";
        } else if (incomingString.contains("warning")) {
            outputColor = "#FF9900";
        } else if (incomingString.contains("weather")) {
            outputColor = "#755B97";
        } else if (incomingString.contains("waze_closure")) {
            outputColor = "#DC3545";
        } else if (incomingString.contains("flooding")) {
            outputColor = "#0033FF";
        } else if (incomingString.contains("roundabout")) {
            outputColor = "#0054A5";
        } else if (incomingString.contains("future")) {
            outputColor = "#0D61AA";
        }

        return outputColor;
    }

    /**
     * "axle" is tested before "crash", so a string containing both returns "#dc3545".
     */
    private static String iaGetString(String incomingString) {
        String outputColor = null;

        if (incomingString.contains("waze")) {
            outputColor = "#009cc3";
        } else if (incomingString.contains("axle")) {
            outputColor = "#dc3545";
        } else if (incomingString.contains("crash")) {
            outputColor = "#ff6600";
        } else if (incomingString.contains("info")) {
            outputColor = "#0054a5";
        } else if (incomingString.contains("lane_closure")) {
            outputColor = "#ffee00";
        } else if (incomingString.contains("closure")) {
            outputColor = "#dc3545";
        } else if (incomingString.contains("restriction")) {
            outputColor = "#dc3545";
        } else if (incomingString.contains("roadwork")) {
            outputColor = "#ff6600";
        } else if (incomingString.contains("warning")) {
            outputColor = "#ffee00";
        } else if (incomingString.contains("weather")) {
            outputColor = "#755b97";
        } else if (incomingString.contains("flooding")) {
            outputColor = "#0033ff";
        } else if (incomingString.contains("future")) {
            outputColor = "#0D61AA";
        }

        return outputColor;
    }

    /**
     * Blocks the calling thread on a network request. It returns null when no bytes arrive and
     * throws SVGParseException for content that is not valid SVG.
     */
    public static Bitmap imageFromUrl(String urlString) throws SVGParseException {
        byte[] byteData = NetworkingHelper.byteGETRequest(urlString);

        if (byteData == null) {
            CrcLogger.LOG_WARNING(LOG_TAG,"Unable to load icon image over crc.oneapp.network. Using default icon image");
            return null;
        }

        // A null response is logged above and returns null before reaching this line.
        String s = new String(byteData, StandardCharsets.UTF_8);
        SVG svg = SVG.getFromString(s);

        float imageWidth;
        float imageHeight;

        // -1 means the SVG declares no size, so a 500-unit fallback is used for that dimension.
        if (svg.getDocumentWidth() != -1)
            imageWidth = svg.getDocumentWidth();
        else
            imageWidth = 500;

        if (svg.getDocumentHeight() != -1)
            imageHeight = svg.getDocumentHeight();
        else
            imageHeight = 500;

        // ceil rounds a fractional size up, so 23.4 becomes 24 and the last partial pixel is not
        // clipped.
        Bitmap newBM = Bitmap.createBitmap((int) Math.ceil(imageWidth), (int) Math.ceil(imageHeight), Bitmap.Config.ARGB_8888);
        Canvas bmcanvas = new Canvas(newBM);


        // Clear background to transparent
        bmcanvas.drawColor(Color.TRANSPARENT);

        // Render our document onto our canvas
        svg.renderToCanvas(bmcanvas);

        return newBM;
    }

    /**
     * Creates an empty file named JPEG_<timestamp>_<random>.jpg in the app's external pictures
     * directory. It returns a one-entry map from the file's absolute path to the File.
     */
    public static Map<String, File> createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters to the name, so two calls within the same second
        // still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        Map<String, File> result = new HashMap<>();
        result.put(image.getAbsolutePath(), image);

        return result;
    }

    public static Bitmap rotatedImageIfNecessary(Bitmap captureImage, String pathFile) throws IOException {
        // Only the file path is needed to read the EXIF orientation
        ExifInterface ei = new ExifInterface(pathFile);
        // A missing orientation tag reads as ORIENTATION_UNDEFINED.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        // Only the three pure rotations are handled. Any other orientation value returns the input
        // bitmap unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                captureImage = Common.rotateImage(captureImage, 90.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                captureImage = Common.rotateImage(captureImage, 180.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                captureImage = Common.rotateImage(captureImage, 270.0f);
                break;
        }

        return captureImage;
    }

    //decodes image and scales it to reduce memory consumption
    public static Bitmap decodeFile(File fileInput) {
        // Two passes: the first reads only the image dimensions, and the second decodes pixels at
        // a power-of-two sample size.
        try {
            //decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(fileInput), null, options);
            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 200;
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            int scale = 1;
            while (true) {
                // Halves while both halves stay at least 200. For 1600 x 1200: 800 x 600 gives
                // scale 2, 400 x 300 gives scale 4, and the next height half, 150, stops the loop.
                // With outWidth or outHeight at -1, the scale stays 1.
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            //decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            // A fresh stream is opened because the bounds pass consumed the first one.
            return BitmapFactory.decodeStream(new FileInputStream(fileInput), null, options2);
        } catch (FileNotFoundException pathIsNone) {}

        // Reached only when the file is missing.
        return null;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed here, so
     * the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Read buffer
        byte[] bufferCache = new byte[1024];
        int readMore = 0;

        // Read till there are stil more bytes to read
        while ((readMore = input.read(bufferCache)) != -1) {
            // Write to the output buffer given
            output.write(bufferCache, 0, readMore);
        }
    }

    /**
     * Sets the view height to a fraction of the display height, for example 1920 * 0.3 = 576 px.
     * The width is left as is. The ImageView must already have LayoutParams.
     */
    public static void resizeImageViewByScreenSize(Activity parentData, ImageView image, float desiredScreenSize) {
        DisplayMetrics display = new DisplayMetrics();
        parentData.getWindowManager().getDefaultDisplay().getMetrics(display);
        int heightSpace = display.heightPixels;
        int heightDesired = (int) (heightSpace * desiredScreenSize);

        ViewGroup.LayoutParams paramsImage = image.getLayoutParams();
        paramsImage.height = heightDesired;
        image.setLayoutParams(paramsImage);
    }
}
