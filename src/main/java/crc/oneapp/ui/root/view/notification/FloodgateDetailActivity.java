/*
 * Detail screen for one CMS message, followed by a list of other current alerts. onCreate reads
 * the message and an item type from the intent and fills the title, side bar color, icon and HTML
 * body. The body loads in a WebView whose client restyles the page for the app theme and opens web
 * links externally. On each onResume the floodgate and CMS collections are fetched with this
 * activity as listener. Each update rebuilds the bottom list from both sources, leaving out any
 * item whose id matches the message on display.
 */
package crc.oneapp.ui.root.view.notification;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.ThemeHelper;
import crc.oneapp.modules.cms.CMSCollection;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.cms.FloodgateCmsItem;
import crc.oneapp.modules.floodgate.collections.FloodgateCollection;
import crc.oneapp.modules.floodgate.models.FloodgateItem;
import crc.oneapp.ui.adapters.FloodgateAdapter;
import crc.oneapp.util.Common;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

import java.util.ArrayList;
import java.util.List;

public class FloodgateDetailActivity extends AppCompatActivity implements Fetchable.FetchableListener {
    /**
     * Intent extra keys for this screen. The caller puts the message in CMSMESSAGE_ITEM as a
     * Parcelable and the type as an int in ITEM_TYPE.
     */
    public final static String FLOODGATE_ITEM = "floodgateItem";
    public final static String CMSMESSAGE_ITEM = "cmsMessageItem";
    public final static String ITEM_TYPE = "itemType";
    private FloodgateItem mFloodgateItem = null;
    private CMSMessageItem mCmsMessageItem = null;
    private int mItemType = -1;
    private FloodgateAdapter adapter;
    private ConstraintLayout additionalReportsLayout;
    private RecyclerView additionalRecyclerView;
    private List<FloodgateCmsItem> commonItemList = new ArrayList<>();
    /**
     * Id of the message on display, used to keep it out of the additional alerts. It stays null
     * when no CMS message was passed.
     */
    private Integer currentID;
    private WebView tvDetail;
    private TextView additionalReportsTitle;
    private CMSCollection mCMSCollection;
    private FloodgateCollection mFloodgateCollection;
    public List<CMSMessageItem> floodgateItemList = new ArrayList<>();
    public List<CMSMessageItem> cmsMessageItems = new ArrayList<>();
    /**
     * Set on the first delivery from each source and never reset, so each rebuild can merge the
     * last results of both.
     */
    private boolean floodCollectionSuccessful = false;
    private boolean cmsCollectionSuccessful = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floodgate_detail);
        mFloodgateItem = (FloodgateItem) getIntent().getParcelableExtra(FLOODGATE_ITEM);
        mCmsMessageItem = (CMSMessageItem) getIntent().getParcelableExtra(CMSMESSAGE_ITEM);
        // A missing ITEM_TYPE extra reads as 0, which selects the red statewide style below.
        mItemType = getIntent().getIntExtra(ITEM_TYPE, 0);
        settingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the additional list is refreshed each time.
        // The collections themselves are created only once.
        checkFloodgateMsg();
        checkCMSMessages();
    }

    @SuppressLint("MissingInflatedId")
    private void settingView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        additionalReportsTitle = (TextView) findViewById(R.id.additionalReportsTitle);
        View leftSide = findViewById(R.id.left_side);
        ImageView imgFloodgate = (ImageView) findViewById(R.id.img_floodgate);
        tvDetail = (WebView)findViewById(R.id.tv_detail);
        tvDetail.getSettings().setJavaScriptEnabled(true);
        tvDetail.setWebViewClient(new CustomWebViewClient());
        additionalReportsLayout = findViewById(R.id.additionalReports);
        additionalRecyclerView = findViewById(R.id.additionalReportsList);
        // The adapter holds commonItemList by reference. Rebuilds must clear and refill that same
        // list.
        adapter = new FloodgateAdapter(this, commonItemList);
        additionalRecyclerView.setAdapter(adapter);
        // With no CMS message the header views keep their layout defaults and the WebView stays
        // empty, but the additional list still loads.
        if(mCmsMessageItem != null) {
            tvTitle.setText(mCmsMessageItem.getTitle());
            currentID = mCmsMessageItem.getId();
            String color = CMSMessageItem.COLOR;
            String imageName = CMSMessageItem.IMAGE_NAME;
            // Type 0 overrides the COLOR and IMAGE_NAME defaults with RED and
            // STATEWIDE_IMAGE_NAME. Any other type keeps the defaults.
            if (mItemType == 0) {
                color = CMSMessageItem.RED;
                imageName = CMSMessageItem.STATEWIDE_IMAGE_NAME;
            }
            leftSide.setBackgroundColor(Color.parseColor(color));
            new LoadIconSVGImageView(this, 40, 40, imgFloodgate)
                    .execute(getResources().getString(R.string.tg_event_icon_api_base) + "/" + imageName);
            String htmlText = mCmsMessageItem.getContent();
            // Opening span tags with their attributes and all closing span tags are removed,
            // keeping the text. For example, "<span class='x'>Delay</span>" becomes "Delay".
            htmlText = htmlText.replaceAll("<span.*?>", "").replaceAll("</span>", "");
            // Set the HTML content to the WebView
            tvDetail.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        }
        ImageView closeImgView = (ImageView) findViewById(R.id.img_close);
        closeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * An inner, non-static class, so it can read tvDetail and call the activity's startActivity
     * and ThemeHelper with FloodgateDetailActivity.this.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Set the font size, then colors according to the theme
            tvDetail.evaluateJavascript(
                    "javascript:document.body.style.fontSize='20px';",
                    null
            );
            // The font size is set for every theme value. Colors depend on readThemeState: 1 gives
            // black text on white, 2 gives white on #2E2E2E, and -1 follows the system setting.
            // Any other value leaves the colors alone.
            if(ThemeHelper.readThemeState(FloodgateDetailActivity.this) == 1){
                tvDetail.evaluateJavascript(
                        "javascript:document.body.style.color='black';document.body.style.backgroundColor='white'",
                        null
                );
            }else if(ThemeHelper.readThemeState(FloodgateDetailActivity.this) == 2){

                // In the dark style, links are restyled one by one as well as the body text.
                // Without that they would keep their default color against the dark background.
                tvDetail.evaluateJavascript("javascript:document.body.style.color='white';" +
                                "document.body.style.backgroundColor='#2E2E2E';" +
                                "var links = document.getElementsByTagName('a');"+
                                "for (var i = 0; i < links.length; i++) {" +
                                "   links[i].style.color = 'white';" +
                                "   links[i].style.backgroundColor = '#2E2E2E';" +
                                "}",
                        null
                );
            }else {
                // -1 defers to Common.isSystemInDarkMode. It picks the same dark or light scripts
                // as values 2 and 1.
                if (ThemeHelper.readThemeState(FloodgateDetailActivity.this) == -1) {
                    if(Common.isSystemInDarkMode(FloodgateDetailActivity.this)){
                        tvDetail.evaluateJavascript("javascript:document.body.style.color='white';" +
                                        "document.body.style.backgroundColor='#2E2E2E';" +
                                        "var links = document.getElementsByTagName('a');"+
                                        "for (var i = 0; i < links.length; i++) {" +
                                        "   links[i].style.color = 'white';" +
                                        "   links[i].style.backgroundColor = '#2E2E2E';" +
                                        "}",
                                null
                        );
                    }else{
                        tvDetail.evaluateJavascript(
                                "javascript:document.body.style.color='black';document.body.style.backgroundColor='white'",
                                null
                        );
                    }
                }
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Open web links in an external activity
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                // Absolute http and https links are handed to an ACTION_VIEW activity, and
                // returning true keeps the WebView on the message. Null URLs and other schemes
                // fall through to the default handling.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

    }

    private void showNotificationCMSandFloodCollection(){
        // Rebuilt from empty on every callback, so the order in which the two sources arrive does
        // not matter.
        commonItemList.clear();
        if(floodCollectionSuccessful) {
            for(CMSMessageItem item : floodgateItemList) {
                // Integer.equals returns false for null, so when currentID is null every item is
                // kept. Otherwise the message on display is left out, for example id 7 is skipped
                // when currentID is 7.
                if (!item.getId().equals(currentID)) {
                    // true marks a floodgate item and false marks a CMS item, the same flags used
                    // on the scroll screen. All floodgate priorities are kept here.
                    commonItemList.add(new FloodgateCmsItem(true, null,item));
                }
            }
            adapter.notifyDataSetChanged();
        }
        if(cmsCollectionSuccessful){
            for(CMSMessageItem item : cmsMessageItems){
                if (!item.getId().equals(currentID)) {
                    commonItemList.add(new FloodgateCmsItem(false, null,item));
                }
            }
            adapter.notifyDataSetChanged();
        }
        // The count is taken after the exclusion, so with 3 floodgate items and 2 CMS items, one
        // of them on display, the title reads "4 Additional Alerts".
        if(floodCollectionSuccessful || cmsCollectionSuccessful){
            additionalReportsTitle.setText(commonItemList.size() + " Additional Alerts");
        }else{
            additionalReportsTitle.setText("No Additional Alerts");
        }
    }

    private void checkCMSMessages(){
        // Created and registered as listener only once. Later onResume calls just fetch again.
        if (mCMSCollection == null) {
            mCMSCollection = new CMSCollection();
            mCMSCollection.addListener(this);
        }
        mCMSCollection.fetch(this);
    }

    private void checkFloodgateMsg() {
        if (mFloodgateCollection == null) {
            mFloodgateCollection = new FloodgateCollection();
            mFloodgateCollection.addListener(this);
        }
        mFloodgateCollection.fetch(this);
    }
    @Override
    public void onFetchableUpdate(Fetchable whichOne, Object obj) {
        // The concrete type of the sender decides which list gets refreshed, because both
        // collections report to this one listener.
        if (whichOne instanceof FloodgateCollection) {
            floodCollectionSuccessful = true;
            mFloodgateCollection = (FloodgateCollection) whichOne;
            // When the floodgate collection has no models, floodgateItemList keeps its earlier
            // contents. The list is still rebuilt from them.
            if(mFloodgateCollection.getAllModels().size() >0) {
                floodgateItemList.clear();
                for (CMSMessageItem item : mFloodgateCollection.getLatestActiveCMSCollectionBasedOnPriorityAndTime()) {
                    floodgateItemList.add(item);
                }
            }
            showNotificationCMSandFloodCollection();
        }
        if (whichOne instanceof CMSCollection) {
            cmsCollectionSuccessful = true;
            mCMSCollection = (CMSCollection) whichOne;
            // When the CMS collection has no models, neither the CMS list nor the screen is
            // refreshed by this callback.
            if(mCMSCollection.getAllModels().size() >0) {
                cmsMessageItems.clear();
                cmsMessageItems.addAll(mCMSCollection.getLatestActiveCMSCollectionBasedOnPriorityAndTime());
                showNotificationCMSandFloodCollection();
            }
        }
    }

    @Override
    public void onFetchableFailure(Fetchable whichOne, int resultCode) {

    }
}
