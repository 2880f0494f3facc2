/*
 * Stores a point as latitude, longitude and a linear reference, all doubles, with plain setters
 * and a Parcelable form. writeToParcel packs the three values into one Bundle keyed "lat", "lon"
 * and "linearReference", and the private constructor that CREATOR calls reads the same keys back.
 * TGLocationModel nests two of these inside its own Bundle.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class TGPointModel implements Parcelable {
    private double m_lat;
    private double m_lon;
    /**
     * Each double starts at 0.0, and getDouble also returns 0.0 when a key is missing on read.
     */
    private double m_linearReference;

    public TGPointModel(){}

    public double getLat() {
        return m_lat;
    }

    public void setLat(double mLat) {
        this.m_lat = mLat;
    }

    public double getLon() {
        return m_lon;
    }

    public void setLon(double mLon) {
        this.m_lon = mLon;
    }

    public double getLinearReference() {
        return m_linearReference;
    }

    public void setLinearReference(double mLinearReference) {
        this.m_linearReference = mLinearReference;
    }

    // Parcelable
    private static final String LATITUDE_KEY = "lat";
    private static final String LONGITUDE_KEY = "lon";
    private static final String LINEAR_REFERENCE_KEY = "linearReference";

    private TGPointModel(Parcel in) {
        // Reads exactly one Bundle, matching the single Bundle that writeToParcel writes.
        Bundle savedInstanceState = in.readBundle(TGPointModel.class.getClassLoader());
        m_lat = savedInstanceState.getDouble(LATITUDE_KEY);
        m_lon = savedInstanceState.getDouble(LONGITUDE_KEY);
        m_linearReference = savedInstanceState.getDouble(LINEAR_REFERENCE_KEY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle savedInstanceState = new Bundle(3);
        savedInstanceState.putDouble(LATITUDE_KEY, m_lat);
        savedInstanceState.putDouble(LONGITUDE_KEY, m_lon);
        savedInstanceState.putDouble(LINEAR_REFERENCE_KEY, m_linearReference);

        // This single Bundle is the whole parceled form; the constructor expects exactly this
        // layout of three keyed doubles.
        dest.writeBundle(savedInstanceState);
    }

    public static final Parcelable.Creator<TGPointModel> CREATOR = new Parcelable.Creator<TGPointModel>() {
        public TGPointModel createFromParcel(Parcel in) {
            return new TGPointModel(in);
        }

        public TGPointModel[] newArray(int size) {
            return new TGPointModel[size];
        }
    };

}
