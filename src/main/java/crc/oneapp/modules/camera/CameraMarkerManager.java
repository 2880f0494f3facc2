/*
 * Shows cameras on a Google map as clustered markers and reacts to taps and collection fetches.
 * Each camera becomes a ClusterCamera carrying its chosen icon bitmap, stored in mClusterCameras
 * by camera id; entries reach the ClusterManager only through doCluster, which runs once the map
 * holds one entry per camera in the current batch. Icons come from ImageCache or are downloaded,
 * so a batch may complete inside a download callback. Fetch updates replace the collection's
 * models and redraw when display is on; marker taps open the camera viewer and cluster taps zoom
 * in.
 */
package crc.oneapp.modules.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import crc.oneapp.BuildConfig;
import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.SharedDataWrapper;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.cluster.ClusterCamera;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.ui.cameraAlbum.CameraActivity;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class CameraMarkerManager extends OverlayManager<Camera> {
	private static final String LOG_TAG = "CameraMarkerManager";
	/**
	 * Keyed by camera id; ConcurrentHashMap lets addOverlaysForModels remove entries while
	 * iterating its key set.
	 */
	private final Map<Object, ClusterCamera> mClusterCameras = new ConcurrentHashMap<>();
	private ClusterManager<ClusterCamera> mClusterManager;
	private RwisCollection mRwisCollection;

	public CameraMarkerManager(Context context, GoogleMap map, CameraCollection cameraCollection,
			RwisCollection mRwisCollection, ClusterManager<ClusterCamera> clusterManager) {
		m_context = new WeakReference<>(context);
		m_map = map;
		if (cameraCollection == null) {
			cameraCollection = new CameraCollection();
		}
		setCollection(cameraCollection);
		mClusterManager = clusterManager;
		// Both click listeners are installed once here; onClusterClick installs nothing if the map
		// is null.
		onClusterClick();
		onClusterItemClick();
		// The RWIS collection is read from the camera collection, which at this point is never
		// null.
		this.mRwisCollection = cameraCollection.getRwisCollection();
	}

	@Override
	public void setShouldDisplayMarkers(boolean shouldDisplay) {
		// Repeating the current value does nothing; turning display on while there is no
		// collection falls through to clearing all markers.
		if (m_shouldDisplayMarkers == shouldDisplay) {
			return;
		}

		m_shouldDisplayMarkers = shouldDisplay;

		if (m_shouldDisplayMarkers && m_modelCollection != null) {
			addOverlaysForModels(m_modelCollection.getAllModels());
		} else {
			removeAllOverlays();
		}
	}
	@Override
	protected void addOverlaysForModels(List<Camera> models) {
		CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

		Context context = m_context.get();
		if (Common.isContextDestroyed(context)) {
			return;
		}
		if (m_map == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add camera overlays");
			return;
		}

		// The list is copied so later changes to models do not alter the batch size used in the
		// completion checks below.
		List<FavCamera> listFavoriteCameras = CameraHelper.readFavoriteCameras(context);
		List<Camera> listClone = new ArrayList<>(models.size());
		listClone.addAll(models);

		// Drop markers for cameras that are no longer part of this batch
		Set<Object> batchIds = new HashSet<>();
		for (Camera cameraModel : listClone) {
			batchIds.add(cameraModel.getId());
		}
		// For example, with stored markers for A, B and C and a batch of B and C, only A is
		// removed here.
		for (Object cameraId : mClusterCameras.keySet()) {
			if (!batchIds.contains(cameraId)) {
				removeCameraMarkerById((String) cameraId);
			}
		}

		for (Camera cameraModel : listClone) {

			// Remove an existing clusterCamera for this camera before rebuilding it
			ClusterCamera clusterCamera = mClusterCameras.get(cameraModel.getId());
			if (clusterCamera != null) {
				// Removing the entry also lowers the map size, so the completion check cannot pass
				// until this camera's new entry is built.
				mClusterCameras.remove(cameraModel.getId());

				mClusterManager.removeItem(clusterCamera);
				mClusterManager.cluster();
			}
			String baseIconUrl = context.getResources()
					.getString(R.string.tg_event_icon_api_base_url) + "/images";
			String cameraIconUrl = baseIconUrl + "/icon-camera-fill-solid.svg";
			String cameraFileName = "icon-camera-fill-solid";

			// Get the associated rwis to change the icon of the camera
			String stationId = cameraModel.getCoLocatedWeatherStationId();
			// Icon choice follows the order of these checks, each overriding the one before:
			// default, then the alert icon when the co-located weather station has alerts, then
			// the favorite icon, then the inactive icon. A favorite camera at an alerting station
			// therefore shows the favorite icon.
			if (stationId != null && mRwisCollection != null) {
				StationReport stationReport = mRwisCollection.findItemByIdentifier(stationId);
				if (stationReport != null && stationReport.stationHasAlerts()) {

					cameraIconUrl = baseIconUrl + "/icon-camera-hot-fill-solid.svg";
					cameraFileName = "icon-camera-hot-fill-solid";
				}
			}

			boolean hasFavoriteCameras = listFavoriteCameras != null & listClone.size() != 0;
			if (hasFavoriteCameras) {
				// Check favorite and compare favorite camera with name instead of id
				boolean isNewAppIa = BuildConfig.class.getPackage().getName().equals("crc.carsapp.iastage");
				// Builds whose BuildConfig package equals that name match favorites by camera
				// name; all other builds match by numeric id.
				if (isNewAppIa) {
					if (containsFavoriteCameraName(listFavoriteCameras, cameraModel.getName())) {
						cameraIconUrl = baseIconUrl + "/icon-camera-favorite-fill-solid.svg";
						cameraFileName = "icon-camera-favorite-fill-solid";
					}
				} else {

					if (containsFavoriteCameraID(listFavoriteCameras, cameraModel.getId())) {
						if (Common.isThisKansas()) {
							cameraIconUrl = baseIconUrl + "/icon-favorite-camera-fill-solid.svg";
							cameraFileName = "icon-favorite-camera-fill-solid.svg";
						} else {
							cameraIconUrl = baseIconUrl + "/icon-camera-favorite-fill-solid.svg";
							cameraFileName = "icon-camera-favorite-fill-solid";
						}
					}
				}
			}

			// Set the inactive camera icon for inactive Indiana cameras
			if (Common.isThisIndiana()) {
				// A null active flag counts as active; only an explicit false switches the icon.
				if (cameraModel.getTGCamera().getActive() != null && !cameraModel.getTGCamera().getActive()) {
					cameraIconUrl = baseIconUrl + "/inactive_camera_feed.svg";
					cameraFileName = "inactive_camera_feed.svg";
				}
			}

			// The file name is the cache key; on a miss the icon is downloaded and the entry is
			// built in the download callback instead.
			Bitmap cameraBitmap = ImageCache.getSharedInstance().getImage(cameraFileName);
			if (cameraBitmap == null) {
				IconDownloadHelper.downloadCameraIcon(context, cameraIconUrl, cameraFileName,
						new IconDownloadHelper.IconDownloadHelperListener() {
							@Override
							public void onIconDownloaded(Bitmap bitmap) {
								buildClusterCamera(bitmap, cameraModel);
								// Clusters only when the map holds as many entries as the batch.
								// Example: three cameras, two with cached icons; after the loop
								// the size is 2 of 3, so nothing clusters; the third download
								// builds its entry, the size reaches 3, and doCluster runs here.
								if (!(mClusterCameras.size() != listClone.size())) {
									doCluster();
								}
							}
						});
			} else {
				buildClusterCamera(cameraBitmap, cameraModel);
			}
		}

		// When every icon was cached, the sizes already match here and this is where clustering
		// happens.
		if (!(mClusterCameras.size() != listClone.size())) {
			doCluster();
		}
	}

	@Override
	protected void onClusterItemClick() {
		if (mClusterManager != null) {
			mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterCamera>() {

				@Override
				public boolean onClusterItemClick(ClusterCamera clusterCamera) {

					Context context = m_context.get();
					// Start the Google Analytics camera detail event
					GoogleAnalytics.cameraSelected(context, clusterCamera.getCamera().getName());
					// Open the camera viewer for the selected camera
					Camera cameraModel = clusterCamera.getCamera();
					// The stored context must be an Activity, since it is cast to one below to
					// start the viewer for a result.
					Intent cameraViewer = new Intent(context, CameraViewActivity.class);
					// The viewer receives position 0 and the camera's getTGCamera() object as
					// extras; the RWIS collection travels separately through SharedDataWrapper
					// under the CameraActivity class name.
					cameraViewer.putExtra("CameraViewPosition", 0);
					cameraViewer.putExtra("CameraSite", cameraModel.getTGCamera());
					if (mRwisCollection != null) {
						SharedDataWrapper.getInstance().setData(mRwisCollection, CameraActivity.class.getName());
					}

					((Activity) context).startActivityForResult(cameraViewer, Constant.REQUEST_CODE_CAMERA_ACTIVITY);
						return true;
				}
			});
		}
	}

	@Override
	protected void onClusterClick() {
		if(m_map == null){
			return;
		}

		if (mClusterManager != null) {
			mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterCamera>() {
				@Override
				public boolean onClusterClick(Cluster<ClusterCamera> cluster) {
					LatLng pos = cluster.getPosition();

					CameraPosition cameraPosition = m_map.getCameraPosition();
					float zoomLevel = cameraPosition.zoom;

					// The zoom rises by two and is rounded down: at zoom 10.6 the map animates
					// over 300 ms to the cluster's position at 12.0. Returning true marks the tap
					// as handled.
					m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, (float) Math.floor(zoomLevel + 2)), 300, null);
					return true;
				}
			});
		}
	}

	/**
	 * Only stores the entry; it reaches the ClusterManager when doCluster runs.
	 */
	private void buildClusterCamera(Bitmap bitmap, Camera cameraModel){
		ClusterCamera clusterCamera = new ClusterCamera(cameraModel, bitmap);
		mClusterCameras.put(cameraModel.getId(), clusterCamera);
	}

	private boolean containsFavoriteCameraID(List<FavCamera> listFavoriteCameras, String targetId) {
		// Favorites hold numeric ids, so the camera id is parsed first; a non-numeric id throws
		// NumberFormatException.
		int id = Integer.parseInt(targetId);
		return listFavoriteCameras.stream().anyMatch(favCamera -> favCamera.getCameraId().equals(id));
	}

	private boolean containsFavoriteCameraName(List<FavCamera> listFavoriteCameras, String targetName) {
		// Only the favorite's view name up to the first colon is compared, so a view name "Main
		// St: North" matches a camera named "Main St".
		return listFavoriteCameras.stream().anyMatch(favCamera -> StringUtils.substringBefore(favCamera.getCameraViewName(), ":").equals(targetName));
	}

	@Override
	public void removeAllOverlays() {
		// Clears both the local entries and the ClusterManager items, then reclusters so the map
		// drops the markers.
		mClusterCameras.clear();
		mClusterManager.clearItems();
		mClusterManager.cluster();
	}

	@Override
	public void onFetchableUpdate(Fetchable fetchable, Object data) {
		if (Common.isContextDestroyed(m_context.get())) {
			return;
		}

		if (data == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of camera collection returned with no data");
			return;
		}

		// The update data is cast to CollectionUpdateData; its new models replace the whole
		// collection before any redraw.
		CollectionUpdateData updateData = (CollectionUpdateData) data;
		m_modelCollection.setAllModels(updateData.getNewModels());
		if (m_shouldDisplayMarkers) {
			addOverlaysForModels(m_modelCollection.getAllModels());
		}
	}

	@Override
	public void onFetchableFailure(Fetchable fetchable, int errorResponseCode) {
		if (Common.isContextDestroyed(m_context.get())) {
			return;
		}

		// A camera collection failure is logged; other fetchable types are ignored apart from RWIS.
		if (fetchable instanceof CameraCollection) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of camera collection failed. Error code is "
					+ errorResponseCode);
		}

		// Inform the listeners that the RWIS fetch failed.
		if (fetchable instanceof RwisCollection) {
			fetchable.notifyListenersOfError(errorResponseCode);
		}
	}

	public void removeCameraMarker(List<Camera> cameras) {
		for (Camera cameraModel : cameras) {
			removeCameraMarkerById(cameraModel.getId());
		}
	}

	/**
	 * Unknown ids are ignored; each removal reclusters at once, so removeCameraMarker reclusters
	 * once per camera it finds.
	 */
	public void removeCameraMarkerById(String cameraId) {
		ClusterCamera clusterCamera = mClusterCameras.get(cameraId);

		if (clusterCamera != null) {
			mClusterCameras.remove(cameraId);
			mClusterManager.removeItem(clusterCamera);
			mClusterManager.cluster();
		}
	}

	public void doCluster() {
		if (mClusterManager == null || mClusterCameras.size() <= 0) {
			return;
		}

		ClusterManager<ClusterCamera> clusterManager = mClusterManager;
		// Every stored entry is handed over, then one cluster call redraws the map.
		for (Map.Entry<Object, ClusterCamera> entry : mClusterCameras.entrySet()) {
			clusterManager.addItem(entry.getValue());
		}
		mClusterManager.cluster();
	}

}
