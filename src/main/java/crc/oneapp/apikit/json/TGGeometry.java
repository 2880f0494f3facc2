/*
 * Holds a geometry as a type string plus a Jackson ArrayNode of coordinates, and lets it be passed
 * between Android components through Parcelable. Writing packs both into a Bundle, with the
 * coordinates first turned into a JSON string by the shared ObjectMapper, and the private Parcel
 * constructor reverses this. Because the coordinates stay raw JSON, any nesting depth survives the
 * round trip. Read failures fall back to an empty array and are only logged, never thrown.
 */
package crc.oneapp.apikit.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import crc.oneapp.apikit.CrcLogger;

import java.io.IOException;

public class TGGeometry implements Parcelable {
    private static final String LOG_TAG = "TGGeometry";
    /**
     * A single mapper is shared by all instances for both directions of the JSON conversion.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    private static final String GEOMETRY_TYPE_KEY = "type";
    private static final String GEOMETRY_COORDINATES_KEY= "coordinates";

    private String m_type = "";
    /**
     * Starts as an empty array so a freshly constructed object does not return null from
     * getCoordinates.
     */
    private ArrayNode m_coordinates = JsonNodeFactory.instance.arrayNode();

    public static final Parcelable.Creator<TGGeometry> CREATOR = new Parcelable.Creator<TGGeometry>() {
        public TGGeometry createFromParcel(Parcel in) {
            return new TGGeometry(in);
        }

        public TGGeometry[] newArray(int size) {
            return new TGGeometry[size];
        }
    };

    public TGGeometry() {
        // Default constructor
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

    private TGGeometry(Parcel in) {
        final Bundle bundle = in.readBundle(TGGeometry.class.getClassLoader());

        m_type = bundle.getString(GEOMETRY_TYPE_KEY, "");
        String coordinateString = bundle.getString(GEOMETRY_COORDINATES_KEY);

        // Set to an empty array before parsing, so the missing-key path and the parse-failure path
        // both end with a usable, empty coordinates node.
        m_coordinates = JsonNodeFactory.instance.arrayNode();
        try {
            if (coordinateString != null) {
                m_coordinates = mapper.readValue(coordinateString.getBytes(), ArrayNode.class);
            }
            else {
                CrcLogger.LOG_ERROR(LOG_TAG,"no coordinates returned for our TGGeometry");
            }
        }
        catch (IOException ex) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to convert string to ArrayNode for coordinates");
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    // Coordinates are marshalled as a JSON string inside the bundle
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final Bundle bundle = new Bundle(2);

        bundle.putString(GEOMETRY_TYPE_KEY, m_type);
        try {
            CrcLogger.LOG_INFO(LOG_TAG, "Writing coordinates to Parcel");
            // For example, a node [[1.0,2.0]] becomes the string "[[1.0,2.0]]". If serialization
            // fails, the coordinates key is left out of the bundle, and the reading constructor
            // then logs and keeps an empty array.
            String coordinateString = mapper.writeValueAsString(m_coordinates);
            bundle.putString(GEOMETRY_COORDINATES_KEY, coordinateString);
        }
        catch (IOException ex) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to write ArrayNode for coordinates to String");
        }

        dest.writeBundle(bundle);
    }
}
