/*
 * Carries statistics for one route: its RouteKey plus a classification, a name-override value and
 * a total count. Instances sort by route designator through SortUtils and are parcelable by
 * packing all four fields into a Bundle, with the RouteKey nested as its own Parcelable.
 * getRouteDesignator and getFips read through the key, so both they and compareTo need a non-null
 * RouteKey.
 */
package crc.oneapp.models.routes;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import crc.oneapp.apikit.SortUtils;

public class RouteStatisticsModel implements Comparable<RouteStatisticsModel>, Parcelable {

    private RouteKey m_routeKey;

    private int m_routeClassification;
    private int m_routeNameOverride;
    private int m_totalCount;


    private static final String ROUTE_STATISTICS_ROUTE_KEY_KEY = "routeKey";
    private static final String ROUTE_STATISTICS_ROUTE_CLASSIFICATION_KEY = "routeClassification";
    private static final String ROUTE_STATISTICS_ROUTE_NAME_OVERRIDE_KEY = "routeNameOverride";
    private static final String ROUTE_STATISTICS_ROUTE_TOTAL_COUNT_KEY = "totalCount";


    public RouteStatisticsModel(){}


    // Parcelable functions. The fields are stored in a Bundle written to the Parcel.

    public static final Parcelable.Creator<RouteStatisticsModel> CREATOR = new Parcelable.Creator<RouteStatisticsModel>() {
        public RouteStatisticsModel createFromParcel(Parcel in) {
            return new RouteStatisticsModel(in);
        }

        public RouteStatisticsModel[] newArray(int size) {
            return new RouteStatisticsModel[size];
        }
    };

    private RouteStatisticsModel(Parcel in){
        Bundle b = in.readBundle(RouteStatisticsModel.class.getClassLoader());
        // Passing this class's loader lets the Bundle recreate the nested RouteKey, which sits in
        // the same package; the int fields default to 0 if their keys are absent.
        m_routeKey = b.getParcelable(ROUTE_STATISTICS_ROUTE_KEY_KEY);
        m_routeClassification = b.getInt(ROUTE_STATISTICS_ROUTE_CLASSIFICATION_KEY);
        m_routeNameOverride = b.getInt(ROUTE_STATISTICS_ROUTE_NAME_OVERRIDE_KEY);
        m_totalCount = b.getInt(ROUTE_STATISTICS_ROUTE_TOTAL_COUNT_KEY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle(3);
        // The RouteKey is written through its own writeToParcel, so its Bundle ends up nested
        // inside this one.
        b.putParcelable(ROUTE_STATISTICS_ROUTE_KEY_KEY, m_routeKey);
        b.putInt(ROUTE_STATISTICS_ROUTE_CLASSIFICATION_KEY, m_routeClassification);
        b.putInt(ROUTE_STATISTICS_ROUTE_NAME_OVERRIDE_KEY, m_routeNameOverride);
        b.putInt(ROUTE_STATISTICS_ROUTE_TOTAL_COUNT_KEY, m_totalCount);
        dest.writeBundle(b);
    }


    public RouteKey getRouteKey() {
        return m_routeKey;
    }

    public void setRouteKey(RouteKey routeKey) {
        m_routeKey = routeKey;
    }

    public int getRouteClassification() {
        return m_routeClassification;
    }

    public void setRouteClassification(int routeClassification) {
        m_routeClassification = routeClassification;
    }

    public int getRouteNameOverride() {
        return m_routeNameOverride;
    }

    public void setRouteNameOverride(int routeNameOverride) {
        m_routeNameOverride = routeNameOverride;
    }

    public int getTotalCount() {
        return m_totalCount;
    }

    public void setTotalCount(int totalCount) {
        m_totalCount = totalCount;
    }

    @Override
    public int compareTo(RouteStatisticsModel other) {
        return SortUtils.routeDesignatorComparison(this.getRouteDesignator(), other.getRouteDesignator());
    }

    /**
     * JsonIgnore keeps Jackson from treating this delegate as a separate property. The value comes
     * from RouteKey, which returns "" for a missing designator.
     */
    @JsonIgnore
    public String getRouteDesignator() {
        return m_routeKey.getRouteDesignator();
    }

    /**
     * Also ignored by Jackson; the fips lives in the RouteKey.
     */
    @JsonIgnore
    public int getFips() {
        return m_routeKey.getFips();
    }

}
