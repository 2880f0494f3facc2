/*
 * Loads fueling stations from the fueling-stations endpoint. The service returns TGFuelingStation
 * records, and each one is wrapped in a FuelingStation before the held list is replaced. Helpers
 * work on the loaded list: lookup by id, a new collection limited to map bounds (optionally
 * without one station), and display cards with duplicate ids dropped. The filtering helpers expect
 * a list to have been loaded first.
 */
package crc.oneapp.modules.fuelingStation;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fuel Station Collection is a list of datapoints
 */
public class FuelingStationCollection extends ModelCollection<FuelingStation> {

    /**
     * Resolved per instance, so a subclass logs under its own simple name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    @Override
    public String getURL(Context context) {
        if(Common.isContextDestroyed(context))
            return null;

        return context.getString(R.string.tgfueling_station_api_base) + "/fueling-stations";
    }

    @Override
    public void fetch(Context context) {
        // Same as the two-argument version with no headers.
        fetch(context, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> headers) {
        // Responses are parsed as TGFuelingStation and converted to FuelingStation in
        // processJSONResponse.
        fetch(context, TGFuelingStation.class, headers, null);
    }

    @Override
    public CollectionUpdateData<FuelingStation> processJSONResponse(ApiResponseWrapper response) {
        // Stays null on any failure, so callers see no update and the list is kept.
        CollectionUpdateData returnCUD = null;
        if(response.wasRequestSuccessful()) {
            ArrayList<TGFuelingStation> tgStations = null;
            try {
                tgStations = (ArrayList<TGFuelingStation>) response.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of RoadSign instances");
            }

            if(tgStations != null) {
                ArrayList<FuelingStation> newModels = new ArrayList<>(tgStations.size());
                for(TGFuelingStation tgst : tgStations) {
                    FuelingStation fs = new FuelingStation(tgst);
                    newModels.add(fs);
                }
                // The previous list is kept so the update data carries both old and new stations.
                ArrayList<FuelingStation> prevModels = m_models;
                m_models = newModels;
                returnCUD = new CollectionUpdateData(m_models, null, prevModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No FuelingStation instances returned");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "FuelingStation request was not successful. Reason is " + response.getErrorMessage());
        }

        // Logged on every path, success or failure.
        CrcLogger.LOG_INFO(LOG_TAG, "Completed processing of fueling station collection fetch results");

        return returnCUD;
    }

    // Affordance methods

    public FuelingStation getFuelingStationById(String id) {
        // A linear scan that returns the first station with an equal id, or null when nothing
        // matches or nothing is loaded. Each station's id must be non-null.
        if (m_models != null && m_models.size() > 0) {
            for (FuelingStation fuelingStation : m_models) {
                if (fuelingStation.getId().equals(id)) {
                    return fuelingStation;
                }
            }
        }

        return null;
    }

    public FuelingStationCollection filterCollectionBounds(LatLngBounds bounds) {
        ArrayList<FuelingStation> result = new ArrayList<>();
        // Unlike the id lookup, this does not check for null, so a list must already be loaded.
        for (FuelingStation fuelingStation : m_models) {
            LatLng latLng = fuelingStation.getLatLng();
            if (bounds.contains(latLng)) {
                result.add(fuelingStation);
            }
        }
        FuelingStationCollection fsc = new FuelingStationCollection();
        // The new collection holds the same FuelingStation objects, not copies. Because it is the
        // same class, the field can be set directly.
        fsc.m_models = result;
        return fsc;
    }

    public FuelingStationCollection filterCollectionToBoundsAndExcludeId(LatLngBounds bounds, String id) {
        FuelingStationCollection collection = filterCollectionBounds(bounds);
        List<FuelingStation> stations = collection.getAllModels();
        // Only the first station with the id is removed. Breaking right after the removal avoids
        // the ConcurrentModificationException that continuing a for-each loop over a modified
        // ArrayList would raise.
        for (FuelingStation token : stations) {
            if (token.getId().equals(id)) {
                stations.remove(token);
                break;
            }
        }

        return collection;
    }

    public ArrayList<FuelingStationCard> getFuelingStationCards() {
        ArrayList<FuelingStationCard> fuelingStationCards = new ArrayList<>();
        Set<String> stationIds = new HashSet<>();
        for (FuelingStation station : m_models) {
            // Set.add returns false for an id already seen, so the first station per id wins. For
            // ids A, B, A this gives two cards.
            if (stationIds.add(station.getId()))
                fuelingStationCards.add(station.getFuelingStationCard());
            else
                CrcLogger.LOG_INFO(LOG_TAG, "The model is duplicate");
        }
        return fuelingStationCards;
    }
}
