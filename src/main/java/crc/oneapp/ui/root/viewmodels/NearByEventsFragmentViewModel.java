/*
 * Keeps two lists, search reports and event map features, in public fields that stay null until
 * assigned.
 */
package crc.oneapp.ui.root.viewmodels;

import androidx.lifecycle.ViewModel;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.models.SearchMap.SearchReportModel;

import java.util.List;

public class NearByEventsFragmentViewModel extends ViewModel {
    public List<SearchReportModel> listSortEventReports;
    public List<EventMapFeature>listEventMapFeatures;
}
