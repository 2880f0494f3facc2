/*
 * Models one map feature for an event: identity, flags, bounds, a GeoJSON geometry, a display
 * representation, tooltip, detour list, priority and start time. Geometry enters either as a
 * TGGeometry converted through GeoJSONGeometryFactory or as a ready GeoJSONGeometry, and both
 * geometry getters return the same stored object. The whole feature crosses a Parcel as one
 * Bundle, whose nested objects (bounds, geometry, representation, detours and start time) are
 * written as parcelables and rebuilt with this class's loader.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.geometries.GeoJSONGeometry;
import crc.oneapp.apikit.geometries.GeoJSONGeometryFactory;
import crc.oneapp.apikit.json.TGGeometry;
import crc.oneapp.apikit.json.TGLatLngRect;
import crc.oneapp.eventreportskit.models.DetourInfo;

import java.util.ArrayList;

public class TGEventMapFeature implements Parcelable {
	private static final String LOG_TAG = "TGEventMapFeature";
	private static final String EVENT_MAP_FEATURE_ID_KEY = "id";
	private static final String EVENT_MAP_FEATURE_KEY_KEY = "key";
	private static final String EVENT_MAP_FEATURE_ACTIVE_KEY = "active";
	private static final String EVENT_MAP_FEATURE_VERIFIED_KEY = "verified";
	private static final String EVENT_MAP_FEATURE_BOUNDS_KEY = "bounds";
	private static final String EVENT_MAP_FEATURE_GEOMETRY_KEY = "geometry";
	private static final String EVENT_MAP_FEATURE_REPRESENTATION_KEY = "representation";
	private static final String EVENT_MAP_FEATURE_TOOLTIP_KEY = "tooltip";
	private static final String EVENT_MAP_FEATURE_DETOURS_KEY = "detours";
	private static final String EVENT_MAP_FEATURE_PRIORITY_KEY = "priority";
	private static final String EVENT_MAP_FEATURE_START_TIME_KEY = "startTime";
	private String m_id;
	private String m_key;
	private boolean m_active;
	private boolean m_verified;
	private TGLatLngRect m_bounds;
	/**
	 * Null until a setter supplies a geometry; setGeometry leaves it unchanged when conversion
	 * fails.
	 */
	private GeoJSONGeometry m_geoJSONGeometry;
	private TGEventRepresentation m_evenRepresentation;
	private String m_tooltip;
	/**
	 * Null by default, because the constructor does not create an empty list.
	 */
	private ArrayList<DetourInfo> m_detours;
	private int m_priority;
	private TGDateWithUTCOffset m_startTime;

	/**
	 * Builds empty nested objects for bounds, representation and start time so their getters
	 * return non-null, and sets priority to 5; geometry and detours stay null and both flags stay
	 * false.
	 */
	public TGEventMapFeature() {
		m_id = "";
		m_key = "";
		m_bounds = new TGLatLngRect();
		m_evenRepresentation = new TGEventRepresentation();
		m_tooltip = "";
		m_priority = 5;
		m_startTime = new TGDateWithUTCOffset();
	}

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public String getKey() {
		return m_key;
	}

	public void setKey(String key) {
		m_key = key;
	}

	public TGLatLngRect getBounds() {
		return m_bounds;
	}

	public void setBounds(TGLatLngRect bounds) {
		m_bounds = bounds;
	}

	public void setGeometry(TGGeometry geometry) {
		try {
			// If the factory rejects the input with IllegalArgumentException, only a warning is
			// logged and any previously stored geometry is kept, so the caller sees no error.
			m_geoJSONGeometry = GeoJSONGeometryFactory.createGeoJSONGeometryFromJSONObject(geometry);
		} catch (IllegalArgumentException ex) {
			CrcLogger.LOG_WARNING(LOG_TAG, "No valid geometry could be created");
		}
	}

	public void setJSONGeometry(GeoJSONGeometry geometry) {
		m_geoJSONGeometry = geometry;
	}

	public GeoJSONGeometry getGeometry() {
		return m_geoJSONGeometry;
	}

	public TGEventRepresentation getRepresentation() {
		return m_evenRepresentation;
	}

	public void setRepresentation(TGEventRepresentation representation) {
		m_evenRepresentation = representation;
	}

	public String getTooltip() {
		return m_tooltip;
	}

	public void setTooltip(String tooltip) {
		m_tooltip = tooltip;
	}

	public ArrayList<DetourInfo> getDetours() {
		return m_detours;
	}

	public void setDetours(ArrayList<DetourInfo> detours) {
		m_detours = detours;
	}

	public int getPriority() {
		return m_priority;
	}

	public void setPriority(int priority) {
		m_priority = priority;
	}

	public TGDateWithUTCOffset getStartTime() {
		return m_startTime;
	}

	public void setStartTime(TGDateWithUTCOffset startTime) {
		m_startTime = startTime;
	}

	/**
	 * Marked JsonIgnore so Jackson does not emit a separate computedGeometry property; it returns
	 * the same object as getGeometry.
	 */
	@JsonIgnore
	public GeoJSONGeometry getComputedGeometry() {
		return m_geoJSONGeometry;
	}

	/**
	 * Autoboxes the primitive flag, so this never returns null; it is false until setActive(true)
	 * runs.
	 */
	public Boolean getActive() {
		return m_active;
	}

	public Boolean getVerified() {
		return m_verified;
	}

	public void setActive(boolean isActive) {
		m_active = isActive;
	}

	public void setVerified(boolean isVerified) {
		m_verified = isVerified;
	}

	private TGEventMapFeature(Parcel parcel) {
		// The class loader lets the Bundle rebuild the nested parcelables and the DetourInfo list;
		// a null value written for any of them reads back as null rather than as the empty objects
		// the public constructor creates.
		Bundle bundle = parcel.readBundle(TGEventMapFeature.class.getClassLoader());
		m_id = bundle.getString(EVENT_MAP_FEATURE_ID_KEY, "");
		m_key = bundle.getString(EVENT_MAP_FEATURE_KEY_KEY, "");
		m_bounds = bundle.getParcelable(EVENT_MAP_FEATURE_BOUNDS_KEY);
		m_geoJSONGeometry = bundle.getParcelable(EVENT_MAP_FEATURE_GEOMETRY_KEY);
		m_evenRepresentation = bundle.getParcelable(EVENT_MAP_FEATURE_REPRESENTATION_KEY);
		m_tooltip = bundle.getString(EVENT_MAP_FEATURE_TOOLTIP_KEY, "");
		m_detours = bundle.getParcelableArrayList(EVENT_MAP_FEATURE_DETOURS_KEY);
		// writeToParcel always writes priority, so a round trip keeps the value; for example, 5
		// from the default constructor stays 5.
		m_priority = bundle.getInt(EVENT_MAP_FEATURE_PRIORITY_KEY);
		m_startTime = bundle.getParcelable(EVENT_MAP_FEATURE_START_TIME_KEY);
		m_active = bundle.getBoolean(EVENT_MAP_FEATURE_ACTIVE_KEY);
		m_verified = bundle.getBoolean(EVENT_MAP_FEATURE_VERIFIED_KEY);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The capacity is a hint; the Bundle grows to hold every entry put below.
		Bundle bundle = new Bundle(9);
		bundle.putString(EVENT_MAP_FEATURE_ID_KEY, m_id);
		bundle.putString(EVENT_MAP_FEATURE_KEY_KEY, m_key);
		bundle.putParcelable(EVENT_MAP_FEATURE_BOUNDS_KEY, m_bounds);
		bundle.putParcelable(EVENT_MAP_FEATURE_GEOMETRY_KEY, m_geoJSONGeometry);
		bundle.putParcelable(EVENT_MAP_FEATURE_REPRESENTATION_KEY, m_evenRepresentation);
		bundle.putString(EVENT_MAP_FEATURE_TOOLTIP_KEY, m_tooltip);
		bundle.putParcelableArrayList(EVENT_MAP_FEATURE_DETOURS_KEY, m_detours);
		bundle.putInt(EVENT_MAP_FEATURE_PRIORITY_KEY, m_priority);
		bundle.putParcelable(EVENT_MAP_FEATURE_START_TIME_KEY, m_startTime);
		// The flags are written with their current values, so a feature read back
		// from a parcel reports the same active and verified state.
		bundle.putBoolean(EVENT_MAP_FEATURE_ACTIVE_KEY, m_active);
		bundle.putBoolean(EVENT_MAP_FEATURE_VERIFIED_KEY, m_verified);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<TGEventMapFeature> CREATOR = new Parcelable.Creator<TGEventMapFeature>() {
		@Override
		public TGEventMapFeature createFromParcel(Parcel parcel) {
			return new TGEventMapFeature(parcel);
		}

		@Override
		public TGEventMapFeature[] newArray(int i) {
			return new TGEventMapFeature[i];
		}
	};
}
