/*
 * Drop-down adapter for an AutoCompleteTextView that fetches place predictions for the typed text
 * through PlaceAutoComplete. The Filter runs the lookup and stores the returned list in results,
 * and getCount, getItem and getView all read that list, so the rows only reflect the latest filter
 * pass.
 */
package crc.oneapp.ui.search.fragments.route.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import crc.oneapp.R;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoComplete;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;

import java.util.ArrayList;

public class RouteAutoSuggestAdapter extends ArrayAdapter implements Filterable {

    /**
     * Stays null until the first filter pass; getCount reports zero before then, and getItem
     * throws if it is called before any text is entered.
     */
    private ArrayList<PlaceAutoCompleteModel> results;
    int resource;
    private Context context;
    private PlaceAutoComplete placeAutoComplete ;

    public RouteAutoSuggestAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.resource = resource ;
        placeAutoComplete = new PlaceAutoComplete(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        PlaceAutoCompleteModel searchModel = getItem(position) ;
        // A recycled convertView is reused as is, so only the text is set for each row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.auto_complete_location_item) ;
        textView.setText(searchModel.getDescription());
        return convertView ;
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Nullable
    @Override
    public PlaceAutoCompleteModel getItem(int position) {
        return results.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, and every one of them writes to the same results
        // field of this adapter.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android runs performFiltering on a worker thread, so the blocking autoComplete
                // call does not hold up the UI; publishResults then runs on the UI thread.
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null and count 0, so the previous results are
                // kept while the list is invalidated.
                if (constraint != null) {
                    ArrayList<PlaceAutoCompleteModel> found = placeAutoComplete.autoComplete(constraint.toString());
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults ;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any non-null list replaces results, even an empty one.
                if (results != null && results.values != null) {
                    RouteAutoSuggestAdapter.this.results = (ArrayList<PlaceAutoCompleteModel>) results.values;
                }
                // For example, five predictions give count 5 and a notifyDataSetChanged redraw,
                // while zero predictions or a null constraint lead to notifyDataSetInvalidated.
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
