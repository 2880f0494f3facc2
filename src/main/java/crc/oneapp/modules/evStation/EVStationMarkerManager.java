/*
 * Keeps one map marker per EV station model, keyed by station id in the inherited m_markers map,
 * and refreshes those markers when the station collection reports a fetch result.
 * onFetchableUpdate removes markers for removed models first. Then, only while
 * m_shouldDisplayMarkers is set, it creates markers for new models or moves existing ones. A new
 * marker starts hidden with a transparent placeholder. downloadIconToMarker then loads the station
 * icon through Glide as a picture, rasterises and scales it, sets it as the icon and makes the
 * marker visible. The context is held weakly and is read again at each step that needs it.
 */
package crc.oneapp.modules.evStation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.evStation.model.EvStationLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EVStationMarkerManager extends OverlayManager<EvStationLayerObject> {
	private static String LOG_TAG = "EvStationLayerObjectMarkerManager";

	/**
	 * A null collection is replaced by an empty one. The marker collection may be null, in which
	 * case addOverlaysForModels creates nothing.
	 */
	public EVStationMarkerManager(@NonNull Context context, @NonNull GoogleMap map, @NonNull EVStationLayerCollection collection, @Nullable MarkerManager.Collection normalMarkerCollection) {
		m_context = new WeakReference<>(context);
		m_map = map;
		setCollection((collection == null) ? new EVStationLayerCollection() : collection);
		m_normalMarkerCollection = normalMarkerCollection;
	}

	@Override
	protected void addOverlaysForModels(@NonNull List<EvStationLayerObject> models) {
		// Now add the new EV stations to the map
		if(m_normalMarkerCollection == null) {
			// Markers are always created inside this marker collection, so without it the whole
			// batch is skipped before any logging.
			return;
		}
		CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");
		if(m_map == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
			Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
			return;
		}

		// The loop runs over its own copy of the list, not over the caller's list object.
		final List<EvStationLayerObject> localModels = new ArrayList<>(models.size());
		localModels.addAll(models);

		final Context context = m_context.get();
		if(context == null) {
			return;
		}
		// Every EV station marker gets the same z-index, taken from the DeviceIcon slot with zero
		// offsets.
		final int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

		for(final EvStationLayerObject ev_station : localModels) {
			// Only models whose classification is exactly "evstation" get markers; any other model
			// in the batch is ignored.
			if(ev_station.getClassification().equals("evstation")) {
				final String key = ev_station.getId();
				// The URL is the configured base string followed by the model's icon path. It is
				// only used when a new marker is created.
				String iconUrlString = context.getResources().getString(R.string.tg_event_icon_api_base_url) + ev_station.getMarker().getIcon();

				List<GoogleMapsMarkerWrapper> markers = m_markers.get(key);
				// A non-empty entry means the station already has a marker. Only its position is
				// moved; the icon is not downloaded again.
				if(markers != null && markers.size() != 0) {
					// Update the current icons location
					final GoogleMapsMarkerWrapper foundMarker = markers.get(0);
					foundMarker.setPosition(ev_station.getMarker().getPosition());
				} else {
					// Create the marker and add it to the list
					MarkerOptions options = new MarkerOptions()
							.position(ev_station.getMarker().getPosition())
							.visible(false)
							.zIndex(zIndex)
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory.fromBitmap(Common.createTransparentBitmap()));
					// The marker is hidden and has a transparent icon, so nothing shows at this
					// position until the icon download succeeds.
					final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);

					downloadIconToMarker(iconUrlString, marker, m_map);

					// Store the EV station markers for use later if the map is changed
					markers = new ArrayList<>(1);
					markers.add(marker);
					m_markers.put(ev_station.getId(), markers);
				} // end of else
			}
		}
		CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");

	}

	private void downloadIconToMarker(final String iconUrlString, final GoogleMapsMarkerWrapper marker, final GoogleMap map) {
		// With a destroyed context no download starts and the marker stays invisible.
		if(Common.isContextDestroyed(m_context.get())) return;

		Glide.with(m_context.get())
				.as(PictureDrawable.class)
				.transition(DrawableTransitionOptions.withCrossFade())
				.load(iconUrlString)
				.into(new SimpleTarget<PictureDrawable>() {
					@Override
					public void onResourceReady(@NonNull PictureDrawable resource, Transition<? super PictureDrawable> transition) {
						try {
							// The picture is drawn at its intrinsic size onto an ARGB bitmap. A
							// non-positive intrinsic size makes createBitmap throw
							// IllegalArgumentException, which the catch below logs, and the marker
							// stays hidden.
							final Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

							final Canvas canvas = new Canvas(bitmap);
							canvas.drawPicture(resource.getPicture());
							int height = bitmap.getHeight();
							int width = bitmap.getWidth();

						/* now we resize the image */
							// Set the new height and width for the image
							if(m_context.get().getResources().getBoolean(R.bool.resize_icon)) {
								int resizeWidth = m_context.get().getResources().getInteger(R.integer.resize_icon_width);
								int resizeHeight = m_context.get().getResources().getInteger(R.integer.resize_icon_height);
								// The configured size replaces the intrinsic size only when both
								// integers are nonzero.
								if(resizeWidth != 0 && resizeHeight != 0) {
									width = resizeWidth;
									height = resizeHeight;
								}
							}
							final DisplayMetrics displayMetrics = m_context.get().getResources().getDisplayMetrics();
							final float density = displayMetrics.scaledDensity;
							// The target size is in scaled density units. For example, a 24 by 24
							// size with scaledDensity 2.0 gives a 48 by 48 pixel bitmap; any
							// fraction is cut off by the int cast.
							final Bitmap resizedBmp = Bitmap.createScaledBitmap(bitmap, (int) (width * density), (int) (height * density), true);
							// The scaled bitmap is stored on the wrapper before the icon is
							// chosen. The zoom-based branch passes the wrapper to
							// Common.getResizedBitmap together with the current camera zoom.
							marker.setBitmap(resizedBmp);

							if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(m_context.get())) {
								marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, map.getCameraPosition().zoom, m_context.get())));
							} else {
								marker.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBmp));
							}
							// Visibility is switched on only after an icon has been set.
							marker.setVisible(true);
						} catch(IllegalArgumentException ill_arg_exc) {
							CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
						}
					}
				});
	}

	@Override
	protected void onClusterClick() {
		// Clicks on EV station markers are not handled
	}

	@Override
	protected void onClusterItemClick() {
		// Clicks on EV station markers are not handled
	}

	@Override
	public void onFetchableUpdate(@NonNull Fetchable fetchable, @Nullable Object object) {
		// Without update data there is nothing to apply, so existing markers are left as they are.
		if(object == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of WeighStation collection returned with no data");
			Log.d(LOG_TAG, "Fetch of WeighStation collection returned with no data");
			return;
		}

		// The unchecked cast expects a CollectionUpdateData of station models; any other object
		// type throws ClassCastException here.
		CollectionUpdateData<EvStationLayerObject> updateObject = (CollectionUpdateData<EvStationLayerObject>)object;
		CrcLogger.LOG_ERROR(LOG_TAG, "Weigh station total items returned - New:" + updateObject.getNewModels().size() + " Updated:" + updateObject.getUpdatedModels().size() + " Removed:" + updateObject.getRemovedModels().size());
		Log.d(LOG_TAG, "Weigh station total items returned - New:" + updateObject.getNewModels().size() + " Updated:" + updateObject.getUpdatedModels().size() + " Removed:" + updateObject.getRemovedModels().size());

		// First remove any EV stations that were removed
		removeTruckRampMarker(updateObject.getRemovedModels());

		// Next add any new EV stations
		if(m_shouldDisplayMarkers) {
			// Removals run before additions, so a station id that appears in both lists ends with
			// a freshly created marker.
			addOverlaysForModels(updateObject.getNewModels());
			addOverlaysForModels(updateObject.getUpdatedModels());
		}

	}

	@Override
	public void onFetchableFailure(@NonNull Fetchable fetchable, int errorCode) {
		Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
		CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
	}

	/**
	 * Each id's entry is taken out of the map, then every marker in it is removed from the map
	 * view. Ids with no entry are skipped.
	 */
	public void removeTruckRampMarker(@NonNull List<EvStationLayerObject> ev_stations) {
		for(final EvStationLayerObject ev_station : ev_stations) {
			final String key = ev_station.getId();
			final List<GoogleMapsMarkerWrapper> markers = m_markers.remove(key);
			if(markers != null) {
				for(final GoogleMapsMarkerWrapper marker : markers) {
					marker.remove();
				}
			}
		}
	}

}
