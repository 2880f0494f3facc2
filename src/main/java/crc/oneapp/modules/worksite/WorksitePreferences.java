/*
 * A process-wide singleton that tracks the signed-in user's worksite state. `isWorkSiteEnabled`
 * checks the login, then fetches account details and caches whether the user is an authorized
 * worker. The check-in, check-out and fetch-all calls go out asynchronously through Retrofit, each
 * carrying the account id and auth token from `LoginHelper`. Their results update one shared
 * in-memory list of check-ins. Single check-ins and check-outs also notify every registered
 * `EventCheckedInListener`. `checkedIntoWorksite` answers from that list only, so it reflects
 * whatever the latest calls left there.
 */
package crc.oneapp.modules.worksite;

import android.content.Context;

import androidx.annotation.NonNull;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.oneapp.ui.publicAccount.model.UserAlertInformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorksitePreferences {
    /**
     * Created lazily by the synchronized getter, so all callers share one instance and one
     * check-in list.
     */
    private static WorksitePreferences SHARED_INSTANCE = null;
    private static String LOG_TAG = "Worksite";
    private UserAlertInformation mUserAlertInformation;
    /**
     * Stays null until `isWorkSiteEnabled` gets an answer from the server, so `isAuthorizeWorker`
     * can return null.
     */
    private Boolean mIsAuthorizeWorker;
    /**
     * `getWorkerPresenceCheckIn` hands out this same list, so callers see later network updates
     * and can change it directly.
     */
    private final ArrayList<WorkerPresenceCheckIn> mWorkerPresenceCheckIn = new ArrayList<>();
    /**
     * A `HashSet`, so registering the same listener twice keeps one entry. Notification order is
     * unspecified.
     */
    private final Collection<EventCheckedInListener> mEventCheckedInListeners = new HashSet<>();

    public static synchronized WorksitePreferences	getSharedInstance () {
        if (SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new WorksitePreferences();
        }
        return SHARED_INSTANCE;
    }

    public void addEventCheckInListener(EventCheckedInListener theEventCheckedInListener) {
        mEventCheckedInListeners.add(theEventCheckedInListener);
    }

    public static interface OnWorkSiteListener {
        void onWorkSiteEnabled(boolean isWorkSiteEnable);
    }

    public interface OnAuthorizeWorkerListener {
        void onGettingAuthorizeWorker(Boolean isAuthorized);
    }

    public interface OnWorkerPresenceCheckIn {
        void onCheckedIn(WorkerPresenceCheckIn theWorkerPresenceCheckIn);
        void onCheckedInError(String theErrorMessage);
    }

    public interface OnWorkerPresenceCheckOut {
        void onCheckedOut(boolean isCheckOutSuccess);
        void onCheckedOutError(String theErrorMessage);
    }

    public interface OnWorkerPresenceGetAllCheckins {
        void onGetAllCheckinsSuccess(List<WorkerPresenceCheckIn> theWorkerPresenceCheckInList);
        void onGetAllCheckinsError(String theErrorMessage);
    }

    public interface EventCheckedInListener {
        void onEventCheckedInChange(WorkerPresenceCheckIn theWorkerPresenceCheckIn, boolean isCheckedIn);
    }

    /**
     * A logged-out user gets false at once, with no network call. Otherwise the answer arrives
     * asynchronously. The listener is called before `mIsAuthorizeWorker` is updated, so reading
     * `isAuthorizeWorker` inside that callback returns the previous value.
     */
    public void isWorkSiteEnabled(Context context, OnWorkSiteListener listener) {

        if (!LoginHelper.readLoginState(context)) {
            CrcLogger.LOG_DEBUG("WorkSite", "login false");
            listener.onWorkSiteEnabled(false);
        } else {
            fetchUserAccountDetail(context, new OnAuthorizeWorkerListener() {
                @Override
                public void onGettingAuthorizeWorker(Boolean isAuthorized) {
                    // A null result, from a failed request, is treated the same as false.
                    if (isAuthorized != null && isAuthorized) {
                        listener.onWorkSiteEnabled(true);
                        mIsAuthorizeWorker = true;
                    } else {
                        CrcLogger.LOG_DEBUG("WorkSite", "False isWorkSiteEnable value: " + isAuthorized);
                        listener.onWorkSiteEnabled(false);
                        mIsAuthorizeWorker = false;
                    }
                }
            });
        }
    }

    public void fetchUserAccountDetail(Context context, OnAuthorizeWorkerListener listener) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        // The account id string goes through `Integer.parseInt`, which throws
        // `NumberFormatException` if it is not a decimal integer.
        final Call<UserAlertInformation> call = apiService.getPublicAccountDetails(Integer.parseInt(getAccountId(context)), getAuthToken(context));
        call.enqueue(new Callback<UserAlertInformation>() {
            @Override
            public void onResponse(@NonNull Call<UserAlertInformation> call, @NonNull Response<UserAlertInformation> response) {
                // On success it caches the whole account detail before passing the authorized flag
                // on. Both a non-success HTTP status and a network failure report null.
                if (response.isSuccessful()) {
                    mUserAlertInformation = response.body();
                    listener.onGettingAuthorizeWorker(mUserAlertInformation.getAuthorizedWorker());
                } else {
                    listener.onGettingAuthorizeWorker(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserAlertInformation> call, @NonNull Throwable t) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Can't fetch public account detail");
                listener.onGettingAuthorizeWorker(null);
            }
        });
    }

    /**
     * Converts whatever `LoginHelper.readAccountId` returns to a string with `String.valueOf`.
     */
    public String getAccountId(Context context) {
        return String.valueOf(LoginHelper.readAccountId(context));
    }
    public String getAuthToken(Context context) {
        return LoginHelper.readAuthId(context);
    }
    public ArrayList<WorkerPresenceCheckIn> getWorkerPresenceCheckIn() {
        return mWorkerPresenceCheckIn;
    }
    public Boolean isAuthorizeWorker() { return mIsAuthorizeWorker; }

    /**
     * Sends the situation id and the two dates as a map. On success, the returned check-in is
     * added to the shared list first, then the caller is told, then event listeners are notified.
     * Failures leave the list unchanged.
     */
    public void checkIntoWorksite(Context context, String situationId, String checkInDate, String estimatedCheckOutDate, OnWorkerPresenceCheckIn listener)
    {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        Map<String, String> mWorkPresenceValue = new HashMap<>();
        mWorkPresenceValue.put("situationId", situationId);
        mWorkPresenceValue.put("checkInDate", checkInDate);
        mWorkPresenceValue.put("estimatedCheckOutDate", estimatedCheckOutDate);
        final Call<WorkerPresenceCheckIn> call = apiService.checkinWorksite(getAccountId(context), getAuthToken(context), mWorkPresenceValue);
        call.enqueue(new Callback<WorkerPresenceCheckIn>() {
            @Override
            public void onResponse(@NonNull Call<WorkerPresenceCheckIn> call, @NonNull Response<WorkerPresenceCheckIn> response) {
                if (response.isSuccessful()) {
                    WorkerPresenceCheckIn workerPresenceCheckIn = response.body();
                    mWorkerPresenceCheckIn.add(workerPresenceCheckIn);
                    listener.onCheckedIn(workerPresenceCheckIn);
                    notifyEventCheckInListener(workerPresenceCheckIn, true);
                } else {
                    String errorMessage = "Failed to check into worksite. Error code: " + response.code();
                    listener.onCheckedInError(errorMessage);
                }
            }
            @Override
            public void onFailure(@NonNull Call<WorkerPresenceCheckIn> call, @NonNull Throwable t) {
                String errorMessage = "Failed to check into worksite.";
                listener.onCheckedInError(errorMessage);
            }
        });
    }
    /**
     * Always false for a logged-out user, whatever the list holds. Otherwise it matches on
     * situation id in the locally held list only.
     */
    public boolean checkedIntoWorksite(Context context, String workSiteId) {
        boolean checkedInWorkSite = false;
        if (!LoginHelper.readLoginState(context)) {
            return false;
        }
        for (WorkerPresenceCheckIn workPresenceCheckIn: mWorkerPresenceCheckIn) {
            if (workPresenceCheckIn.getSituationId().equals(workSiteId)) {
                checkedInWorkSite = true;
                break;
            }
        }
        return checkedInWorkSite;
    }
    public void checkOutOfWorksite(Context context, String situationId, OnWorkerPresenceCheckOut listener) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        final Call<Response<Void>> call = apiService.checkoutWorksite(getAccountId(context), getAuthToken(context), situationId);
        call.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(@NonNull Call<Response<Void>> call, @NonNull Response<Response<Void>> response) {
                // Only HTTP 204 counts as success. Every entry with this situation id is removed
                // through the iterator, which avoids `ConcurrentModificationException`, and
                // listeners are notified once per removed entry. The caller gets true even if no
                // entry matched.
                if (response.isSuccessful() && response.code() == 204) {
                    Iterator<WorkerPresenceCheckIn> workPresenceCheckInIterator = mWorkerPresenceCheckIn.iterator();
                    while (workPresenceCheckInIterator.hasNext()) {
                        WorkerPresenceCheckIn workerPresenceCheckIn = workPresenceCheckInIterator.next();
                        if (workerPresenceCheckIn.getSituationId().equals(situationId)) {
                            workPresenceCheckInIterator.remove();
                            notifyEventCheckInListener(workerPresenceCheckIn, false);
                        }
                    }
                    listener.onCheckedOut(true);
                } else {
                    String errorMessage = "Failed to check out worksite. Error code: " + response.code();
                    listener.onCheckedOutError(errorMessage);
                }
            }
            @Override
            public void onFailure(@NonNull Call<Response<Void>> call, @NonNull Throwable t) {
                String errorMessage = "Failed to check out worksite. The message:  " + t.getMessage();
                listener.onCheckedOutError(errorMessage);
            }
        });
    }
    /**
     * Replaces the shared list with the server's list only when the body is non-null. It passes
     * the shared list itself to the listener and sends no per-event notifications.
     */
    public void getAllCheckins(Context context, OnWorkerPresenceGetAllCheckins listener) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        final Call<List<WorkerPresenceCheckIn>> call = apiService.getAllCheckins(getAccountId(context), getAuthToken(context));
        call.enqueue(new Callback<List<WorkerPresenceCheckIn>>() {
            @Override
            public void onResponse(@NonNull Call<List<WorkerPresenceCheckIn>> call, @NonNull Response<List<WorkerPresenceCheckIn>> response) {
                if (response.isSuccessful() && response.body() !=null) {
                    mWorkerPresenceCheckIn.clear();
                    mWorkerPresenceCheckIn.addAll(response.body());
                    listener.onGetAllCheckinsSuccess(mWorkerPresenceCheckIn);
                } else {
                    String errorMessage = "Failed to get all worksite checkins. Error code: " + response.code();
                    listener.onGetAllCheckinsError(errorMessage);
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<WorkerPresenceCheckIn>> call, @NonNull Throwable t) {
                String errorMessage = "Failed to get all worksite checkins.";
                listener.onGetAllCheckinsError(errorMessage);
            }
        });
    }
    /**
     * Called after the shared list has changed, so listeners see the updated state. An empty set
     * means nothing is notified.
     */
    private void notifyEventCheckInListener(WorkerPresenceCheckIn theWorkerPresenceCheckIn, boolean isCheckedIn) {
        if (mEventCheckedInListeners.size() > 0) {
            for (EventCheckedInListener listener : mEventCheckedInListeners) {
                listener.onEventCheckedInChange(theWorkerPresenceCheckIn, isCheckedIn);
            }
        }
    }
}
