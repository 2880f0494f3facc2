/*
 * Feeds place autocomplete suggestions to a filterable list, and each row shows a suggestion's
 * description in the layout resource given at construction. The filter's performFiltering calls
 * PlaceAutoComplete.autoComplete with the typed text. publishResults then stores the returned list
 * in results. getCount and getItem read results rather than the ArrayAdapter's own storage.
 */
package crc.oneapp.ui.search.fragments.place.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import crc.oneapp.R;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoComplete;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;

import java.util.ArrayList;

public class PlaceAutoSuggestAdapter extends ArrayAdapter implements Filterable {

  int resource;
  private FragmentActivity context;
  private PlaceAutoComplete placeAutoComplete;
  private ArrayList<PlaceAutoCompleteModel> results;

  public PlaceAutoSuggestAdapter(FragmentActivity context, int resource) {
    super(context, resource);
    this.context = context;
    this.resource = resource;
    this.placeAutoComplete = new PlaceAutoComplete(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PlaceAutoCompleteModel place =getItem(position);

    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(resource, parent, false);
    }

    TextView textView = convertView.findViewById(R.id.auto_complete_location_item);
    textView.setText(place.getDescription());
    return convertView;
  }

  /**
   * results stays null until the first filtering pass, so a count asked for before that is zero.
   */
  @Override
  public int getCount() {
    return results == null ? 0 : results.size();
  }

  @Override
  public PlaceAutoCompleteModel getItem(int position) {
    // Throws if called before any results are published, because results is still null then.
    return results.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public Filter getFilter() {
    Filter filter = new Filter() {
      @Override
      protected Filter.FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new Filter.FilterResults();
        // A null constraint yields empty FilterResults (values null, count 0), which
        // publishResults treats as no data. Android's Filter runs performFiltering on a background
        // thread, so autoComplete is called off the main thread.
        if (constraint != null) {
          ArrayList<PlaceAutoCompleteModel> found = placeAutoComplete.autoComplete(constraint.toString());
          filterResults.values = found;
          filterResults.count = found.size();
        }
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // When no values arrive, the previous suggestions are kept, and a zero count invalidates
        // the list instead of refreshing it.
        if (results != null && results.values != null) {
          PlaceAutoSuggestAdapter.this.results = (ArrayList<PlaceAutoCompleteModel>) results.values;
        }
        if (results != null && results.count > 0) {
          notifyDataSetChanged();
        } else {
          notifyDataSetInvalidated();
        }
      }
    };
    return filter;
  }
}
