/*
 * Holds a line as a type string and a list of coordinate pairs stored longitude first, and
 * converts between that form and lists of Google Maps LatLng points. The LatLng constructor and
 * asLatLngArray each swap the order. Parcelling writes the type in a Bundle, followed by the
 * nested coordinate lists as raw counts and doubles, so the private Parcel constructor must read
 * them back in exactly that order. Pairs whose size is not two still survive parcelling, but
 * asLatLngArray drops them and logs an entry.
 */
package crc.oneapp.apikit.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.apikit.CrcLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Java representation of a JSON object for handling coordinate sequences.  All coordinates
 * are specified as pairs, so they are all contained in a list of lists.  The type
 * information is kept in this object as well
 */

public class TGLineString implements Parcelable {

    private static final String LOG_TAG = "LineString";
    private static final String LINE_TYPE_KEY= "type";
    private static final String LINE_STRING_TYPE = "LineString";

    private String m_type = "";  // LineString is used here
    private List<List<Double>> m_coordinates = new ArrayList<List<Double>>();  // A sequence of pairs of doubles for LatLng

    public static final Parcelable.Creator<TGLineString> CREATOR = new Parcelable.Creator<TGLineString>() {
        public TGLineString createFromParcel(Parcel in) {
            return new TGLineString(in);
        }

        public TGLineString[] newArray(int size) {
            return new TGLineString[size];
        }
    };

    /**
     * Sets the type to LineString, whereas the field on its own defaults to an empty string.
     */
    public TGLineString() {
        m_type = LINE_STRING_TYPE;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }

    public List<List<Double>> getCoordinates() {
        return m_coordinates;
    }

    public void setCoordinates(List<List<Double>> coordinates) {
        m_coordinates = coordinates;
    }

    /**
     * Each point becomes a new two-element list, longitude then latitude; for example,
     * LatLng(37.8, -122.4) is stored as [-122.4, 37.8].
     */
    public TGLineString(ArrayList<LatLng> coordinates) {
        m_type = LINE_STRING_TYPE;
        ArrayList<List<Double>> listOfLists = new ArrayList<List<Double>>(coordinates.size());
        for (LatLng point : coordinates) {
            ArrayList<Double> coordinatePair = new ArrayList<Double>(2);
            coordinatePair.add(point.longitude);
            coordinatePair.add(point.latitude);
            listOfLists.add(coordinatePair);
        }
        m_coordinates = listOfLists;
    }

    private TGLineString(Parcel in) {
        final Bundle bundle = in.readBundle(TGLineString.class.getClassLoader());

        // A missing type key falls back to LineString.
        m_type = bundle.getString(LINE_TYPE_KEY, LINE_STRING_TYPE);
        CrcLogger.LOG_ERROR(LOG_TAG,"Reconstructing our station report raw data fields into hash map");
        m_coordinates = new ArrayList<List<Double>>();
        // The coordinate data follows the bundle directly in the parcel: an outer count, then for
        // each pair its length followed by its doubles.
        int levelOneCount = in.readInt();
        for (int levelOneIndex = 0; levelOneIndex < levelOneCount; ++levelOneIndex) {
            int levelTwoCount = in.readInt();
            ArrayList<Double> coordinatePair = new ArrayList<Double>(levelTwoCount);
            for (int levelTwoIndex = 0; levelTwoIndex < levelTwoCount; ++levelTwoIndex) {
                Double doubleValue = in.readDouble();
                coordinatePair.add(doubleValue);
            }
            m_coordinates.add(coordinatePair);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final Bundle bundle = new Bundle();

        bundle.putString(LINE_TYPE_KEY, m_type);
        dest.writeBundle(bundle);

        // Break out the coordinates into a double array of nested composites
        dest.writeInt(m_coordinates.size());
        // Example: [[-122.4, 37.8]] is written as int 1, int 2, double -122.4, double 37.8 after
        // the bundle, which is the sequence the Parcel constructor reads back.
        for (List<Double> pairOfCoord : m_coordinates) {
            dest.writeInt(pairOfCoord.size());
            for (Double coord: pairOfCoord) {
                dest.writeDouble(coord);
            }
        }
    }

    public ArrayList<LatLng> asLatLngArray() {
        ArrayList<LatLng> latLngList = new ArrayList<LatLng>(m_coordinates.size());
        for (List<Double> coordinatePair : m_coordinates) {
            if (coordinatePair.size() == 2) {
                // Index 1 is read as latitude and index 0 as longitude, which reverses the stored
                // order.
                LatLng latLng = new LatLng(coordinatePair.get(1), coordinatePair.get(0));
                latLngList.add(latLng);
            }
            else {
                CrcLogger.LOG_ERROR(LOG_TAG, "List of coordinates does not contain a lat/lon pair");
            }
        }
        return latLngList;
    }

    public TGLineString copy() {
        TGLineString copyLineString = new TGLineString();
        copyLineString.setType(m_type);
        // Only the outer list is new, because addAll copies references. The inner pair lists stay
        // shared with this object, so changing one pair shows up in both.
        List<List<Double>> copiedCoordinateList = new ArrayList<List<Double>>(m_coordinates.size());
        copiedCoordinateList.addAll(m_coordinates);
        copyLineString.setCoordinates(copiedCoordinateList);
        return copyLineString;
    }
}
