/*
 * Holds the summary of one station for a card view and turns its charger and connector data into a
 * list of connector card entries. Fields are filled by FuelingStation.getFuelingStationCard, while
 * miles is set separately through setMiles.
 */
package crc.oneapp.modules.fuelingStation.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class FuelingStationCard  {
    private ArrayList<String> stationConnectors ;
    private String fullAddress ;

    private String stationName ;
    private ArrayList<TGStationEVChargers> tgStationEVChargers;
    /**
     * Distance shown on the card; stays 0 until setMiles is called.
     */
    private float miles;
    private LatLng latLng;
    private String id;

    public ArrayList<String> getStationConnectors() {
        return stationConnectors;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getStationName() {
        return stationName;
    }

    public ArrayList<TGStationEVChargers> getStationEVChargers() {
        return tgStationEVChargers;
    }

    public float getMiles() {
        return miles;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getId() {
        return id;
    }

    public void setStationConnectors(ArrayList<String> stationConnectors) {
        this.stationConnectors = stationConnectors;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationEVChargers(ArrayList<TGStationEVChargers> tgStationEVChargers) {
        this.tgStationEVChargers = tgStationEVChargers;
    }

    public void setMiles(float miles) {
        this.miles = miles;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The first entry is a total, e.g. "6 Chargers" when groups of 4 and 2 are summed; then comes
     * one entry per connector name, with the name used as both title and connector name.
     */
    public ArrayList<StationConnectorCard> getStationConnectorCard(){
        ArrayList<StationConnectorCard> stationConnectorCards = new ArrayList<>();
        int count = 0;
       if(tgStationEVChargers !=null && tgStationEVChargers.size() > 0) {
           for (TGStationEVChargers tgStationEVChargers1 : tgStationEVChargers) {
              count = count + tgStationEVChargers1.getNumberOfChargers();
           }
       }
        // A total of 0 adds no entry, and the connector loop below is then skipped too, because it
        // requires the list to already hold the total.
        if(count > 0){
            String title = count + " Chargers";
            StationConnectorCard stationConnectorCard = new StationConnectorCard();
            stationConnectorCard.setTitle(title);
            stationConnectorCards.add(stationConnectorCard);

        }

            if (stationConnectors != null && stationConnectorCards.size() > 0) {
                for (String stringConnector : stationConnectors) {

                    StationConnectorCard stationConnectorCard = new StationConnectorCard();
                    stationConnectorCard.setTitle(stringConnector);
                    stationConnectorCard.setConnectorName(stringConnector);
                    stationConnectorCards.add(stationConnectorCard);
                }
            }

        return stationConnectorCards;


    }

}
