/*
 * Holds one autocomplete prediction, its place id and description, and makes it Parcelable so it
 * can be passed between Android components.
 */
package crc.oneapp.googleServices.placeAutoComplete;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceAutoCompleteModel implements Parcelable {
    private String placeId;
    private String description;

    /**
     * Leaves both fields null until the setters are called.
     */
    public PlaceAutoCompleteModel(){
        
    }

    public PlaceAutoCompleteModel(String placeId, String description){
        this.placeId = placeId;
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // placeId must be written before description, because the Parcel constructor reads them
        // back in that same order.
        dest.writeString(this.placeId);
        dest.writeString(this.description);
    }

    protected PlaceAutoCompleteModel(Parcel in) {
        this.placeId = in.readString();
        this.description = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PlaceAutoCompleteModel> CREATOR = new Creator<PlaceAutoCompleteModel>() {
        @Override
        public PlaceAutoCompleteModel createFromParcel(Parcel source) {
            return new PlaceAutoCompleteModel(source);
        }

        @Override
        public PlaceAutoCompleteModel[] newArray(int size) {
            return new PlaceAutoCompleteModel[size];
        }
    };
}
