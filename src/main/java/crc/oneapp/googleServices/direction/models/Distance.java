/*
 * Maps a "distance" object of the directions JSON and carries it across Android components as a
 * Parcelable.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A distance of the directions JSON: "value" in metres and "text" as Google words it (e.g. "12.4 mi").
 */
public class Distance implements Parcelable
{
    @SerializedName("text")
    private String text;
    /**
     * The value is a boxed Integer, so a missing "value" key stays null rather than 0.
     */
    @SerializedName("value")
    private Integer value;

    public Distance()
    {
    }

    public String getText()
    {
        return text;
    }

    public Integer getValue()
    {
        return value;
    }

    //region Parcelable
    protected Distance(Parcel source)
    {
        text = source.readString();
        // readValue and writeValue keep a null Integer as null. The text is read first and the
        // value second, the same order writeToParcel uses.
        value = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(text);
        dest.writeValue(value);
    }

    /**
     * Android's parcel machinery calls CREATOR to turn a parcel back into a Distance.
     */
    public static final Creator<Distance> CREATOR = new Creator<Distance>()
    {
        @Override public Distance createFromParcel(Parcel source)
        {
            return new Distance(source);
        }

        @Override public Distance[] newArray(int size)
        {
            return new Distance[size];
        }
    };
    //endregion
}
