/*
 * Lists stored natural-language search history entries. Each row shows an icon chosen by the
 * entry's layer type, then the entry's title followed by its layers string in light blue. The
 * switch on the layer type in onBindViewHolder picks the icon and title, and the coloured span
 * starts where the title ends. Tapping a row reports the entry through onClickItemOfNlpHistory on
 * the listener given at construction.
 */
package crc.oneapp.ui.search.fragments.place.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crc.apikit.CrcLogger;
import crc.oneapp.R;
import crc.oneapp.database.history.NlpSearchHistory;
import crc.oneapp.interfaces.OnClickItemOfHistoryPlaceListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NlpSearchHistoryAdapter extends RecyclerView.Adapter<NlpSearchHistoryAdapter.SearchPlaceHolder> {

  private Context context;
  private List<NlpSearchHistory> listHistory;
  private OnClickItemOfHistoryPlaceListener mItemHistoryPlaceListener;

  public NlpSearchHistoryAdapter(Context context, List<NlpSearchHistory> listHistory, OnClickItemOfHistoryPlaceListener itemHistoryPlaceListener) {
    this.context = context;
    this.listHistory = listHistory;
    mItemHistoryPlaceListener = itemHistoryPlaceListener;
  }

  @Override
  public SearchPlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_search_place_list_row, parent, false);
    return new SearchPlaceHolder(itemView);
  }

  /**
   * Splits a stored route string on the literal separator |||, which is quoted with \Q...\E so the
   * pipes are not read as regex alternation; for example "A|||B|||C" gives [A, B, C]. Null or
   * empty input gives an empty list, and String.split drops trailing empty pieces.
   */
  private ArrayList<String> getRouteListFromDb(String locationList) {
    CrcLogger.LOG_DEBUG("OneApp", "Stored Route List String: " + locationList);
    if (locationList == null || locationList.isEmpty()) {
      return new ArrayList<>();  // Return an empty list if locationList is null or empty
    }
    String[] routeListArray = locationList.split("\\Q|||\\E");
    // Convert the array back to an ArrayList of Strings
    ArrayList<String> routeList = new ArrayList<>(Arrays.asList(routeListArray));
    CrcLogger.LOG_DEBUG("OneApp", "Reconstructed Route List: " + routeList.toString());
    return routeList;
  }

  @Override
  public void onBindViewHolder(SearchPlaceHolder holder, int position) {
    NlpSearchHistory historySearchPlace = listHistory.get(position);
    String title = "";

    String layerType = historySearchPlace.getLayerType();
    // Switching on a null layer type throws NullPointerException. Each known type sets its own
    // icon and uses the title plus one space as the prefix. An unknown type leaves the prefix
    // empty and sets no icon, so a recycled row keeps whatever icon it showed before.
    switch (layerType) {
      case "place":
        holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_icon_pin_fill));
        title = historySearchPlace.getTitle() + " ";
        break;

      case "route":
        holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_icon_directions_fill_solid));
        ArrayList<String> locationList = new ArrayList<>();
        if (historySearchPlace.getLocationList() != null && !historySearchPlace.getLocationList().isEmpty()) {
          locationList.addAll(getRouteListFromDb(historySearchPlace.getLocationList()));
        } else {
          locationList.addAll(Collections.emptyList());
        }
        title = historySearchPlace.getTitle() + " ";
        break;

      case "roadway":
        holder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_roadway_fill));
        title = historySearchPlace.getTitle() + " ";
        break;

      case "layers":
        holder.icon.setImageDrawable(context.getDrawable(R.drawable.icon_layers_fill));
        title = historySearchPlace.getTitle() + " ";
        break;

      default:
        // Default case (if no match is found)
        title = "";
        break;
    }

    String layers = historySearchPlace.getLayers();

    // The span covers exactly the layers text after the prefix: with title "Home " (5 chars) and
    // layers "Traffic" (7), it runs from 5 to 12. A null layers string makes the length call below
    // throw.
    SpannableString spannableString = new SpannableString(title + layers);
    spannableString.setSpan(
        new ForegroundColorSpan(context.getResources().getColor(R.color.light_blue_600)),
        title.length(), title.length() + layers.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.destinations.setText(spannableString);


    holder.View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mItemHistoryPlaceListener.onClickItemOfNlpHistory(historySearchPlace);
      }
    });
  }

  @Override
  public int getItemCount() {
    return listHistory.size();
  }

  public class SearchPlaceHolder extends RecyclerView.ViewHolder {
    public final View View;
    private TextView destinations;
    public final ImageView icon;

    public SearchPlaceHolder(View view) {
      super(view);
      View = view;
      destinations = view.findViewById(R.id.text_direction);
      icon = view.findViewById(R.id.icon_pin);
    }
  }
}
