/*
 * Holds a geometry as a type string plus a Jackson array of coordinates so Android can pass it
 * between components as a Parcelable. Writing packs both into a Bundle, turning the array into
 * JSON text with a shared ObjectMapper, and the parcel constructor parses that text back. Failures
 * on either side are logged and leave an empty array instead of throwing.
 */
package crc.apikit.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import static crc.apikit.CrcLogger.LOG_ERROR;
import static crc.apikit.CrcLogger.LOG_INFO;

import java.io.IOException;

public class TGGeometry implements Parcelable {

	private static final String LOG_TAG = "TGGeometry";

	private static final String GEOMETRY_TYPE_KEY = "type";
	private static final String GEOMETRY_COORDINATES_KEY = "coordinates";

	private String m_type = "";
	private ArrayNode m_coordinates = JsonNodeFactory.instance.arrayNode();

  /**
   * One mapper is shared by all instances for both writing and parsing.
   */
  private static final ObjectMapper mapper = new ObjectMapper();
	
	public TGGeometry() {
	}

	public String getType() {
		return m_type;
	}

	public void setType(String type) {
		m_type = type;
	}

	public ArrayNode getCoordinates() {
		return m_coordinates;
	}

	public void setCoordinates(ArrayNode coordinates) {
		m_coordinates = coordinates;
	}

	public static final Creator<TGGeometry> CREATOR = new Creator<TGGeometry>() {
		@Override
		public TGGeometry createFromParcel(Parcel parcel) {
			return new TGGeometry(parcel);
		}

		@Override
		public TGGeometry[] newArray(int size) {
			return new TGGeometry[size];
		}
	};

	private TGGeometry(Parcel parcel) {
		Bundle b = parcel.readBundle(TGGeometry.class.getClassLoader());
		// A missing type reads back as an empty string.
		m_type = b.getString(GEOMETRY_TYPE_KEY, "");
		String coordinates = b.getString(GEOMETRY_COORDINATES_KEY);
		// Set first so that a null string or a parse failure still leaves a non-null, empty array.
		m_coordinates = JsonNodeFactory.instance.arrayNode();
		try {
	    if (coordinates != null) {
	      m_coordinates = mapper.readValue(coordinates.getBytes(), ArrayNode.class);
	    } else {
				LOG_ERROR(LOG_TAG, "no coordinates returned for our TGGeometry");
			}
		} catch (IOException e) {
			LOG_ERROR(LOG_TAG, "Unable to convert string" +
					" to ArrayNode for coordinates");
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		Bundle b = new Bundle(2);
		b.putString(GEOMETRY_TYPE_KEY, m_type);
		String coordinates = "";
		try {
			LOG_INFO(LOG_TAG, "Writing coordinates to Parcel");
			coordinates = mapper.writeValueAsString(m_coordinates);
			// If serialization fails, this key is left out of the Bundle, and the reader then logs
			// the missing coordinates and keeps an empty array.
			b.putString(GEOMETRY_COORDINATES_KEY, coordinates);
		} catch (IOException e) {
			LOG_ERROR(LOG_TAG, "Unable to write ArrayNode for" +
					" coordinates to String");
		}
		parcel.writeBundle(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
