/*
 * Runs a place or nearby search and turns the finished result into one sorted
 * SearchModelCollection for a single listener. Each search method builds a concrete
 * OverLaySearchResult, attaches a callback and calls fetch. On success the callback stores the
 * result in mSearchResult, and buildSearchModelCollection merges its layer collections, sorts them
 * and passes them on. A failure forwards only the response code.
 */
package crc.oneapp.modules.searchNew;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.searchNew.models.SearchModelCollection;

import java.util.HashMap;
import java.util.Map;

public class SearchManager {

  public interface SearchManagerListener {
    void onFetchableUpdate(SearchModelCollection results);
    void onFetchableFailure(int statusCode);
  }

  private static String LOG_TAG = "SearchManager";

  /**
   * Holds the most recent successful result; each search's success callback overwrites it, so when
   * two searches are in flight the later callback wins.
   */
  private OverLaySearchResult mSearchResult;
  private SearchManagerListener mListener;


  public SearchManager() {

  }
  public void addListener(SearchManagerListener listener) {
    this.mListener = listener;
  }

  public void removeListener() {
    this.mListener = null;
  }

  /**
   * The bounds and search text go into the result's constructor, so fetch is called with null
   * params.
   */
  public void searchNearby(final Context context, GoogleMap googleMap, LatLngBounds latLngBounds, String searchText) {
    SearchNearbyResult placeResult = new SearchNearbyResult(context, googleMap, latLngBounds, searchText);
    placeResult.addListener(new OverLaySearchResult.SearchResultListener() {
      @Override
      public void onFetchableUpdate(OverLaySearchResult result) {
        // Guards the cast; a result of any other type is ignored and no update is sent.
        if (result instanceof SearchNearbyResult) {
          mSearchResult = (SearchNearbyResult) result;
          buildSearchModelCollection(context);
        }
      }

      @Override
      public void onFetchableFailure(OverLaySearchResult result, int responseCode) {
        // With no listener set, failures here and results in buildSearchModelCollection are
        // dropped silently.
        if (mListener != null) {
          mListener.onFetchableFailure(responseCode);
        }
      }
    });
    placeResult.fetch(null);
  }

  public void searchPlace(final Context context, GoogleMap googleMap) {
    // set the bound query params
    String boundQueryForApi = MapHelper.sharedInstance().getBoundQueryForApi(googleMap);
    Map<String, String> params = new HashMap<>();
    params.put("bounds", boundQueryForApi);

    SearchPlaceResult placeResult = new SearchPlaceResult(context, googleMap);
    placeResult.addListener(new OverLaySearchResult.SearchResultListener() {
      @Override
      public void onFetchableUpdate(OverLaySearchResult result) {
        if (result instanceof SearchPlaceResult) {
          mSearchResult = (SearchPlaceResult) result;
          buildSearchModelCollection(context);
        }
      }

      @Override
      public void onFetchableFailure(OverLaySearchResult result, int responseCode) {
        if (mListener != null) {
          mListener.onFetchableFailure(responseCode);
        }
      }
    });
    placeResult.fetch(params);
  }


  /**
   * Merges mSearchResult's collections in this fixed order, then sorts with
   * sortByRouteLinearReferenceAndName. The scenic byways, express lanes and future event report
   * collections are not included. It must run only after mSearchResult is set, which both success
   * callbacks do first.
   */
  private void buildSearchModelCollection(Context context) {
    SearchModelCollection searchModelCollection = new SearchModelCollection(context);
    searchModelCollection.addAllModels(
      mSearchResult.getCameraCollection().getAllModels(),
      mSearchResult.getServerEventCollection().getAllModels(),
      mSearchResult.getFutureEventCollection().getAllModels(),
      mSearchResult.getRwisCollection().getAllModels(),
      mSearchResult.getRestAreaCollection().getAllModels(),
      mSearchResult.getRoadSignCollection().getAllModels(),
      mSearchResult.getChainStationLayerCollection().getAllModels(),
      mSearchResult.getTruckStopsLayerCollection().getAllModels(),
      mSearchResult.getTruckRampsLayerCollection().getAllModels(),
      mSearchResult.getMountainPassLayerCollection().getAllModels(),
      mSearchResult.getWeighStationLayerCollection().getAllModels(),
      mSearchResult.getSnowplowLocationCollection().getAllModels(),
      mSearchResult.getSnowplowCameraCollection().getAllModels(),
      mSearchResult.getFuelingStationCollection().getAllModels(),
      mSearchResult.getOverSizeLoadCollection().getAllModels()
    );

    SearchModelCollection sortedModel = searchModelCollection.sortByRouteLinearReferenceAndName(context);
    if (mListener != null) {
      mListener.onFetchableUpdate(sortedModel);
    }
  }
}
