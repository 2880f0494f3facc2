// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (no registry serves that library).
// Only the generated CheckInItemBinding names it, as the root view of check_in_item, and nothing calls
// a member of it; the app's own crc.oneapp.ui.favorites.fragments.locationFavorites.SwipeRevealLayout
// is the swiping row the favourites list uses. A plain layout holding the row's views: the swipe
// gesture is not rebuilt.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A row layout (a swipe-to-reveal row in the original library). */
public class SwipeRevealLayout extends FrameLayout {

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
