/*
 * Holds its own copy of the search rows. The constructor copies the given list and turns null into
 * an empty list, so later changes to the caller's list do not reach it and m_models is never null.
 */
package crc.oneapp.models.SearchMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one search result.
 */
public class SearchReportModelCollection {

    private static final String FUELING_STATION_TYPE = "FuelingStation";

    private final List<SearchReportModel> m_models;

    public SearchReportModelCollection(List<SearchReportModel> models) {
        m_models = (models != null) ? new ArrayList<>(models) : new ArrayList<>();
    }

    /**
     * Every row except the fueling stations, in the same order.
     */
    public List<SearchReportModel> exceptFuelingStation() {
        List<SearchReportModel> result = new ArrayList<>(m_models.size());
        for (SearchReportModel model : m_models) {
            // Calling equals on the constant means a row with a null type does not throw, and such
            // a row is kept.
            if (!FUELING_STATION_TYPE.equals(model.getType())) {
                result.add(model);
            }
        }
        return result;
    }
}
