/*
 * Customizes how a preference category renders its summary. The summary text may wrap over two or
 * three lines, and outside night mode it is tinted dark gray.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import crc.oneapp.R;

public class AdditionalAlerts extends PreferenceCategory {

    public AdditionalAlerts(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdditionalAlerts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Despite the variable name, this is the summary view. The cast assumes the bound layout
        // contains android.R.id.summary as a TextView.
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.summary);
        title.setSingleLine(false);
        // setLines(2) fixes both min and max at two, so the following setMaxLines(3) lifts only
        // the maximum, giving a height of two to three lines.
        title.setLines(2);
        title.setMaxLines(3);


        int currentNightMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                break;
            default:
                title.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        }
    }
}
