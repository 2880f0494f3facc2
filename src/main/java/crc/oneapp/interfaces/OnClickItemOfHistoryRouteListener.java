/*
 * Click callback that hands the tapped HistorySearchRoute entry to the implementer.
 */
package crc.oneapp.interfaces;

import crc.oneapp.database.history.HistorySearchRoute;

public interface OnClickItemOfHistoryRouteListener {
    void onClickItemOfHistoryRoute(HistorySearchRoute historySearchRoute);
}
