/*
 * Maps a "duration" object of the directions JSON, the value in seconds and the wording as text,
 * and passes it between Android components as a Parcelable.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A duration of the directions JSON: "value" in seconds and "text" as Google words it (e.g. "25 mins").
 */
public class Duration implements Parcelable
{
    @SerializedName("text")
    private String text;
    /**
     * The value is boxed, so an absent "value" reads as null, not zero seconds.
     */
    @SerializedName("value")
    private Integer value;

    public Duration()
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
    protected Duration(Parcel source)
    {
        text = source.readString();
        // The text is read before the value, mirroring writeToParcel. readValue returns the null
        // that writeValue stored for a missing value.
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
     * CREATOR rebuilds a Duration from a parcel, as Parcelable requires.
     */
    public static final Creator<Duration> CREATOR = new Creator<Duration>()
    {
        @Override public Duration createFromParcel(Parcel source)
        {
            return new Duration(source);
        }

        @Override public Duration[] newArray(int size)
        {
            return new Duration[size];
        }
    };
    //endregion
}
