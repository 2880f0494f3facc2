/*
 * Shows the road signs along one route in a horizontal pager; each page is a fragment holding its
 * own pager of message pages. The selected sign is found by the intent's id in shared data, and
 * the sorted signs of its route feed the adapter. Double arrows step between signs and single
 * arrows step between a sign's messages. Page changes in either pager, arrow clicks and fragment
 * resumes all call updateLayoutAfterFragmentVisible, which redraws the title, the "x Of y" counter
 * and the arrow states. The controls hide after five seconds without input, and missing data opens
 * a dialog that closes the activity.
 */
package crc.oneapp.ui.sign.signModal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class RoadSignModalActivity extends AppCompatActivity {

    private static final String LOG_TAG = "RoadSignModalActivity";

    /**
     * Intent extra key whose value is matched against sign ids in getRoadSignCurrentDisplay.
     */
    public static String SIGNS_ALBUM_SELECTED_ID_KEY = "selectedId";

    /**
     * Sign whose title, counter and arrows are shown. It stays null until
     * getRoadSignCurrentDisplay resolves it from the intent; later the page callback and the
     * double-arrow scrolls replace it.
     */
    private RoadSign mRoadSignCurrentDisplay;
    private String mSelectedId;
    /**
     * Built once, then reused. The adapter receives this same list instance, so pager positions
     * and list indices always point at the same sign.
     */
    private ArrayList<RoadSign> mRoadSignsSort;
    private ViewPager2 mViewPager;
    private SignAlbumPagerAdapter adapter;
    /**
     * Reset to 0 before every check in the scroll methods.
     */
    private int mPagePosition = 0;
    private TextView numberMessage;
    private ImageView mLeftSingleArrowImage;
    private ImageView mLeftDoubleArrowImage;
    private ImageView mRightSingleArrowImage;
    private ImageView mRightDoubleArrowImage;
    /**
     * Handler and runnable are kept as fields so onUserInteraction can cancel the pending hide
     * before scheduling a new one.
     */
    private Handler mHandler;
    private Runnable mHideViewsRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_sign_modal);
        //UI Close Button
        ImageView mCloseButton = findViewById(R.id.img_close);
        //Close Button Event
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Set the message number to display 1 of x
        numberMessage = findViewById(R.id.header_number_view);

        // All four arrows share one listener, which dispatches on the clicked view's id.
        mLeftSingleArrowImage = findViewById(R.id.left_single_arrow);
        mLeftSingleArrowImage.setOnClickListener(onArrowClick());
        mLeftDoubleArrowImage = findViewById(R.id.left_double_arrow);
        mLeftDoubleArrowImage.setOnClickListener(onArrowClick());

        mRightSingleArrowImage = findViewById(R.id.right_single_arrow);
        mRightSingleArrowImage.setOnClickListener(onArrowClick());
        mRightDoubleArrowImage = findViewById(R.id.right_double_arrow);
        mRightDoubleArrowImage.setOnClickListener(onArrowClick());

        // The field is still null here, so the title stays unchanged; the real title is set once
        // the pager selects a sign.
        setTitle(mRoadSignCurrentDisplay);
        // Resolves the sign from the intent as a side effect. The adapter is not built yet, so no
        // counter text is set; if no sign matches, the unavailable dialog opens.
        setNumberOfSignMessage();

        TextView viewLocationButton = findViewById(R.id.viewLocationButton);
        viewLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a sign is resolved. Otherwise it opens the detail screen for the
                // current sign id with CLEAR_TOP and finishes this modal.
                if (mRoadSignCurrentDisplay != null) {
                    String srn = mRoadSignCurrentDisplay.getId();
                    Intent pushPage = new Intent(RoadSignModalActivity.this, SignAlbumDetailActivity.class);
                    pushPage.putExtra("signSelected", srn);
                    pushPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    RoadSignModalActivity.this.startActivity(pushPage);
                    finish();
                }
            }
        });

        mHandler = new Handler(Looper.getMainLooper());
        mHideViewsRunnable =  new Runnable() {
            public void run() {
                hideViewsOnInactivity();
            }
        };
        // First hide after 5000 ms; onUserInteraction pushes it back on each input.
        mHandler.postDelayed(mHideViewsRunnable, 5000);
        // Built last, after every view field and listener above is assigned, because page
        // selection immediately reads the arrows and the counter view.
        buildViewPager();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent before finishing.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }
    /**
     * Builds "routeId: name" when the boolean resource allows route ids and the id is non-empty;
     * otherwise it shows the name alone. A null sign leaves the previous title on screen.
     */
    private void setTitle(RoadSign roadSign){
        TextView titleText = findViewById(R.id.tv_image_title);
        StringBuilder signText = new StringBuilder();
        if (roadSign != null) {
            if (getResources().getBoolean(R.bool.sign_show_route_id) && !roadSign.getRouteId().equals("")) {
                signText.append(roadSign.getRouteId());
                signText.append(": ");
            }
            if (!roadSign.getName().equals("")) {
                signText.append(roadSign.getName());
            }
            titleText.setText(signText);
        }
    }

    private void setNumberOfSignMessage(){

        RoadSign roadSign = getRoadSignCurrentDisplay();
        if (roadSign != null) {

            SignModalItemFragment fragment = getCurrentFragmentOfViewPager();
            if (fragment != null) {
                int pos = fragment.getCurrentItemOfViewPager();
                int size = roadSign.getPages().size();

                // The position is 0-based, so it is shown plus one; a sign with no pages counts as
                // one. For example, page index 2 of 4 pages gives "3 Of 4", and 0 pages gives "1
                // Of 1".
                String title = (pos + 1) + " Of " + (size != 0 ? roadSign.getPages().size() : 1);
                numberMessage.setText(title);
            }
        } else {
            unavailableSignsDialog();
        }
    }

    /**
     * Lazily finds the sign whose id equals the intent extra, by linear search of the collection
     * stored in SharedDataWrapper under the collection's class name. When the collection is
     * missing or no id matches, it returns null and searches again on the next call.
     */
    private RoadSign getRoadSignCurrentDisplay() {
        if (mRoadSignCurrentDisplay == null) {
            Intent intent = getIntent();
            mSelectedId = intent.getStringExtra(SIGNS_ALBUM_SELECTED_ID_KEY);
            RoadSignCollection roadSignsPassed =
                    (RoadSignCollection) SharedDataWrapper.getInstance().getData(RoadSignCollection.class.getName());
            if (roadSignsPassed != null) {
                List<RoadSign> roadSigns = new ArrayList<>(roadSignsPassed.getAllModels());
                if (roadSigns.size() > 0) {
                    for (int i = 0; i < roadSigns.size(); i++) {
                        RoadSign roadSign = roadSigns.get(i);
                        if (roadSign.getId().equals(mSelectedId)) {
                            mRoadSignCurrentDisplay = roadSign;
                            break;
                        }
                    }
                }
            }
        }
        return mRoadSignCurrentDisplay;
    }

    //Changing the _Display road sign on current fragment visible
    private void setRoadSignCurrentDisplay(RoadSign roadSign) {
        mRoadSignCurrentDisplay = roadSign;
    }

    //Group Roadsigns by routes
    private ArrayList<RoadSign> buildRoadSignsOnRoute() {
        // A null sign means the dialog is shown and null is returned; the list stays unbuilt, so
        // later calls try again.
        if (mRoadSignsSort == null) {
            // Retrieve the road sign collection from our shared data helper
            RoadSignCollection roadSignCollection = ShareDataHelper.getShareInstance().getRoadSignCollection();

            RoadSign roadSign = getRoadSignCurrentDisplay();
            if (roadSign != null) {

                // Signs along the current sign's route, sorted
                RoadSignCollection signsSort = roadSignCollection.getSignsAlongRouteAndSort(this, roadSign.getRouteId());
                mRoadSignsSort = new ArrayList<>();
                mRoadSignsSort.addAll(signsSort.getAllModels());
            } else {
                unavailableSignsDialog();
            }
        }
        return mRoadSignsSort;
    }

    private void buildViewPager() {

        ArrayList<RoadSign> mRoadSigns = buildRoadSignsOnRoute();
        mViewPager = findViewById(R.id.viewpager_images);
        // A null or empty route list leaves the pager without an adapter and opens the unavailable
        // dialog.
        if (mRoadSigns != null && mRoadSigns.size() > 0) {

            //this is our view pager adapter
            adapter = new SignAlbumPagerAdapter(this, this, mRoadSigns);
            mViewPager.setAdapter(adapter);

            // Maps the selected pager position to the same index in the cached list, makes that
            // sign current, then redraws the header and arrows.
            mViewPager.registerOnPageChangeCallback(
                    new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            ArrayList<RoadSign> signsOnRoute = RoadSignModalActivity.this.buildRoadSignsOnRoute();

                            RoadSign currentSign = signsOnRoute.get(position);
                            RoadSignModalActivity.this.setRoadSignCurrentDisplay(currentSign);

                            RoadSignModalActivity.this.updateLayoutAfterFragmentVisible();
                        }
                    });

            // The callback is registered before this jump, so moving to the selected sign's index
            // updates the current sign through it.
            int currentRoadSign = getIndexCurrentRoadSign();
            mViewPager.setCurrentItem(currentRoadSign);
        } else {
            unavailableSignsDialog();
        }
    }

    /**
     * Double arrows follow the sign's index in the route list; single arrows follow the message
     * position inside the current fragment. For example, with 3 signs at index 2, the left double
     * arrow is enabled and the right double arrow is disabled.
     */
    private void setGroupArrows() {
        //We are going to set our single AND double arrows here
        int roadSign = getIndexCurrentRoadSign();
        //TODO: Merge these duplicate calls into one method
        ArrayList<RoadSign> mRoadSigns = buildRoadSignsOnRoute();

        if (roadSign == 0) {
            hideArrow(mLeftDoubleArrowImage);
        } else {
            showArrow(mLeftDoubleArrowImage);
        }
        if (mViewPager.getAdapter() != null) {
            if (roadSign < mRoadSigns.size() -1) {
                showArrow(mRightDoubleArrowImage);
            } else {
                hideArrow(mRightDoubleArrowImage);
            }
        } else {
            hideArrow(mRightDoubleArrowImage);
        }

        RoadSign rSign = getRoadSignCurrentDisplay();
        if (rSign != null) {
            int maxPage = rSign.getPages().size();

            SignModalItemFragment fragment = getCurrentFragmentOfViewPager();
            if (fragment != null) {
                int pos = fragment.getCurrentItemOfViewPager();
                if (pos > -1) { // -1 means the current fragment has no message pager yet
                    //For single arrows, left side
                    if (pos > 0) {
                        showArrow(mLeftSingleArrowImage);
                    } else {
                        hideArrow(mLeftSingleArrowImage);
                    }

                    // The pre-decrement turns the page count into the last page index. With 4
                    // pages at position 3, 3 < 3 fails and the right arrow is disabled; with 0
                    // pages, maxPage becomes -1 and it is always disabled.
                    if (pos < --maxPage) {
                        showArrow(mRightSingleArrowImage);
                    } else {
                        hideArrow(mRightSingleArrowImage);
                    }
                }
            }
        } else {
            unavailableSignsDialog();
        }
    }
    //Show arrows inside the signs post
    private void showArrow(ImageView arrow) {
        // Enabled state is shown by a white tint and clicks accepted.
        arrow.setColorFilter(Color.WHITE);
        arrow.setClickable(true);
    }
    //Hide arrows inside the signs post
    private void hideArrow(ImageView arrow) {
        // A "hidden" arrow stays visible, tinted gray, and ignores clicks.
        arrow.setColorFilter(Color.GRAY);
        arrow.setClickable(false);
    }

    /**
     * After any arrow action, the header and arrows are redrawn. The double-arrow scrolls set the
     * current sign directly, so this redraw already shows the new sign.
     */
    public View.OnClickListener onArrowClick() {
        return v -> {
            int id = v.getId();
            if (id == R.id.left_single_arrow) {
                previousRoadSignMessage();
            } else if (id == R.id.right_single_arrow) {
                nextRoadSignMessage();
            } else if (id == R.id.left_double_arrow) {
                scrollToPrevious();
            } else if (id == R.id.right_double_arrow) {
                scrollToNext();
            }

            updateLayoutAfterFragmentVisible();
        };
    }

    /**
     * Returns the position of the current sign in the route list by id comparison, or -1 when no
     * sign is resolved or none matches.
     */
    private int getIndexCurrentRoadSign() {
        ArrayList<RoadSign> roadSigns = buildRoadSignsOnRoute();
        RoadSign roadSignDisplay = getRoadSignCurrentDisplay();
        if (roadSignDisplay != null) {
            for (int i = 0; i < roadSigns.size(); i++) {
                RoadSign singleRoadSign = roadSigns.get(i);
                if (singleRoadSign.getId().equals(roadSignDisplay.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Looks up the fragment at the outer pager's current item through the adapter; it is null
     * before the adapter exists or before that page's fragment is created.
     */
    private SignModalItemFragment getCurrentFragmentOfViewPager() {
        SignModalItemFragment signModalItemFragment = null;
        if (adapter != null && mViewPager != null) {
            int currentItem = mViewPager.getCurrentItem();
            signModalItemFragment = (SignModalItemFragment) adapter.getFragment(currentItem);
        }
        return signModalItemFragment;
    }
    //Scrolling within messages. We need to ask our Fragments they're sub pagers to scroll themselves
    private void nextRoadSignMessage() {
        SignModalItemFragment fragment = getCurrentFragmentOfViewPager();
        if (fragment != null) {
            // The fragment moves its own message pager, and its page callback then refreshes this
            // activity.
            fragment.scrollNext();
        }
    }

    private void previousRoadSignMessage() {
        SignModalItemFragment fragment = getCurrentFragmentOfViewPager();
        if (fragment != null) {
            fragment.scrollPrevious();
        }
    }
    //Scrolling to and from between posts
    public void scrollToNext() {
        ArrayList<RoadSign> mRoadSigns = buildRoadSignsOnRoute();
        mPagePosition = 0;
        int currentItem = -1;

        if (mViewPager != null) {
            currentItem = mViewPager.getCurrentItem();
        }
        if (currentItem > -1) {
            currentItem += 1; // set item expects index, so increment the group
            // Since mPagePosition was just set to 0, its part of the check only requires an item
            // count above 1.
            if (currentItem < mRoadSigns.size() && adapter != null && mPagePosition < (adapter.getItemCount() - 1)) {
                mViewPager.setCurrentItem(currentItem);
                mRoadSignCurrentDisplay = mRoadSigns.get(currentItem);
            }
        }
    }

    /**
     * Moves one sign back unless already at index 0. x is decremented once, so the pager and the
     * current sign use the same new index.
     */
    public void scrollToPrevious() {
        ArrayList<RoadSign> mRoadSigns = buildRoadSignsOnRoute();
        mPagePosition = 0;
        // set item expects index, so subtract one
        int x = 0;
        if (mViewPager != null) {
            x = mViewPager.getCurrentItem();
        }
        if (x > 0 && adapter != null) {
            mViewPager.setCurrentItem(--x);
            mRoadSignCurrentDisplay = mRoadSigns.get(x);
        }
    }
    //Closing the activity
    public void closeAlbum(View view) {
        RoadSignModalActivity.this.setResult(RESULT_OK);
        RoadSignModalActivity.this.finish();
    }

    /**
     * Logs the empty state, then shows a dialog whose result, whatever it is, closes the album.
     */
    private void unavailableSignsDialog() {
        String message = "Signs Album opened, but there was no signs data. Letting user know.";
        CrcLogger.LOG_INFO(LOG_TAG, message);

        // If we don't have signs to display, display the Error: floating window
        DialogMessageData messageData = new DialogMessageData();
        messageData.setTitle(getResources().getString(R.string.cannot_load_signs_album_title));
        messageData.setDetailMessage(getResources().getString(R.string.cannot_load_signs_album_body));
        UserMessageDialogFragment dialogFragment = UserMessageDialogFragment.newInstance(messageData);
        dialogFragment.setListener(new UserMessageDialogFragment.UserMessageDialogFragmentListener() {
            @Override
            public void onUserMessageDialogResult(int result, boolean resultExtra) {
                RoadSignModalActivity.this.closeAlbum(null);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "UserMessageDialogFragment");
    }

    // TODO: Add an optional parameter to set the scroll position to bottom to make back button visible for messages that are long.
    // Or change that to always scroll to the bottom/top
    public void updateLayoutAfterFragmentVisible() {
        //We need to update our UI after Fragments in VP are loaded on screen
        RoadSign signDisplay = RoadSignModalActivity.this.getRoadSignCurrentDisplay();
        if (signDisplay != null) {
            RoadSignModalActivity.this.setTitle(signDisplay);
            RoadSignModalActivity.this.setNumberOfSignMessage();
            RoadSignModalActivity.this.setGroupArrows();
        } else {
            unavailableSignsDialog();
        }
    }

    /**
     * INVISIBLE keeps the views' layout space, so the pager does not resize when the controls
     * hide.
     */
    private void hideViewsOnInactivity(){
        ConstraintLayout bottomView = findViewById(R.id.bottomView);
        bottomView.setVisibility(View.INVISIBLE);
        TextView viewLocationButton = findViewById(R.id.viewLocationButton);
        viewLocationButton.setVisibility(View.INVISIBLE);
        TextView imageTitle = findViewById(R.id.tv_image_title);
        imageTitle.setVisibility(View.INVISIBLE);
    }

    private void showViewsOnInactivity(){
        ConstraintLayout bottomView = findViewById(R.id.bottomView);
        bottomView.setVisibility(View.VISIBLE);
        TextView viewLocationButton = findViewById(R.id.viewLocationButton);
        viewLocationButton.setVisibility(View.VISIBLE);
        TextView imageTitle = findViewById(R.id.tv_image_title);
        imageTitle.setVisibility(View.VISIBLE);
    }

    // To grab the activity on user interaction.
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        showViewsOnInactivity();
        mHandler.removeCallbacks(mHideViewsRunnable);
        mHandler.postDelayed(mHideViewsRunnable, 5000);
    }
}
