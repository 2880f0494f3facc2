/*
 * Shows one page of a road sign in a pager, as plain text, as a loaded image, or as an image
 * template with text drawn onto it. newInstance packs the page, status, image flag and sign into
 * the arguments. onCreate unpacks them and reads the image base URL, and onCreateView then
 * branches on status and sign type. Glide loads the image paths into CustomTarget callbacks, which
 * copy the bitmap, draw text with a shared Paint at fixed pixel positions, and set the result on
 * the ImageView. The text paths join the page lines and apply the Courier_Prime.ttf font from
 * assets.
 */
package crc.oneapp.ui.sign.signModal.message;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import crc.oneapp.R;
import crc.oneapp.helpers.ImageHelper;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSignDisplayPage;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Arrays;

public class SignMessageItemFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so each pair must stay
     * identical.
     */
    private static final String SIGNS_PAGES_ITEM_FRAGMENT = "page";
    private static final String SIGN_STATUS_ITEM_FRAGMENT = "status";
    private static final String SIGN_IMAGE_ITEM_FRAGMENT = "isImageSign";
    private static final String SIGN_ITEM = "signItem";

    private TGRoadSignDisplayPage mPage;
    private RoadSign.RoadSignStatus mStatus;
    private boolean mIsImageSign;
    private RoadSign mRoadSign;
    /**
     * Filled from a string resource in onCreate; getImageURL appends the overlay path and sign id
     * to it.
     */
    private String imageURL;

    /**
     * page may be null, because the pager adapter passes null when a sign has no pages. The Bundle
     * capacity of 1 is only an initial size and grows to hold all four entries.
     */
    public static Fragment newInstance(TGRoadSignDisplayPage page, RoadSign.RoadSignStatus status, boolean isImageSign, RoadSign roadSign) {
        SignMessageItemFragment signsMessageItemFragment = new SignMessageItemFragment();
        // Keeps this fragment instance across configuration changes instead of rebuilding it, so
        // the fields read in onCreate persist.
        signsMessageItemFragment.setRetainInstance(true);

        Bundle args = new Bundle(1);

        args.putParcelable(SIGNS_PAGES_ITEM_FRAGMENT, page);
        args.putSerializable(SIGN_STATUS_ITEM_FRAGMENT, status);
        args.putBoolean(SIGN_IMAGE_ITEM_FRAGMENT, isImageSign);
        args.putParcelable(SIGN_ITEM, roadSign);

        signsMessageItemFragment.setArguments(args);
        return signsMessageItemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() and getActivity() are dereferenced without checks, so the fragment must
        // be created through newInstance and attached before onCreate.
        mPage = getArguments().getParcelable(SIGNS_PAGES_ITEM_FRAGMENT);
        mStatus = (RoadSign.RoadSignStatus) getArguments().getSerializable(SIGN_STATUS_ITEM_FRAGMENT);
        mIsImageSign = getArguments().getBoolean(SIGN_IMAGE_ITEM_FRAGMENT);
        mRoadSign = getArguments().getParcelable(SIGN_ITEM);
        imageURL = getActivity().getString(R.string.tg_event_icon_api_base);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_message_item_signs_modal, container, false);

        // Only DISPLAYING_MESSAGE, BLANK and ERROR_OR_FAILURE change the layout; any other status
        // returns the inflated view untouched.
        if (mStatus == RoadSign.RoadSignStatus.DISPLAYING_MESSAGE) {
            TGRoadSignDisplayPage page = mPage;
            final ImageView signImageView = view.findViewById(R.id.sign_image);
            final TextView signText = view.findViewById(R.id.sign_text);

            // Weight-limit signs return early and never reach the mIsImageSign branches. Their
            // picture is always a bundled drawable with the page's numbers drawn on it.
            if (mRoadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                signText.setVisibility(View.GONE);
                signImageView.setVisibility(View.VISIBLE);
                final ArrayList<String> pageLine = page.getLines();

                // Bold text at size 100, right-aligned, so the x of 800 in each drawText call is
                // the right edge of the string and the "T" suffixes line up vertically.
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

                paint.setTextSize(100);
                paint.setTypeface(tf);
                paint.setTextAlign(Paint.Align.RIGHT);

                if (getActivity() != null) {
                    // The "4GT" id selects a four-row template; every other weight-limit sign uses
                    // the three-row template below.
                    if (mRoadSign.getIdForDisplay().equals("4GT")) {
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(R.drawable.weight_restriction_4)
                                .error(R.drawable.no_found)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // Canvas can only draw on a mutable bitmap, so the loaded
                                        // one is copied to ARGB_8888 first and the copy is the one
                                        // shown.
                                        Bitmap mutableBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                                        Canvas canvas = new Canvas(mutableBitmap);

                                        canvas.drawBitmap(mutableBitmap, 0, 0, null);

                                        // Index 0 of the page is not drawn; indexes 1 to 3 each
                                        // get a "T" suffix, so the page needs at least four lines.
                                        // For example, a line "10" becomes "10T" with its baseline
                                        // at y 620.
                                        canvas.drawText(pageLine.get(1) + "T", 800, 620, paint);
                                        canvas.drawText(pageLine.get(2) + "T", 800, 830, paint);
                                        canvas.drawText(pageLine.get(3) + "T", 800, 1050, paint);
                                        // The fourth row is the fixed text "55T", not a page line.
                                        canvas.drawText("55T", 800, 1260, paint);

                                        signImageView.setImageBitmap(mutableBitmap);
                                        // The callback can arrive after the activity has been
                                        // destroyed, so the resize to 0.4 of the screen only runs
                                        // while the context is alive.
                                        if(!Common.isContextDestroyed(getActivity())) {
                                            ImageHelper.resizeImageViewByScreenSize(getActivity(), signImageView, 0.4f);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    } else {
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(R.drawable.weight_restriction)
                                .error(R.drawable.no_found)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Bitmap mutableBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                                        Canvas canvas = new Canvas(mutableBitmap);

                                        canvas.drawBitmap(mutableBitmap, 0, 0, null);

                                        // Three rows at y 720, 920 and 1120, spaced further down
                                        // than in the four-row template.
                                        canvas.drawText(pageLine.get(1) + "T", 800, 720, paint);
                                        canvas.drawText(pageLine.get(2) + "T", 800, 920, paint);
                                        canvas.drawText(pageLine.get(3) + "T", 800, 1120, paint);

                                        signImageView.setImageBitmap(mutableBitmap);
                                        if(!Common.isContextDestroyed(getActivity())) {
                                            ImageHelper.resizeImageViewByScreenSize(getActivity(), signImageView, 0.4f);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                }

                return view;
            }

            // mIsImageSign comes from hasImage for this page's position, as passed by the adapter.
            if (mIsImageSign) {
                if (mRoadSign.getSignType().equals("OVERLAY_TRAVEL_TIME") ||
                        mRoadSign.getSignType().equals("OVERLAY_TRAVEL_TIME_VERTICAL") ||
                        mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING")) {
                    // For example, with sign id "X12" the URL is the base, then
                    // "/overlay-signs/X12.png".
                    String finalImgURL = getImageURL();
                    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                    paint.setColor(getResources().getColor(R.color.white));

                    // The text size depends on which deployment check passes. Truck parking under
                    // isThisIndiana gets 80; every other non-MassDOT case gets 20.
                    if (Common.isThisMassDOT()) {
                        paint.setTextSize(60);
                    } else if (Common.isThisIndiana()) {
                        if (mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING")) {
                            paint.setTextSize(80);
                        } else
                            paint.setTextSize(20);
                    } else {
                       paint.setTextSize(20);
                    }

                    // Words come from the sign's first line, not from this page. They are split on
                    // whitespace and stripped of non-word characters, so "A - B" gives ["A", "",
                    // "B"].
                    String[] words = mRoadSign.getLines().get(0).split("\\s+");
                    for (int i=0; i<words.length; i++) {
                        words[i] = words[i].replaceAll("[^\\w]", "");
                    }
                    ArrayList wordsList = new ArrayList(new ArrayList(Arrays.asList(words)));
                    // List.remove drops only the first empty string, so "A - B" becomes ["A",
                    // "B"], while a second empty word would stay.
                    wordsList.remove("");
                    words = (String[]) wordsList.toArray(new String[0]);
                    // An effectively final copy so the anonymous callback can capture it. An empty
                    // result becomes a single empty word.
                    String[] finalWords = words.length > 0 ? words : new String[]{""};
                    // Glide.with(this) ties the load to this fragment's lifecycle, unlike the
                    // weight-limit loads, which bind to the activity.
                    Glide.with(this)
                            .asBitmap()
                            .load(finalImgURL)
                            .error(R.drawable.no_found)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    // Like the weight-limit path, the loaded bitmap is copied to a
                                    // mutable ARGB_8888 one before a Canvas can draw on it.
                                    resource = resource.copy(Bitmap.Config.ARGB_8888, true);
                                    Canvas canvas = new Canvas(resource);

                                    canvas.drawBitmap(resource, 0, 0, null);
                                    if (Common.isThisMassDOT()) {
                                        // The layouts are chosen by word count: 3, 2, or anything
                                        // else. The "anything else" layout reads finalWords[0],
                                        // which always exists.
                                        if (finalWords.length == 3) {
                                            canvas.drawText(finalWords[0], 670, 495, paint);
                                            canvas.drawText(finalWords[1], 670, 885, paint);
                                            canvas.drawText(finalWords[2], 665, 1280, paint);
                                        } else if (finalWords.length == 2) {
                                            canvas.drawText(finalWords[0], 660, 485, paint);
                                            canvas.drawText(finalWords[1], 660, 885, paint);
                                        } else {
                                            canvas.drawText(finalWords[0], 670, 490, paint);
                                        }
                                    } else if (Common.isThisIndiana()) {
                                        // Paint's default left alignment applies here, so x 1040
                                        // is where each word starts. Rows are stacked roughly 200
                                        // px apart.
                                        if (mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING")) {
                                            if (finalWords.length == 3) {
                                                canvas.drawText(finalWords[0], 1040, 550, paint);
                                                canvas.drawText(finalWords[1], 1040, 745, paint);
                                                canvas.drawText(finalWords[2], 1040, 945, paint);
                                            } else if (finalWords.length == 2) {
                                                canvas.drawText(finalWords[0], 1040, 545, paint);
                                                canvas.drawText(finalWords[1], 1040, 745, paint);
                                            } else {
                                                canvas.drawText(finalWords[0], 1040, 545, paint);
                                            }
                                        } else {
                                            // Two words share baseline 240, side by side at x 57
                                            // and 234; any other count draws only the first word
                                            // at x 142.
                                            if (finalWords.length == 2) {
                                                canvas.drawText(finalWords[0], 57, 240, paint);
                                                canvas.drawText(finalWords[1], 234, 240, paint);
                                            } else {
                                                canvas.drawText(finalWords[0], 142, 240, paint);
                                            }
                                        }
                                    } else {
                                        if (finalWords.length == 2) {
                                            canvas.drawText(finalWords[0], 57, 240, paint);
                                            canvas.drawText(finalWords[1], 234, 240, paint);
                                        } else {
                                            canvas.drawText(finalWords[0], 142, 240, paint);
                                        }
                                    }
                                    // Unlike the weight-limit path, the image view is not resized
                                    // after the bitmap is set.
                                    signImageView.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });

                    // The text view is hidden at once, before the image has loaded.
                    signText.setVisibility(View.GONE);

                } else {
                    if (mRoadSign.getSignType() != null &&
                        mRoadSign.getSignType().equals("COMBO_TEXT_IMAGE_SIGN")) {
                        // A first line that contains "http" anywhere counts as an image URL and is
                        // loaded with no disk cache; any other line is shown as text.
                        if (page.getLines().get(0).contains("https") || page.getLines().get(0).contains("http")) {
                            Glide.with(this)
                                    .load(page.getLines().get(0))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.image_loading)
                                    .into(signImageView);
                        } else {
                            signText.setText(getTextForPage(page));
                            // The font is loaded from the container's assets, so with a null
                            // container the text keeps the default typeface.
                            if (container != null) {
                                signText.setTypeface(Typeface.createFromAsset(container.getContext().getAssets(), "Courier_Prime.ttf"));
                            }
                            signImageView.setVisibility(View.GONE);
                        }
                    } else {
                        displayMessage(page, signImageView, signText);
                    }
                }
            } else {
                // Signs without an image for this page show the joined page text.
                signText.setText(getTextForPage(page));
                if (container != null) {
                    signText.setTypeface(Typeface.createFromAsset(container.getContext().getAssets(), "Courier_Prime.ttf"));
                }
                signImageView.setVisibility(View.GONE);
            }
        } else if (mStatus == RoadSign.RoadSignStatus.BLANK) {
            // BLANK and ERROR_OR_FAILURE each show a fixed string resource in place of page
            // content and hide the image.
            TextView signText = view.findViewById(R.id.sign_text);
            signText.setText(getActivity().getResources().getString(R.string.electronic_sign_blank));
            if (container != null) {
                signText.setTypeface(Typeface.createFromAsset(container.getContext().getAssets(), "Courier_Prime.ttf"));
            }
            ImageView signImage = view.findViewById(R.id.sign_image);
            signImage.setVisibility(View.GONE);
        } else if (mStatus == RoadSign.RoadSignStatus.ERROR_OR_FAILURE) {
            String unavailableSignText = getActivity().getResources().getString(R.string.electronic_sign_unavailable);
            TextView signText = view.findViewById(R.id.sign_text);
            signText.setText(unavailableSignText);
            if (container != null) {
                signText.setTypeface(Typeface.createFromAsset(container.getContext().getAssets(), "Courier_Prime.ttf"));
            }
            ImageView signImage = view.findViewById(R.id.sign_image);
            signImage.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The whole joined page text is parsed as a URI, so a page meant for this path should hold
     * just one image address. The text view is hidden and the image is loaded with no disk cache.
     */
    private void displayMessage(TGRoadSignDisplayPage page, ImageView signImage, TextView signText) {
        Uri myUri = Uri.parse(getTextForPage(page));
        Glide.with(this)
                .load(myUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.image_loading)
                .into(signImage);
        signText.setVisibility(View.GONE);
    }

    /**
     * The lines are joined with newlines, the ends are trimmed, and runs of spaces collapse into
     * one; tabs and newlines are left alone. ["  SLOW   DOWN", "AHEAD "] becomes "SLOW
     * DOWN\nAHEAD".
     */
    private String getTextForPage(TGRoadSignDisplayPage page) {
        return TextUtils.join("\n", page.getLines()).trim().replaceAll(" +", " ");
    }

    private String getImageURL() {
        String fileType = ".png";

        return imageURL + "/overlay-signs/" + mRoadSign.getIdForDisplay() + fileType;
    }
}
