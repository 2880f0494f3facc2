/*
 * Shows floodgate and CMS messages together in one scrolling list, with an empty-state image and
 * text when there is nothing to show. Each resume fetches both collections, and every fetch result
 * comes back through onFetchableUpdate. That callback refills the list for its own source and then
 * rebuilds the shared adapter list: floodgate items first, then CMS items, each wrapped with a
 * flag that tells the two sources apart. settingView must run in onCreate before any fetch,
 * because it creates the lists and the adapter the callback writes into. A click receiver is
 * registered in onCreate and removed in onDestroy.
 */
package crc.oneapp.ui.root.view.notification;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import crc.oneapp.R;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.firebase.NotificationClickReceiver;
import crc.oneapp.modules.cms.CMSCollection;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.cms.FloodgateCmsItem;
import crc.oneapp.modules.floodgate.collections.FloodgateCollection;
import crc.oneapp.ui.adapters.FloodgateAdapter;
import crc.oneapp.ui.root.view.RootActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Show the list of notifications
 */
public class NotificationsActivity extends AppCompatActivity implements Fetchable.FetchableListener {
    public static final String FLOODGATE_MESSAGE = "floodgateMessage";
    public RecyclerView recyclerFloodgates;
    private FloodgateAdapter adapter;
    private FloodgateCollection mFloodgateCollection;
    private CMSCollection mCMSCollection;
    private List<FloodgateCmsItem> commonItemList;
    /**
     * Each source keeps its own latest results, so an update from one source can rebuild the
     * combined list without losing the other source's items.
     */
    public List<CMSMessageItem> floodgateItemList, cmsMessageItems;
    private ImageView imageNotification;
    private TextView textNotification;
    /**
     * These flags are set to true by the first update from each collection and are never reset
     * here; they decide which per-source lists are copied into the combined list.
     */
    private boolean mLoadedFloodgateCollection = false;
    private boolean mLoadedCmsCollection = false;
    /**
     * The same receiver instance is registered in onCreate and unregistered in onDestroy, so the
     * two calls must stay paired.
     */
    private final BroadcastReceiver notificationClickReceiver = new NotificationClickReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications);

        //Registering the received broadcast
        IntentFilter filter = new IntentFilter("OneAppNotificationClicked");

        // RECEIVER_NOT_EXPORTED keeps the receiver from receiving broadcasts sent by other apps.
        ContextCompat.registerReceiver(this, notificationClickReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The lists and adapter must exist before onResume starts the fetches whose callbacks fill
        // them.
        settingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sources are fetched again on every return to the foreground; the order of the two
        // calls does not fix the order in which their results arrive.
        checkFloodgateMsg();
        checkCMSMessages();
    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(notificationClickReceiver);
        super.onDestroy();
    }

    private void checkCMSMessages() {
        // The collection is created and the listener is added only once, so repeated resumes reuse
        // it without adding duplicate listeners.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.closeButton) {
            // When this activity is the only one in its task, going back would leave the app, so
            // it opens RootActivity and finishes instead.
            if (isTaskRoot()) {
                startActivity(
                        new Intent(this, RootActivity.class)
                );
                finish();
            } else
                onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void settingView() {
        MaterialToolbar toolbar = (MaterialToolbar)findViewById(R.id.toolbar);

        imageNotification = findViewById(R.id.image_notification_background);
        textNotification = findViewById(R.id.tv_notification);

        setSupportActionBar(toolbar);

        recyclerFloodgates = findViewById(R.id.rv_floodgates);
        recyclerFloodgates.setLayoutManager(new LinearLayoutManager(this));
        floodgateItemList = new ArrayList<>();
        cmsMessageItems = new ArrayList<>();
        commonItemList = new ArrayList<>();
        adapter = new FloodgateAdapter(this, commonItemList);
        recyclerFloodgates.setAdapter(adapter);
    }


    @Override
    public void onFetchableUpdate(Fetchable collection, Object object) {
        // The two type checks let one callback serve both collections; each branch replaces the
        // stored reference, then clears and refills only its own list.
        if (collection instanceof FloodgateCollection) {
            mLoadedFloodgateCollection = true;
            FloodgateCollection floodgateCollection = (FloodgateCollection) collection;

            mFloodgateCollection = floodgateCollection;
            floodgateItemList.clear();
            // The latest active items are read only when the collection holds at least one model;
            // otherwise the list stays empty after the clear.
            if (mFloodgateCollection.getAllModels().size()>0) {
                for (CMSMessageItem item : mFloodgateCollection.getLatestActiveCMSCollectionBasedOnPriorityAndTime()) {
                    floodgateItemList.add(item);
                }
            }

        }
        if (collection instanceof CMSCollection) {
            mLoadedCmsCollection = true;
            CMSCollection cmsCollection = (CMSCollection) collection;
             mCMSCollection = cmsCollection;
            cmsMessageItems.clear();
            if(mCMSCollection.getAllModels().size()>0)
                cmsMessageItems.addAll(mCMSCollection.getLatestActiveCMSCollectionBasedOnPriorityAndTime());
        }
        // The combined list is rebuilt after either source updates. Until both have reported, it
        // shows only the source that has loaded.
        showNotificationCMSandFloodCollection();
    }

    private void showNotificationCMSandFloodCollection() {
        /*Floodgate messages are listed first, then CMS messages.
        The empty layout is shown only when the combined list is empty.
        */
        commonItemList.clear();
        // Example: the floodgate source has 2 items and the CMS source has 3. The combined list
        // holds 5 entries, positions 0 and 1 flagged true (floodgate) and positions 2 to 4 flagged
        // false (CMS).
        if (mLoadedFloodgateCollection) {
            for (CMSMessageItem item : floodgateItemList) {
                commonItemList.add(new FloodgateCmsItem(true,null,item));
            }

            adapter.notifyDataSetChanged();
            setNotificationEmptyLayout(View.GONE);
        }
        if (mLoadedCmsCollection) {
            for (CMSMessageItem item : cmsMessageItems) {
                commonItemList.add(new FloodgateCmsItem(false,null, item));
            }
            adapter.notifyDataSetChanged();
            setNotificationEmptyLayout(View.GONE);
        }
        if (!mLoadedFloodgateCollection && !mLoadedCmsCollection) {
            setNotificationEmptyLayout(View.VISIBLE);
        }
        // This last check overrides the earlier visibility calls. If both sources have loaded but
        // returned nothing, the size is 0 and the empty layout is shown.
        if (commonItemList.size() == 0)
            setNotificationEmptyLayout(View.VISIBLE);
        else
            setNotificationEmptyLayout(View.GONE);
    }

    /**
     * The image and the text are always hidden or shown together.
     */
    private void setNotificationEmptyLayout(int visibility) {
        imageNotification.setVisibility(visibility);
        textNotification.setVisibility(visibility);
    }

    @Override
    public void onFetchableFailure(Fetchable collection, int code) {
        // Nothing is done when a fetch fails.
    }
}
