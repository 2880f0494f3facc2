/*
 * Works out which of a fixed list of map layer types the shared layer collection marks as
 * selected, for a route search result built from a Google directions model, then switches on each
 * selected type. A fetch call goes through dependentFetch. That calls selectedLayer to rebuild the
 * selection and store it in the inherited mSelectedLayers field before looping over it.
 */
package crc.oneapp.modules.searchNew;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.models.mapLayer.MapLayerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchRouteResult extends OverLaySearchResult
{
    /**
     * Candidate layer types, in the order selectedLayer checks them. A type that is not in this
     * list is never returned, even if the layer collection marks it selected.
     */
    private final List<MapLayerModel.LAYER_TYPE> mLayerNeedToFetch = new ArrayList<>(
            Arrays.asList(
                MapLayerModel.LAYER_TYPE.CAMERA,
                MapLayerModel.LAYER_TYPE.EVENT,
                MapLayerModel.LAYER_TYPE.FUTURE,
                MapLayerModel.LAYER_TYPE.REST_AREA,
                MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS,
                MapLayerModel.LAYER_TYPE.SIGNS,
                MapLayerModel.LAYER_TYPE.RWIS,
                MapLayerModel.LAYER_TYPE.RWIS_ALERT,
                MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT,
                MapLayerModel.LAYER_TYPE.PLOW_CAMERA,
                MapLayerModel.LAYER_TYPE.PLOW_LOCATION,
                MapLayerModel.LAYER_TYPE.FUELING_STATION
            ));
    protected boolean mEventReportLoaded = false;
    protected RouteGoogleDirectionModel mRouteGoogleDirectionModel;



    /**
     * The search type is fixed to SEARCH_ROUTE by the super call. Only the directions model varies
     * between instances.
     */
    public SearchRouteResult(Context context, GoogleMap mGoogleMap, RouteGoogleDirectionModel mModel) {
        super(context, mGoogleMap, SEARCH_TYPE.SEARCH_ROUTE);
        this.mRouteGoogleDirectionModel = mModel;
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void dependentFetch(Map<String, String> optionalParameters) {
        // Overwrites the inherited selection on each call, so it matches the layer collection at
        // fetch time rather than at construction.
        mSelectedLayers = selectedLayer();
        // selectedLayer always returns a new list, so in practice this check skips the loop when
        // nothing is selected.
        if (mSelectedLayers != null && mSelectedLayers.size() > 0) {
            for (MapLayerModel.LAYER_TYPE type : mSelectedLayers) {
                switch (type) {
                    case CAMERA:

                        break;
                    case ELECTRONIC_SIGNS:

                        break;
                    case EVENT:

                        break;
                    case FUTURE:

                        break;
                    case REST_AREA:
                        break;
                    case SIGNS:

                        break;
                    // The three RWIS variants fall through to one shared branch, as do the two
                    // plow types below.
                    case RWIS:
                    case RWIS_ALERT:
                    case RWIS_NO_ALERT:

                        break;
                    case PLOW_CAMERA:
                    case PLOW_LOCATION:

                        break;
                    case FUELING_STATION:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public ArrayList<MapLayerModel.LAYER_TYPE> selectedLayer() {
        ArrayList<MapLayerModel.LAYER_TYPE> selectedLayer = new ArrayList<>();
        // Re-reads the shared layer collection on every call and keeps it in the inherited field,
        // using the context held by the base class.
        this.mMapLayerCollection = MapLayerCollection.getSharedInstance(mContext.get());
        // The result follows the order of mLayerNeedToFetch: if only RWIS and EVENT are selected,
        // the result is [EVENT, RWIS].
        for (MapLayerModel.LAYER_TYPE type : mLayerNeedToFetch) {
            if (this.mMapLayerCollection.isLayerTypeSelected(type)) {
                selectedLayer.add(type);
            }
        }
        return selectedLayer;
    }

    @Override
    public void fetch(Map<String, String> optionalParameters) {
        // Delegates entirely to dependentFetch, so the layer selection is recomputed on every
        // fetch.
        dependentFetch(optionalParameters);
    }
}
