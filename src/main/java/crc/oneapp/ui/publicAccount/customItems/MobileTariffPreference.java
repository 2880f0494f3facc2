/*
 * Supplies a settings row that shows a short notice on message and data rates, followed by two
 * tappable links labelled Terms of Use and Privacy Statement. The constructor only picks the row
 * layout, and all the work happens in onBindViewHolder each time the row is bound. Binding finds
 * the text view, darkens the text outside night mode, fills in HTML chosen by whichever Common
 * build check passes, and turns on link handling so the anchors respond to taps.
 */
package crc.oneapp.ui.publicAccount.customItems;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import crc.oneapp.R;
import crc.oneapp.util.Common;

public class MobileTariffPreference extends Preference {
    /**
     * Reassigned on every bind, so it points at the view of the most recent holder rather than at
     * a view kept across recycling.
     */
    private TextView textView;

    public MobileTariffPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain a TextView with id text, because binding looks it up by that id
        // and calls methods on it without a null check.
        setLayoutResource(R.layout.mobile_tariff_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        textView = holder.itemView.findViewById(R.id.text);

        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. Any result other than
        // UI_MODE_NIGHT_YES, such as UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED, gets dark gray
        // text, while in night mode the color from the layout is left as it is.
        if ((getContext().getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        }

        // Check if it is customized app
        if (Common.isThisIowa()){
            // The build checks are tried in order and only the first that returns true sets the
            // text. Every branch shares the same rates sentence and differs only in its two link
            // targets.
            textView.setText(
                    Html.fromHtml(
                            "<p>Message and data rates may apply and message frequency varies.</p>" +
                                    "<a href=\"https://agency-one.example/policies_and_statements/terms-of-use\">Terms of Use</a>" +
                                    " and " +
                                    "<a href=\"https://agency-one.example/policies_and_statements/privacy-policy\">Privacy Statement</a>"
                    )
            );
        } else if (Common.isThisMassDOT()) {
            textView.setText(
                    Html.fromHtml(
                            "<p>Message and data rates may apply and message frequency varies.</p>" +
                                    "<a href=\"https://agency-two-stage.example/help/TermsandConditions.html\">Terms of Use</a>" +
                                    " and " +
                                    "<a href=\"https://agency-two-stage.example/help/PrivacyPolicy.html\">Privacy Statement</a>"
                    )
            );
        } else if (Common.isThisKansas()){
            textView.setText(
                    Html.fromHtml(
                            "<p>Message and data rates may apply and message frequency varies.</p>" +
                                    "<a href=\"https://www.agency-three.example/help/tou.html\">Terms of Use</a>" +
                                    " and " +
                                    "<a href=\"https://www.agency-three.example/help/privacyStatement.html\">Privacy Statement</a>"
                    )
            );
        } else if (Common.isThisSpokane()){
            textView.setText(
                    Html.fromHtml(
                            "<p>Message and data rates may apply and message frequency varies.</p>" +
                                    "<a href=\"https://agency-four.example/resources/terms-of-use.html\">Terms of Use</a>" +
                                    " and " +
                                    "<a href=\"https://agency-four.example/help/PrivacyPolicy.html\">Privacy Statement</a>"
                    )
            );
        } else if (Common.isThisPGC()){
            textView.setText(
                    Html.fromHtml(
                            "<p>Message and data rates may apply and message frequency varies.</p>" +
                                    "<a href=\"https://agency-five.example/terms-of-use.html\">Terms of Use</a>" +
                                    " and " +
                                    "<a href=\"https://www.agency-five-county.example/1815/Privacy-Statement\">Privacy Statement</a>"
                    )
            );
        } else {
            // Reached when none of the five Common checks match, so this is the text for any other
            // build.
            textView.setText(
                    Html.fromHtml(
                            "<p>Message and data rates may apply and message frequency varies.</p>" +
                                    "<a href=\"https://maps.agency-six.example/help/terms-of-use.html\">Terms of Use</a>" +
                                    " and " +
                                    "<a href=\"https://www.agency-six-state.example/privacy-statement\">Privacy Statement</a>"
                    )
            );
        }

        // Html.fromHtml turns the anchors into URL spans, but they open on tap only once
        // LinkMovementMethod is installed. Without these two calls the links would show as styled
        // text that does nothing when tapped.
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
