/*
 * Shows one "other states info" item on a detail screen: a collapsing header with its title and
 * icon, a description rendered in a WebView, and a small static map with the item's marker.
 * onCreate reads an id from the launch intent and looks it up in a collection that another screen
 * stored in SharedDataWrapper under this class's name. It closes the screen when nothing matches.
 * The found item is cached in mOtherStatesInfoLayerObject and read back through
 * getOtherStatesInfoActivityReport by every later step, including the asynchronous map callback.
 * The zoom buttons animate the camera, and once the camera settles the resulting zoom is stored in
 * mCurrentZoomLevel.
 */
package crc.oneapp.modules.otherStateInfo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OtherStatesInfoActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    private static final String LOG_TAG = "OtherStatesInfoActivity";
    private ImageView mCustomLayerImage;
    private TextView mCustomLayerPlaceTitle;
    private TextView mtvTitleToolBar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private WebView descriptionWebView;

    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private TextView mAppToolBarTitle;
    private Toolbar mToolbar;
    /**
     * Intent extra that the launching screen must set to the item id; receiveData matches it
     * against each item's getId().
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    private View mapSideColorBar;
    /**
     * Starts at Constant.MAP_ZOOM_DETAIL_SCREEN in onMapReady and is overwritten by
     * UpdateZoomLevel after each zoom-button animation settles.
     */
    private float mCurrentZoomLevel;
    private OtherStatesInfoObject mOtherStatesInfoLayerObject;
    private OtherStatesInfoLayerCollection otherStatesInfoLayerCollection;


    /**
     * Created lazily by getUpdateZoomLevel so both zoom buttons register the same listener
     * instance.
     */
    private UpdateZoomLevel mUpdateZoomLevel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_states_info);

        receiveData();
        // With no item for the id (see receiveData) there is nothing to show, so the screen closes.
        if (mOtherStatesInfoLayerObject == null) {
            finish();
            return;
        }
        buildMapFragment();
        // Must run before settingViews, which dereferences every view field that initializeViews
        // looks up.
        initializeViews();
        settingViews();
    }

    private void settingViews() {

        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Lets the window extend past the screen decorations so the header can draw under the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Both branches color the side bar and the collapsed-toolbar scrim; setColors also
        // substitutes a fixed blue for some states. isThisUtah returns false, so setColors is the
        // branch that runs.
        if (!isThisUtah()) {
            setColors();
        } else {
            mapSideColorBar.setBackgroundColor(getOtherStatesInfoActivityReport().getDisplay().getBorderColor());
            mCollapsingToolbar.setContentScrim(new ColorDrawable(getOtherStatesInfoActivityReport().getDisplay().getBorderColor()));
        }
        setAppBarViews();

        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    private void setColors() {
        int color = getOtherStatesInfoActivityReport().getDisplay().getBorderColor();
        // For Kansas or Iowa the item's own border color is ignored in favor of a fixed blue.
        if (Common.isThisKansas() || Common.isThisIowa()) {
            mapSideColorBar.setBackgroundColor(Color.parseColor("#0354A4"));
            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor("#0354A4")));
        } else {
            mapSideColorBar.setBackgroundColor(color);
            mCollapsingToolbar.setContentScrim(new ColorDrawable(color));

        }
    }

    private void setAppBarViews() {
        // Re-finds the same toolbar id as mToolbar and shows or hides it as the header collapses,
        // so the compact title bar appears only when the large header scrolls away.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers the last phase so visibility changes only on transitions; it starts null,
            // so the first callback always applies.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded and the toolbar is hidden. Scrolling gives
                // negative offsets; with a total range of 300, an offset of -300 counts as
                // collapsed and -120 as idle.
                if (verticalOffset == 0) {

                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);

                    }

                    state = Common.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);

                    }
                    state = Common.State.COLLAPSED;
                } else {
                    // 8 is the value of View.GONE; while partly scrolled, a hidden toolbar is
                    // shown again.
                    if (state != Common.State.IDLE && toolbar.getVisibility() == 8) {
                        toolbar.setVisibility(View.VISIBLE);

                    }
                    state = Common.State.IDLE;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both close buttons act as the back action; the zoom buttons get this listener in
        // initializeViews.
        if (v.getId() == R.id.img_close) {
            onBackPressed();
        } else if (v.getId() == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (v.getId() == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (v.getId() == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
            return mUpdateZoomLevel;
        } else {
            return mUpdateZoomLevel;
        }
    }

    /**
     * When the camera goes idle, fetches the map again through getMapAsync and records its current
     * zoom in mCurrentZoomLevel.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mCurrentZoomLevel = googleMap.getCameraPosition().zoom;
                }
            });
        }
    }

    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                // Registered after the animation starts, so the zoom is read once the animation
                // ends; the same shared instance replaces any earlier listener.
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    private void setToolBar() {
        OtherStatesInfoObject item = getOtherStatesInfoActivityReport();

        mCustomLayerPlaceTitle.setText(item.getDisplay().getTitle());
        mAppToolBarTitle.setText(item.getDisplay().getTitle());
        mtvTitleToolBar.setText("Other States Info");
        // Icon URL is the base URL from string resources followed by the marker's icon path; Glide
        // loads it into the header image.
        String url = getString(R.string.tg_event_icon_api_base_url) + item.getMarker().getIcon();

        Glide.with(this).load(url).into(mCustomLayerImage);

    }

    private void setStatusMessage() {
        OtherStatesInfoObject item = getOtherStatesInfoActivityReport();


        // Keeps only the <p> elements of the description; appending each Element adds its outer
        // HTML, so the tags stay and any content outside paragraphs is dropped.
        org.jsoup.nodes.Document html = Jsoup.parse(item.getDisplay().getDescriptions().toString());
        StringBuilder builder = new StringBuilder();

        Elements elemnt = html.getElementsByTag("p");

        for (Element e : elemnt) {
            builder.append(e);
        }

        // Masks uiMode down to its night bits, so the check sees only NO, YES or UNDEFINED.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                try {
                    // Base64 lets loadData carry characters such as '#' or '%' without
                    // percent-escaping them.
                    String htmlAsBase64String = Base64.encodeToString(builder.toString().getBytes("UTF-8"), Base64.DEFAULT);

                    descriptionWebView.loadData(htmlAsBase64String, "text/html; charset=utf-8", "base64");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available, so this should not be thrown; if it were, only a
                    // log line is written and the WebView stays empty.
                    CrcLogger.LOG_ERROR("OtherStatesInfoActivity", "Error, can't encode html by Base64");
                }
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                // Dark mode wraps the paragraphs in a style that makes text white and links pink;
                // loadDataWithBaseURL takes the HTML as plain text, so no encoding is needed.
                descriptionWebView.loadDataWithBaseURL(null, "<html><style>p{color: white} a{color:pink}</style>" + builder.toString() + "</html>", "text/html", "utf-8", null);
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            // An undefined mode is rendered the same way as light mode.
            default:
                // We don't know what mode we're in, assume notnight
                try {
                    String htmlAsBase64String = Base64.encodeToString(builder.toString().getBytes("UTF-8"), Base64.DEFAULT);

                    descriptionWebView.loadData(htmlAsBase64String, "text/html; charset=utf-8", "base64");
                } catch (UnsupportedEncodingException e) {
                    CrcLogger.LOG_ERROR("OtherStatesInfoActivity", "Error, can't encode html by Base64");
                }
                break;
        }


    }

    private void buildMapFragment() {

        // Try to obtain the map from the SupportMapFragment.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (null == mMapFragment) {
            // Fails fast when the layout has no location_map fragment, since every map call below
            // depends on it.
            throw new AssertionError();
        }

        // The map arrives later through onMapReady; the map view is made non-clickable so taps on
        // it do nothing.
        mMapFragment.getMapAsync(this);
        mMapFragment.getView().setClickable(false);
    }

    private void receiveData() {
        Intent intent = getIntent();
        // A missing or empty id skips the lookup and leaves the cached item null, which makes
        // onCreate finish.
        String selectedId = intent.getStringExtra(SELECTED_ID_KEY);

        if (selectedId != null && !selectedId.isEmpty()) {

            OtherStatesInfoLayerCollection customLayerCollection;
            List<OtherStatesInfoObject> customObject = null;

            // The collection is looked up only for ids containing either of these markers; for any
            // other id, or when no collection was handed over, customObject stays null.
            if (selectedId.contains("travel-information") || selectedId.contains("traveler-information")) {
                customLayerCollection = getOtherStatesInfoLayerCollection();
                customObject = customLayerCollection != null ? customLayerCollection.getAllModels() : null;
            }


            // If no id matches, no item is stored and onCreate closes the screen.
            OtherStatesInfoObject item = null;
            // The first item whose id equals selectedId wins, so any later duplicates are ignored.
            if (customObject != null && customObject.size() > 0) {
                for (int i = 0; i < customObject.size(); i++) {
                    if (selectedId.equals(customObject.get(i).getId())) {
                        item = customObject.get(i);
                        break;
                    }
                }
            }

            // Stores the match, or null when nothing matched.
            setCustomLayerReport(item);

        }

    }

    private void setCustomLayerReport(OtherStatesInfoObject customLayerReport) {
        mOtherStatesInfoLayerObject = customLayerReport;
    }

    /**
     * Reruns receiveData when nothing is cached, which returns null again if the intent has no id
     * or the id is not in the collection.
     */
    public OtherStatesInfoObject getOtherStatesInfoActivityReport() {
        if (mOtherStatesInfoLayerObject == null) {
            receiveData();
            return mOtherStatesInfoLayerObject;
        } else {
            return mOtherStatesInfoLayerObject;
        }
    }

    public OtherStatesInfoLayerCollection getOtherStatesInfoLayerCollection() {
        if (otherStatesInfoLayerCollection == null) {

            // Uses this class's name as the key; the value is cached only when it is an
            // OtherStatesInfoLayerCollection, so any other value yields null and the lookup is
            // retried on the next call.
            Object data = SharedDataWrapper.getInstance().getData(getClass().getName());
            if (data != null && data instanceof OtherStatesInfoLayerCollection)
                otherStatesInfoLayerCollection = (OtherStatesInfoLayerCollection) data;
        }
        return otherStatesInfoLayerCollection;
    }

    private void initializeViews() {
        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);
        mCustomLayerPlaceTitle = findViewById(R.id.tv_location);
        mAppToolBarTitle = findViewById(R.id.apptoolbar_title);
        mToolbar = findViewById(R.id.toolbar);
        mCustomLayerImage = findViewById(R.id.img_icon);
        mtvTitleToolBar = findViewById(R.id.tv_title);
        mapSideColorBar = findViewById(R.id.view_toolbar_border);
        mCollapsingToolbar = findViewById(R.id.toolbar_layout);
        descriptionWebView = findViewById(R.id.description);
        // The zoom buttons are wired here, not in settingViews, and route to onClick.
        findViewById(R.id.map_zoom_in_btn).setOnClickListener(this);
        findViewById(R.id.map_zoom_out_btn).setOnClickListener(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Chooses the map style by night mode; undefined falls back to the light style, as the
        // description does.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                // Unknown mode, fall back to the light theme
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
                break;
        }


        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // With zoom and scroll gestures off, the map moves only through the zoom buttons.
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        LatLng position = getOtherStatesInfoActivityReport().getMarker().getPosition();
        // Each time the map is ready, zoom resets to the detail-screen constant and the camera
        // jumps to the marker without animation.
        mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;
        addMarkerToMap(googleMap);

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, mCurrentZoomLevel));
    }

    private void addMarkerToMap(GoogleMap googleMap) {
        OtherStatesInfoObject temp = getOtherStatesInfoActivityReport();

        // Only items classified "otherStateInfo" get a marker; for any other classification the
        // map shows without one.
        if (temp.getClassification().equals("otherStateInfo")) {

            String iconURL = getResources().getString(R.string.tg_event_icon_api_base_url) + temp.getMarker().getIcon();

            // The marker starts hidden and centered on its position, and is shown only after its
            // icon has downloaded.
            final MarkerOptions options = new MarkerOptions().position(temp.getMarker().getPosition()).visible(false).anchor(0.5f, 0.5f);
            final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(options, googleMap);

            IconDownloadHelper.downloadIconToMarker(this, iconURL, temp.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                @Override
                public void onIconDownloaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        try {
                            marker.setBitmap(bitmap);
                            // When the icon-size setting is on, the bitmap is resized for the
                            // map's current zoom; otherwise the downloaded bitmap is used as it
                            // is.
                            if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(OtherStatesInfoActivity.this)) {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, OtherStatesInfoActivity.this)));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }

                            marker.setVisible(true);
                        } catch (IllegalArgumentException exception) {
                            // If the marker cannot take the icon, the error is logged and the
                            // marker stays hidden.
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }
                }
            });
        }

    }

    /**
     * Loads the icon as a PictureDrawable, draws it into a bitmap at its intrinsic size and scales
     * it by scaledDensity before setting it on the marker. Nothing is requested once the context
     * is destroyed.
     */
    private void downloadIconToMarker(String iconURL, final GoogleMapsMarkerWrapper marker) {
        if (!Common.isContextDestroyed(this)) {
            Glide.with(this).as(PictureDrawable.class).transition(DrawableTransitionOptions.withCrossFade()).load(iconURL).into(new SimpleTarget<PictureDrawable>() {
                @Override
                public void onResourceReady(@NonNull PictureDrawable resource, @Nullable Transition<? super PictureDrawable> transition) {

                    try {
                        Bitmap bmp = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(bmp);
                        canvas.drawPicture(resource.getPicture());
                        int iconHeight = bmp.getHeight();
                        int iconWidth = bmp.getWidth();

                        boolean bIsResize = getResources().getBoolean(R.bool.resize_icon);
                        int pixelToDP;
                        int pixelToDPHeight;
                        if (bIsResize) {
                            // Use the configured icon size when both dimensions are defined
                            int dimensionIconWidth = getResources().getInteger(R.integer.resize_icon_width);
                            int dimensionIconHeight = getResources().getInteger(R.integer.resize_icon_height);
                            // Configured sizes replace the intrinsic ones only when both are
                            // non-zero.
                            if (dimensionIconWidth != 0 && dimensionIconHeight != 0) {
                                iconWidth = dimensionIconWidth;
                                iconHeight = dimensionIconHeight;
                            }
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            // Example: a 24×24 icon with scaledDensity 2.0 becomes 48×48 pixels.
                            pixelToDP = (int) (iconWidth * metrics.scaledDensity);
                            pixelToDPHeight = (int) (iconHeight * metrics.scaledDensity);

                        } else {
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            pixelToDP = (int) (iconWidth * metrics.scaledDensity);
                            pixelToDPHeight = (int) (iconHeight * metrics.scaledDensity);

                        }

                        bmp = Bitmap.createScaledBitmap(bmp, pixelToDP, pixelToDPHeight, true);

                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
                        marker.setVisible(true);
                    } catch (IllegalArgumentException exception) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        CrcLogger.LOG_ERROR(LOG_TAG, "The Activity was destroyed ");
                    }
                }
            });
        }

    }

    /**
     * Returns a constant false, so settingViews always goes through setColors.
     */
    private boolean isThisUtah() {
        return false;
    }
}
