/*
 * Click callbacks for search history lists: one for saved place entries and one for
 * NlpSearchHistory entries, each receiving the tapped item.
 */
package crc.oneapp.interfaces;

import crc.oneapp.database.history.HistorySearchPlace;
import crc.oneapp.database.history.NlpSearchHistory;

public interface OnClickItemOfHistoryPlaceListener {
    void onClickItemOfHistory(HistorySearchPlace historySearchPlace);
    void onClickItemOfNlpHistory(NlpSearchHistory nlpSearchHistory);
}
