/*
 * Screen that splits floodgate and CMS alerts between two lists. On creation it fetches a
 * floodgate collection and a CMS collection, with this activity registered as the listener on
 * both. Each update callback stores that source's latest items and sets a flag for it. It then
 * rebuilds both lists from scratch. The top list holds floodgate items filtered by the "priority"
 * intent extra. The bottom list holds Low-priority floodgate items plus every CMS message, under a
 * title that gives their count.
 */
package crc.oneapp.ui.root.view.notification;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.modules.cms.CMSCollection;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.cms.FloodgateCmsItem;
import crc.oneapp.modules.floodgate.collections.FloodgateCollection;
import crc.oneapp.ui.adapters.FloodgateAdapter;

import java.util.ArrayList;
import java.util.List;

public class CMSScrollViewActivity extends AppCompatActivity implements Fetchable.FetchableListener{

    private RecyclerView recyclerView;
    private RecyclerView additionalRecyclerView;
    private ImageView closeButton;
    private TextView additionalReportsTitle;
    private CMSAdapter cmsAdapter;
    private FloodgateAdapter floodgateAdapter;
    /**
     * Backs cmsAdapter and is cleared and refilled in place, never reassigned. Otherwise the
     * adapter would keep showing a stale list.
     */
    private ArrayList<CMSMessageItem> highMediumFloodgateList = new ArrayList<>();
    /**
     * Backs floodgateAdapter under the same rule: mutate in place, then notify.
     */
    private List<FloodgateCmsItem> commonItemList = new ArrayList<>();
    /**
     * Last floodgate items received. When an update has no models the list is not cleared, so
     * earlier items stay.
     */
    public List<CMSMessageItem> floodgateItemList = new ArrayList<>();
    public List<CMSMessageItem> cmsMessageItems = new ArrayList<>();
    private CMSCollection mCMSCollection;
    private FloodgateCollection mFloodgateCollection;
    /**
     * Set once a source has delivered and never reset. Later rebuilds therefore still include the
     * other source's last items, whichever callback arrives first.
     */
    private boolean floodCollectionSuccessful = false;
    private boolean cmsCollectionSuccessful = false;
    private String priority;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmsscroll_view);

        recyclerView = findViewById(R.id.cmsRecyclerView);
        additionalRecyclerView = findViewById(R.id.additionalReportsList);
        closeButton = findViewById(R.id.closeButton);
        additionalReportsTitle = findViewById(R.id.additionalReportsTitle);

        // Initialize the adapters
        cmsAdapter = new CMSAdapter(this, highMediumFloodgateList);
        // Both adapters are attached to empty lists before any fetch starts. Results fill those
        // same list objects later.
        recyclerView.setAdapter(cmsAdapter);

        floodgateAdapter = new FloodgateAdapter(this, commonItemList);
        additionalRecyclerView.setAdapter(floodgateAdapter);

        // Passed in by the caller. Exactly "NotLow" selects High and Medium items for the top
        // list; any other value selects Low.
        priority = getIntent().getStringExtra("priority");
        checkCMSMsg();
        checkFloodgateMsg();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void checkCMSMsg() {
        // The collection and its listener are created only on the first call, so calling fetch
        // again does not register this activity twice.
        if (mCMSCollection == null) {
            mCMSCollection = new CMSCollection();
            mCMSCollection.addListener(this);
        }

        mCMSCollection.fetch(this);
    }

    private void checkFloodgateMsg() {
        if (mFloodgateCollection == null) {
            mFloodgateCollection = new FloodgateCollection();
            mFloodgateCollection.addListener(this);
        }
        mFloodgateCollection.fetch(this);
    }

    private CMSCollection getCMSCollection() {
        if (mCMSCollection == null) {
            checkFloodgateMsg();
        }
        return mCMSCollection;
    }
    @Override
    public void onFetchableUpdate(Fetchable whichOne, Object obj) {
        // The sender is told apart by its type, because one listener serves both collections.
        if (whichOne instanceof FloodgateCollection) {
            floodCollectionSuccessful = true;
            mFloodgateCollection = (FloodgateCollection) whichOne;
            // The items come from the collection's
            // getLatestActiveCMSCollectionBasedOnPriorityAndTime method and are copied one by one
            // into floodgateItemList.
            if(mFloodgateCollection.getAllModels().size() >0) {
                floodgateItemList.clear();
                for (CMSMessageItem item : mFloodgateCollection.getLatestActiveCMSCollectionBasedOnPriorityAndTime()) {
                    floodgateItemList.add(item);
                }
            }
            showNotificationCMSandFloodCollection();
        }
        if (whichOne instanceof CMSCollection) {
            cmsCollectionSuccessful = true;
            mCMSCollection = (CMSCollection) whichOne;
            // When the CMS collection has no models, both the item list and the screen stay as
            // they were.
            if(mCMSCollection.getAllModels().size() >0) {
                cmsMessageItems.clear();
                cmsMessageItems.addAll(mCMSCollection.getLatestActiveCMSCollectionBasedOnPriorityAndTime());
                showNotificationCMSandFloodCollection();
            }
        }
    }

    private void showNotificationCMSandFloodCollection(){
        // Cleared first so that repeated callbacks rebuild the list instead of appending
        // duplicates.
        commonItemList.clear();

        if(floodCollectionSuccessful) {
            // The top list is refreshed first, from the same floodgate items used below.
            checkNewFloodMsgAndUpdateUI(floodgateItemList);
            for(CMSMessageItem item : floodgateItemList){
                // In the bottom list, floodgate items are flagged true and kept only when their
                // priority is "Low". CMS items are flagged false and all of them are kept.
                if(item.getPriority().equals("Low")) {
                    commonItemList.add(new FloodgateCmsItem(true, null,item));
                }
            }
            floodgateAdapter.notifyDataSetChanged();
        }
        if(cmsCollectionSuccessful){
            for(CMSMessageItem item : cmsMessageItems){
                commonItemList.add(new FloodgateCmsItem(false, null,item));
            }
            floodgateAdapter.notifyDataSetChanged();
        }
        if(floodCollectionSuccessful || cmsCollectionSuccessful){
            // The count covers both sources, for example 2 Low floodgate items plus 3 CMS messages
            // gives "5 Additional Alerts".
            additionalReportsTitle.setText(commonItemList.size() + " Additional Alerts");
        }else{
            additionalReportsTitle.setText("No Additional Alerts");
        }
    }

    private void checkNewFloodMsgAndUpdateUI(List<CMSMessageItem> floodgateItemList) {
        highMediumFloodgateList.clear();
        for (final CMSMessageItem item : floodgateItemList) {
            // The priority check runs once per item. Given items High, Low and Medium with
            // "NotLow", the top list gets High and Medium.
            if(priority.equals("NotLow")){
                if (item.getPriority().equals("High") || item.getPriority().equals("Medium")) {
                    highMediumFloodgateList.add(item);
                }
            }else {
                if (item.getPriority().equals("Low")) {
                    highMediumFloodgateList.add(item);
                }
            }
        }
        // The top list is rebuilt wholesale, so the whole data set is marked changed.
        cmsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFetchableFailure(Fetchable whichOne, int resultCode) {

    }
}
