/*
 * Binds the pages of one RoadSign into a RecyclerView: one item per page while the sign is
 * displaying a message, and a single status item otherwise. For each page, onBindViewHolder picks
 * how to render it. Weight-limit and overlay signs load a bitmap through Glide and draw text onto
 * a mutable copy. Combo signs show either an image URL or monospaced text. Other image pages load
 * the page text as an image URI, and text-only pages show the joined lines. Tapping any item opens
 * RoadSignModalActivity for the same sign.
 */
package crc.oneapp.ui.sign.signAlbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import crc.oneapp.R;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.RoadSign.RoadSignStatus;
import crc.oneapp.modules.signs.models.json.TGRoadSignDisplayPage;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Roadway Message Sign Adapter
 */
public class SignMessageAdapter extends RecyclerView.Adapter<SignMessageAdapter.ViewHolder> {

    /**
     * imageURL holds the base string from the tg_event_icon_api_base resource, which getImageURL
     * extends into an overlay image path; screenType is only ever tested for null.
     */
    private String imageURL, screenType;
    private Context mContext;
    private RoadSign mRoadSign;

    public SignMessageAdapter(Context context, RoadSign roadSign, String screenType) {
        mContext = context;
        mRoadSign = roadSign;
        imageURL = context.getString(R.string.tg_event_icon_api_base);
        this.screenType = screenType;
    }

