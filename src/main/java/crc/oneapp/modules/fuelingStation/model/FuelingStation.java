/*
 * Wraps a raw station record and turns it into display data: a LatLng, labelled top fields for
 * charger counts, address and hours, an ordered information map, a summary card, and icon URLs
 * built from a string resource. Every getter reads the wrapped record, so values reflect later
 * changes to it.
 */
package crc.oneapp.modules.fuelingStation.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FuelingStation {

    /**
     * The default empty record is replaced by the constructor, which stores the given record as
     * is.
     */
    private TGFuelingStation m_tgFuelingStation = new TGFuelingStation();


    public FuelingStation(TGFuelingStation tgFuelingStation) {
        m_tgFuelingStation = tgFuelingStation;
    }

    public String getId() {
        return m_tgFuelingStation.getId();
    }

    public LatLng getLatLng(){
        // Latitude and longitude are stored as float and widen to double here.
        return new LatLng(m_tgFuelingStation.getLatitude(), m_tgFuelingStation.getLongitude());
    }

    public String getStationName() {
        return m_tgFuelingStation.getStationName();
    }

    public String getFullAddress() {
         return m_tgFuelingStation.getFullAddress();

    }

    public ArrayList<TGStationEVChargers> getStationEVChargers(){
        return  m_tgFuelingStation.getStationEVChargers();
    }

    /**
     * Builds fields in a fixed order: one per charger group, then the address carrying the station
     * position, then hours; address and hours are left out when null. Example: chargers LEVEL_2 ×4
     * and DC_FAST ×2 plus an address and hours give four fields, the first named "Total Level 2
     * Chargers" with value "4".
     */
    public ArrayList<FuelingTopField> getTopFields() {
        ArrayList<FuelingTopField> topFields = new ArrayList<>();
        ArrayList<FuelingTopField> chargersFields = new ArrayList<>();

        ArrayList<TGStationEVChargers> tgStationEVChargers = m_tgFuelingStation.getStationEVChargers();
        if(tgStationEVChargers !=null && tgStationEVChargers.size() > 0) {
            for(TGStationEVChargers tgStationEVChargers1: tgStationEVChargers) {
                FuelingTopField fuelingTopField = new FuelingTopField();
                fuelingTopField.setValue(String.valueOf(tgStationEVChargers1.getNumberOfChargers()));
                fuelingTopField.setName(convertChargerLevel (tgStationEVChargers1.getChargerLevel()));
                topFields.add(fuelingTopField);
            }
        }
        if(m_tgFuelingStation.getFullAddress() != null){
            FuelingTopField fuelingTopField = new FuelingTopField();
            fuelingTopField.setValue( m_tgFuelingStation.getFullAddress());
            fuelingTopField.setName("Address");
            fuelingTopField.setLatLng(new LatLng(m_tgFuelingStation.getLatitude(), m_tgFuelingStation.getLongitude()));
            topFields.add(fuelingTopField);
        }

        if(m_tgFuelingStation.getHoursOfOperation() != null){
            FuelingTopField fuelingTopField = new FuelingTopField();
            fuelingTopField.setValue( m_tgFuelingStation.getHoursOfOperation());
            fuelingTopField.setName("Hours of Operation");
            topFields.add(fuelingTopField);
        }
        return topFields;
    }

    /**
     * Expects a value with an underscore that splits into two parts; null gives a null name.
     */
    private String convertChargerLevel(String chargerLevel){
        String name = null;
        // only "DC" keeps upper case; for other levels the first part is capitalized instead.
        if(chargerLevel !=null ) {
            // Example: "DC_FAST" gives "Total DC Fast Chargers".
            if (chargerLevel.equals("DC_FAST")) {
                String[] tmp = chargerLevel.split("_");
                String tmp0 = tmp[0];
                String tmp11 = tmp[1];
                tmp11 = tmp11.substring(0, 1).toUpperCase() + tmp11.substring(1).toLowerCase();
                name = "Total " + tmp0 + " " + tmp11 + " Chargers";
            } else {
                // Example: "LEVEL_2" gives "Total Level 2 Chargers"; the second part is kept as
                // written.
                String[] tmp = chargerLevel.split("_");
                String tmp0 = tmp[0];
                tmp0 = tmp0.substring(0, 1).toUpperCase() + tmp0.substring(1).toLowerCase();
                String tmp11 = tmp[1];
                name = "Total " + tmp0 + " " + tmp11 + " Chargers";
            }
        }
        return name;
    }

    public ArrayList<String> getStationConnectors(){

        // An empty connector list is reported as null, so callers need to test only for null.
        if(m_tgFuelingStation.getStationConnectors() != null && m_tgFuelingStation.getStationConnectors().size() > 0) {
            return m_tgFuelingStation.getStationConnectors();
        }
        return null;
    }

    public HashMap<String, String> getAdditionalInformation() {
        // Copying requires a non-null information map. Insertion order is kept, and "Address" goes
        // at the end unless the key already exists, in which case its value is replaced in its old
        // position.
        LinkedHashMap<String, String> info = new LinkedHashMap<>(m_tgFuelingStation.getAdditionalInformation());
        info.putAll(m_tgFuelingStation.getAdditionalInformation());
        info.put("Address", m_tgFuelingStation.getFullAddress() );
        return info;
    }

    public FuelingStationCard getFuelingStationCard(){
        // The card shares the record's list objects rather than copies of them; miles is not set
        // here and stays 0.
        FuelingStationCard fuelingStationCard = new FuelingStationCard();
        fuelingStationCard.setId(getId());
        fuelingStationCard.setStationConnectors(getStationConnectors());
        fuelingStationCard.setStationName(getStationName());
        fuelingStationCard.setFullAddress(getFullAddress());
        fuelingStationCard.setLatLng(getLatLng());
        fuelingStationCard.setStationEVChargers(getStationEVChargers());
        return fuelingStationCard;
    }
    /**
     * Both icon paths use the same base from resources; the marker manager picks between them by
     * its dot mode.
     */
    public String getEVChargingStationsUrl(Context context) {
        return context.getResources().getString(R.string.tg_event_icon_api_base) + "/fueling-stations/icon-ev-fill.svg";
    }
    public String getBlueDotUrl(Context context) {
        return context.getResources().getString(R.string.tg_event_icon_api_base) + "/fueling-stations/icon-ev-small-fill.svg";
    }
}
