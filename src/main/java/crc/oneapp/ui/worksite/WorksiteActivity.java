/*
 * Shows the worker's worksite check-ins as a list, or an empty-state layout when there are none.
 * onCreate observes the view model's server-event list and only then asks it to load, so every
 * value it publishes reaches the observer. The observer toggles the two layouts and hands
 * non-empty lists to displayEventCheckIns. A successful check-out from a row removes that entry
 * from the same list the adapter shows and updates the layouts.
 */
package crc.oneapp.ui.worksite;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.util.Common;

import java.util.ArrayList;

public class WorksiteActivity extends AppCompatActivity {

    private EventCheckInsAdapter mEventCheckInsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksite);
        WorksiteViewModel viewModel = new ViewModelProvider(this).get(WorksiteViewModel.class);

        viewModel.getServerEvents().observe(this, new Observer<ArrayList<ServerEvent>>() {
            @Override
            public void onChanged(ArrayList<ServerEvent> serverEvents) {
                RelativeLayout emptyCheckIn = findViewById(R.id.layout_empty);
                RelativeLayout checkInList = findViewById(R.id.layout_check_in_list);
                // A null value, which the view model posts when there are no check-ins, is handled
                // like an empty list.
                if(serverEvents != null && serverEvents.size() > 0){
                    emptyCheckIn.setVisibility(View.GONE);
                    checkInList.setVisibility(View.VISIBLE);
                    displayEventCheckIns(serverEvents);
                }
                else{
                    emptyCheckIn.setVisibility(View.VISIBLE);
                    checkInList.setVisibility(View.INVISIBLE);
                }
            }
        });

        viewModel.updateCheckIns(this);
    }

    private void displayEventCheckIns(ArrayList<ServerEvent> serverEvents){
        // The adapter is built once and keeps the list object from that first call; later calls
        // only ask it to redraw, so new content appears only when it is in that same list.
        if(mEventCheckInsAdapter == null){
            RecyclerView recyclerView = findViewById(R.id.recycler_events);

            // Set the layout manager.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            mEventCheckInsAdapter = new EventCheckInsAdapter(this, serverEvents, new EventCheckInsAdapter.OnCheckOutListener() {
                @Override
                public void onCheckOutSuccess(int position) {

                    // Removing from serverEvents edits the adapter's own backing list, so the
                    // removal has to happen before notifyItemRemoved for the item counts to agree.
                    serverEvents.remove(position);
                    mEventCheckInsAdapter.notifyItemRemoved(position);
                    // The new list size is passed as the change payload for the row that now sits
                    // at that position.
                    mEventCheckInsAdapter.notifyItemChanged(position, serverEvents.size());
                    RelativeLayout emptyCheckIn = findViewById(R.id.layout_empty);
                    RelativeLayout checkInList = findViewById(R.id.layout_check_in_list);
                    // The emptied list is hidden here with GONE, while the observer hides it with
                    // INVISIBLE.
                    if(serverEvents.size() == 0){
                        emptyCheckIn.setVisibility(View.VISIBLE);
                        checkInList.setVisibility(View.GONE);
                    }
                    else{
                        emptyCheckIn.setVisibility(View.GONE);
                        checkInList.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCheckOutError(String message) {
                    Common.showDialogFailed(WorksiteActivity.this, "Error", message);
                }
            });

            recyclerView.setAdapter(mEventCheckInsAdapter);
        }
        mEventCheckInsAdapter.notifyDataSetChanged();
    }
}
