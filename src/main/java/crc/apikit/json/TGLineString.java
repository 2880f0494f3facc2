/*
 * Represents a line as a type label and a list of points stored longitude first, and converts to
 * and from Google Maps LatLng lists. Parcelling writes the type in a Bundle, then raw values: the
 * point count, then each point's length followed by its values. The parcel constructor must read
 * in that same order, Bundle first, or every later value is misread.
 */
package crc.apikit.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import static crc.apikit.CrcLogger.LOG_ERROR;

import java.util.ArrayList;
import java.util.List;

public class TGLineString implements Parcelable {

	private static final String LOG_TAG = "LineString";
	
  private static final String LINE_TYPE_KEY= "type";
  private static final String LINE_STRING_TYPE = "LineString";
    
  private String m_type = "";
	/**
	 * Each inner list is one point, expected as [longitude, latitude].
	 */
	private List<List<Double>> m_coordinates = new ArrayList<List<Double>>();
	
	public TGLineString() {
		m_type = LINE_STRING_TYPE;
	}
	
	public String getType() {
		return m_type;
	}

	public void setType(String m_type) {
		this.m_type = m_type;
	}

	public List<List<Double>> getCoordinates() {
		return m_coordinates;
	}

	public void setCoordinates(List<List<Double>> m_coordinates) {
		this.m_coordinates = m_coordinates;
	}

	public TGLineString(ArrayList<LatLng> points) {
		m_type = LINE_STRING_TYPE;
		// Example: LatLng(38.5, -97.1) is stored as [-97.1, 38.5].
		List<List<Double>> coordinates = new ArrayList<List<Double>>(points.size());
		for(LatLng p : points) {
			List<Double> point = new ArrayList<Double>(2);
			point.add(p.longitude);
      point.add(p.latitude);
			coordinates.add(point);
		}
		this.m_coordinates = coordinates;
	}
 
	public static final Creator<TGLineString> CREATOR = new Creator<TGLineString>() {
		@Override
		public TGLineString createFromParcel(Parcel parcel) {
			return new TGLineString(parcel);
		}
		
		@Override
		public TGLineString[] newArray(int size) {
			return new TGLineString[size];
		}
	};
	
	private TGLineString(Parcel parcel) {
		Bundle b = parcel.readBundle(TGLineString.class.getClassLoader());
		// A missing type falls back to the line-string label, not to an empty string.
		m_type = b.getString(LINE_TYPE_KEY, LINE_STRING_TYPE);

		LOG_ERROR(LOG_TAG, "Reconstructing our station report raw data fields into hash map");
		m_coordinates = new ArrayList<List<Double>>();
		// Each point's length comes before its values, so points of any length read back intact.
		int size = parcel.readInt();
		for (int i = 0; i < size; i++) {
			int inner_size = parcel.readInt();
			ArrayList<Double> inner_list = new ArrayList<Double>(inner_size);
			for (int j = 0; j < inner_size; j++) {
				inner_list.add(parcel.readDouble());
			}
			m_coordinates.add(inner_list);
		}
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		Bundle b = new Bundle();
		b.putString(LINE_TYPE_KEY, m_type);
		parcel.writeBundle(b);
		
		parcel.writeInt(m_coordinates.size());
		for (List<Double> ll: m_coordinates) {
			parcel.writeInt(ll.size());
			for (Double d: ll) {
				parcel.writeDouble(d);
			}
		}
	}
	 
	@Override
	public int describeContents() {
		return 0;
	}
	
	public ArrayList<LatLng> asLatLngArray() {
		ArrayList<LatLng> p = new ArrayList<LatLng>(m_coordinates.size());
		for (List<Double> latlng : m_coordinates) {
			// Only two-value points become a LatLng; others are logged and dropped, so the result
			// can be shorter than the coordinate list. Index 1 is read as latitude and index 0 as
			// longitude.
			if (latlng.size() == 2) {
				LatLng l = new LatLng(latlng.get(1), latlng.get(0));
				p.add(l);
			} else {
				LOG_ERROR(LOG_TAG, "List of coordinates does not contain a lat/lon pair");
			}
		}
		return p;
	}
	
	public TGLineString copy() {
		TGLineString lineStringCopy = new TGLineString();
		lineStringCopy.setType(m_type);
		List<List<Double>> coordinates = new ArrayList<List<Double>>(m_coordinates.size());
		// Only the outer list is new; the inner point lists are shared, so changing a point's
		// values shows in both objects.
		coordinates.addAll(m_coordinates);
		lineStringCopy.setCoordinates(coordinates);
		return lineStringCopy;
	}
}
