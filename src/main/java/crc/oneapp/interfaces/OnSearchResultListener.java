/*
 * Callback for search results, split by kind. Camera matches come with the
 * isSearchWebServiceForDevice flag. A title result arrives as a TitleSearchModel. Event or device
 * matches are tagged with a SEARCH_TYPE and given as map features plus report models.
 */
package crc.oneapp.interfaces;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.searchNew.OverLaySearchResult;

import java.util.List;

public interface OnSearchResultListener {
    void OnSearchCamerasResult(List<Camera> cameraList, boolean isSearchWebServiceForDevice);
    void OnSearchTitleResult(TitleSearchModel titleSearchModel);
    void OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE searchType, List<EventMapFeature> eventMapFeatureList, List<SearchReportModel> searchReportModelList);
}
