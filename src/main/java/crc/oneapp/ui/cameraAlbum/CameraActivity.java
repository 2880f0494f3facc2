/*
 * Shows the detail screen for one camera passed in the launching intent: a header with a status
 * icon and title, an image carousel for that camera, a small map centred on it with zoom buttons,
 * and a list of nearby reports. onCreate builds the screen only when the intent carried a camera,
 * and the other methods reach that camera through getCameraSelected. A zoom button animates the
 * map and swaps the idle listener to UpdateZoomLevel, which records the new zoom and hands the
 * idle listener back to the activity, whose onCameraIdle recentres on the camera when the recorded
 * zoom differs from the last applied one. The weather-station collection is fetched lazily, and
 * its updates redraw the header so the icon can switch to the alert variant.
 */
package crc.oneapp.ui.cameraAlbum;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.LayoutHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.ui.root.view.ImagesCarouselFragment;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnCameraIdleListener {
	/**
	 * Intent extra key under which the launching screen puts the Camera parcelable read by
	 * receiveDataFromActivity.
	 */
	public static final String CAMERA_SELECTED = "cameraSelected";
	private static String LOG_TAG = "CameraActivity";

	private Camera mCameraSelected;
	private RwisCollection mRwisCollection;

	private Toolbar mToolbar;
	private TextView mSupTitleDown, mAppToolBarSubTitle, mTvLastUpdate, mTvTitleImage;
	private ImageView mImageClose, mImageAppToolBarClose, imgHelp;
	private ImagesCarouselFragment mImagesCarouselFragment;
	private List<CameraView> mCameraViews = new ArrayList<>();
	/**
	 * Index into the camera views used by the favourite toggle; nothing in this class changes it
	 * from 0.
	 */
	private long currentVisiblePosition = 0;
	private UpdateZoomLevel mUpdateZoomLevel;
	/**
	 * Zoom the map should be at; UpdateZoomLevel writes it and onCameraIdle applies it.
	 */
	private float mCurrentZoomLevel;
	/**
	 * Zoom last applied by recentring; onCameraIdle moves the map only while it differs from
	 * mCurrentZoomLevel.
	 */
	private float mPreviousZoomLevel;
	/**
	 * Last app bar phase seen by the offset listener, so the toolbar is toggled only when the
	 * phase changes.
	 */
	private enum State { EXPANDED, COLLAPSED, IDLE }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		mCameraSelected = receiveDataFromActivity();
		// With no camera in the intent nothing is built or wired and only an error is logged,
		// because every setup step reads the selected camera.
		if (mCameraSelected != null) {
			initializeViews();
			settingViews();
			createCameraFragment();
			setToolbarChangeStage();
			buildNearByEventList();
		} else {
			CrcLogger.LOG_ERROR(LOG_TAG, "Camera Id is null or empty");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Camera receiveDataFromActivity() {
		return (Camera) getIntent().getParcelableExtra(CAMERA_SELECTED);
	}

	private void initializeViews() {
		mImageClose = (ImageView) findViewById(R.id.img_close);
		mImageAppToolBarClose = (ImageView) findViewById(R.id.apptoolbar_img_close);
		mSupTitleDown = (TextView) findViewById(R.id.tv_location);
		mAppToolBarSubTitle = (TextView) findViewById(R.id.apptoolbar_subtitle);
		mTvLastUpdate = (TextView) findViewById(R.id.tv_lastupdate);
		mTvTitleImage = (TextView) findViewById(R.id.tv_content_camera_title_image_list);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		imgHelp = (ImageView) findViewById(R.id.img_context_help);
		// onMapReady runs once this map fragment's map is loaded; its view is made non-clickable
		// so taps do not reach the map.
		mMapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.location_map);
		mMapFragment.getMapAsync(this);
		mMapFragment.getView().setClickable(false);

		ImageView zoomInButton = findViewById(R.id.map_zoom_in_btn);
		zoomInButton.setOnClickListener(this);
		ImageView zoomOutButton = findViewById(R.id.map_zoom_out_btn);
		zoomOutButton.setOnClickListener(this);

		// The help icon starts hidden unless this flag is set; settingViews, which runs next, can
		// make it visible again when it adds timestamp or owner text.
		if (!getResources().getBoolean(R.bool.show_context_sensitive_camera_time_stamp)) {
			imgHelp.setVisibility(View.GONE);
		}

		imgHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String help = getResources().getString(R.string.help_camera_detail_time_stamp);
				ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(CameraActivity.this, help);
				contextSensitiveHelp.createQuickAction("AlignTop", imgHelp, "camera_last_update");
			}
		});

	}

	/**
	 * Builds the caption under the header from resource flags, then wires both close buttons.
	 * Example: owner "X" not in camera_owner_list with show_camera_timestamp on gives "Last
	 * updated: <date>", and show_camera_owner then appends " by X"; with the timestamp off the
	 * caption starts as "Operated", giving "Operated by X".
	 */
	private void settingViews() {
		setSupportActionBar(mToolbar);
		setCameraHeader();
		Camera cameraSelected = getCameraSelected();
		String textTime = "";
		// The timestamp is shown only for owners absent from camera_owner_list and only when
		// show_camera_timestamp is set.
		if (!Arrays.asList(getResources().getStringArray(R.array.camera_owner_list)).contains(getCameraSelected().getCameraOwner())) {
			if (getResources().getBoolean(R.bool.show_camera_timestamp)) {
				textTime = "Last updated: ";
				textTime += EventReportViewHelper.getStringForDate(cameraSelected.getLastUpdated(), this.getString(R.string.events_origintimezone), true, true);
				imgHelp.setVisibility(View.VISIBLE);
			}
		}

		if (getResources().getBoolean(R.bool.show_only_owner)) {
			if (textTime.isEmpty()) {
				textTime = "Operated";
			}
			textTime += " by " + getCameraSelected().getCameraOwner();
			imgHelp.setVisibility(View.VISIBLE);
		}

		if (getResources().getBoolean(R.bool.show_camera_owner)) {
			if (textTime.isEmpty()) {
				textTime = "Operated";
			}
			textTime += " by " +getCameraSelected().getCameraOwner();
			imgHelp.setVisibility(View.VISIBLE);
		}

		// isThisIndiana returns a fixed false, so the caption is always set here and the view
		// never hidden.
		if (!isThisIndiana()) {
			mTvLastUpdate.setText(textTime);
		} else {
			mTvLastUpdate.setVisibility(View.GONE);
		}

		mImageClose.setOnClickListener(this);
		mImageAppToolBarClose.setOnClickListener(this);
	}

	/**
	 * Returns the icon file name rather than a camera name: the plain camera icon, or the alert
	 * icon when the co-located weather station has alerts.
	 */
	private String getCameraName() {
		String cameraIcon = "icon-camera-fill-solid.svg";
		StationReport report;

		Camera cameraSelected = getCameraSelected();
		RwisCollection rwisCollection = null;
		// The collection is consulted only when weather stations are enabled; otherwise the plain
		// icon is kept.
		if (AppModuleConfigurator.areWeatherStationsEnabled(this)) {
			rwisCollection = getRwisCollection();
		}
		String cameraWeatherStationId = cameraSelected.getCoLocatedWeatherStationId();
		// An empty collection keeps the plain icon; when the fetch later reports an update, the
		// listener in getRwisCollection calls setCameraHeader, which asks again.
		if (cameraWeatherStationId != null && rwisCollection != null && rwisCollection.getAllModels().size() > 0) {
			report = rwisCollection.findItemByIdentifier(cameraWeatherStationId);
			if (report!= null && report.stationHasAlerts()) {
				cameraIcon = "icon-camera-hot-fill-solid.svg";
			}
		}
		return cameraIcon;

	}

	private void setCameraHeader() {
		Camera cameraSelected = getCameraSelected();
		String tgIconApi = getResources().getString(R.string.tg_event_icon_api_base);
		ImageView imageView = findViewById(R.id.img_camera);
		String cameraName = getCameraName();
		// The icon URL is the configured base plus "/" plus the file name from getCameraName, the
		// same URL onMapReady uses for the marker.
		Glide.with(this)
				.load(tgIconApi +"/" + cameraName)
				.into(imageView);
		String routeId = cameraSelected.getCameraLocation().getRouteId();
		String toolBarTitle = cameraSelected.getName();
		// Example: route "I-80" and name "Main St" give "I-80: Main St" in both the expanded
		// header and the collapsed toolbar subtitle.
		if (getResources().getBoolean(R.bool.show_route_id)) {
			toolBarTitle = routeId + ": " + toolBarTitle;
		}
		mSupTitleDown.setText(toolBarTitle);
		mAppToolBarSubTitle.setText(toolBarTitle );

		TextView appTitle = (TextView) findViewById(R.id.apptoolbar_title);
		String strCamera =  getResources().getString(R.string.title_camera);
		appTitle.setText(strCamera);
		TextView txtTitle = (TextView) findViewById(R.id.tv_title);
		txtTitle.setText(strCamera);
	}

	/**
	 * Creates the listener once and reuses it for every zoom click.
	 */
	public UpdateZoomLevel getUpdateZoomLevel() {
		if (mUpdateZoomLevel == null) {
			mUpdateZoomLevel = new UpdateZoomLevel();
		}
		return mUpdateZoomLevel;
	}

	private void zoomInButtonClick() {
		// Animates one zoom step, then points the idle listener at UpdateZoomLevel so the idle
		// after the animation records the new zoom.
		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap googleMap) {
				googleMap.animateCamera(CameraUpdateFactory.zoomIn());
				googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
			}
		});
	}

	public void zoomOutButtonClick() {
		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap googleMap) {
				googleMap.animateCamera(CameraUpdateFactory.zoomOut());
				googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
			}
		});
	}

	/**
	 * Falls back to reading the intent when the field is still null.
	 */
	public Camera getCameraSelected() {
		if (mCameraSelected == null) {
			mCameraSelected = receiveDataFromActivity();
		}
		return mCameraSelected;
	}

	public void createCameraFragment() {
		// The carousel gets a one-element list holding just this camera's TGCamera.
		TGCamera tGCamera = getCameraSelected().getTGCamera();
		List<TGCamera> tgCameras = new ArrayList<>();
		tgCameras.add(tGCamera);
		mImagesCarouselFragment = ImagesCarouselFragment.newInstance(tgCameras, false);
		if (mImagesCarouselFragment != null){
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.relative_content_camera_image_list, mImagesCarouselFragment)
					.commit();
		}



	}

	/**
	 * Reloads the views of the selected camera.
	 */
	private List<CameraView> getCameraViews() {
		if (mCameraViews != null)
			mCameraViews = getCameraSelected().getTGCamera().getViews();
		return mCameraViews;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_close || id == R.id.apptoolbar_img_close) {
			onBackPressed();
		} else if (id == R.id.img_content_camera_favorite_image_list) {
			List<CameraView> cameraViews = getCameraViews();
			if (v.isActivated()) {
				v.setActivated(false);
				v.setAlpha((float) 1.0);
				cameraViews.get((int) currentVisiblePosition).setFavorite(false);
			} else {
				v.setActivated(true);
				v.setAlpha((float) 0.5);
				cameraViews.get((int) currentVisiblePosition).setFavorite(true);
			}
		} else if (id == R.id.map_zoom_in_btn) {
			zoomInButtonClick();
		} else if (id == R.id.map_zoom_out_btn) {
			zoomOutButtonClick();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent());
		finish();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The measured bar height is used in landscape as extra right padding on the close buttons
		// and subtracted from the subtitle's maximum width.
		int statusBarHeight = Common.getNavigationBarHeight(this);
		int padding= mImageClose.getPaddingLeft();

		float dp = getResources().getDisplayMetrics().density;

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mImageClose.setPadding(0, 0, padding + statusBarHeight, 0);
			mImageAppToolBarClose.setPadding(0, 0, statusBarHeight, 0);
			int heightAppBar = (int) getResources().getDimension(R.dimen.header_tool_bar_height_landscape);
			mToolbar =  LayoutHelper.setHeightCollapsingToolbarLandScape(mToolbar, heightAppBar);
			// The constant is in dp and is multiplied by display density to get pixels; for
			// example 200 dp at density 2.0 gives 400 px.
			int withTitle = (int) (Constant.LANDSCAPE_MAX_WIDTH_TITLE_IMAGE_OF_LIST * dp);
			mTvTitleImage.setMaxWidth(withTitle);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			mImageClose.setPadding(0, 0, 0, 0);
			mImageAppToolBarClose.setPadding(0, 0, 0, 0);
			int heightAppBar = (int) getResources().getDimension(R.dimen.header_tool_bar_height_portrait);
			mToolbar = LayoutHelper.setHeightCollapsingToolbarPortrait(mToolbar, heightAppBar);
			int withTitle = (int) (Constant.PORTRAIT_MAX_WIDTH_TITLE_IMAGE_OF_LIST * dp);
			mTvTitleImage.setMaxWidth(withTitle);
		}
		// The screen size map returns the width boxed, so it is cast to Integer before the bar
		// height is subtracted.
		mAppToolBarSubTitle.setMaxWidth(((Integer) Common.getScreenSizeOfDevice().get("width") - statusBarHeight));
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		final Camera camera = getCameraSelected();
		final LatLng positionCamera = camera.getLocation();
		// Keeps only the night-mode bits of uiMode so the comparison picks the dark or the light
		// map style.
		int nightMode = getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK;
		if (nightMode == Configuration.UI_MODE_NIGHT_YES){
			googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
		} else {
			googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
		}

		googleMap.getUiSettings().setMapToolbarEnabled(false);
		// With zoom and scroll gestures off the map moves only through the zoom buttons and the
		// recentring in onCameraIdle.
		googleMap.getUiSettings().setZoomGesturesEnabled(false);
		googleMap.getUiSettings().setScrollGesturesEnabled(false);
		googleMap.setOnCameraIdleListener(this);
		// Both levels start equal, so an idle event after this first move does not recentre.
		mCurrentZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;
		mPreviousZoomLevel = Constant.MAP_ZOOM_DETAIL_SCREEN;
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionCamera, mCurrentZoomLevel));

		String tgIconApi = getResources().getString(R.string.tg_event_icon_api_base);
		String cameraName = getCameraName();
		// The marker is added only after the icon download returns a non-null bitmap; a failed
		// download leaves the map without a marker.
		IconDownloadHelper.downloadCameraIcon(this, tgIconApi +"/" + cameraName, cameraName,
				new IconDownloadHelper.IconDownloadHelperListener() {
					@Override
					public void onIconDownloaded(Bitmap icon) {
						if (icon != null) {
							MarkerOptions options = new MarkerOptions().position(positionCamera).
									title(camera.getName()).
									anchor(0.5f, 0.5f);
							Marker markerCamera =  googleMap.addMarker(options);
							markerCamera.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
							markerCamera.setVisible(true);
						}
					}
		});
	}

	@Override
	public void onCameraIdle() {
		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				final LatLng positionCamera = getCameraSelected().getLocation();
				if (positionCamera != null) {
					// Example: at an initial zoom of 15, a zoom-in makes UpdateZoomLevel record
					// 16; this callback then recentres at 16 and sets the previous level to 16, so
					// the idle after that move finds both equal and stops instead of looping.
					if (mCurrentZoomLevel != mPreviousZoomLevel) {
						googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionCamera,
								mCurrentZoomLevel));
						mPreviousZoomLevel = mCurrentZoomLevel;
					}
				}
			}
		});
	}

	/**
	 * One-shot idle listener installed by the zoom buttons: it records where the animation stopped
	 * and gives idle handling back to the activity.
	 */
	private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener{
		/**
		 * The method called when the camera stops moving.
		 */
		@Override
		public void onCameraIdle() {
			mMapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					// The zoom must be recorded before the activity is restored as listener, so
					// its next onCameraIdle compares against the new value.
					mCurrentZoomLevel = googleMap.getCameraPosition().zoom;
					googleMap.setOnCameraIdleListener(CameraActivity.this);
				}
			});

		}
	}

	private void buildNearByEventList(){
		Camera cameraSelected = getCameraSelected();
		LatLng myLatLng = cameraSelected.getLocation();
		Integer distanceInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
		// Box around the camera spanning the configured number of miles; when none is returned, no
		// nearby list is built.
		LatLngBounds bounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(myLatLng, distanceInMiles);
    	if (bounds != null){
			// Builds mNearbyReportFragment, excluding the selected camera's own id, before it is
			// checked and attached.
			buildNearbyReportsFragment(bounds, cameraSelected.getId());
			if (mNearbyReportFragment != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.nearby_event_report, mNearbyReportFragment)
						.commitAllowingStateLoss();
			}
		}
	}

	public RwisCollection getRwisCollection()  {
		// Created once: the fetch starts and the listener is added only on the first call, and
		// later calls return the same collection.
		if (mRwisCollection == null) {
			mRwisCollection = new RwisCollection();
			mRwisCollection.fetchOnlyStationReport(this);
			mRwisCollection.addListener(new Fetchable.FetchableListener() {

				@Override
				public void onFetchableUpdate(Fetchable object, Object data) {
					// Redraws the header so getCameraName can pick the alert icon once station
					// reports are loaded.
					setCameraHeader();
				}

				@Override
				public void onFetchableFailure(Fetchable object, int errorCode) {
					CrcLogger.LOG_INFO(LOG_TAG, "Test");
				}
			});
		}
		return mRwisCollection;
	}

	private void setToolbarChangeStage() {
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			private State state;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
				// An offset of 0 means fully expanded, where the toolbar is hidden; an offset
				// reaching the total scroll range means fully collapsed, where it is shown; in
				// between it is shown if hidden. The state starts null, so the first callback
				// always acts.
				if (i == 0) {
					if (state != State.EXPANDED) {
						mToolbar.setVisibility(View.GONE);
					}
					state = State.EXPANDED;
				} else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
					if (state != State.COLLAPSED) {
						mToolbar.setVisibility(View.VISIBLE);
					}
					state = State.COLLAPSED;
				} else {
					if (state != State.IDLE) {
						if (mToolbar.getVisibility() == View.GONE) {
							mToolbar.setVisibility(View.VISIBLE);
						}
					}
					state = State.IDLE;
				}
			}
		});
	}
	/**
	 * Always returns false, so settingViews always sets the caption text.
	 */
	private boolean isThisIndiana() {
		return false;
	}
}
