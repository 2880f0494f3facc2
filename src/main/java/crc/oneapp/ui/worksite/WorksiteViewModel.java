/*
 * Builds the list of check-in events for the worksite screen and publishes it through LiveData.
 * updateCheckIns creates one ServerEvent per stored check-in and fetches each one. Whether a fetch
 * succeeds or fails, that event is added to one shared list and the list is published again.
 * Observers see the list grow one entry at a time, in the order the fetches finish. With two
 * check-ins they receive one list holding one event, then the same list holding two.
 */
package crc.oneapp.ui.worksite;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;

import java.util.ArrayList;
import java.util.List;

public class WorksiteViewModel extends ViewModel {
    private MutableLiveData<ArrayList<ServerEvent>> mServerEvents;
    public WorksiteViewModel() {
        mServerEvents = new MutableLiveData<>();
    }

    public void updateCheckIns(Context context) {

        // size() is called directly on the returned list, so it must not be null.
        List<WorkerPresenceCheckIn> checkins = WorksitePreferences.getSharedInstance().getWorkerPresenceCheckIn();
        ArrayList<ServerEvent> serverEvents = new ArrayList<>();
        if(checkins.size() > 0){
            for (WorkerPresenceCheckIn checkIn : checkins) {
                ServerEvent serverEvent = new ServerEvent(checkIn.getSituationId());
                serverEvent.addListener(new ServerEvent.ServerEventLoadListener() {
                    @Override
                    public void onServerEventLoaded() {
                        serverEvents.add(serverEvent);
                        mServerEvents.setValue(serverEvents);
                    }

                    @Override
                    public void onLoadFailure() {
                        serverEvents.add(serverEvent);
                        mServerEvents.setValue(serverEvents);
                    }
                });
                serverEvent.fetch(context, false);
            }
        }
        else{
            // null, not an empty list, signals that there are no check-ins.
            mServerEvents.setValue(null);
        }
    }

    public MutableLiveData<ArrayList<ServerEvent>> getServerEvents() {
        return mServerEvents;
    }
}
