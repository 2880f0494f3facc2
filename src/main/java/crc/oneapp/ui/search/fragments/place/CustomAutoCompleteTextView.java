/*
 * Adds no behaviour to the AppCompat auto-complete field; each constructor passes its arguments
 * straight to the parent, so the view can be built in code, from layout attributes, or with a
 * default style attribute.
 */
package crc.oneapp.ui.search.fragments.place;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The place search field, inflated from the layout by its class name; the fragment watches its
 * text and shows the suggestions in its own list.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, so inflating the view by class name needs it.
     */
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
