/*
 * One charger group of a station: a level string and the number of chargers in it, written to a
 * Parcel as level, then count.
 */
package crc.oneapp.modules.fuelingStation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TGStationEVChargers  implements Parcelable{
    private String chargerLevel ; // e.g. "LEVEL_2"
    private int numberOfChargers ;


    public int getNumberOfChargers() {
        return numberOfChargers;
    }

    public String getChargerLevel() {
        return chargerLevel;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(chargerLevel);
        parcel.writeInt(numberOfChargers);
    }
    /**
     * Reads in the same order writeToParcel writes, level first and count second; the Parcel
     * constructor repeats this sequence.
     */
    public void readFromParcel(Parcel in){
        chargerLevel = in.readString();
        numberOfChargers = in.readInt();
    }
    public TGStationEVChargers(){

    }
    protected TGStationEVChargers(Parcel in){
        chargerLevel = in.readString();
        numberOfChargers = in.readInt();
    }

    /**
     * Factory used when reading lists of groups, as TGFuelingStation does through
     * createTypedArrayList.
     */
    public static final Creator<TGStationEVChargers> CREATOR = new Creator<TGStationEVChargers>() {
        @Override
        public TGStationEVChargers createFromParcel(Parcel in) {
            return new TGStationEVChargers(in);
        }

        @Override
        public TGStationEVChargers[] newArray(int size) {
            return new TGStationEVChargers[size];
        }
    };
}