    /**
     * Any non-null screenType, whatever its value, selects the modal layout. Both layouts must
     * contain sign_image and sign_text, since ViewHolder looks them up by those ids.
     */
    @Override
    public SignMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //created custom layout when list view is designed with in app modal
        View view = screenType != null ? LayoutInflater.from(mContext).inflate(R.layout.sign_message_item_signs_modal, parent, false)
                : LayoutInflater.from(mContext).inflate(R.layout.signs_message_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every branch sets the text and image views itself, because holders are recycled and would
     * otherwise keep the previous page's content.
     */
    @Override
    public void onBindViewHolder(final SignMessageAdapter.ViewHolder holder, final int position) {

        List<TGRoadSignDisplayPage> pages = mRoadSign.getPages();

        RoadSignStatus status = mRoadSign.getStatus();
        // Here position indexes pages directly, which relies on getItemCount returning
        // pages.size() for this status.
        if (status == RoadSignStatus.DISPLAYING_MESSAGE) {
            if (!pages.isEmpty()) {
                final TGRoadSignDisplayPage page = pages.get(position);

                // Weight-limit signs are matched before hasImage is checked, so they are always
                // drawn as a bitmap with text on it.
                if (mRoadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {

                    holder.signText.setVisibility(View.GONE);
                    holder.signImageView.setVisibility(View.VISIBLE);

                    // RIGHT alignment makes the x coordinate the right edge of the text, so values
                    // of different lengths line up on their right side at x=800.
                    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    paint.setColor(mContext.getResources().getColor(R.color.black));
                    paint.setTextSize(100);
                    paint.setTypeface(typeface);
                    paint.setTextAlign(Paint.Align.RIGHT);

                    final ArrayList<String> pageLine = page.getLines();


                    // The sign whose display id is "4GT" uses the weight_restriction_4 template
                    // with four rows, the last one the fixed text "55T". Every other weight-limit
                    // sign uses weight_restriction with three rows.
                    if (mRoadSign.getIdForDisplay().equals("4GT")) {
                        Glide.with(mContext)
                                .asBitmap()
                                .load(R.drawable.weight_restriction_4)
                                .error(R.drawable.no_found)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Bitmap bitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                                        Canvas canvas = new Canvas(bitmap);
                                        canvas.drawBitmap(bitmap, 0, 0, null);
                                        // Each value gets a "T" suffix: a line "40" is drawn as
                                        // "40T", its right edge at x=800 and its baseline at y=620
                                        // in bitmap pixels.
                                        canvas.drawText(pageLine.get(1) + "T", 800, 620, paint);
                                        canvas.drawText(pageLine.get(2) + "T", 800, 830, paint);
                                        canvas.drawText(pageLine.get(3) + "T", 800, 1050, paint);
                                        canvas.drawText("55T", 800, 1260, paint);
                                        holder.signImageView.setImageBitmap(bitmap);
                                    }

                                    // Nothing is released here, so the ImageView keeps the last
                                    // bitmap set on it.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    } else {
                        Glide.with(mContext)
                                .asBitmap()
                                .load(R.drawable.weight_restriction)
                                .error(R.drawable.no_found)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Bitmap bitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                                        Canvas canvas = new Canvas(bitmap);
                                        canvas.drawBitmap(bitmap, 0, 0, null);
                                        // Same drawing as the "4GT" case, but with baselines at
                                        // 720, 920 and 1120 and no fixed fourth row.
                                        canvas.drawText(pageLine.get(1) + "T", 800, 720, paint);
                                        canvas.drawText(pageLine.get(2) + "T", 800, 920, paint);
                                        canvas.drawText(pageLine.get(3) + "T", 800, 1120, paint);

                                        holder.signImageView.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }
                } else if (mRoadSign.hasImage(position)) {
                    holder.signImageView.setVisibility(View.VISIBLE);

                    //Overlay signs: the sign text is drawn onto the overlay image
                    if (mRoadSign.getSignType().equals("OVERLAY_TRAVEL_TIME") ||
                            mRoadSign.getSignType().equals("OVERLAY_TRAVEL_TIME_VERTICAL") ||
                            mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING")
                    ) {
                        // The overlay image comes from a URL built from the sign's display id, not
                        // from the page content.
                        String icon = getImageURL();

                        // No alignment is set, so the default LEFT applies and each x coordinate
                        // below is where the text starts.
                        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                        paint.setColor(mContext.getResources().getColor(R.color.white));

                        // Text size depends on the Common checks: 60 when isThisMassDOT, 80 for
                        // truck parking when isThisIndiana, and 20 in every other case.
                        if (Common.isThisMassDOT())
                            paint.setTextSize(60);
                        else if (Common.isThisIndiana()) {
                            if (mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING"))
                                paint.setTextSize(80);
                            else
                                paint.setTextSize(20);
                        } else
                            paint.setTextSize(20);

                        // The words come from the sign's first line via getLines(), not from the
                        // current page, so every page of an overlay sign draws the same words.
                        String sign_text = mRoadSign.getLines().get(0);

                        //remove all spl char from string
                        String[] splitWords = sign_text.split("\\s+");
                        // Each whitespace-separated word loses its non-word characters. For
                        // example, "12 - MIN." splits into "12", "-", "MIN." and becomes "12", "",
                        // "MIN".
                        for (int i = 0; i < splitWords.length; i++) {
                            splitWords[i] = splitWords[i].replaceAll("[^\\w]", "");
                        }
                        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(splitWords));
                        // List.remove(Object) drops only the first empty string. In the example
                        // "12", "", "MIN" becomes two words, but a second punctuation-only word
                        // would stay as an empty entry and count toward the layout choice.
                        arrayList.remove("");

                        // The word count picks the layout below: three, two, or one line; an empty
                        // list becomes a single empty word so words[0] is always present.
                        final String[] words = arrayList.isEmpty() ? new String[]{""} : arrayList.toArray(new String[0]);

                        // The drawing happens in the callback once the bitmap has loaded, so the
                        // text view is hidden before the image appears.
                        Glide
                                .with(mContext)
                                .asBitmap()
                                .load(icon)
                                .error(R.drawable.no_found)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // A mutable ARGB_8888 copy is drawn on, so the bitmap
                                        // held by Glide stays untouched.
                                        Bitmap bitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                                        Canvas canvas = new Canvas(bitmap);
                                        canvas.drawBitmap(bitmap, 0, 0, null);

                                        // Counts other than 2 or 3 fall to the last branch. With
                                        // isThisMassDOT and four words, only words[0] is drawn at
                                        // (670, 490).
                                        if (Common.isThisMassDOT()) {
                                            if (words.length == 3) {
                                                canvas.drawText(words[0], 670, 495, paint);
                                                canvas.drawText(words[1], 670, 885, paint);
                                                canvas.drawText(words[2], 665, 1280, paint);
                                            } else if (words.length == 2) {
                                                canvas.drawText(words[0], 660, 485, paint);
                                                canvas.drawText(words[1], 660, 885, paint);
                                            }else {
                                                canvas.drawText(words[0], 670, 490, paint);
                                            }
                                        }else if (Common.isThisIndiana()){
                                            // Truck parking text stacks down the image at x=1040
                                            // in up to three rows. Other overlay types place two
                                            // words side by side on one baseline at y=240; any
                                            // other count draws only words[0] at x=142, so three
                                            // words show just the first.
                                            if (mRoadSign.getSignType().equals("OVERLAY_TRUCK_PARKING")) {
                                                if (words.length == 3) {
                                                    canvas.drawText(words[0], 1040, 550, paint);
                                                    canvas.drawText(words[1], 1040, 745, paint);
                                                    canvas.drawText(words[2], 1040, 945, paint);
                                                } else if (words.length == 2) {
                                                    canvas.drawText(words[0], 1040, 545, paint);
                                                    canvas.drawText(words[1], 1040, 745, paint);
                                                }else {
                                                    canvas.drawText(words[0], 1040, 545, paint);
                                                }
                                            }
                                            else {
                                                if (words.length == 2) {
                                                    canvas.drawText(words[0], 57, 240, paint);
                                                    canvas.drawText(words[1], 234, 240, paint);
                                                }
                                                else {
                                                    canvas.drawText(words[0], 142, 240, paint);
                                                }
                                            }
                                        }
                                        else {
                                            // This default layout matches the non-truck layout of
                                            // the isThisIndiana branch.
                                            if (words.length == 2) {
                                                canvas.drawText(words[0], 57, 240, paint);
                                                canvas.drawText(words[1], 234, 240, paint);
                                            }
                                            else {
                                                canvas.drawText(words[0], 142, 240, paint);
                                            }
                                        }


                                        holder.signImageView.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });

                        //Hide the text view
                        holder.signText.setVisibility(View.GONE);
                    } else if (mRoadSign.getSignType() != null && mRoadSign.getSignType().equals("COMBO_TEXT_IMAGE_SIGN")) {

                        //If the 1st line is an image URL
                        if (((mRoadSign.getPages().get(position).getLines().get(0)).contains("https")) || ((mRoadSign.getPages().get(position).getLines().get(0)).contains("http"))) {
                            //If image url passing here
                            Glide.with(mContext)
                                    .load(mRoadSign.getPages().get(position).getLines().get(0))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.image_loading)
                                    .into(holder.signImageView);
                        } else {
                            //URL not found here or not required
                            String text = getTextForPage(page);
                            // The joined page text is shown and the image view hidden. The text
                            // view's visibility is not set here, so it keeps whatever value the
                            // recycled holder had.
                            holder.signText.setText(text);

                            // Typeface.createFromAsset loads the font from the app's assets on
                            // every bind and throws if Courier_Prime.ttf is absent.
                            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "Courier_Prime.ttf");
                            holder.signText.setTypeface(tf);

                            holder.signImageView.setVisibility(View.GONE);

                        }
                    } else {
                        // Any other image sign treats its page text as an image address; see
                        // displayMessage.
                        displayMessage(page, holder.signImageView, holder.signText);
                    }
                } else {
                    // Text-only pages, from signs without an image for this position, show all
                    // lines of the page in the monospaced font.
                    String text = getTextForPage(page);
                    holder.signText.setText(text);
                    holder.signText.setVisibility(View.VISIBLE);

                    // The font is applied only when a context is available; the text is still set
                    // either way.
                    if (mContext != null) {
                        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "Courier_Prime.ttf");
                        holder.signText.setTypeface(tf);
                    }

