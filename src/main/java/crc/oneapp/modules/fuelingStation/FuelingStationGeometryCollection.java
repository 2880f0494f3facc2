/*
 * Finds fueling stations along a driving route. A route's coordinates become a GeoJSON
 * MultiLineString, which is posted with a padding value to the geometry filter endpoint on the
 * executor. The TGFuelingStation results are converted into FuelingStation models, and listeners
 * are told of the update or the error. The endpoint URL is fixed in the constructor. Callers build
 * the filter with createGeometryFilter and pass it to fetchAlongGeometry.
 */
package crc.oneapp.modules.fuelingStation;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.apikit.GeometryCollection;

import java.util.ArrayList;
import java.util.List;

public class FuelingStationGeometryCollection extends GeometryCollection<FuelingStation> {

    private static final String FUELING_STATION_GEOMETRY_COLLECTION_URL_KEY = "url";

    private static final String FUELING_STATION_GEOMETRY_COLLECTION_KEY = "FuelingStation";

    private static final String LOG_TAG = "FuelingStationGeometryCollection";

    /**
     * Resolved once from resources at construction, so the context is not kept.
     */
    private final String m_url;

    public FuelingStationGeometryCollection(Context context) {
        super();
        m_url = context.getString(R.string.tgfueling_station_api_base) + "/fueling-stations/geometryFilter";
    }

    /**
     * Makes each step line of the route one line of a MultiLineString: [[[lng,lat],...],...].
     */
    public ObjectNode createGeometryFilter(RouteGoogleDirectionModel routeModel) {
        List<List<List<Double>>> coordinate = routeModel.getCoordinates();

        ObjectNode geometryObj = JsonNodeFactory.instance.objectNode();
        geometryObj.put("type", "MultiLineString");

        ObjectMapper objectMapper = new ObjectMapper();
        // Nested lists become nested JSON number arrays. One line with two points becomes
        // [[[x1,y1],[x2,y2]]].
        ArrayNode coordinates = objectMapper.valueToTree(coordinate);

        ArrayNode coordinatesArray = geometryObj.putArray("coordinates");
        // Adds the elements of the outer array, so "coordinates" holds the lines directly without
        // an extra level of nesting.
        coordinatesArray.addAll(coordinates);
        return geometryObj;
    }

    /**
     * Builds simplified cards holding only the station attributes shown in the UI.
     *
     * @return one card per station
     */
    public ArrayList<FuelingStationCard> getFuelingStationCards() {

        // Unlike FuelingStationCollection.getFuelingStationCards, this does not drop duplicate
        // ids, and it needs m_models to be non-null.
        ArrayList<FuelingStationCard> fuelingStationCards = new ArrayList<>();

        for (FuelingStation station : m_models) {
            FuelingStationCard card = new FuelingStationCard();
            card.setId(station.getId());
            card.setStationConnectors(station.getStationConnectors());
            card.setStationName(station.getStationName());
            card.setFullAddress(station.getFullAddress());
            card.setStationEVChargers(station.getStationEVChargers());
            fuelingStationCards.add(card);
        }
        return fuelingStationCards;
    }

    public void fetchAlongGeometry(ObjectNode geometryFilter) {
        ObjectNode postBody = JsonNodeFactory.instance.objectNode();
        // The posted body has the shape {"geometry": {...}, "geometryPadding": 0.01}.
        postBody.set("geometry", geometryFilter);
        postBody.put("geometryPadding", 0.01);

        CrcLogger.LOG_INFO(LOG_TAG, "body params = " + postBody.toString());

        // The blocking POST and the processing both run on the executor's thread, not the
        // caller's, and the listener callbacks are made from there too.
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(m_url, postBody,
                        TGFuelingStation.class);
                processJSONResponse(response);
            }
        });
    }

    public void processJSONResponse(ApiResponseWrapper response) {
        if (response.wasRequestSuccessful()) {
            ArrayList<TGFuelingStation> tgFuelingStations = null;

            try {
                tgFuelingStations = (ArrayList<TGFuelingStation>) response.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGFuelingStation");
            }

            if (tgFuelingStations != null) {
                ArrayList<FuelingStation> newModels = new ArrayList<>(tgFuelingStations.size());

                for (TGFuelingStation tgFuelingStation : tgFuelingStations) {
                    FuelingStation fuelingStation = new FuelingStation(tgFuelingStation);
                    newModels.add(fuelingStation);
                }

                // The list is replaced without keeping the previous one, and no update data is
                // returned; listeners learn of the change only through notifyListenersOfUpdate.
                m_models = newModels;

                CrcLogger.LOG_INFO(LOG_TAG, "Fetched " + m_models.size() + " Fuelingstation along our route");

                notifyListenersOfUpdate();
            } else {
                // Reached when the cast fails or the response carries no array.
                notifyListenersOfError("Internal casting error FIXME");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetched failed. Reason is " + response.getErrorMessage());
            notifyListenersOfError(response.getErrorMessage());
        }
    }
}
