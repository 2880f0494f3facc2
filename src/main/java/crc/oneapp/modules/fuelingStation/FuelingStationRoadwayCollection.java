/*
 * Uses the same fueling-stations endpoint and the same response handling as
 * FuelingStationCollection. Failures log and return null, and success swaps in converted
 * FuelingStation models while returning old and new lists. The no-argument fetch does nothing, so
 * loading only happens through the overload that takes a headers map.
 */
package crc.oneapp.modules.fuelingStation;

import android.content.Context;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Map;

public class FuelingStationRoadwayCollection extends ModelCollection<FuelingStation>{

    private static String LOG_TAG = "FuelingStationRoadwayCollection";

    @Override
    public String getURL(Context context) {
        if(Common.isContextDestroyed(context))
            return null;

        return context.getString(R.string.tgfueling_station_api_base) + "/fueling-stations";
    }

    /**
     * This version never starts a request; callers must use the two-argument fetch.
     */
    @Override
    public void fetch(Context context) {
        // Intentionally left empty
    }

    @Override
    public void fetch(Context context, Map<String, String> headers) {
        // Responses are parsed as TGFuelingStation and converted in processJSONResponse.
        fetch(context, TGFuelingStation.class, headers, null);
    }

    @Override
    public CollectionUpdateData<FuelingStation> processJSONResponse(ApiResponseWrapper response) {
        // Stays null on failure, and the current list is kept.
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
                // The previous list is kept so the update data can report both old and new
                // stations.
                ArrayList<FuelingStation> prevModels = m_models;
                m_models = newModels;
                returnCUD = new CollectionUpdateData(m_models, null, prevModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No FuelingStation instances returned");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "FuelingStation request was not successful. Reason is " + response.getErrorMessage());
        }

        // Logged whether or not the request succeeded.
        CrcLogger.LOG_INFO(LOG_TAG, "Completed processing of fueling station collection fetch results");

        return returnCUD;
    }

}
