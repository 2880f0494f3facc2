/*
 * Gson fills name from the "name" key, and writeToParcel and the Parcel constructor move that
 * single string. CREATOR delegates to the Parcel constructor, so both sides must change together
 * if a field is added.
 */
package crc.oneapp.modules.camera.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The agency that owns a camera; only its name is shown.
 */
public class CameraOwner implements Parcelable {

    @SerializedName("name")
    private String name;

    public CameraOwner() {
    }

    public String getName() {
        return name;
    }

    public static final Parcelable.Creator<CameraOwner> CREATOR = new Parcelable.Creator<CameraOwner>() {
        @Override
        public CameraOwner createFromParcel(Parcel source) {
            return new CameraOwner(source);
        }

        @Override
        public CameraOwner[] newArray(int size) {
            return new CameraOwner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null through, so an owner without a name is still null
        // after the round trip.
        dest.writeString(this.name);
    }

    protected CameraOwner(Parcel in) {
        this.name = in.readString();
    }
}
