/*
 * Shows one route's driving directions: departure and arrival addresses, the list of steps,
 * duration, distance and any expected delay. newInstance stores the route model in the arguments
 * bundle, onCreate reads it back, and onCreateView fills every view from it. onCreateView uses the
 * model without checking for null, so the fragment has to be created through newInstance.
 */
package crc.oneapp.ui.root.view.searchResults;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.DirectionStep;
import crc.oneapp.ui.root.view.searchResults.adapters.DirectionStepAdapter;

import java.util.ArrayList;

/**
 * Displays the directions fragment with all directions.
 */
public class DirectionsFragment extends Fragment {

    /**
     * The arguments key that links newInstance to onCreate.
     */
    private static final String ROUTE_GOOGLE_DIRECTION_KEY = "RouteGoogleDirectionKey";

    private RouteGoogleDirectionModel mRouteGoogleDirectionModel;



    /**
     * The framework recreates fragments through this no-argument constructor and then restores
     * their arguments, so all inputs come in through the bundle.
     */
    public DirectionsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DirectionsFragment.
     */
    public static DirectionsFragment newInstance(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        DirectionsFragment fragment = new DirectionsFragment();
        Bundle args = new Bundle();
        // Storing the model as a Parcelable lets it survive fragment recreation inside the
        // arguments bundle.
        args.putParcelable(ROUTE_GOOGLE_DIRECTION_KEY, routeGoogleDirectionModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If there are no arguments, the model stays null and the later reads in onCreateView
            // cannot succeed.
            mRouteGoogleDirectionModel = getArguments().getParcelable(ROUTE_GOOGLE_DIRECTION_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_directions, container, false);

        TextView tvStartPlace = view.findViewById(R.id.tv_start_place);
        // Example: a start address of "Main St" is shown as "Depart Main St".
        tvStartPlace.setText("Depart " + mRouteGoogleDirectionModel.getStartAddress());

        ArrayList<DirectionStep> directionSteps = mRouteGoogleDirectionModel.getDirectionSteps();
        RecyclerView recyclerDirectionsSteps = view.findViewById(R.id.recycler_direction_steps);
        recyclerDirectionsSteps.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The step list from the model is handed straight to the adapter, which renders one row
        // per step.
        recyclerDirectionsSteps.setAdapter(new DirectionStepAdapter(getActivity(), directionSteps));

        TextView tvEndPlace = view.findViewById(R.id.tv_end_place);
        tvEndPlace.setText("Arrive at " + mRouteGoogleDirectionModel.getEndAddress());

        TextView tvTime = view.findViewById(R.id.tv_time);
        // Duration and distance are shown using the text the model supplies, with no formatting
        // here.
        tvTime.setText(mRouteGoogleDirectionModel.getDuration().getText());

        TextView tvMiles = view.findViewById(R.id.tv_miles);
        tvMiles.setText(mRouteGoogleDirectionModel.getDistance().getText());

        TextView tvTimeDelay = view.findViewById(R.id.tv_time_delay);
        TextView tvExpectedDelay = view.findViewById(R.id.tv_expected_delay);
        String timeDelayString = mRouteGoogleDirectionModel.getDelayString();
        // An empty delay string means there is no delay, which shows "--" in black with "No
        // expected delay". Any other string is shown in the delay color with "Expected delay".
        // equals is called on the result, so getDelayString must not return null.
        if (!timeDelayString.equals("")) {
            tvTimeDelay.setText(timeDelayString);
            tvExpectedDelay.setText("Expected delay");
            tvTimeDelay.setTextColor(getActivity().getColor(R.color.google_direction_delay_organge));
        } else {
            tvTimeDelay.setText("--");
            tvExpectedDelay.setText("No expected delay");
            tvTimeDelay.setTextColor(getActivity().getColor(R.color.black));
        }

        return view;
    }
}