                    holder.signImageView.setVisibility(View.GONE);
                }
            }
        } else if (status == RoadSignStatus.BLANK) {
            // BLANK and ERROR_OR_FAILURE show a fixed message from string resources in the single
            // item that getItemCount reports for them.
            String error = mContext.getResources().getString(R.string.electronic_sign_blank);
            holder.signText.setText(error);
            holder.signImageView.setVisibility(View.GONE);
        } else if (status == RoadSignStatus.ERROR_OR_FAILURE) {
            // Any status other than the three handled here leaves the recycled holder's views as
            // they were.
            String error = mContext.getResources().getString(R.string.electronic_sign_unavailable);
            holder.signText.setText(error);
            holder.signImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the page's lines with newlines, trims both ends and collapses runs of spaces (not
     * newlines). For example, ["EXIT  5 ", "OPEN"] gives "EXIT  5 \nOPEN", which becomes "EXIT 5
     * \nOPEN".
     */
    @NonNull
    private String getTextForPage(TGRoadSignDisplayPage page) {
        ArrayList<String> lines = page.getLines();
        String text = TextUtils.join("\n", lines).trim();
        // Strip out any duplicate whitespace that was caused by empty lines
        return text.replaceAll(" +", " ");
    }

    /**
     * The whole joined page text is parsed as a Uri and loaded by Glide without disk caching,
     * showing image_loading until it arrives; the text view is hidden.
     */
    private void displayMessage(TGRoadSignDisplayPage page, ImageView roadSignImageView, TextView roadSignTextView) {
        String text = getTextForPage(page);
        Uri imageUrl = Uri.parse(text);

        Glide.with(mContext)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.image_loading)
                .into(roadSignImageView);

        roadSignTextView.setVisibility(View.GONE);
    }


    /**
     * Appends the fixed folder and the display id to the base. An id "A1" yields base +
     * "/overlay-signs/A1.png".
     */
    private String getImageURL() {
        return imageURL + "/" + "overlay-signs" + "/" + mRoadSign.getIdForDisplay() + ".png";
    }

    /**
     * While displaying a message there is one item per page, and none when pages are null or
     * empty. Every other status gets exactly one item, which carries the status message.
     */
    @Override
    public int getItemCount() {
        List<TGRoadSignDisplayPage> pages = mRoadSign.getPages();
        RoadSignStatus status = mRoadSign.getStatus();
        if (status == RoadSignStatus.DISPLAYING_MESSAGE) {
            return pages == null || pages.isEmpty() ?
                    0 : pages.size();
        } else {
            return 1;
        }
    }

    /**
     * Looks up the two views once per inflated layout; the bind branches above toggle their
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView signImageView;
        private TextView signText;

        public ViewHolder(View itemView) {
            super(itemView);
            signImageView = (ImageView) itemView.findViewById(R.id.sign_image);
            signText = (TextView) itemView.findViewById(R.id.sign_text);

            // The listener reads mRoadSign at click time, so every item opens the modal for this
            // adapter's sign, not for a page.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, RoadSignModalActivity.class);
                    intent.putExtra(RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, mRoadSign.getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
