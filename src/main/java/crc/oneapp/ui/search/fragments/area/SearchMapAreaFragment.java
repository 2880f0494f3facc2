/*
 * Creates a fragment that carries a section index in its arguments, copies that index into a
 * fragment-scoped view model when created, and inflates its layout.
 */
package crc.oneapp.ui.search.fragments.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import crc.oneapp.R;

public class SearchMapAreaFragment extends Fragment {

    private SearchMapAreaViewModel searchPageViewModel;

    private static final String ARG_SECTION_SEARCH_NUMBER = "section_number";

    /**
     * The index goes into the arguments bundle rather than a field, because the framework keeps
     * arguments when it recreates the fragment.
     */
    public static SearchMapAreaFragment newInstance(int index) {
        SearchMapAreaFragment fragment = new SearchMapAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_SEARCH_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this fragment, so it outlives configuration changes, and the
        // index is set again on each onCreate.
        searchPageViewModel = ViewModelProviders.of(this).get(SearchMapAreaViewModel.class);
        // Without arguments the index falls back to 1.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_SEARCH_NUMBER);
        }
        searchPageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_map_area, container, false);
        final TextView textView = root.findViewById(R.id.section_search_label);
        return root;
    }
}
