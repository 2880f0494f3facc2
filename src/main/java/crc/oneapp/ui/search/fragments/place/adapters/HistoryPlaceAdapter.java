/*
 * Shows stored place-search history entries in a RecyclerView, one history_search_place_list_row
 * per entry, and each row shows only the entry's destination text. The constructor stores the
 * given list by reference, so later changes to that list appear once the adapter is notified. A
 * tap on a row passes that row's HistorySearchPlace back through the click listener given at
 * construction.
 */
package crc.oneapp.ui.search.fragments.place.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.database.history.HistorySearchPlace;
import crc.oneapp.interfaces.OnClickItemOfHistoryPlaceListener;

import java.util.List;

public class HistoryPlaceAdapter extends RecyclerView.Adapter<HistoryPlaceAdapter.SearchPlaceHolder> {

  private Context context;
  private List<HistorySearchPlace> listHistory;
  private OnClickItemOfHistoryPlaceListener mItemHistoryPlaceListener;

  public HistoryPlaceAdapter(Context context, List<HistorySearchPlace> listHistory, OnClickItemOfHistoryPlaceListener itemHistoryPlaceListener) {
    this.context = context;
    this.listHistory = listHistory;
    mItemHistoryPlaceListener = itemHistoryPlaceListener;
  }

  @Override
  public SearchPlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_search_place_list_row, parent, false);
    return new SearchPlaceHolder(itemView);
  }

  @Override
  public void onBindViewHolder(SearchPlaceHolder holder, int position) {
    HistorySearchPlace historySearchPlace = listHistory.get(position);
    holder.destinations.setText(historySearchPlace.getDestination());
    // A new listener is set on every bind and replaces the one a recycled row held, so a tap
    // reports the entry currently bound rather than an earlier one.
    holder.View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mItemHistoryPlaceListener.onClickItemOfHistory(historySearchPlace);
      }
    });
  }

  @Override
  public int getItemCount() {
    // The row count follows the held list's size, so a null list passed to the constructor throws
    // here.
    return listHistory.size();
  }

  /**
   * Custom ViewHolder for displaying individual items in the RecyclerView.
   * Each item contains a TextView for displaying the destination.
   */
  public class SearchPlaceHolder extends RecyclerView.ViewHolder {
    public final View View;
    private TextView destinations;

    /**
     * Constructor for the SearchPlaceHolder class.
     *
     * @param view The view to be held by this ViewHolder.
     */
    public SearchPlaceHolder(View view) {
      super(view);
      View = view;
      destinations = view.findViewById(R.id.text_direction);
    }
  }
}
