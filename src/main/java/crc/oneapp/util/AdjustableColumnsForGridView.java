/*
 * Turns the screen width into a column count by working in density-independent pixels, so the
 * count depends on the screen's dp width and not on its pixel density.
 */
package crc.oneapp.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Column count for a grid whose columns have a fixed width.
 */
public class AdjustableColumnsForGridView {

    /**
     * How many columns of the given width (in dp) fit across the screen; at least one. For
     * example a 411 dp wide screen holds 6 columns of 65 dp.
     */
    public static int calculateNoOfColumns(Context context, int columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp: 1080 px at density 2.625 gives about 411 dp.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // The cast drops any partial column, and the max keeps one column when a column is wider
        // than the screen.
        return Math.max(1, (int) (screenWidthDp / columnWidthDp));
    }
}
