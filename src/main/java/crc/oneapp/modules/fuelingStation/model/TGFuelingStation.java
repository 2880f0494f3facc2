/*
 * Raw fueling station record that can be passed through an Android Parcel. writeToParcel, the
 * Parcel constructor and readFromParcel must handle fields in the same order, which differs from
 * declaration order: chargers come before connectors, and id is last. The additional-information
 * map goes through Java serialization, while the charger list uses TGStationEVChargers.CREATOR.
 */
package crc.oneapp.modules.fuelingStation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TGFuelingStation implements Parcelable{
    private String hoursOfOperation  ;   //"hoursOfOperation": "24hr",
    private  float lastUpdate   ;
   private String fullAddress;
    private LinkedHashMap<String, String> additionalInformation ;
    /**
     * Coordinates are held as float; FuelingStation widens them to double for LatLng.
     */
    private  float latitude  ;
    private   float longitude;
    private    String stationName;
    private    String id  ;
    /**
     * Connector and charger lists start empty for a new record, but can become null through the
     * setters or when a null list is read from a parcel.
     */
    private ArrayList<String> stationConnectors = new ArrayList<String>() ;
    private ArrayList<TGStationEVChargers> stationEVChargers = new ArrayList<TGStationEVChargers>() ;
    public TGFuelingStation(){

    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public float getLastUpdate() {
        return lastUpdate;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public LinkedHashMap<String, String> getAdditionalInformation() {
        return additionalInformation;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getStationName() {
        return stationName;
    }

    public ArrayList<String> getStationConnectors() {
        return stationConnectors;
    }

    public ArrayList<TGStationEVChargers> getStationEVChargers() {
        return stationEVChargers;
    }

    public String getId() {
        return id;

    }

    public void setHoursOfOperation(String hoursOfOperation) {
        this.hoursOfOperation = hoursOfOperation;
    }

    public void setLastUpdate(float lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setAdditionalInformation(LinkedHashMap<String, String> additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationConnectors(ArrayList<String> stationConnectors) {
        this.stationConnectors = stationConnectors;
    }

    public void setStationEVChargers(ArrayList<TGStationEVChargers> stationEVChargers) {
        this.stationEVChargers = stationEVChargers;
    }

    public void setId(String id) {
        this.id = id;
    }

    protected TGFuelingStation(Parcel in) {
        hoursOfOperation = in.readString();
        lastUpdate = in.readFloat();
        fullAddress = in.readString();
        // The unchecked cast holds as long as writeToParcel wrote a LinkedHashMap, which the field
        // type ensures.
        additionalInformation = (LinkedHashMap<String, String>) in.readSerializable();
        latitude = in.readFloat();
        longitude = in.readFloat();
        stationName = in.readString();
         // Order must mirror writeToParcel exactly; reading one field out of place shifts every
         // later value.
         stationEVChargers = in.createTypedArrayList(TGStationEVChargers.CREATOR);
         stationConnectors = in.createStringArrayList();
         id = in.readString();

    }

    /**
     * Parcelable factory that rebuilds records from a Parcel through the protected constructor.
     */
    public static final Creator<TGFuelingStation> CREATOR = new Creator<TGFuelingStation>() {
        @Override
        public TGFuelingStation createFromParcel(Parcel in) {
            return new TGFuelingStation(in);
        }

        @Override
        public TGFuelingStation[] newArray(int size) {
            return new TGFuelingStation[size];
        }
    };


    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(hoursOfOperation);
        parcel.writeFloat(lastUpdate);
        parcel.writeString(fullAddress);
        parcel.writeSerializable(additionalInformation);
        parcel.writeFloat(latitude);
        parcel.writeFloat(longitude);
        parcel.writeString(stationName);
        parcel.writeTypedList(stationEVChargers);
        parcel.writeStringList(stationConnectors);
        parcel.writeString(id);

    }
    /**
     * Fills an existing instance in the same sequence as the Parcel constructor; a change to one
     * must also be made to the other and to writeToParcel.
     */
    public void readFromParcel(Parcel in){
        hoursOfOperation = in.readString();
        lastUpdate = in.readFloat();
        fullAddress = in.readString();
        additionalInformation = (LinkedHashMap<String, String>) in.readSerializable();
        latitude = in.readFloat();
        longitude = in.readFloat();
        stationName = in.readString();
         stationEVChargers = in.createTypedArrayList(TGStationEVChargers.CREATOR);
         stationConnectors = in.createStringArrayList();
         id = in.readString();
    }


}
