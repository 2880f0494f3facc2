/*
 * Holds the screen state for favorite places and routes, their alert and travel-time schedules,
 * phone verification and account details, all loaded over Retrofit. Each public method lazily
 * creates or reuses a LiveData field, starts an asynchronous call through a private helper, and
 * returns that field at once; the enqueue callback later fills it with postValue. Several public
 * methods share one LiveData, so an observer sees whichever response arrived last. The Boolean
 * flags start at false and keep the previous result between calls. The combined carrier/account
 * mediator needs both of its source fields created before it is requested.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.favorites.fragments.model.AlertSchedule;
import crc.oneapp.ui.favorites.fragments.model.AlertingTimeInterval;
import crc.oneapp.ui.favorites.fragments.model.MobileNumberObject;
import crc.oneapp.ui.favorites.fragments.model.TravelTimeMessageSchedule;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.publicAccount.model.MobileCarrier;
import crc.oneapp.ui.publicAccount.model.UserAlertInformation;
import crc.oneapp.ui.publicAccount.model.UserNameObject;
import crc.oneapp.ui.publicAccount.model.UserTypeInformation;
import crc.oneapp.util.Common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FavoriteLocationsViewModel extends ViewModel {

    /**
     * Created lazily by createFavoriteRoute and getFavoriteRouteById, and both post into it, so a
     * value here may come from either a create or a fetch.
     */
    private MutableLiveData<UserTrip> favoriteRoute;
    /**
     * Created lazily by getFavoriteLocationList and refilled by each call to it; it stays empty
     * until the first successful response.
     */
    private MutableLiveData<List<UserTrip>> favoriteRoutesList;
    /**
     * Created lazily by getFavoritePlacesList and refilled by each call; unsuccessful responses
     * leave the last list in place.
     */
    private MutableLiveData<List<UserPlaces>> favoritePlacesList;
    /**
     * Shared by getFavoritePlaceById and createFavoritePlace; only the create path posts null,
     * when creation fails or its error body can't be read.
     */
    private MutableLiveData<UserPlaces> favoritePlace;
    /**
     * Starts at false and becomes true after a successful place removal; it is not reset, so a
     * later observer first receives the last outcome.
     */
    private MutableLiveData<Boolean> isNotFavoritePlace = new MutableLiveData<>(false);
    /**
     * Route counterpart of isNotFavoritePlace, set only by removeFavoriteRoute.
     */
    private MutableLiveData<Boolean> isNotFavoriteRoute = new MutableLiveData<>(false);

    /**
     * Created lazily by getAlertScheduleForPlace and holds the place schedules from the latest
     * successful response.
     */
    private MutableLiveData<List<AlertSchedule>> alertScheduleList;
    /**
     * Shared by createAlertScheduleForPlace and createAlertScheduleForRoute, which both post the
     * server's stored schedule here.
     */
    private MutableLiveData<AlertSchedule> alertSchedule;

    /**
     * Outcome flag for updateFavoritePlace: true for a 2xx response with a body, false otherwise
     * or on transport failure.
     */
    private MutableLiveData<Boolean> isFavoritePlaceUpdate = new MutableLiveData<>(false);
    /**
     * Outcome flag for updateFavoriteTrip, following the same success rule as the place flag.
     */
    private MutableLiveData<Boolean> isFavoriteTripUpdate = new MutableLiveData<>(false);

    /**
     * Outcome of the latest verification-code request; initialised to false so observers get a
     * defined value before any response.
     */
    private MutableLiveData<Boolean> isMobileVerificationCodeSent = new MutableLiveData<>(false);

    /**
     * Created on the first getUserType call and reused, while the request itself runs on every
     * call.
     */
    private MutableLiveData<UserTypeInformation> userTypeInformationLiveData;
    /**
     * Written by both updateAlertScheduleForTrip and updateAlertScheduleForPlace, so it reports
     * whichever of those requests finished last.
     */
    private MutableLiveData<Boolean> isAlertScheduleUpdated = new MutableLiveData<>(false);

    /**
     * Outcome of the latest travel-time message schedule update.
     */
    private MutableLiveData<Boolean> isTravelTimeMessageUpdated = new MutableLiveData<>(false);

    /**
     * Outcome of the latest travel-time message deletion; transport failures leave it unchanged.
     */
    private MutableLiveData<Boolean> isTravelTimeMessageDeleted = new MutableLiveData<>(false);

    /**
     * Result of the latest code check: true on a 2xx response, false on any other status.
     */
    private MutableLiveData<Boolean> isVerifyCodeMatching = new MutableLiveData<>(false);

    /**
     * Result of the latest name update, false also after a 401 that triggers logout.
     */
    private MutableLiveData<Boolean> isUserTypeInformationUpdated = new MutableLiveData<>(false);

    /**
     * Created and fetched only once, on the first getUseralertInformation call; it is also one of
     * the two sources of the combined mediator.
     */
    private MutableLiveData<UserAlertInformation> useralertInformation;
    /**
     * Created by getMobileCarrierList; holds whatever body the carrier request returned, which may
     * be null.
     */
    private MutableLiveData<List<MobileCarrier>> mobileCarrierList;
    /**
     * Pairs the carrier list with the account information so one observer can react when either
     * changes.
     */
    private MediatorLiveData<Pair<List<MobileCarrier>, UserAlertInformation>> combinedUserAndMobileCarrier;

    /**
     * Starts the request and returns the flag immediately; because LiveData replays its current
     * value, an observer first sees false or an earlier call's result before this response lands.
     */
    public MutableLiveData<Boolean> isMobileVerificationCodeSent(Context context, int accountId, String authorization,
                                                                 MobileNumberObject mobileNumberObject) {
        requestMobileNumberVerificationCode(context, accountId, authorization, mobileNumberObject);
        return isMobileVerificationCodeSent;
    }

    /**
     * Sends the number to be verified, passing the fixed string argument through unchanged as the
     * API expects.
     */
    private void requestMobileNumberVerificationCode(Context context, int accountId, String authorization,
                                                     MobileNumberObject mobileNumberObject) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<Response<Void>> call = service.getPhoneVerificationCode(accountId, authorization,
                "fallback", mobileNumberObject);
        // Perform network operation
        call.enqueue(new Callback<Response<Void>>() {

            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                // Any 2xx status counts as sent; every other status and any transport failure post
                // false.
                if (response.isSuccessful()) {
                    isMobileVerificationCodeSent.postValue(true);
                } else {
                    isMobileVerificationCodeSent.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                isMobileVerificationCodeSent.postValue(false);
            }
        });
    }

    /**
     * Submits the code the user entered and returns the shared match flag, which the callback
     * updates later.
     */
    public MutableLiveData<Boolean> isVerifyCodeMatching(Context context, int accountId,
                                                         String authorization, String confirmationKey) {
        makeVerifyMobileConfirmationCodeCall(context, accountId, authorization, confirmationKey);
        return isVerifyCodeMatching;
    }

    private void makeVerifyMobileConfirmationCodeCall(Context context, int accountId,
                                                      String authorization, String confirmationKey) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<Response<Void>> call = service.verifyMobileCode(accountId, authorization, confirmationKey);
        // Perform network operation
        call.enqueue(new Callback<Response<Void>>() {

            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                // Success depends only on the status code; the empty body is not inspected.
                if (response.isSuccessful()) {
                    isVerifyCodeMatching.postValue(true);
                } else {
                    isVerifyCodeMatching.postValue(false);
                }
            }

            // A transport failure posts nothing, so the flag keeps its previous value, possibly
            // true from an earlier successful check.
            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the mediator once and returns the same instance afterwards; mobileCarrierList and
     * useralertInformation must already exist (via getMobileCarrierList and
     * getUseralertInformation), because both are registered as sources here and read with getValue
     * inside the observers.
     */
    public LiveData<Pair<List<MobileCarrier>, UserAlertInformation>> getCombinedUserAlertAndMobileCarrier() {

        if (combinedUserAndMobileCarrier == null) {
            combinedUserAndMobileCarrier = new MediatorLiveData<>();

            // Add sources

            combinedUserAndMobileCarrier.addSource(
                    mobileCarrierList, new Observer<List<MobileCarrier>>() {
                        @Override
                        public void onChanged(List<MobileCarrier> mobileCarriers) {
                            // Carriers arriving first produce a pair like (carriers, null) when
                            // the account has not loaded yet; the second source's later change
                            // completes the pair.
                            combinedUserAndMobileCarrier.setValue(new Pair<>(mobileCarriers, useralertInformation.getValue()));
                        }
                    });


            combinedUserAndMobileCarrier.addSource(
                    useralertInformation, new Observer<UserAlertInformation>() {
                        @Override
                        public void onChanged(UserAlertInformation userAlertInformation) {
                            // Mirrors the other source: the new account info is paired with
                            // whatever carrier list is current, which may still be null.
                            combinedUserAndMobileCarrier.setValue(
                                    new Pair<>(mobileCarrierList.getValue(), userAlertInformation));
                        }
                    });

        }
        // Sources only feed the mediator while it has an active observer, so values posted earlier
        // arrive once observation starts.
        return combinedUserAndMobileCarrier;
    }

    /**
     * Fetches only when the field is first created; later calls return the cached LiveData without
     * a new request.
     */
    public MutableLiveData<UserAlertInformation> getUseralertInformation(Activity activity) {
        if (useralertInformation == null) {
            useralertInformation = new MutableLiveData<>();
            fetchUserAccountDetails(activity);
        }
        return useralertInformation;
    }


    /**
     * Takes the account id and auth id from LoginHelper instead of from arguments, so it depends
     * on the stored login of the given activity.
     */
    private void fetchUserAccountDetails(Activity activity) {
        // Call my API and populate
        // Get CRC Service
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        // A fresh service proxy is made from the shared Retrofit instance for each request.
        ApiService crcService = retrofit.create(ApiService.class);
        // Define call
        Call<UserAlertInformation> call = crcService.getPublicAccountDetails(LoginHelper.readAccountId(activity),
                LoginHelper.readAuthId(activity));
        // Perform network operation
        call.enqueue(new Callback<UserAlertInformation>() {
            @Override
            public void onResponse(Call<UserAlertInformation> call, Response<UserAlertInformation> response) {
                // If response is OK
                if (response.isSuccessful()) {
                    // Deserialize response
                    UserAlertInformation userAlertInformation = response.body();
                    // Notify observers
                    useralertInformation.postValue(userAlertInformation);
                }else if(response.code()==401){
                    // A 401 hands off to Common.logoutUser and posts nothing; other non-2xx
                    // statuses also post nothing, leaving the LiveData without a value.
                    Common.logoutUser(activity,activity);
                }
            }

            @Override
            public void onFailure(Call<UserAlertInformation> call, Throwable t) {
                // Transport failures are only logged, so observers of this field and of the
                // mediator keep waiting.
                Log.d("AlertSettingsFragment","Account Update");
            }
        });
    }
    /**
     * Refetches when the list is missing or empty; for example, a first call that posted null or
     * an empty list causes the next call to request again.
     */
    public MutableLiveData<List<MobileCarrier>> getMobileCarrierList(Activity activity) {
        if (mobileCarrierList == null) {
            mobileCarrierList = new MutableLiveData<>();
            fetchMobileCarrierList(activity);
        }else if(mobileCarrierList.getValue() == null || mobileCarrierList.getValue().size()==0){
            // This branch reuses the existing LiveData, so current observers receive the refetched
            // list without resubscribing.
            fetchMobileCarrierList(activity);
        }
        return mobileCarrierList;
    }

    /**
     * Public so callers can force a reload; the callback writes mobileCarrierList, so that field
     * must have been created by getMobileCarrierList before the response arrives.
     */
    public void fetchMobileCarrierList(Activity activity) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<List<MobileCarrier>> call = service.getMobileCarriers();
        // Perform network operation
        call.enqueue(new Callback<List<MobileCarrier>>() {
            @Override
            public void onResponse(Call<List<MobileCarrier>> call, Response<List<MobileCarrier>> response) {
                // Notify observers
                mobileCarrierList.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<MobileCarrier>> call, Throwable t) {
                // Failures are logged and post nothing, leaving the previous list in place.
                CrcLogger.LOG_ERROR("RegisterViewModel", "API error");
            }
        });
    }

    /**
     * Returns the deletion flag right away; the callback sets it true for a 2xx status and false
     * for any other status.
     */
    public MutableLiveData<Boolean> deleteTravelTimeMessage(Context context, int accountId,
                                                            int tripId, String authorization) {
        callTravelTimeMessageDeletion(context, accountId, tripId, authorization);
        return isTravelTimeMessageDeleted;
    }

    private void callTravelTimeMessageDeletion(Context context, int accountId,
                                               int tripId, String authorization) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<Response<Void>> call = service.removeTravelTimeMessageSchedule(accountId, tripId, authorization);
        // Perform network operation
        call.enqueue(new Callback<Response<Void>>() {

            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    // Only the status code decides; no body is read.
                    isTravelTimeMessageDeleted.postValue(true);
                } else {
                    isTravelTimeMessageDeleted.postValue(false);
                }
            }

            // Transport failures post nothing, so the flag keeps its last value.
            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {

            }
        });
    }


    /**
     * scheduleId is a boxed Integer and is passed to the API as given, next to the trip and
     * account ids.
     */
    public MutableLiveData<Boolean> updateAlertScheduleForTrip(Context context, int accountId, int tripId, Integer scheduleId, String authorization,
                                                               String uid, AlertSchedule alertSchedule) {
        updateAlertScheduleForTripAPICall(context, accountId, tripId, scheduleId, authorization, uid, alertSchedule);
        return isAlertScheduleUpdated;
    }

    private void updateAlertScheduleForTripAPICall(Context context, int accountId, int tripId, Integer scheduleId, String authorization,
                                                   String uid, AlertSchedule alertSchedule) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        Gson gson = new Gson();
        String jsonRequestBody = gson.toJson(alertSchedule);
        // Define call
        Call<AlertSchedule> call = service.updateAlertScheduleForTrip(accountId, tripId, scheduleId, authorization,
                uid, alertSchedule);
        // Perform network operation
        call.enqueue(new Callback<AlertSchedule>() {

            @Override
            public void onResponse(Call<AlertSchedule> call, Response<AlertSchedule> response) {
                // Needs both a 2xx status and a non-null body; for example, a 204 reply with no
                // content posts false.
                if (response.isSuccessful() && response.body() != null) {
                    isAlertScheduleUpdated.postValue(true);
                } else {
                    isAlertScheduleUpdated.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<AlertSchedule> call, Throwable t) {
                isAlertScheduleUpdated.postValue(false);
            }
        });
    }

    /**
     * Returns the same isAlertScheduleUpdated flag as the trip variant, so observers of one also
     * see the other's result.
     */
    public MutableLiveData<Boolean> updateAlertScheduleForPlace(Context context, int accountId, int placeId, Integer scheduleId, String authorization,
                                                                String uid, AlertSchedule alertSchedule) {
        updateAlertScheduleForPlaceAPICall(context, accountId, placeId, scheduleId, authorization, uid, alertSchedule);
        return isAlertScheduleUpdated;
    }

    private void updateAlertScheduleForPlaceAPICall(Context context, int accountId, int placeId, Integer scheduleId, String authorization,
                                                    String uid, AlertSchedule alertSchedule) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        Gson gson = new Gson();
        String jsonRequestBody = gson.toJson(alertSchedule);
        // Define call
        Call<AlertSchedule> call = service.updateAlertScheduleForPlace(accountId, placeId, scheduleId, authorization,
                uid, alertSchedule);
        // Perform network operation
        call.enqueue(new Callback<AlertSchedule>() {

            @Override
            public void onResponse(Call<AlertSchedule> call, Response<AlertSchedule> response) {
                // Same rule as the trip update: 2xx with a parsed body means true, anything else
                // false.
                if (response.isSuccessful() && response.body() != null) {
                    isAlertScheduleUpdated.postValue(true);
                } else {
                    isAlertScheduleUpdated.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<AlertSchedule> call, Throwable t) {
                isAlertScheduleUpdated.postValue(false);
            }
        });
    }

    /**
     * Unlike the alert schedule calls, this request sends no separate authorization argument, only
     * the uid.
     */
    public MutableLiveData<Boolean> updateTravelTimeMessageSchedule(Context context, int accountId, int tripId, String uid,
                                                                    TravelTimeMessageSchedule travelTimeMessageSchedule) {
        updateTravelTimeMessageScheduleAPICall(context, accountId, tripId, uid, travelTimeMessageSchedule);
        return isTravelTimeMessageUpdated;
    }

    private void updateTravelTimeMessageScheduleAPICall(Context context, int accountId, int tripId, String uid,
                                                        TravelTimeMessageSchedule travelTimeMessageSchedule) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<TravelTimeMessageSchedule> call = service.updateTravelTimeMessageSchedule(accountId, tripId, uid, travelTimeMessageSchedule);
        // Perform network operation
        call.enqueue(new Callback<TravelTimeMessageSchedule>() {

            @Override
            public void onResponse(Call<TravelTimeMessageSchedule> call, Response<TravelTimeMessageSchedule> response) {
                // A reply without a body counts as a failed update even if its status is 2xx.
                if (response.isSuccessful() && response.body() != null) {
                    isTravelTimeMessageUpdated.postValue(true);
                } else {
                    isTravelTimeMessageUpdated.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<TravelTimeMessageSchedule> call, Throwable t) {
                isTravelTimeMessageUpdated.postValue(false);
            }
        });
    }

    /**
     * Returns the shared place-update flag; the request sends the caller's UserPlaces object after
     * clearing its embedded part.
     */
    public MutableLiveData<Boolean> updateFavoritePlace(Context context, int accountId, int placeId, String uid, UserPlaces userPlace) {
        updateFavoritePlaceAPICall(context, accountId, placeId, uid, userPlace);
        return isFavoritePlaceUpdate;
    }

    private void updateFavoritePlaceAPICall(Context context, int accountId, int placeId, String uid, UserPlaces userPlace) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Clears the embedded data on the caller's own object before sending, so the request
        // carries none and the caller sees it cleared afterwards as well.
        userPlace.setEmbedded(null);
        // Define call
        Call<UserPlaces> call = service.updateFavoritePlaceById(accountId, placeId, uid, userPlace);
        // Perform network operation
        call.enqueue(new Callback<UserPlaces>() {

            @Override
            public void onResponse(Call<UserPlaces> call, Response<UserPlaces> response) {
                // True only for a 2xx reply that also carries the updated place.
                if (response.isSuccessful() && response.body() != null) {
                    isFavoritePlaceUpdate.postValue(true);
                } else {
                    isFavoritePlaceUpdate.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<UserPlaces> call, Throwable t) {
                isFavoritePlaceUpdate.postValue(false);
            }
        });
    }

    /**
     * Trip counterpart of updateFavoritePlace, reporting through isFavoriteTripUpdate.
     */
    public MutableLiveData<Boolean> updateFavoriteTrip(Context context, int accountId, int tripId, String uid, UserTrip userTrip) {
        updateFavoriteTripAPICall(context, accountId, tripId, uid, userTrip);
        return isFavoriteTripUpdate;
    }

    private void updateFavoriteTripAPICall(Context context, int accountId, int tripId, String uid, UserTrip userTrip) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Same mutation as the place update: the caller's UserTrip loses its embedded data before
        // the request is built.
        userTrip.setEmbedded(null);
        Gson gson = new Gson();
        String jsonRequestBody = gson.toJson(userTrip);
        // Define call
        Call<UserTrip> call = service.updateFavoriteRouteById(accountId, tripId, uid, userTrip);
        // Perform network operation
        call.enqueue(new Callback<UserTrip>() {

            @Override
            public void onResponse(Call<UserTrip> call, Response<UserTrip> response) {
                // Success requires a body; any other outcome, including transport failure, posts
                // false.
                if (response.isSuccessful() && response.body() != null) {
                    isFavoriteTripUpdate.postValue(true);
                } else {
                    isFavoriteTripUpdate.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<UserTrip> call, Throwable t) {
                isFavoriteTripUpdate.postValue(false);
            }
        });
    }

    /**
     * Reuses the LiveData but requests again on every call, so each call can refresh observers
     * with newer data.
     */
    public MutableLiveData<UserTypeInformation> getUserType(Activity activity, int accountId, String authorization) {
        if (userTypeInformationLiveData == null) {
            userTypeInformationLiveData = new MutableLiveData<>();
        }
        fetchUserTypeInformation(activity, accountId, authorization);
        return userTypeInformationLiveData;
    }


    private void fetchUserTypeInformation(Activity activity, int accountId, String authorization) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<UserTypeInformation> call = service.getUserType(accountId, authorization);
        // Perform network operation
        call.enqueue(new Callback<UserTypeInformation>() {

            @Override
            public void onResponse(Call<UserTypeInformation> call, Response<UserTypeInformation> response) {
                // Non-2xx responses and transport failures post nothing, so observers keep the
                // previously loaded user type.
                if (response.isSuccessful() && response.body() != null) {
                    // Notify observers
                    userTypeInformationLiveData.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserTypeInformation> call, Throwable t) {

            }
        });
    }

    /**
     * Returns the update flag; both a context and an activity are taken because the 401 path
     * passes both to Common.logoutUser.
     */
    public MutableLiveData<Boolean> isUserTypeInformationUpdated(Context context, Activity activity, int accountId, String authorization,
                                                                 UserNameObject userTypeName) {
        updateUserTypeInformation(context, activity, accountId, authorization, userTypeName);
        return isUserTypeInformationUpdated;
    }

    private void updateUserTypeInformation(Context context, Activity activity, int accountId,
                                           String authorization, UserNameObject userTypeName) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<Response<Void>> call = service.updateName(accountId, authorization, userTypeName);
        // Perform network operation
        call.enqueue(new Callback<Response<Void>>() {

            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                // 2xx posts true; 401 logs the user out and then posts false; any other status
                // posts false.
                if (response.isSuccessful()) {
                    isUserTypeInformationUpdated.postValue(true);
                } else if (response.code()==401){
                    Common.logoutUser(context,activity);
                    isUserTypeInformationUpdated.postValue(false);
                } else {
                    isUserTypeInformationUpdated.postValue(false);
                }
            }

            // Transport failures leave the flag at its previous value.
            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {

            }
        });

    }


    /**
     * Method to return a single favorite place with Id
     *
     * @param activity
     * @param accountId       - account Id of the user
     * @param uid             - AuthId assigned for the user after login
     * @param userAgentString
     * @return
     */
    public MutableLiveData<UserPlaces> getFavoritePlaceById(Activity activity, int accountId,
                                                            int placeId,
                                                            String uid, String userAgentString) {
        // Reuses the shared favoritePlace LiveData, which createFavoritePlace also writes.
        if (favoritePlace == null) {
            favoritePlace = new MutableLiveData<>();
        }
        // Fetches on every call, so returning to the screen reloads the place.
        fetchFavoritePlaceById(activity, accountId, placeId, uid, userAgentString);
        return favoritePlace;
    }


    /**
     * Method to create new Place and mark it as favorite
     *
     * @param activity
     * @param accountId
     * @param uid
     * @param userPlaces
     * @return
     */
    public MutableLiveData<UserPlaces> createFavoritePlace(Activity activity, int accountId,
                                                           String uid, UserPlaces userPlaces) {
        // Posts the created place into the same LiveData used by getFavoritePlaceById, so an
        // observer of either receives it.
        if (favoritePlace == null) {
            favoritePlace = new MutableLiveData<>();
        }
        createFavoritePlaceAPICall(activity, accountId, uid, userPlaces);
        return favoritePlace;
    }


    private void createFavoritePlaceAPICall(Activity activity, int accountId,
                                            String uid, UserPlaces userPlaces) {

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<UserPlaces> call = service.makeCustomPlaceFavorite(accountId, uid, userPlaces);
        // Perform network operation
        call.enqueue(new Callback<UserPlaces>() {

            @Override
            public void onResponse(Call<UserPlaces> call, Response<UserPlaces> response) {
                // The created place from the server body is posted, so it carries server-assigned
                // fields rather than the request object.
                if (response.isSuccessful() && response.body() != null) {
                    favoritePlace.postValue(response.body());
                } else if (response.code() == 401) {
                   // A 401 logs out and posts nothing, so observers keep the prior value.
                   Common.logoutUser(activity,activity);
                } else {
                    try {
                        // Reads the error body as a string to pull a message out of it for the
                        // dialog.
                        String errorMessage = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        // For example, an error body {"message":"Name taken"} shows "Name taken",
                        // while {} shows "Unknown error".
                        String errorText = jsonObject.optString("message", "Unknown error");
                        CustomUserInterface.showErrorDialog(activity,"Error",errorText);

                        // Null is posted after the dialog so observers can tell the creation did
                        // not produce a place.
                        favoritePlace.postValue(null);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        // Reached when the error body can't be read or isn't JSON, e.g. a
                        // plain-text body, and still posts null.
                        CustomUserInterface.showErrorDialog(activity,"Error","Failed to parse error message");
                        favoritePlace.postValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserPlaces> call, Throwable t) {
                // Transport failure also posts null so the observer is not left waiting.
                CrcLogger.LOG_ERROR("RegisterViewModel", "API error");
                favoritePlace.postValue(null);
            }
        });
    }

    /**
     * Method to create Alert Schedule
     *
     * @param activity
     * @param accountId
     * @param uid
     * @param authorization
     * @return
     */

    public MutableLiveData<AlertSchedule> createAlertScheduleForPlace(Activity activity, int accountId, int placeId,
                                                                      String uid, String authorization) {
        // Shares the alertSchedule LiveData with createAlertScheduleForRoute.
        if (alertSchedule == null) {
            alertSchedule = new MutableLiveData<>();
        }
        // Each call creates another schedule on the server; the caller supplies no schedule
        // contents.
        createAlertScheduleForPlaceAPICall(activity, accountId, placeId, uid, authorization);
        return alertSchedule;
    }


    private void createAlertScheduleForPlaceAPICall(Activity activity, int accountId, int placeId,
                                                    String uid, String authorization) {

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // This local shadows the alertSchedule field, so the callback below must qualify the field
        // explicitly.
        AlertSchedule alertSchedule = new AlertSchedule();
        // The new schedule starts inactive with SMS off, so creating it alone does not turn alerts
        // on.
        alertSchedule.setActive(false);
        alertSchedule.setSendSms(false);
        AlertingTimeInterval alertingTimeInterval = new AlertingTimeInterval();
        // The interval is 21600000 ms = 6 hours to 72000000 ms = 20 hours, a 14-hour span.
        alertingTimeInterval.setStartMillis(21600000);
        alertingTimeInterval.setEndMillis(72000000);
        alertSchedule.setAlertingTimeInterval(alertingTimeInterval);
        // Defaults to the five weekdays Monday to Friday as plain uppercase strings.
        List<String> days = new ArrayList<>();
        days.add("MONDAY");
        days.add("TUESDAY");
        days.add("WEDNESDAY");
        days.add("THURSDAY");
        days.add("FRIDAY");
        alertSchedule.setDaysOfWeek(days);
        // The timestamp comes from the device clock at request time.
        alertSchedule.setLastUpdated(System.currentTimeMillis());
        // Define call
        Call<AlertSchedule> call = service.createAlertScheduleForPlace(accountId, placeId,
                uid, authorization, alertSchedule);
        // Perform network operation
        call.enqueue(new Callback<AlertSchedule>() {

            @Override
            public void onResponse(Call<AlertSchedule> call, Response<AlertSchedule> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Qualified with the outer class because the local AlertSchedule variable
                    // hides the field in this scope.
                    FavoriteLocationsViewModel.this.alertSchedule.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<AlertSchedule> call, Throwable t) {
                // Failures only log; non-2xx responses post nothing, so observers keep any earlier
                // schedule.
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }

    /**
     * Reuses alertScheduleList and refetches on every call.
     */
    public MutableLiveData<List<AlertSchedule>> getAlertScheduleForPlace(Activity activity, int accountId, int placeId,
                                                                         String uid, String authorization) {
        if (alertScheduleList == null) {
            alertScheduleList = new MutableLiveData<>();
        }
        getAlertScheduleForPlaceAPICall(activity, accountId, placeId, uid, authorization);
        return alertScheduleList;
    }


    private void getAlertScheduleForPlaceAPICall(Activity activity, int accountId, int placeId,
                                                 String uid, String authorization) {

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<List<AlertSchedule>> call = service.getAlertScheduleForPlace(accountId, placeId,
                uid, authorization);
        // Perform network operation
        call.enqueue(new Callback<List<AlertSchedule>>() {

            @Override
            public void onResponse(Call<List<AlertSchedule>> call, Response<List<AlertSchedule>> response) {
                // Only a successful reply with a body replaces the list; errors keep the previous
                // list.
                if (response.isSuccessful() && response.body() != null) {
                    alertScheduleList.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<AlertSchedule>> call, Throwable t) {
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }

    /**
     * Method to create new Route and mark it as favorite
     *
     * @param activity
     * @param accountId
     * @param uid
     * @param userTrip
     * @return
     */
    public MutableLiveData<UserTrip> createFavoriteRoute(Activity activity, int accountId,
                                                         String uid, UserTrip userTrip) {
        if (favoriteRoute == null) {
            favoriteRoute = new MutableLiveData<>();
        }
        createFavoriteRouteAPICall(activity, accountId, uid, userTrip);
        return favoriteRoute;
    }

    private void createFavoriteRouteAPICall(Activity activity, int accountId,
                                            String uid, UserTrip userTrip) {

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<UserTrip> call = service.makeCustomRouteFavorite(accountId, uid, userTrip);
        // Perform network operation
        call.enqueue(new Callback<UserTrip>() {

            @Override
            public void onResponse(Call<UserTrip> call, Response<UserTrip> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Posts the route returned by the server; a 401 logs out and posts nothing;
                    // other errors post nothing either.
                    favoriteRoute.postValue(response.body());
                }else if(response.code()==401){
                    Common.logoutUser(activity,activity);
                }
            }

            @Override
            public void onFailure(Call<UserTrip> call, Throwable t) {
                // Failures only log, leaving favoriteRoute unchanged.
                CrcLogger.LOG_DEBUG("RegisterViewModel", "API error");
            }
        });
    }

    /**
     * Route variant of createAlertScheduleForPlace, posting into the same alertSchedule LiveData.
     */
    public MutableLiveData<AlertSchedule> createAlertScheduleForRoute(Activity activity, int accountId, int tripId,
                                                                      String uid, String authorization) {
        if (alertSchedule == null) {
            alertSchedule = new MutableLiveData<>();
        }
        createAlertScheduleForRouteAPICall(activity, accountId, tripId, uid, authorization);
        return alertSchedule;
    }


    private void createAlertScheduleForRouteAPICall(Activity activity, int accountId, int tripId,
                                                    String uid, String authorization) {

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // Built with the same defaults as the place schedule; changing one default means changing
        // both builders.
        AlertSchedule alertSchedule = new AlertSchedule();
        alertSchedule.setActive(false);
        alertSchedule.setSendSms(false);
        AlertingTimeInterval alertingTimeInterval = new AlertingTimeInterval();
        alertingTimeInterval.setStartMillis(21600000);
        alertingTimeInterval.setEndMillis(72000000);
        alertSchedule.setAlertingTimeInterval(alertingTimeInterval);
        List<String> days = new ArrayList<>();
        days.add("MONDAY");
        days.add("TUESDAY");
        days.add("WEDNESDAY");
        days.add("THURSDAY");
        days.add("FRIDAY");
        alertSchedule.setDaysOfWeek(days);
        alertSchedule.setLastUpdated(System.currentTimeMillis());
        // Define call
        Call<AlertSchedule> call = service.createAlertScheduleForTrip(accountId, tripId,
                uid, authorization, alertSchedule);
        // Perform network operation
        call.enqueue(new Callback<AlertSchedule>() {

            @Override
            public void onResponse(Call<AlertSchedule> call, Response<AlertSchedule> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Posts through the qualified field because the local alertSchedule shadows it
                    // here too.
                    FavoriteLocationsViewModel.this.alertSchedule.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<AlertSchedule> call, Throwable t) {
                // Non-2xx responses and failures post nothing, so observers receive no new
                // schedule.
                Log.d("RegisterViewModel", "API error");
            }
        });
    }


    /**
     * Method to fetch Single Place with Id
     *
     * @param activity
     * @param accountId       - account Id of the user
     * @param placeId             - Id of given place
     * @param uid             - AuthId assigned for the user after login
     * @param userAgentString
     */
    private void fetchFavoritePlaceById(Activity activity, int accountId, int placeId, String uid,
                                        String userAgentString) {
        // The request sends the fixed string "alertSchedule" as its last argument along with the
        // user-agent string.
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<UserPlaces> call = service.getFavoritePlaceById(accountId, placeId, uid, userAgentString, "alertSchedule");
        // Perform network operation
        call.enqueue(new Callback<UserPlaces>() {

            @Override
            public void onResponse(Call<UserPlaces> call, Response<UserPlaces> response) {
                // Errors post nothing, so observers may keep a place previously posted by
                // createFavoritePlace or an earlier fetch.
                if (response.isSuccessful() && response.body() != null) {
                    // Notify observers
                    favoritePlace.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserPlaces> call, Throwable t) {
                Log.d("RegisterViewModel", "API error");
            }
        });
    }

    /**
     * Method to return Single Route with Id
     *
     * @param activity
     * @param accountId       - account Id of the user
     * @param tripId          - tripId of the given trip
     * @param uid             - AuthId assigned for the user after login
     * @param userAgentString
     * @return
     */
    public MutableLiveData<UserTrip> getFavoriteRouteById(Activity activity, int accountId, int tripId,
                                                          String uid, String userAgentString) {
        if (favoriteRoute == null) {
            favoriteRoute = new MutableLiveData<>();
        }
        fetchFavoriteRouteById(activity, accountId, tripId, uid, userAgentString);
        return favoriteRoute;
    }

    private void fetchFavoriteRouteById(Activity activity, int accountId, int tripId, String uid,
                                        String userAgentString) {
        // Unlike the place request, this one passes both alertSchedule and
        // travelTimeMessageSchedule in its comma-separated fixed argument.
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(activity);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<UserTrip> call = service.getFavoriteRouteById(accountId, tripId, uid, userAgentString, "alertSchedule,travelTimeMessageSchedule");
        // Perform network operation
        call.enqueue(new Callback<UserTrip>() {

            @Override
            public void onResponse(Call<UserTrip> call, Response<UserTrip> response) {
                // Only a successful reply with a body updates observers; failures only log.
                if (response.isSuccessful() && response.body() != null) {
                    // Notify observers
                    favoriteRoute.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserTrip> call, Throwable t) {
                Log.d("RegisterViewModel", "API error");
            }
        });
    }

    /**
     * Method to return favorites route List
     *
     * @param activity
     * @param accountId       - account Id of the user
     * @param uid             - AuthId assigned for the user after login
     * @param userAgentString
     * @return
     */
    public MutableLiveData<List<UserTrip>> getFavoriteLocationList(Activity activity, int accountId,
                                                                   String uid, String userAgentString) {
        if (favoriteRoutesList == null) {
            favoriteRoutesList = new MutableLiveData<>();
        }
        // The activity is passed both as the Context for Retrofit and as the Activity for the
        // logout path.
        fetchFavLocationList(activity, activity, accountId, uid, userAgentString);
        return favoriteRoutesList;
    }

    private void fetchFavLocationList(Context context, Activity activity, int accountId, String uid,
                                      String userAgentString) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<List<UserTrip>> call = service.getFavoriteRoutesList(accountId, uid, "alertSchedule",
                userAgentString);
        // Perform network operation
        call.enqueue(new Callback<List<UserTrip>>() {

            @Override
            public void onResponse(Call<List<UserTrip>> call, Response<List<UserTrip>> response) {
                // 2xx with a body posts the list; 401 logs out; other statuses and failures post
                // nothing.
                if (response.isSuccessful() && response.body() != null) {
                    // Notify observers
                    favoriteRoutesList.postValue(response.body());
                } else if (response.code() == 401) {
                    Common.logoutUser(context,activity);
                }
            }

            @Override
            public void onFailure(Call<List<UserTrip>> call, Throwable t) {
                Log.d("RegisterViewModel", "API error");
            }
        });
    }

    /**
     * Method to return favorite places list
     *
     * @param activity
     * @param accountId       - account Id of the user
     * @param uid             - AuthId assigned for the user after login
     * @param userAgentString
     * @return
     */
    public MutableLiveData<List<UserPlaces>> getFavoritePlacesList(Activity activity, int accountId,
                                                                   String uid, String userAgentString) {
        if (favoritePlacesList == null) {
            favoritePlacesList = new MutableLiveData<>();
        }
        // Passes the activity twice, as context and activity, in the same way as the route list.
        fetchFavoritePlacesList(activity, activity, accountId, uid, userAgentString);
        return favoritePlacesList;
    }


    private void fetchFavoritePlacesList(Context context, Activity activity, int accountId, String uid,
                                         String userAgentString) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<List<UserPlaces>> call = service.getFavoritePlacesList(accountId, uid,
                "alertSchedule", userAgentString);
        // Perform network operation
        call.enqueue(new Callback<List<UserPlaces>>() {

            @Override
            public void onResponse(Call<List<UserPlaces>> call, Response<List<UserPlaces>> response) {
                // Same handling as the route list: success posts, 401 logs out, and anything else
                // leaves the list unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    // Notify observers
                    favoritePlacesList.postValue(response.body());
                } else if (response.code() == 401) {
                    Common.logoutUser(context,activity);
                }
            }

            @Override
            public void onFailure(Call<List<UserPlaces>> call, Throwable t) {
                Log.d("RegisterViewModel", "API error");
            }
        });
    }


    /**
     * Method to remove Place from Favorite
     *
     * @param context
     * @param activity
     * @param accountId
     * @param placeId
     * @param uid
     * @return
     */
    public MutableLiveData<Boolean> unFavoritePlace(Context context, Activity activity, int accountId,
                                                    int placeId, String uid) {
        removeFavoritePlace(context, activity, accountId, placeId, uid);
        return isNotFavoritePlace;
    }

    private void removeFavoritePlace(Context context, Activity activity, int accountId, int placeId,
                                     String uid) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<Response<Void>> call = service.removeFavoritePlaces(accountId, placeId, uid);
        // Perform network operation
        call.enqueue(new Callback<Response<Void>>() {

            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                // 2xx posts true; 401 logs out without posting; any other status posts false.
                if (response.isSuccessful()) {
                    // Notify observers
                    isNotFavoritePlace.postValue(true);
                } else if (response.code() == 401) {
                    Common.logoutUser(context,activity);
                } else {
                    isNotFavoritePlace.postValue(false);
                }
            }

            // Transport failures post nothing, so the flag stays as it was.
            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {

            }
        });
    }

    /**
     * Method to remove route as favorite
     *
     * @param context
     * @param accountId
     * @param tripId
     * @param uid
     * @return
     */
    public MutableLiveData<Boolean> unFavoriteRoute(Context context,Activity activity, int accountId,
                                                    int tripId, String uid) {
        removeFavoriteRoute(context,activity, accountId, tripId, uid);
        return isNotFavoriteRoute;
    }

    private void removeFavoriteRoute(Context context, Activity activity, int accountId, int tripId,
                                     String uid) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(context);
        ApiService service = retrofit.create(ApiService.class);
        // Define call
        Call<Response<Void>> call = service.removeFavoriteRoutes(accountId, tripId, uid);
        // Perform network operation
        call.enqueue(new Callback<Response<Void>>() {

            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                // Same status handling as the place removal: true on 2xx, logout on 401, false
                // otherwise.
                if (response.isSuccessful()) {
                    // Notify observers
                    isNotFavoriteRoute.postValue(true);
                } else if (response.code() == 401) {
                    Common.logoutUser(context,activity);
                } else {
                    isNotFavoriteRoute.postValue(false);
                }
            }

            // Transport failures post nothing, leaving isNotFavoriteRoute unchanged.
            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {

            }
        });
    }
}
