/*
 * TGRoadSignDisplay holds the ordered pages of a sign's message along with its author, end time
 * and priority, as parsed from the display JSON. RoadSign reads only the pages. The parcel order
 * is pages, author, endTime and then priority, and all three parcel methods must keep it.
 */
package crc.oneapp.modules.signs.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** TGRoadSignDisplay
 *
 * Represents the display portion of a TGRoadSign
 */
public class TGRoadSignDisplay implements Parcelable {
    @SerializedName("pages")
    private ArrayList<TGRoadSignDisplayPage> m_pages = new ArrayList<TGRoadSignDisplayPage>();

    @SerializedName("author")
    private String m_author;

    @SerializedName("endTime")
    private long m_endTime;

    @SerializedName("priority")
    private int m_priority;

    public TGRoadSignDisplay() {}

    public  ArrayList<TGRoadSignDisplayPage> getPages() {
        return m_pages;
    }

    public void setPages(ArrayList<TGRoadSignDisplayPage> pages) {
        this.m_pages = pages;
    }

    public String getAuthor() {
        return m_author;
    }

    public void setAuthor(String author) {
        this.m_author = author;
    }

    public long getEndTime() {
        return m_endTime;
    }

    public void setEndTime(long endTime) {
        this.m_endTime = endTime;
    }

    public int getPriority() {
        return m_priority;
    }

    public void setPriority(int priority) {
        this.m_priority = priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a count and then each page through its own writeToParcel.
        // createTypedArrayList reads them back with the page CREATOR. A null list is written as -1
        // and read back as null.
        dest.writeTypedList(m_pages);
        dest.writeString(m_author);
        dest.writeLong(m_endTime);
        dest.writeInt(m_priority);
    }

    /**
     * Replaces every field from the Parcel, using the same order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        m_pages = source.createTypedArrayList(TGRoadSignDisplayPage.CREATOR);
        m_author = source.readString();
        m_endTime = source.readLong();
        m_priority = source.readInt();
    }

    protected TGRoadSignDisplay(Parcel in) {
        m_pages = in.createTypedArrayList(TGRoadSignDisplayPage.CREATOR);
        m_author = in.readString();
        m_endTime = in.readLong();
        m_priority = in.readInt();
    }

    public static final Creator<TGRoadSignDisplay> CREATOR = new Creator<TGRoadSignDisplay>() {
        @Override
        public TGRoadSignDisplay createFromParcel(Parcel in) {
            return new TGRoadSignDisplay(in);
        }

        @Override
        public TGRoadSignDisplay[] newArray(int size) {
            return new TGRoadSignDisplay[size];
        }
    };
}
