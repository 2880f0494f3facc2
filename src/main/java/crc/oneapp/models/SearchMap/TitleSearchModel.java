/*
 * Plain mutable holder: each setter stores its value as given and each getter returns it, with no
 * checks. Nothing ties the route fields to the type, so start, end, duration and distance stay
 * null unless set. Duration and Distance are kept as the objects passed in.
 */
package crc.oneapp.models.SearchMap;

import crc.oneapp.googleServices.direction.models.Distance;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.modules.searchNew.OverLaySearchResult;

/**
 * What the title bar of the search results shows: the kind of search and its title, and for a
 * route search its start and end addresses with the route's duration and distance. One instance
 * is reused across searches, so clear() comes before filling it again.
 */
public class TitleSearchModel {
    /**
     * Null before the first setType and after clear().
     */
    private OverLaySearchResult.SEARCH_TYPE mType;
    private String mTitle;
    private String mStartAddress;
    private String mEndAddress;
    private Duration mDuration;
    private Distance mDistance;

    public OverLaySearchResult.SEARCH_TYPE getType() {
        return mType;
    }

    public void setType(OverLaySearchResult.SEARCH_TYPE type) {
        this.mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getStartAddress() {
        return mStartAddress;
    }

    public void setStartAddress(String startAddress) {
        this.mStartAddress = startAddress;
    }

    public String getEndAddress() {
        return mEndAddress;
    }

    public void setEndAddress(String endAddress) {
        this.mEndAddress = endAddress;
    }

    public Duration getDuration() {
        return mDuration;
    }

    public void setDuration(Duration duration) {
        this.mDuration = duration;
    }

    public Distance getDistance() {
        return mDistance;
    }

    public void setDistance(Distance distance) {
        this.mDistance = distance;
    }

    /**
     * Empties every field, so a route title does not keep the title of an earlier place search.
     */
    public void clear() {
        // The type is reset as well, so a reader sees null until setType runs again for the new
        // search.
        mType = null;
        mTitle = null;
        mStartAddress = null;
        mEndAddress = null;
        mDuration = null;
        mDistance = null;
    }
}
