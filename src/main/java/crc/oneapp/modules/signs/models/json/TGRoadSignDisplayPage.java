/*
 * TGRoadSignDisplayPage is one page of a sign's message: its text lines, a justification string
 * and an optional hasImage flag. RoadSign.getLines joins the lines of all pages, and
 * RoadSign.hasImage reads the flag for embedded image signs. The parcel order is hasImage,
 * justification and then lines, which differs from the order the fields are declared in. Readers
 * must follow the write order.
 */
package crc.oneapp.modules.signs.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** TGRoadSignDisplayPage
 *
 * Represents a page of the display object of a TGRoadSign json object
 */
public class TGRoadSignDisplayPage implements Parcelable {

    @SerializedName("justification")
    private String m_justification = "";

    @SerializedName("lines")
    private ArrayList<String> m_lines = new ArrayList<String>();

    /**
     * Boxed so a missing key stays null, which lets RoadSign.hasImage fall back to the sign type.
     */
    @SerializedName("hasImage")
    private Boolean m_hasImage;

    /**
     * Package-private, so code outside this package cannot call it. Gson can still use it through
     * reflection.
     */
    TGRoadSignDisplayPage() {
    }

    public ArrayList<String> getLines() {
        return m_lines;
    }

    /**
     * A null argument is replaced with an empty list, so RoadSign.getLines can call addAll on the
     * result without a null check.
     */
    public void setLines(ArrayList<String> lines) {
        if(lines != null) {
            this.m_lines = lines;
        } else {
            this.m_lines = new ArrayList<String>(0);
        }
    }

    public String getJustification() {
        return m_justification;
    }

    public void setJustification(String justification) {
        this.m_justification = justification;
    }

    public Boolean getHasImage() {
        return m_hasImage;
    }

    public void setHasImage(Boolean hasImage) {
        this.m_hasImage = hasImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null flag as null across the Parcel, unlike a primitive boolean
        // write.
        dest.writeValue(m_hasImage);
        dest.writeString(m_justification);
        dest.writeStringList(m_lines);
    }

    /**
     * Must read in the write order (flag, justification, lines), not the order the fields are
     * declared in.
     */
    public void readFromParcel(Parcel source) {
        m_hasImage = (Boolean) source.readValue(Boolean.class.getClassLoader());
        m_justification = source.readString();
        m_lines = source.createStringArrayList();
    }

    protected TGRoadSignDisplayPage(Parcel in) {
        m_hasImage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        m_justification = in.readString();
        m_lines = in.createStringArrayList();
    }

    public static final Creator<TGRoadSignDisplayPage> CREATOR = new Creator<TGRoadSignDisplayPage>() {
        @Override
        public TGRoadSignDisplayPage createFromParcel(Parcel in) {
            return new TGRoadSignDisplayPage(in);
        }

        @Override
        public TGRoadSignDisplayPage[] newArray(int size) {
            return new TGRoadSignDisplayPage[size];
        }
    };
}
