/*
 * A ViewPager subclass that adds no behaviour, offering only the code constructor and the
 * layout-inflation constructor.
 */
package crc.oneapp.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's view pager for tabbed screens (search, favourites, account); inflated from layouts by
 * its class name.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
