/*
 * Maps one turn-by-turn step of a directions leg: its distance, duration, HTML instruction and
 * encoded polyline. It is parcelled by writing each nested object through its own Parcelable.
 */
package crc.oneapp.googleServices.direction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One turn-by-turn step of a directions leg: its HTML instruction, distance, duration and the
 * encoded polyline of its path.
 */
public class Step implements Parcelable
{
    @SerializedName("distance")
    private Distance distance;
    @SerializedName("duration")
    private Duration duration;
    /**
     * The instruction is HTML as received from the JSON, so it must be rendered as HTML or
     * stripped of tags before it is shown as plain text.
     */
    @SerializedName("html_instructions")
    private String htmlInstructions;
    /**
     * The path stays encoded here, and Polyline keeps only the points string.
     */
    @SerializedName("polyline")
    private Polyline polyline;

    public Step()
    {
    }

    public Distance getDistance()
    {
        return distance;
    }

    public Duration getDuration()
    {
        return duration;
    }

    public String getHtmlInstructions()
    {
        return htmlInstructions;
    }

    public Polyline getPolyline()
    {
        return polyline;
    }

    //region Parcelable
    protected Step(Parcel source)
    {
        // Reads follow writeToParcel exactly: distance, duration, htmlInstructions, then polyline.
        // A field added in one place must be added at the same position in the other.
        distance = source.readParcelable(Distance.class.getClassLoader());
        duration = source.readParcelable(Duration.class.getClassLoader());
        htmlInstructions = source.readString();
        polyline = source.readParcelable(Polyline.class.getClassLoader());
    }

    @Override public int describeContents()
    {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        // The string is written between the two parcelables and the polyline. The parcel
        // constructor relies on that same position when reading.
        dest.writeParcelable(distance, flags);
        dest.writeParcelable(duration, flags);
        dest.writeString(htmlInstructions);
        dest.writeParcelable(polyline, flags);
    }

    /**
     * CREATOR is what Leg passes to createTypedArrayList to rebuild each step.
     */
    public static final Creator<Step> CREATOR = new Creator<Step>()
    {
        @Override public Step createFromParcel(Parcel source)
        {
            return new Step(source);
        }

        @Override public Step[] newArray(int size)
        {
            return new Step[size];
        }
    };
    //endregion
}
