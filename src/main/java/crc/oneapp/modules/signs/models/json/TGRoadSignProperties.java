/*
 * Holds a road sign's display limits (phases, timing, page size) as parsed from JSON by Gson, and
 * lets them travel between Android components as a Parcelable. writeToParcel, readFromParcel and
 * the Parcel constructor share one field order: a byte for the boolean, five ints, then two
 * strings. CREATOR rebuilds instances through the Parcel constructor. Changing the order in one of
 * these three places without the others shifts every later field by the wrong amount.
 */
package crc.oneapp.modules.signs.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TGRoadSignProperties implements Parcelable{
    @SerializedName("sizeKnown")
    private boolean m_sizeKnown;
    @SerializedName("maxSignPhases")
    private int m_maxSignPhases;
    @SerializedName("phaseDwellTime")
    private int m_phaseDwellTime;
    @SerializedName("phaseBlankTime")
    private int m_phaseBlankTime;
    @SerializedName("maxLinesPerPage")
    private int m_maxLinesPerPage;
    @SerializedName("maxCharactersPerLine")
    private int m_maxCharactersPerLine;
    @SerializedName("signType")
    private String m_signType;
    @SerializedName("signTechnology")
    private String m_signTechnology;

    public boolean getSizeKnown() {
        return m_sizeKnown;
    }

    public void setSizeKnown(boolean value) {
        this.m_sizeKnown = value;
    }

    public int getMaxSignPhases() {
        return m_maxSignPhases;
    }

    public void setMaxSignPhases(int value) {
        this.m_maxSignPhases = value;
    }

    public int getPhaseDwellTime() {
        return m_phaseDwellTime;
    }

    public void setPhaseDwellTime(int value) {
        this.m_phaseDwellTime = value;
    }

    public int getPhaseBlankTime() {
        return m_phaseBlankTime;
    }

    public void setPhaseBlankTime(int value) {
        this.m_phaseBlankTime = value;
    }

    public int getMaxLinesPerPage() {
        return m_maxLinesPerPage;
    }

    public void setMaxLinesPerPage(int value) {
        this.m_maxLinesPerPage = value;
    }

    public int getMaxCharactersPerLine() {
        return m_maxCharactersPerLine;
    }

    public void setMaxCharactersPerLine(int value) {
        this.m_maxCharactersPerLine = value;
    }

    public String getSignType() {
        return m_signType;
    }

    public void setSignType(String value) {
        this.m_signType = value;
    }

    public String getSignTechnology() {
        return m_signTechnology;
    }

    public void setSignTechnology(String value) {
        this.m_signTechnology = value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special contents flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //write booleans
        dest.writeByte((byte) (this.m_sizeKnown ? 0x01 : 0x00));

        //write ints
        dest.writeInt(this.m_maxSignPhases);
        dest.writeInt(this.m_phaseDwellTime);
        dest.writeInt(this.m_phaseBlankTime);
        dest.writeInt(this.m_maxLinesPerPage);
        dest.writeInt(this.m_maxCharactersPerLine);

        //write strings
        dest.writeString(this.m_signType);
        dest.writeString(this.m_signTechnology);

    }

    /**
     * Refills an existing instance in place. It repeats the Parcel constructor's reads, so both
     * must change together with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        // Any nonzero byte reads as true, which matches the 0x01 or 0x00 written by writeToParcel.
        this.m_sizeKnown = in.readByte() != 0;
        this.m_maxSignPhases = in.readInt();
        this.m_phaseDwellTime = in.readInt();
        this.m_phaseBlankTime = in.readInt();
        this.m_maxLinesPerPage = in.readInt();
        this.m_maxCharactersPerLine = in.readInt();
        // A null string written by writeString comes back as null, so getSignType and
        // getSignTechnology can return null after a round trip.
        this.m_signType = in.readString();
        this.m_signTechnology = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild parcelled instances. newArray only allocates
     * an array of the requested size with every slot null.
     */
    public static final Creator<TGRoadSignProperties> CREATOR = new Creator<TGRoadSignProperties>() {
        @Override
        public TGRoadSignProperties createFromParcel(Parcel in) {
            return new TGRoadSignProperties(in);
        }

        @Override
        public TGRoadSignProperties[] newArray(int size) {
            return new TGRoadSignProperties[size];
        }
    };

    /**
     * Reads the fields in exactly the sequence writeToParcel wrote them. It is reached through
     * CREATOR.
     */
    protected TGRoadSignProperties(Parcel in) {
        this.m_sizeKnown = in.readByte() != 0;

        this.m_maxSignPhases = in.readInt();
        this.m_phaseDwellTime = in.readInt();
        this.m_phaseBlankTime = in.readInt();
        this.m_maxLinesPerPage = in.readInt();
        this.m_maxCharactersPerLine = in.readInt();

        this.m_signType = in.readString();
        this.m_signTechnology = in.readString();
    }

    /**
     * Leaves the ints at 0, the boolean false and the strings null until Gson or the setters fill
     * them.
     */
    public TGRoadSignProperties() {
    }
}
