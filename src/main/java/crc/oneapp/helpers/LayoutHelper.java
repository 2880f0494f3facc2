/*
 * Both methods set a toolbar's layout height to the given value and return the same toolbar, so
 * calls can be chained. Their bodies are identical.
 */
package crc.oneapp.helpers;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class LayoutHelper {

    /* Manage CollapsingToolbar Height Size */
    public static Toolbar setHeightCollapsingToolbarLandScape(Toolbar toolbar, int heightValueDp) {
        // The cast requires the toolbar to sit inside a CollapsingToolbarLayout; any other parent
        // throws ClassCastException. LayoutParams.height is read as pixels.
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.height = heightValueDp;
        toolbar.setLayoutParams(params);
        return toolbar;
    }

    public static Toolbar setHeightCollapsingToolbarPortrait(Toolbar toolbar, int heightValueDp) {
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.height = heightValueDp;
        toolbar.setLayoutParams(params);
        return toolbar;
    }
}
