package crc.oneapp.ui.search.fragments.roadway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.roadway.adapter.RoadwayListAdapter;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows every roadway name ordered by its numbers, and returns the picked name to the caller as
 * the "Roadway" extra.
 */
public class RoadwayListActivity extends AppCompatActivity  {
  private RecyclerView roadwaySearchResultRecyclerView;
  private RoadwayListAdapter roadWaySearchResultAdapter;
  private SearchMapRoadWayViewModel searchPageViewModel;
  private List<String> roadwayNamesListForRecyclerView = new ArrayList<>();
  private List<RoadwayModel> originalRoadwayList = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_roadway_list);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    roadwaySearchResultRecyclerView = findViewById(R.id.roadWaysRecyclerView);
    // The adapter shares roadwayNamesListForRecyclerView, so the list is changed in place and
    // never swapped out.
    roadWaySearchResultAdapter = new RoadwayListAdapter(RoadwayListActivity.this, roadwayNamesListForRecyclerView, RoadwayListActivity.this);
    roadwaySearchResultRecyclerView.setAdapter(roadWaySearchResultAdapter);

    searchPageViewModel = ViewModelProviders.of(RoadwayListActivity.this).get(SearchMapRoadWayViewModel.class);
    //fetch all the available roadways
    fetchAllRoadways();

  }

  private void fetchAllRoadways() {
    Observer<List<RoadwayModel>> observableRoadwayData = new Observer<List<RoadwayModel>>() {
      @Override
      public void onChanged(List<RoadwayModel> roadwayModelList) {
        if (roadwayModelList != null) {
          createPopularRoadwayList(roadwayModelList);
        }
      }
    };
    // Each new emission rebuilds the whole list; a null list is ignored and the last one stays on
    // screen.
    searchPageViewModel.getRoadwayList(this).observe(RoadwayListActivity.this, observableRoadwayData);
  }

  private void createPopularRoadwayList(List<RoadwayModel> roadwayModelList) {
    clearLists();
    sortRoadways(roadwayModelList); // Call sort after fetching all roadways
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
  if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
  }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Groups names by all their digits joined into one number, so "I-25" and "US 25" group under 25,
   * and "SH 1A 2" under 12. Groups go in rising numeric order, sorted alphabetically inside; names
   * with no digits come last, alphabetically.
   */
  private void sortRoadways(List<RoadwayModel> roadwayModelList) {
    // Set to store unique numeric values
    Set<Integer> uniqueNumbers = new HashSet<>();
    // Stores roadways without any numeric part
    List<String> roadwaysWithoutNumbers = new ArrayList<>();
    // Map to hold roadways by their numeric value
    Map<Integer, List<String>> roadwayMap = new HashMap<>();

    for (RoadwayModel roadway : roadwayModelList) {
      String roadwayName = roadway.getName();
      String numericPart = roadwayName.replaceAll("[^0-9]", "");  // Get the numeric part

      if (!numericPart.isEmpty()) {
        // Integer.parseInt throws when the joined digits pass Integer.MAX_VALUE, for example ten
        // or more digits; leading zeros fold in, so "005" groups with 5.
        int numericValue = Integer.parseInt(numericPart.replaceAll("[^0-9]", ""));  // Extract number
        roadwayMap.putIfAbsent(numericValue, new ArrayList<>());  // Ensure list exists
        roadwayMap.get(numericValue).add(roadwayName);  // Add roadway to the corresponding group
        uniqueNumbers.add(numericValue);  // Store unique numbers
      } else {
        roadwaysWithoutNumbers.add(roadwayName);  // No numeric part, store separately
      }
    }

    // Step 1: Convert set to a list to sort the numbers
    List<Integer> sortedNumbers = new ArrayList<>(uniqueNumbers);
    Collections.sort(sortedNumbers);  // Sort the numbers

    // Step 2: Clear and prepare for sorting roadway names
    roadwayNamesListForRecyclerView.clear();

    // Step 3: Add roadways with numbers sorted by numeric part and alphabetically within groups
    for (int number : sortedNumbers) {
      List<String> sameGroup = roadwayMap.get(number);
      Collections.sort(sameGroup);  // Sort alphabetically within the same numeric group
      roadwayNamesListForRecyclerView.addAll(sameGroup);  // Add to the main list
    }

    // Step 4: Sort roadways without numbers alphabetically and add them at the end
    Collections.sort(roadwaysWithoutNumbers);
    roadwayNamesListForRecyclerView.addAll(roadwaysWithoutNumbers);

    // Step 5: Notify the adapter that data has changed
    roadWaySearchResultAdapter.notifyDataSetChanged();
  }

  private void clearLists() {
    roadwayNamesListForRecyclerView.clear();
    originalRoadwayList.clear();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  /**
   * position indexes the sorted display list, so it must come from the current adapter data.
   */
  public void performRouteSearch(int position) {
    Intent returnIntent = new Intent();
    returnIntent.putExtra("Roadway", roadwayNamesListForRecyclerView.get(position));
    setResult(Activity.RESULT_OK, returnIntent);  // Send back data
    finish();  // Close the activity
  }
}
