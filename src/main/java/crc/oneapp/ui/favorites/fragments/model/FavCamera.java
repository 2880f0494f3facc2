/*
 * Holds one favorite camera view returned by the server, parsed by Gson and passed between Android
 * components as a Parcelable. The five boxed fields travel through writeToParcel and the Parcel
 * constructor in one order: userId, view id, cameraId, view name and ordinal. Both methods must
 * change together.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*
 * Data model for the favorite camera response
 * Multiple views of a camera will have the same camera id
 * cameraViewId will represent a single camera view
 * cameraViewName is the name of the view
 * */

public class FavCamera implements Parcelable {

    @SerializedName("userId")
    @Expose
    private Integer userId;
    /**
     * Receives the JSON key id, so the field name and the wire key differ. Renaming the field
     * leaves the mapping intact, while changing the key breaks it.
     */
    @SerializedName("id")
    @Expose
    private Integer cameraViewId;
    @SerializedName("cameraId")
    @Expose
    private Integer cameraId;
    @SerializedName("cameraViewName")
    @Expose
    private String cameraViewName;
    /**
     * Boxed, so a missing ordinal stays null, and unboxing it into an int would throw a
     * NullPointerException.
     */
    @SerializedName("ordinal")
    @Expose
    private Integer ordinal;

    /**
     * Reads back in writeToParcel's order. All four Integer fields are read the same way, so a
     * reordering among them still compiles and runs but silently swaps the ids; for example,
     * userId 5 and cameraId 9 would come back as 9 and 5.
     */
    protected FavCamera(Parcel in) {
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        cameraViewId = (Integer) in.readValue(Integer.class.getClassLoader());
        cameraId = (Integer) in.readValue(Integer.class.getClassLoader());
        cameraViewName = (String) in.readValue(String.class.getClassLoader());
        ordinal = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<FavCamera> CREATOR = new Creator<FavCamera>() {
        @Override
        public FavCamera createFromParcel(Parcel in) {
            return new FavCamera(in);
        }

        @Override
        public FavCamera[] newArray(int size) {
            return new FavCamera[size];
        }
    };

    public FavCamera() {
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getCameraViewId() {
        return cameraViewId;
    }

    public void setCameraViewId(Integer cameraViewId) {
        this.cameraViewId = cameraViewId;
    }

    public Integer getCameraId() {
        return cameraId;
    }

    public void setCameraId(Integer cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraViewName() {
        return cameraViewName;
    }

    public void setCameraViewName(String cameraViewName) {
        this.cameraViewName = cameraViewName;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeValue(cameraViewId);
        dest.writeValue(cameraId);
        dest.writeValue(cameraViewName);
        dest.writeValue(ordinal);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
