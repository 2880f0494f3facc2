/*
 * Shows a short help popup built with the Balloon library, anchored to a given view, with a fixed
 * title, a message, a close button and an analytics event. One constructor takes the message as an
 * HTML string and the other as already styled text. Each instance remembers only one of the two,
 * and createQuickAction reads it when the popup is shown. Each call to createQuickAction builds
 * and shows a new popup.
 */
package crc.oneapp.ui.contextSensitive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;

public class ContextSensitiveHelp {

    private static final String MESSAGE_KEY = "message";
    private static final String TITLE_KEY = "title";

    /**
     * Values accepted by createQuickAction's alignment argument; any other string falls back to
     * showing the popup above the anchor.
     */
    public static final String ALIGN_BOTTOM = "AlignBottom";
    public static final String ALIGN_LEFT = "AlignLeft";
    public static final String ALIGN_RIGHT = "AlignRight";
    public static final String ALIGN_TOP = "AlignTop";

    private String mMessage;
    private Spanned mMessageSpanned;
    /**
     * No setter is shown, so every popup from this class uses this title.
     */
    private String mTitle = "What's this?";

    private Context mContext;

    /**
     * Only the Spanned field is set, so createQuickAction uses this text as given, without HTML
     * parsing.
     */
    public ContextSensitiveHelp(Context context, Spanned message) {
        mMessageSpanned = message;
        mContext = context;
    }

    /**
     * Only the String field is set, so createQuickAction parses this text as HTML when shown.
     */
    public ContextSensitiveHelp(Context context, String message) {
        mMessage = message;
        mContext = context;
    }

    /**
     * Builds the popup, shows it on the requested side of anchorView and then fills its title and
     * message. alignment must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    @SuppressLint({"SetTextI18n"})
    public void createQuickAction(String alignment, View anchorView, String eventName) {

        int arrowSize = 10;
        final Balloon balloon = new Balloon.Builder(mContext)
                .setLayout(R.layout.context_sensitive_help)
                .setArrowSize(arrowSize)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setArrowPosition(0.5f)
                .setWidth(Integer.MIN_VALUE)
                .setHeight(Integer.MIN_VALUE)
                .setTextSize(15f)
                .setCornerRadius(4f)
                .setAlpha(0.9f)
                .setTextIsHtml(true)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
                .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                .build();

        switch (alignment) {
            case ALIGN_TOP:
                balloon.showAlignTop(anchorView);
                break;
            case ALIGN_BOTTOM:
                balloon.showAlignBottom(anchorView);
                break;
            case ALIGN_LEFT:
                balloon.showAlignLeft(anchorView);
                break;
            case ALIGN_RIGHT:
                balloon.showAlignRight(anchorView);
                break;
            default:
                balloon.showAlignTop(anchorView);
                break;
        }

        // The close icon is looked up inside the popup's own content view, so its click dismisses
        // only this popup.
        balloon.getContentView().findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balloon.dismiss();
            }
        });

        ((TextView) balloon.getContentView().findViewById(R.id.tv_title)).setText(mTitle);

        TextView messageTxt = balloon.getContentView().findViewById(R.id.tv_message);
        // Lets links inside the message text be tapped.
        messageTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // The String message takes precedence and is parsed with legacy HTML mode. A styled
        // message is used as it is. If both are null, for example because null was passed to a
        // constructor, a placeholder sentence is shown.
        if (mMessage != null) {
            messageTxt.setText(HtmlCompat.fromHtml(mMessage, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else if (mMessageSpanned != null) {
            messageTxt.setText(mMessageSpanned);
        } else {
            messageTxt.setText("Context sensitive help has not been updated yet");
        }

        // Logs the caller's event name each time a popup is shown, after the popup is already on
        // screen.
        GoogleAnalytics.contextSensitiveHelpEvent(mContext, eventName);
    }
}
