/*
 * Drives the alert settings screen for one favorite place or route, either creating a new favorite
 * from a JSON payload handed in by the launching intent or editing an existing one fetched by its
 * intent "ID" extra. onCreatePreferences and onViewCreated look up the preferences, wire their
 * listeners and reset them to defaults; onResume then either parses the payload or starts the
 * fetches whose results fill the form through setData. The save menu item sends the favorite
 * through the view model, and a chain of LiveData observers follows it with the alert schedule
 * update and, for routes, a travel-time schedule update or deletion, ending in a success dialog.
 * Each backend call that needs the Firebase messaging token first waits on a CompletableFuture,
 * and the favorite models, the entered mobile number and the reload flag live in static fields
 * shared by every instance.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import crc.oneapp.MyAppInstance;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.MobileDialogListener;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsViewModel;
import crc.oneapp.ui.favorites.fragments.locationFavorites.dialogs.MobileNumberDialog;
import crc.oneapp.ui.favorites.fragments.locationFavorites.dialogs.VerifyMobileCodeDialog;
import crc.oneapp.ui.favorites.fragments.model.AlertSchedule;
import crc.oneapp.ui.favorites.fragments.model.Bounds;
import crc.oneapp.ui.favorites.fragments.model.Embedded;
import crc.oneapp.ui.favorites.fragments.model.LineString;
import crc.oneapp.ui.favorites.fragments.model.MobileNumberObject;
import crc.oneapp.ui.favorites.fragments.model.Polygon;
import crc.oneapp.ui.favorites.fragments.model.Step;
import crc.oneapp.ui.favorites.fragments.model.TravelTimeMessageSchedule;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.favorites.fragments.model.placesCoordinates.CoordinatesBaseList;
import crc.oneapp.ui.favorites.fragments.model.placesCoordinates.ListOfCoordinatesBaseList;
import crc.oneapp.ui.publicAccount.customItems.MobileTariffPreference;
import crc.oneapp.ui.publicAccount.model.MobileCarrier;
import crc.oneapp.ui.publicAccount.model.UserAlertInformation;
import crc.oneapp.util.Common;
import crc.publicaccountskit.CalneTecController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements MobileDialogListener so the mobile number and verification dialogs can hand back the
 * entered number, a resend request and the typed code.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements MobileDialogListener {
    private FavoriteLocationsViewModel mViewModel;
    private Preference alertsPreference;
    private PreferenceCategory travelTimeLayout;
    private Preference sendTravelTimeAlertAt;
    private Preference mobileNumber;
    private SwitchPreferenceCompat textAlerts;
    private SwitchPreferenceCompat notificationAlerts;
    private SwitchPreferenceCompat emailAlerts;
    private EditTextPreference labelText;
    private CalneTecController controller;
    private PreferenceCategory sendAlertsLayout;
    private MobileNumberDialog mobileNumberDialog;
    private MobileTariffPreference mobileTariffPreference;
    private PreferenceCategory scheduleLayout;
    private SwitchPreferenceCompat sendAlertsParentLayout;
    private SwitchPreferenceCompat monday;
    private SwitchPreferenceCompat tuesday;
    private SwitchPreferenceCompat wednesday;
    private SwitchPreferenceCompat thursday;
    private SwitchPreferenceCompat saturday;
    private SwitchPreferenceCompat sunday;
    private SwitchPreferenceCompat friday;
    private VerifyMobileCodeDialog verifyMobileCodeDialog;
    /**
     * Static, so the number entered in the mobile dialog outlives the dialog and this instance;
     * resendCode sends it again and the verification callback reads its phone number and carrier
     * id.
     */
    private static MobileNumberObject mobileNumberObjectLocal;
    /**
     * Static reload gate: onResume in edit mode fetches only while it is true and clears it, and
     * onStop sets it back, so each return to the foreground refetches once, shared across
     * instances.
     */
    private static boolean isDataLoaded = true;
    private EditTextPreference travelTimeEditText;
    private SwitchPreferenceCompat enableTravelTimeWarnings;
    /**
     * Alert schedule sent on save; replaced by the server's schedule in setDataForPlace or
     * setDataForRoute, and its id selects which schedule the update call changes.
     */
    private AlertSchedule alertScheduleObject = new AlertSchedule();
    /**
     * Id of the favorite the alert and travel-time calls act on; zero until setDataForPlace or
     * setDataForRoute stores the loaded or created favorite's id.
     */
    private int locationID;
    private Preference startTime;
    private Preference endTime;
    /**
     * Hour and minute of the travel-time message in 24-hour form; 8:00 until a stored schedule or
     * the picker replaces them, and sent as the first two entries of the timeOfDay list.
     */
    private int travelTimeHour = 8;
    private int travelTimeMinutes = 0;
    /**
     * Static so the save handler, the label listener and the fetch callbacks share the favorite
     * being edited; onResume fills it from the payload in create mode, the fetch callbacks fill it
     * in edit mode.
     */
    private static UserPlaces userPlacesObject;
    private static UserTrip userTripObject;
    /**
     * Times picked in the start and end dialogs, 24-hour; an hour of 0 makes setStartTime and
     * setEndTime read the stored schedule instead.
     */
    private int startTimeHour = 0;
    private int startTimeMinutes = 0;
    private int endTimeHour = 0;
    private int endTimeMinutes = 0;
    /**
     * Carrier list handed to each new mobile number dialog and matched by id after verification;
     * replaced by whatever list the view model delivers.
     */
    private List<MobileCarrier> m_mobileCarriers = new ArrayList<>();
    private TravelTimeMessageSchedule travelTimeMessageScheduleObject;
    /**
     * Token stored by collectAlertScheduleAsync and sent with the alert schedule update that
     * follows it.
     */
    private String firebaseMessagingToken = "";
    /**
     * Per-instance guard so the intent payload is parsed only on the first onResume in create
     * mode.
     */
    private boolean isPayloadParsed = false;

    /**
     * Runs during onCreate, before onViewCreated, so the preference fields exist by the time
     * setDefaultPreferences and fetchUserData use them.
     */
    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
        initialise();
        setup();
    }

    /**
     * this will set the polygon on all edges of rectangle
     *
     * @param bounds the bounding box of the place
     */
    private void setPolygon(Bounds bounds) {
        // Builds a closed ring from the bounding box as [lon, lat] pairs going bottom-left,
        // top-left, top-right, bottom-right and back to bottom-left; for longitudes 10 to 11 and
        // latitudes 50 to 51 the ring is (10,50), (10,51), (11,51), (11,50), (10,50).
        Polygon polygon = new Polygon();
        polygon.setType("Polygon");
        ListOfCoordinatesBaseList coordinatesArray = new ListOfCoordinatesBaseList();

        CoordinatesBaseList coordinatesBottomLeft = new CoordinatesBaseList();
        coordinatesBottomLeft.add(bounds.getMinLon());
        coordinatesBottomLeft.add(bounds.getMinLat());

        CoordinatesBaseList coordinatesTopLeft = new CoordinatesBaseList();
        coordinatesTopLeft.add(bounds.getMinLon());
        coordinatesTopLeft.add(bounds.getMaxLat());

        CoordinatesBaseList coordinatesTopRight = new CoordinatesBaseList();
        coordinatesTopRight.add(bounds.getMaxLon());
        coordinatesTopRight.add(bounds.getMaxLat());

        CoordinatesBaseList coordinatesBottomRight = new CoordinatesBaseList();
        coordinatesBottomRight.add(bounds.getMaxLon());
        coordinatesBottomRight.add(bounds.getMinLat());

        // The first corner is repeated as a new list so the ring's first and last points match,
        // which closes the polygon.
        CoordinatesBaseList coordinatesBottomLeftVariation2 = new CoordinatesBaseList();
        coordinatesBottomLeftVariation2.add(bounds.getMinLon());
        coordinatesBottomLeftVariation2.add(bounds.getMinLat());

        coordinatesArray.add(coordinatesBottomLeft);
        coordinatesArray.add(coordinatesTopLeft);
        coordinatesArray.add(coordinatesTopRight);
        coordinatesArray.add(coordinatesBottomRight);
        coordinatesArray.add(coordinatesBottomLeftVariation2);
        // The ring is wrapped in an outer list, giving a polygon with one ring and no holes.
        polygon.setCoordinates(new ArrayList<>(List.of(coordinatesArray)));

        // Writes to the shared static place, so onResume must have parsed the payload before this
        // runs.
        userPlacesObject.setPolygon(polygon);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rearms the reload so the next onResume in edit mode fetches the favorite again.
        setDefaultOptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called and the save item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.alert_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the save item starts work; the progress bar shown here is hidden by the last
        // callback of whichever chain runs.
        if (item.getItemId() == R.id.action_save) {
            ((SettingsActivity) requireActivity()).showProgressBar(true);
            // The "activity" extra decides the mode: "RootActivity" means a new favorite built
            // from the payload, anything else means editing the favorite named by the "ID" extra.
            // The extra must be present, as equals is called on it.
            if (requireActivity().getIntent().getStringExtra("activity").equals("RootActivity")) {
                if (isThisPlace()) {
                    // The payload place carries no account id, so the logged-in one is set before
                    // the create call.
                    userPlacesObject.setAccountId(LoginHelper.readAccountId(requireActivity()));
                    createFavoritePlace(userPlacesObject);
                    GoogleAnalytics.favoriteEventTypePlaceAdd(getActivity());
                } else {
                    createFavoriteRoute(userTripObject);
                    GoogleAnalytics.favoriteEventTypeTripAdd(getActivity());

                }
            } else {
                // Edit mode starts the favorite update and the alert schedule update together;
                // updateChanges does not wait for the favorite update to answer.
                if (isThisPlace()) {
                    updateThePlace(userPlacesObject);
                    GoogleAnalytics.favoriteEventTypePlaceEdit(getActivity());
                } else {
                    updateTheRoute(userTripObject);
                    GoogleAnalytics.favoriteEventTypeTripEdit(getActivity());
                }
                updateChanges();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This will create a new favorites on the bases of type place
     *
     * @param userObject save the favorite place to the backend
     */
    private void createFavoritePlace(UserPlaces userObject) {
        // Each call observes a new LiveData with the activity as owner, so the observer stays
        // until the activity is destroyed; a null response means the create failed and only the
        // progress bar is cleared.
        Observer<UserPlaces> observer = new Observer<UserPlaces>() {
            @Override
            public void onChanged(UserPlaces userPlacesObjectResponse) {
                if (userPlacesObjectResponse != null) {
                    // The server's copy replaces the payload object so its id can key the new
                    // alert schedule.
                    userPlacesObject = userPlacesObjectResponse;
                    createAlertForFavoritePlace(userPlacesObject);
                } else {
                    ((SettingsActivity) requireActivity()).showProgressBar(false);
                }
            }
        };
        mViewModel.createFavoritePlace(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), userObject).observe(requireActivity(), observer);
    }

    /**
     * This will set the alert for the place on the bases of type place
     *
     * @param userObject save the favorite place against the alert id
     */
    private void createAlertForFavoritePlace(UserPlaces userObject) {
        // On a schedule, it is embedded in the place and setDataForPlace runs; since the mode is
        // create, that calls updateChanges, which writes the form's values into the new schedule.
        // A null response stops the chain.
        Observer<AlertSchedule> observer = new Observer<AlertSchedule>() {
            @Override
            public void onChanged(AlertSchedule alertScheduleObjectResponse) {
                if (alertScheduleObjectResponse != null) {
                    Embedded embeddedObj = new Embedded();
                    embeddedObj.setAlertSchedule(alertScheduleObjectResponse);
                    userPlacesObject.setEmbedded(embeddedObj);
                    setDataForPlace(userPlacesObject);
                }
            }
        };
        // The create call needs the Firebase messaging token, so it is made only once
        // collectFirebaseToken completes, with an empty token if retrieval failed. The trailing
        // thenAccept does nothing with the result.
        collectFirebaseToken().thenApply(token -> {
            mViewModel.createAlertScheduleForPlace(requireActivity(), LoginHelper.readAccountId(requireActivity()), userObject.getId(), LoginHelper.readAuthId(requireActivity()), token).observe(requireActivity(), observer);
            return token;
        }).thenAccept(result -> {
        });

    }

    /**
     * This will make an observer on the bases of favorite trip
     *
     * @param userObject save the favorite trip against the alert id
     */
    private void createFavoriteRoute(UserTrip userObject) {
        // Same path as createFavoritePlace for a route: the server's route replaces the shared
        // trip and its id keys the new alert schedule; a null response leaves the progress bar as
        // it is.
        Observer<UserTrip> observer = new Observer<UserTrip>() {
            @Override
            public void onChanged(UserTrip userTripObjectResponse) {
                if (userTripObjectResponse != null) {
                    userTripObject = userTripObjectResponse;
                    createAlertForFavoriteTrip(userTripObject);
                }
            }
        };
        mViewModel.createFavoriteRoute(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), userObject).observe(requireActivity(), observer);
    }

    /**
     * This will set the alert for the trip on the bases of type trip
     *
     * @param userObject save the favorite trip against the alert id
     */
    private void createAlertForFavoriteTrip(UserTrip userObject) {
        // Embeds the new schedule and hands the route to setDataForRoute, which in create mode
        // calls updateChanges to save the form; setDataForRoute goes on only when the embedded
        // object set here is present.
        Observer<AlertSchedule> observer = new Observer<AlertSchedule>() {
            @Override
            public void onChanged(AlertSchedule alertScheduleObjectResponse) {
                if (alertScheduleObjectResponse != null) {
                    Embedded embeddedObj = new Embedded();
                    embeddedObj.setAlertSchedule(alertScheduleObjectResponse);
                    userTripObject.setEmbedded(embeddedObj);
                    setDataForRoute(userTripObject);
                }
            }
        };
        collectFirebaseToken().thenApply(token -> {
            mViewModel.createAlertScheduleForRoute(requireActivity(), LoginHelper.readAccountId(requireActivity()), userObject.getId(), LoginHelper.readAuthId(requireActivity()), token).observe(requireActivity(), observer);
            return token;
        }).thenAccept(result -> {
        });
    }

    /**
     * this will update the all changes can occur on settings activity
     */
    private void updateChanges() {
        // Reads the form, waits for the messaging token, then sends the alert schedule;
        // makeAlertScheduleAPICall runs inside the stage, after the token is stored in
        // firebaseMessagingToken.
        collectAlertScheduleAsync().thenApply(resultList -> {
            makeAlertScheduleAPICall(resultList);
            return resultList;
        }).thenAccept(result -> {
        });
    }

    /**
     * here we will collect the AlertSchedule from the views which are in settings activity
     *
     * @return A completable future which return  all the updated information about alert schedule
     */
    private CompletableFuture<AlertSchedule> collectAlertScheduleAsync() {
        // The switches are read at call time, before the token arrives; only the start and end
        // times are read later, in getAlertSchedule.
        alertScheduleObject.setActive(sendAlertsParentLayout.isChecked());
        alertScheduleObject.setSendEmail(emailAlerts.isChecked());
        alertScheduleObject.setSendSms(textAlerts.isChecked());
        alertScheduleObject.setSendNotifications(notificationAlerts.isChecked());
        // Replaces the day list with the titles of the switched-on days, Monday first.
        alertScheduleObject.setDaysOfWeek(getDaysOfWeek());
        CompletableFuture<String> tokenFuture = new CompletableFuture<>();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    tokenFuture.complete(task.getResult());
                } else {
                    // A failed token request still completes, with an empty string, so the save
                    // goes on without a token.
                    tokenFuture.complete("");
                }
            }
        });
        // The token is stored in the field that makeAlertScheduleAPICall reads, then the schedule
        // is finished with the picked times.
        return tokenFuture.thenApply(firebaseToken -> {
            firebaseMessagingToken = firebaseToken;
            return getAlertSchedule();
        });
    }

    /**
     * @return AlertSchedule is a for alert schedule
     */
    private AlertSchedule getAlertSchedule() {
        // The summaries hold times as "hh:mm a", written by convertTimes or by the time pickers as
        // "%02d:%02d %s"; both parse with this pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            // Parsing and Calendar both use the device time zone, so HOUR_OF_DAY returns the hour
            // shown. "06:30 PM" gives 18 h and 30 min, so 64,800,000 + 1,800,000 = 66,600,000
            // milliseconds since midnight; the largest value, 23:59, is 86,340,000, which fits in
            // an int.
            Date mDate = simpleDateFormat.parse(startTime.getSummary().toString());
            Calendar c = Calendar.getInstance();
            c.setTime(mDate);
            int hoursInMillis = (int) TimeUnit.HOURS.toMillis(c.get(Calendar.HOUR_OF_DAY));
            int minutesInMillis = (int) TimeUnit.MINUTES.toMillis(c.get(Calendar.MINUTE));
            int totalTimeOfSeconds = hoursInMillis + minutesInMillis;
            alertScheduleObject.getAlertingTimeInterval().setStartMillis(totalTimeOfSeconds);

        } catch (ParseException e) {
            // A start summary that does not parse leaves the schedule's stored start time in
            // place.
            e.printStackTrace();
        }
        try {
            // The end time is converted the same way and is kept as stored when its summary does
            // not parse.
            Date mDate = simpleDateFormat.parse(endTime.getSummary().toString());
            Calendar c = Calendar.getInstance();
            c.setTime(mDate);
            int hoursInMillis = (int) TimeUnit.HOURS.toMillis(c.get(Calendar.HOUR_OF_DAY));
            int minutesInMillis = (int) TimeUnit.MINUTES.toMillis(c.get(Calendar.MINUTE));
            int totalTimeOfSeconds = hoursInMillis + minutesInMillis;
            alertScheduleObject.getAlertingTimeInterval().setEndMillis(totalTimeOfSeconds);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns the field itself, so the caller and later saves share the same object.
        return alertScheduleObject;
    }

    /**
     * here am passing the alertScheduleObject for the Api call
     *
     * @param alertScheduleObject this is alert schedule which will be passed to the API
     */
    private void makeAlertScheduleAPICall(AlertSchedule alertScheduleObject) {
        // Places finish after the alert schedule update; routes then need a second call, saving or
        // deleting the travel-time schedule, before the success dialog.
        if (isThisPlace()) {
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean flag) {
                    if (flag) {
                        ((SettingsActivity) requireActivity()).showProgressBar(false);
                        // The success dialog is keyed by the place id; both outcomes hide the
                        // progress bar.
                        CustomUserInterface.showAlertDialogWithFinish(requireActivity(), getString(R.string.success), getString(R.string.upload_succeed), userPlacesObject.getId());
                    } else {
                        ((SettingsActivity) requireActivity()).showProgressBar(false);
                    }
                }
            };
            // The update is keyed by locationID and the schedule's own id, and carries the token
            // stored by collectAlertScheduleAsync.
            mViewModel.updateAlertScheduleForPlace(requireActivity(), LoginHelper.readAccountId(requireActivity()), locationID, alertScheduleObject.getId(), LoginHelper.readAuthId(requireActivity()), firebaseMessagingToken, alertScheduleObject).observe(requireActivity(), observer);
        } else {
            // The travel-time choice is read with the alert schedule: the route's reload after its
            // update can refill the form with the saved values before this update answers.
            boolean travelTimeWarnings = enableTravelTimeWarnings.isChecked();
            // Built before the alert update is sent, so the threshold is read from the travel-time
            // summary as it stands now.
            TravelTimeMessageSchedule travelTimeMessageSchedule = travelTimeWarnings ? collectTravelTimeMessageSchedule() : null;
            Observer<Boolean> observer = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean flag) {
                    // A failed alert update stops the chain here, so neither travel-time call is
                    // made.
                    if (flag) {
                        if (travelTimeWarnings) {
                            makeTravelTimeMessageScheduleAPICall(travelTimeMessageSchedule);
                        } else {
                            callTravelTimeDeletionAPICall();
                        }
                    }
                }
            };
            mViewModel.updateAlertScheduleForTrip(requireActivity(), LoginHelper.readAccountId(requireActivity()), locationID, alertScheduleObject.getId(), LoginHelper.readAuthId(requireActivity()), firebaseMessagingToken, alertScheduleObject).observe(requireActivity(), observer);
        }
    }

    /**
     * here we collect the updated information about travelTime Of Alert
     *
     * @return travel time alert schedule object
     */
    private TravelTimeMessageSchedule collectTravelTimeMessageSchedule() {
        // When warnings are off it starts the deletion itself and returns null;
        // makeAlertScheduleAPICall calls it only with the switch on.
        if (enableTravelTimeWarnings.isChecked()) {
            TravelTimeMessageSchedule travelTimeObject = new TravelTimeMessageSchedule();
            travelTimeObject.setDaysOfWeek(getDaysOfWeek());
            travelTimeObject.setSendEmail(emailAlerts.isChecked());
            travelTimeObject.setSendSms(textAlerts.isChecked());
            // The summary holds whole minutes and the server takes seconds: "31" becomes 1,860. A
            // summary that is not an integer makes Integer.parseInt throw.
            travelTimeObject.setTravelTimeSecondsThreshold(Integer.parseInt(String.valueOf(travelTimeEditText.getSummary())) * 60);
            // current time in milliseconds since the epoch
            travelTimeObject.setLastUpdated(new Date().getTime());

            // array of time of day 4 values in which 0 and 1 indexes are hour and minutes
            ArrayList<Integer> timeOfDayMessageFormat = new ArrayList<>();
            timeOfDayMessageFormat.add(travelTimeHour);// hours
            timeOfDayMessageFormat.add(travelTimeMinutes);// minute
            timeOfDayMessageFormat.add(0);// need to change it with the seconds because we don't have seconds picker
            timeOfDayMessageFormat.add(0);// need to change it with the fraction second picker
            travelTimeObject.setTimeOfDay(timeOfDayMessageFormat);

            // The schedule is tied to the trip through locationID and to the logged-in account.
            travelTimeObject.setTripId(locationID);
            travelTimeObject.setUserId(LoginHelper.readAccountId(requireActivity()));

            // The time zone name is taken from a string resource, not from the device.
            travelTimeObject.setTimeZone(getResources().getString(R.string.events_origintimezone));
            return travelTimeObject;
        } else {
            callTravelTimeDeletionAPICall();
            return null;
        }

    }

    /**
     * Here we getting the list of days selected by the user
     *
     * @return list of days which contain the selected days by the USER
     */
    private ArrayList<String> getDaysOfWeek() {
        // Days are sent as the switches' titles in Monday-to-Sunday order; setData reads a stored
        // list back by matching upper-case English day names, and an empty list results when no
        // day is on.
        ArrayList<String> days = new ArrayList<>();
        if (monday.isChecked()) {
            days.add(String.valueOf(monday.getTitle()));
        }
        if (tuesday.isChecked()) {
            days.add(String.valueOf(tuesday.getTitle()));
        }
        if (wednesday.isChecked()) {
            days.add(String.valueOf(wednesday.getTitle()));
        }
        if (thursday.isChecked()) {
            days.add(String.valueOf(thursday.getTitle()));
        }
        if (friday.isChecked()) {
            days.add(String.valueOf(friday.getTitle()));
        }
        if (saturday.isChecked()) {
            days.add(String.valueOf(saturday.getTitle()));
        }
        if (sunday.isChecked()) {
            days.add(String.valueOf(sunday.getTitle()));
        }
        return days;
    }

    /**
     * here is we make an API call for travel Time Message Schedule
     *
     * @param travelTimeObject that will be sent to the Api call
     */
    private void makeTravelTimeMessageScheduleAPICall(TravelTimeMessageSchedule travelTimeObject) {
        // Last step of a route save with warnings on: success shows the dialog keyed by the trip
        // id, and either outcome clears the progress bar.
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (flag) {
                    ((SettingsActivity) requireActivity()).showProgressBar(false);
                    CustomUserInterface.showAlertDialogWithFinish(requireActivity(), getString(R.string.success), getString(R.string.upload_succeed), userTripObject.getId());
                } else {
                    ((SettingsActivity) requireActivity()).showProgressBar(false);
                }
            }
        };
        mViewModel.updateTravelTimeMessageSchedule(requireActivity(), LoginHelper.readAccountId(requireActivity()), locationID, LoginHelper.readAuthId(requireActivity()), travelTimeObject).observe(requireActivity(), observer);
    }

    /**
     * The flag is static, so this also rearms the reload for any later instance of this fragment.
     */
    private void setDefaultOptions() {
        isDataLoaded = true;
    }

    /**
     * here we initialize all views of settings activity
     */
    private void initialise() {
        // Every findPreference key must exist in root_preferences, or the casts and listener calls
        // below fail; the verification dialog is created once here and reused for every number.
        verifyMobileCodeDialog = new VerifyMobileCodeDialog((SettingsActivity) requireActivity());
        travelTimeLayout = (PreferenceCategory) findPreference("travelTimeLayout");
        sendAlertsParentLayout = (SwitchPreferenceCompat) findPreference("sendAlerts");
        // Shows or hides the schedule and channel categories, plus the travel-time category for
        // routes, as the master alerts switch flips; returning true lets the switch take the new
        // state.
        sendAlertsParentLayout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                boolean flag = (boolean) newValue;
                if (flag) {
                    if (isThisPlace()) {
                        scheduleLayout.setVisible(true);
                        sendAlertsLayout.setVisible(true);
                    } else {
                        scheduleLayout.setVisible(true);
                        travelTimeLayout.setVisible(true);
                        sendAlertsLayout.setVisible(true);
                    }
                } else {
                    if (isThisPlace()) {
                        scheduleLayout.setVisible(false);
                        sendAlertsLayout.setVisible(false);
                    } else {
                        scheduleLayout.setVisible(false);
                        travelTimeLayout.setVisible(false);
                        sendAlertsLayout.setVisible(false);
                    }
                }
                return true;
            }
        });
        labelText = (EditTextPreference) findPreference("label");

        enableTravelTimeWarnings = (SwitchPreferenceCompat) findPreference("enableTravelTimeWarnings");
        travelTimeEditText = (EditTextPreference) findPreference("travelTime");
        sendTravelTimeAlertAt = (Preference) findPreference("sendTravelTimeAlertAt");

        sendAlertsLayout = (PreferenceCategory) findPreference("sendAlertsLayout");
        emailAlerts = (SwitchPreferenceCompat) findPreference("email");
        notificationAlerts = (SwitchPreferenceCompat) findPreference("notifications");

        // Turning notifications on asks the activity for notification permission.
        notificationAlerts.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                boolean flag = (boolean) newValue;
                if (flag) {
                    ((SettingsActivity) requireActivity()).requestNotificationsPermissions();
                }
                return true;
            }
        });

        // A tap also asks, whatever state the switch ends in.
        notificationAlerts.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                ((SettingsActivity) requireActivity()).requestNotificationsPermissions();
                return true;
            }
        });

        textAlerts = (SwitchPreferenceCompat) findPreference("text");
        mobileTariffPreference = (MobileTariffPreference) findPreference("mobileTariff");
        mobileNumber = (Preference) findPreference("mobileNumber");
        // Common.isThisColorado decides whether the push notification switch is offered at all.
        if (Common.isThisColorado()) {
            notificationAlerts.setVisible(false);
        } else {
            notificationAlerts.setVisible(true);
        }

        // Placeholder shown until fetchUserAccountDetails or a verified number replaces it.
        mobileNumber.setSummary(getString(R.string.mobile_placeholder));
        mobileNumber.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                // A new dialog is built on each tap, with the carrier list as loaded so far.
                showMobileNumberDialog(true);
                return false;
            }
        });
        scheduleLayout = (PreferenceCategory) findPreference("scheduleLayout");
        startTime = (Preference) findPreference("startTime");

        startTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                // Before data loads the picker opens at 6:00; setData swaps in a listener that
                // opens at the stored or picked time.
                startTimeClock(6, 0);
                return false;
            }
        });


        endTime = (Preference) findPreference("endTime");
        endTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                // Same rule for the end time, opening at 20:00 until setData replaces the
                // listener.
                endTimeClock(20, 0);
                return false;
            }
        });

        // Returning false keeps the preference's stored text unchanged; the summary becomes the
        // value that collectTravelTimeMessageSchedule reads when saving.
        travelTimeEditText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                travelTimeEditText.setText("");
                travelTimeEditText.setSummary(newValue.toString());
                travelTimeEditText.setDefaultValue(newValue.toString());
                return false;
            }
        });


        sendTravelTimeAlertAt.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                // False selects the fresh case, opening the picker at the last picked time or at
                // 8:00.
                setTravelTimeAlert(false);
                return false;
            }
        });
        monday = (SwitchPreferenceCompat) findPreference("monday");
        tuesday = (SwitchPreferenceCompat) findPreference("tuesday");
        wednesday = (SwitchPreferenceCompat) findPreference("wednesday");
        thursday = (SwitchPreferenceCompat) findPreference("thursday");
        friday = (SwitchPreferenceCompat) findPreference("friday");
        saturday = (SwitchPreferenceCompat) findPreference("saturday");
        sunday = (SwitchPreferenceCompat) findPreference("sunday");
    }

    /**
     * here we set the settings default values
     */
    private void setDefaultPreferences() {
        // Resets every switch and hides the dependent categories, so the form starts blank until
        // setData fills it from a loaded schedule.
        sendAlertsParentLayout.setChecked(false);
        scheduleLayout.setVisible(false);
        travelTimeLayout.setVisible(false);
        sendAlertsLayout.setVisible(false);
        emailAlerts.setChecked(false);
        textAlerts.setChecked(false);
        // The text switch shows or hides the mobile number and tariff rows; values that are not
        // Boolean are refused.
        textAlerts.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    boolean checked = (boolean) newValue;
                    // Handle the switch state change
                    showMobileLayouts(checked);
                    return true; // Indicate that the preference change is valid and can be updated
                }
                return false; // Prevent the preference change if the value is not as expected
            }
        });
        mobileNumber.setVisible(false);
        mobileTariffPreference.setVisible(false);
        notificationAlerts.setChecked(false);
        enableTravelTimeWarnings.setChecked(false);
        // Days default to Monday through Friday on, weekend off.
        setDaysDefault();
    }

    private void setDaysDefault() {
        monday.setChecked(true);
        tuesday.setChecked(true);
        wednesday.setChecked(true);
        thursday.setChecked(true);
        friday.setChecked(true);
        saturday.setChecked(false);
        sunday.setChecked(false);
    }

    /**
     * Here am fetching account details/mobile carrier details
     */
    private void fetchUserData() {
        // Both fetches are started first; the combined LiveData then pairs the carrier list with
        // the account's alert settings to show the phone number with its carrier name.
        fetchUserAccountDetails();
        fetchMobileCarriersList();
        mViewModel.getCombinedUserAlertAndMobileCarrier().observe(requireActivity(), result -> {
            List<MobileCarrier> mobileCarriers = result.first;
            UserAlertInformation userAlertInformation = result.second;
            // The number with carrier name needs both halves and a non-empty list; if several
            // carriers share the id, the last match sets the summary.
            if (userAlertInformation != null && mobileCarriers != null && mobileCarriers.size() > 0) {
                for (MobileCarrier mobileCarrier : mobileCarriers) {
                    if (mobileCarrier.getId() == userAlertInformation.getAlertSettings().getMobileCarrierId()) {
                        mobileNumber.setSummary(userAlertInformation.getAlertSettings().getPhoneNumber() + "\n" + mobileCarrier.getName());
                    }
                }
            }
        });
    }

    /**
     * this will fetch the account details and display the phone number
     */
    private void fetchUserAccountDetails() {
        // Shows the bare phone number, or the placeholder when no information came back;
        // fetchUserData's combined observer may then add the carrier name.
        mViewModel.getUseralertInformation(requireActivity()).observe(requireActivity(), new Observer<UserAlertInformation>() {
            @Override
            public void onChanged(UserAlertInformation userAlertInformation) {
                if (userAlertInformation != null) {
                    mobileNumber.setSummary(userAlertInformation.getAlertSettings().getPhoneNumber());
                } else {
                    mobileNumber.setSummary(getString(R.string.mobile_placeholder));
                }
            }
        });
    }

    /**
     * fetching the mobile carriers id and other details
     */
    private void fetchMobileCarriersList() {
        ((SettingsActivity) requireActivity()).showProgressBar(true);
        // The progress bar shown above stays until the carrier list arrives; the list then
        // replaces m_mobileCarriers for later dialogs.
        Observer<List<MobileCarrier>> observer = new Observer<List<MobileCarrier>>() {
            @Override
            public void onChanged(List<MobileCarrier> mobileCarriers) {
                ((SettingsActivity) requireActivity()).showProgressBar(false);
                m_mobileCarriers = mobileCarriers;
            }
        };
        mViewModel.getMobileCarrierList(requireActivity()).observe(requireActivity(), observer);
    }

    private void showMobileNumberDialog(boolean shouldShow) {
        // The new dialog is kept in mobileNumberDialog so getPhoneVerificationSms can close it
        // once the code is sent; with shouldShow false the fresh dialog is only dismissed.
        MobileNumberDialog dialog = new MobileNumberDialog((SettingsActivity) requireActivity(), m_mobileCarriers);
        mobileNumberDialog = dialog;
        if (shouldShow) {
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    private void showMobileNumberVerificationDialog(boolean shouldShow) {
        // Shows or hides the single verification dialog created in initialise.
        if (shouldShow) {
            verifyMobileCodeDialog.show();
        } else {
            verifyMobileCodeDialog.dismiss();
        }
    }

    /**
     * requests a verification code by SMS and opens the code entry dialog once it is sent
     *
     * @param mobileNumberObject the mobile number to verify
     */
    public void getPhoneVerificationSms(MobileNumberObject mobileNumberObject) {
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a confirmed send moves on: the number dialog closes and the verification
                // dialog is dismissed then shown, so a resend reopens it. mobileNumberDialog is
                // set only once the number dialog has been opened.
                if (aBoolean) {
                    mobileNumberDialog.dismiss();
                    verifyMobileCodeDialog.dismiss();
                    verifyMobileCodeDialog.show();
                }
            }
        };
        mViewModel.isMobileVerificationCodeSent(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), mobileNumberObject).observe(requireActivity(), observer);
    }

    private void setup() {
        // Travel-time settings apply to routes only; setDefaultPreferences, run later in
        // onViewCreated, hides the category again until alerts are switched on.
        travelTimeLayout.setVisible(!isThisPlace());
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller supplies the account email shown under the email switch and receives the
        // verified phone number.
        controller = ((SettingsActivity) requireActivity()).getPublicAccountController();
        // The view model is scoped to this fragment, while each LiveData below is observed with
        // the activity as owner.
        mViewModel = new ViewModelProvider(this).get(FavoriteLocationsViewModel.class);
        // Defaults are set before fetchUserData, since the fetched values overwrite the
        // placeholder summary.
        setDefaultPreferences();
        fetchUserData();


        emailAlerts.setSummary(getString(R.string.emailAlertsString, controller.getPublicAccount().getEmail()));

        // The new label goes into the summary and onto the shared model; returning false with the
        // text cleared keeps the preference from storing it, so the name is sent only on save. In
        // edit mode the model exists once the favorite fetch has answered.
        labelText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                labelText.setSummary(newValue + "");
                labelText.setText("");
                if (isThisPlace()) {
                    userPlacesObject.setName(newValue.toString());
                } else {
                    userTripObject.setName(newValue.toString());
                }
                return false;
            }
        });

    }

    /**
     * here we update the favorite place on the bases of ID of favorite place
     *
     * @param userPlacesObject is model class and will be sent to the api for updating it
     */
    private void updateThePlace(UserPlaces userPlacesObject) {
        // The place is sent under the intent's "ID" extra, defaulting to 0; on success the label
        // fetch reloads the shared place and its summary.
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    fetchFavoritePlaceByIdForLabel(controller);
                }
            }
        };
        mViewModel.updateFavoritePlace(requireActivity(), LoginHelper.readAccountId(requireActivity()), requireActivity().getIntent().getIntExtra("ID", 0), LoginHelper.readAuthId(requireActivity()), userPlacesObject).observe(requireActivity(), observer);
    }

    /**
     * here we update the favorite route on the bases of ID of favorite route
     *
     * @param userTripObject is model class and will be sent to the api for updating it
     */
    private void updateTheRoute(UserTrip userTripObject) {
        // Route counterpart of updateThePlace: on success the label fetch reloads the shared trip.
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    fetchFavoriteRouteByIdForLabel(controller);
                }
            }
        };
        mViewModel.updateFavoriteTrip(requireActivity(), LoginHelper.readAccountId(requireActivity()), requireActivity().getIntent().getIntExtra("ID", 0), LoginHelper.readAuthId(requireActivity()), userTripObject).observe(requireActivity(), observer);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Edit mode loads the favorite on the first resume after creation or after onStop; create
        // mode parses the payload once per instance.
        if (!requireActivity().getIntent().getStringExtra("activity").equals("RootActivity")) {
            if (isDataLoaded) {
                isDataLoaded = false;
                fetchFavoriteLocationId();
            }
        } else if (!isPayloadParsed) {
            isPayloadParsed = true;
            // coming from root activity at that time the setting menu should only shows the label , selection if either place or rout
            Gson gSon = new Gson();
            if (isThisPlace()) {
                // The payload is the favorite as JSON; the place's bounds become its polygon
                // before saving.
                userPlacesObject = gSon.fromJson(requireActivity().getIntent().getStringExtra("payLoad"), UserPlaces.class);
                labelText.setSummary(userPlacesObject.getName());
                setPolygon(userPlacesObject.getBounds());
            } else {
                userTripObject = gSon.fromJson(requireActivity().getIntent().getStringExtra("payLoad"), UserTrip.class);
                // Route directions come from the application object and are cast to
                // RouteGoogleDirectionModel; its first route's first leg feeds both the steps and
                // the suggested threshold.
                RouteGoogleDirectionModel routeGoogleDirectionModel = (RouteGoogleDirectionModel) ((MyAppInstance) requireActivity().getApplicationContext()).getMyData();
                addRouteCoordinates(userTripObject, routeGoogleDirectionModel);
                labelText.setSummary(userTripObject.getName());
                // The suggested threshold is the first leg's duration plus 20 percent, rounded up
                // to minutes: 1,510 seconds gives 1,812 / 60 = 30.2, shown as 31.
                String totalTravelTime = String.valueOf((int) Math.ceil((routeGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDuration().getValue() * 1.2) / 60));
                travelTimeEditText.setSummary(totalTravelTime);

            }
        }
    }

    /**
     * this function is adding coordinates to the route
     *
     * @param favoriteTripObject          this will be the favoriteTrip which will be sent to the backend
     * @param routeGoogleDirectionModel this will get all the route coordinates form the google
     */
    private void addRouteCoordinates(UserTrip favoriteTripObject, RouteGoogleDirectionModel routeGoogleDirectionModel) {
        // Only the first route and first leg of the directions are used; each step becomes a Step
        // with sequence numbers from 0 and a LineString of its decoded polyline.
        if (routeGoogleDirectionModel != null && routeGoogleDirectionModel.getRoutes() != null) {
            List<Step> steps = new ArrayList<>();
            int countSteps = 0;
            for (crc.oneapp.googleServices.direction.models.Step stepsGoogleResponse : routeGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getSteps()) {
                Step step = new Step();
                step.setDistanceMeters(stepsGoogleResponse.getDistance().getValue());
                step.setDurationSeconds(stepsGoogleResponse.getDuration().getValue());
                step.setLocalizedDistance(stepsGoogleResponse.getDistance().getText());
                step.setLocalizedDuration(stepsGoogleResponse.getDuration().getText());
                step.setInstructions(stepsGoogleResponse.getHtmlInstructions());
                step.setStepSequence(countSteps++);
                LineString lineString = new LineString();
                lineString.setType("LineString");
                // PolyUtil decodes the encoded polyline into LatLng points; they are stored as
                // [longitude, latitude], the order the polygon also uses.
                List<LatLng> list = PolyUtil.decode(stepsGoogleResponse.getPolyline().getPoints());
                List<CoordinatesBaseList> customCoordinatesList = new ArrayList<>();
                if (list != null) {
                    for (LatLng latLng : list) {
                        // Convert each LatLng coordinate into a CoordinatesBaseList
                        CoordinatesBaseList coordinatesList = new CoordinatesBaseList();
                        coordinatesList.add(latLng.longitude);
                        coordinatesList.add(latLng.latitude);
                        // Add the converted CoordinatesBaseList to the customCoordinatesList
                        customCoordinatesList.add(coordinatesList);
                    }
                }
                lineString.setCoordinates(customCoordinatesList);
                step.setLineString(lineString);
                steps.add(step);
            }
            // Replaces the steps of the trip's first leg, which must already exist in the payload.
            favoriteTripObject.getLegs().get(0).setSteps(steps);
        }
    }


    private void fetchFavoriteLocationId() {
        requireActivity().getIntent().getStringExtra("location");
        // Nothing loads without a logged-in account id.
        long id = LoginHelper.readAccountId(requireActivity());
        if (id != 0) {
            boolean isPlace = requireActivity().getIntent().getBooleanExtra("isPlace", false);
            // Two requests go out for the same favorite: the label fetch fills the shared model
            // used when saving, the full fetch fills the form.
            if (isPlace) {
                fetchFavoritePlaceByIdForLabel(controller);
                fetchFavoritePlaceById(controller);

            } else {
                // we will show the favorites route from here
                fetchFavoriteRouteByIdForLabel(controller);
                fetchFavoriteRouteById(controller);
            }
        }
    }

    /**
     * this will fetch the favorite place by id and will set the label
     *
     * @param controller to initialize the places controller
     */
    private void fetchFavoritePlaceByIdForLabel(CalneTecController controller) {
        // On a place, it replaces the shared static model, the one updateThePlace later sends, and
        // shows its name as summary, default value and edit hint. A null response changes nothing.
        Observer<UserPlaces> userPlacesObserver = new Observer<UserPlaces>() {
            @Override
            public void onChanged(UserPlaces userPlacesObj) {
                if (userPlacesObj != null) {
                    userPlacesObject = userPlacesObj;
                    labelText.setSummary(userPlacesObj.getName());
                    // Set the default value of the EditTextPreference to the "label" text
                    labelText.setDefaultValue(userPlacesObj.getName());
                    labelText.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                        @Override
                        public void onBindEditText(@NonNull EditText editText) {
                            editText.setHint(userPlacesObj.getName());
                        }
                    });
                }
            }
        };
        collectFirebaseToken().thenApply(token -> {
            mViewModel.getFavoritePlaceById(requireActivity(), LoginHelper.readAccountId(requireActivity()), requireActivity().getIntent().getIntExtra("ID", 0), LoginHelper.readAuthId(requireActivity()), token).observe(requireActivity(), userPlacesObserver);
            return token;
        }).thenAccept(result -> {
        });
    }

    /**
     * this will fetch the favorite route by id and will set the label
     *
     * @param controller to initialize the places controller
     */
    private void fetchFavoriteRouteByIdForLabel(CalneTecController controller) {
        // Route counterpart: the response becomes the shared trip model sent by updateTheRoute and
        // its name fills the label.
        Observer<UserTrip> userPlacesObserver = new Observer<UserTrip>() {
            @Override
            public void onChanged(UserTrip userTripObj) {
                if (userTripObj != null) {
                    userTripObject = userTripObj;
                    labelText.setSummary(userTripObj.getName());

                    // Set the default value of the EditTextPreference to the "label" text
                    labelText.setDefaultValue(userTripObj.getName());
                    labelText.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                        @Override
                        public void onBindEditText(@NonNull EditText editText) {
                            editText.setHint(userTripObj.getName());
                        }
                    });
                }
            }
        };
        collectFirebaseToken().thenApply(token -> {
            mViewModel.getFavoriteRouteById(requireActivity(), LoginHelper.readAccountId(requireActivity()), requireActivity().getIntent().getIntExtra("ID", 0), LoginHelper.readAuthId(requireActivity()), token).observe(requireActivity(), userPlacesObserver);
            return token;
        }).thenAccept(result -> {
        });
    }

    /**
     * this will fetch the favorite place with its alert schedule
     *
     * @param controller to fetch the place by id
     */

    private void fetchFavoritePlaceById(CalneTecController controller) {
        Observer<UserPlaces> observer = new Observer<UserPlaces>() {
            @Override
            public void onChanged(UserPlaces userPlaces) {
                // A null response means the fetch failed, so nothing is shown.
                if (userPlaces == null) {
                    return;
                }
                labelText.setSummary(userPlaces.getName());
                // Set the default value of the EditTextPreference to the "label" text
                labelText.setDefaultValue(userPlaces.getName());
                labelText.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(@NonNull EditText editText) {
                        editText.setHint(userPlaces.getName());
                    }
                });
                // Hands the place to setDataForPlace, which stores its id and schedule and, in
                // edit mode, fills the form.
                setDataForPlace(userPlaces);
            }
        };

        // The place received here is not stored in the shared model; that is left to the label
        // fetch.
        collectFirebaseToken().thenApply(token -> {
            mViewModel.getFavoritePlaceById(requireActivity(), LoginHelper.readAccountId(requireActivity()), requireActivity().getIntent().getIntExtra("ID", 0), LoginHelper.readAuthId(requireActivity()), token).observe(requireActivity(), observer);
            return token;
        }).thenAccept(result -> {

        });
    }

    /**
     * this will fetch the favorite route with its alert and travel time schedules
     *
     * @param controller to fetch the route by id
     *                   for displaying the alert schedule related information
     */
    private void fetchFavoriteRouteById(CalneTecController controller) {
        Observer<UserTrip> observer = new Observer<UserTrip>() {
            @Override
            public void onChanged(UserTrip userTrip) {
                // A null response means the fetch failed, so nothing is shown.
                if (userTrip == null) {
                    return;
                }
                labelText.setSummary(userTrip.getName());
                // Set the default value of the EditTextPreference to the "label" text
                labelText.setDefaultValue(userTrip.getName());
                labelText.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(@NonNull EditText editText) {
                        editText.setHint(userTrip.getName());
                    }
                });
                // setDataForRoute fills the alert form and the travel-time fields, or the
                // suggested threshold when the route has no travel-time schedule.
                setDataForRoute(userTrip);
            }
        };
        collectFirebaseToken().thenApply(token -> {
            mViewModel.getFavoriteRouteById(requireActivity(), LoginHelper.readAccountId(requireActivity()), requireActivity().getIntent().getIntExtra("ID", 0), LoginHelper.readAuthId(requireActivity()), token).observe(requireActivity(), observer);
            return token;
        }).thenAccept(result -> {
        });
    }

    /**
     * this will collect the token from the firebase and use it for fetching the data against that specific if which is fetched by the fire base
     *
     * @return firebase message token is required at the time of fetching favorite object and alert schedule against favorite object
     */

    private CompletableFuture<String> collectFirebaseToken() {
        CompletableFuture<String> tokenFuture = new CompletableFuture<>();
        // The Task listener runs on the main thread by default and every stage is attached before
        // it fires, so the chained stages, which call LiveData.observe, run on the main thread
        // too.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult();
                    CrcLogger.LOG_DEBUG("FirebaseToken", "Token retrieved successfully");
                    tokenFuture.complete(token);
                } else {
                    // Handle the failure case, e.g., complete the future with empty string
                    CrcLogger.LOG_ERROR("FirebaseToken", "Token retrieval failed" + task.getException());
                    // Failure still completes the future, with an empty string, so callers always
                    // go on to their request.
                    tokenFuture.complete("");
                }
            }
        });
        return tokenFuture.thenApply(token -> {
            return token;
        });
    }

    /**
     * this will make the API call and delete the travel time schedule on the bases of trip Id
     */
    private void callTravelTimeDeletionAPICall() {
        // Ends a route save with warnings off: the progress bar is cleared on any answer, and the
        // success dialog shows only when the deletion succeeded.
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                ((SettingsActivity) requireActivity()).showProgressBar(false);
                if (flag) {
                    CustomUserInterface.showAlertDialogWithFinish(requireActivity(), getString(R.string.success), getString(R.string.upload_succeed), userTripObject.getId());
                }
            }
        };
        // The deletion is keyed by locationID, so setDataForRoute must have run first.
        mViewModel.deleteTravelTimeMessage(requireActivity(), LoginHelper.readAccountId(requireActivity()), locationID, LoginHelper.readAuthId(requireActivity())).observe(requireActivity(), observer);

    }

    /**
     * set data for the place option
     *
     * @param userPlaces the function takes userPlaces which contains all data for displaying in the view
     */
    private void setDataForPlace(UserPlaces userPlaces) {
        if (userPlaces != null) {
            // The id and schedule are stored in both modes, as the save path uses them.
            locationID = userPlaces.getId();
            if (userPlaces.getEmbedded() != null) {
                alertScheduleObject = userPlaces.getEmbedded().getAlertSchedule();
            }

            // The response may arrive while the activity is going away; a destroyed activity gets
            // no further calls.
            if (!requireActivity().isDestroyed()) {
                if (requireActivity().getIntent().getStringExtra("activity").equals("RootActivity")) {
                    // Create mode: the new favorite's schedule is written with the form's values.
                    updateChanges();
                } else {
                    if (userPlaces.getEmbedded() != null) {
                        // Edit mode: the form shows the stored schedule; places have no
                        // travel-time schedule.
                        setData(userPlaces.getEmbedded().getAlertSchedule(), null);
                    }
                }
            }
        }
    }

    /**
     * here am setting data values to the settings activity
     *
     * @param _alertSchedule          which is having all values for alert schedue
     * @param _travelTimeMessageSchedule which is having all values of travel time message schedule
     */
    private void setData(AlertSchedule _alertSchedule, TravelTimeMessageSchedule _travelTimeMessageSchedule) {
        // send alerts
        if (_alertSchedule != null) {
            // Setting the master switch from code does not call its change listener, so the
            // categories are shown here by hand.
            sendAlertsParentLayout.setChecked(_alertSchedule.getActive());
            if (sendAlertsParentLayout.isChecked()) {
                scheduleLayout.setVisible(true);
                sendAlertsLayout.setVisible(true);
                if (!isThisPlace()) {
                    travelTimeLayout.setVisible(true);
                }
                emailAlerts.setChecked(_alertSchedule.getSendEmail());
                // setChecked does not fire the text switch's listener either, so the mobile rows
                // follow the stored SMS flag here.
                textAlerts.setChecked(_alertSchedule.getSendSms());
                showMobileLayouts(_alertSchedule.getSendSms());
                notificationAlerts.setChecked(_alertSchedule.getSendNotifications());
                //start time
                startTime.setSummary(convertTimes(_alertSchedule.getAlertingTimeInterval().getStartMillis()));
                // The new listener opens the picker at the stored or picked time instead of the
                // 6:00 default.
                startTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(@NonNull Preference preference) {
                        setStartTime(_alertSchedule);
                        return false;
                    }
                });

                //End time
                endTime.setSummary(convertTimes(_alertSchedule.getAlertingTimeInterval().getEndMillis()));
                endTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(@NonNull Preference preference) {
                        setEndTime(_alertSchedule);
                        return false;
                    }
                });
                //Set days
                if (_alertSchedule.getDaysOfWeek().size() > 0) {
                    monday.setChecked(_alertSchedule.getDaysOfWeek().contains("MONDAY"));
                    tuesday.setChecked(_alertSchedule.getDaysOfWeek().contains("TUESDAY"));
                    wednesday.setChecked(_alertSchedule.getDaysOfWeek().contains("WEDNESDAY"));
                    thursday.setChecked(_alertSchedule.getDaysOfWeek().contains("THURSDAY"));
                    friday.setChecked(_alertSchedule.getDaysOfWeek().contains("FRIDAY"));
                    saturday.setChecked(_alertSchedule.getDaysOfWeek().contains("SATURDAY"));
                    sunday.setChecked(_alertSchedule.getDaysOfWeek().contains("SUNDAY"));
                }
            } else {
                // With alerts off the categories stay hidden, but the channel switches still show
                // the stored choices in case alerts are turned back on.
                emailAlerts.setChecked(_alertSchedule.getSendEmail());
                textAlerts.setChecked(_alertSchedule.getSendSms());
                showMobileLayouts(_alertSchedule.getSendSms());
                notificationAlerts.setChecked(_alertSchedule.getSendNotifications());
            }
        }
        // Travel-time values apply only when a schedule exists and alerts are on.
        if (_travelTimeMessageSchedule != null && sendAlertsParentLayout.isChecked()) {
            // The stored threshold in seconds is shown as whole minutes, the unit
            // collectTravelTimeMessageSchedule expects.
            travelTimeEditText.setSummary(secondsToMinute(_travelTimeMessageSchedule.getTravelTimeSecondsThreshold()));
            travelTimeEditText.setDefaultValue(secondsToMinute(_travelTimeMessageSchedule.getTravelTimeSecondsThreshold()));
            travelTimeEditText.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                @Override
                public void onBindEditText(@NonNull EditText editText) {
                    editText.setHint(secondsToMinute(_travelTimeMessageSchedule.getTravelTimeSecondsThreshold()));
                }
            });

            int userSelectedHr = _travelTimeMessageSchedule.getTimeOfDay().get(0);
            int userSelectedMin = _travelTimeMessageSchedule.getTimeOfDay().get(1);
            // timeOfDay holds the 24-hour hour and minute at indexes 0 and 1; 18 and 5 give "6:05
            // PM", and 9 and 30 give "9:30 AM". The summary is only displayed; saving uses
            // travelTimeHour and travelTimeMinutes.
            String timeTaken = (userSelectedHr > 12 ? userSelectedHr % 12 : userSelectedHr) + ":" + (userSelectedMin < 10 ? "0" + userSelectedMin : userSelectedMin) + " " + (userSelectedHr >= 12 ? "PM" : "AM");
            sendTravelTimeAlertAt.setSummary(timeTaken);
        }
    }

    private void showMobileLayouts(Boolean shouldShowMobileLayouts) {
        // Shows or hides the phone number and tariff rows together.
        mobileNumber.setVisible(shouldShowMobileLayouts);
        mobileTariffPreference.setVisible(shouldShowMobileLayouts);
    }

    private String convertTimes(Integer totalTimeInMillis) {
        // The stored value is milliseconds since midnight, so formatting it as a time on the epoch
        // day in UTC gives the clock time with no zone shift: 66,600,000 gives "06:30 PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // Set the time zone to UTC
        // Create a Date object from the milliseconds since midnight
        Date date = new Date(totalTimeInMillis);
        // Format the Date object into a UTC time string
        return dateFormat.format(date);
    }

    private String secondsToMinute(Integer totalTimeInSeconds) {
        // Integer division drops the leftover seconds: 1,890 gives "31".
        int threshTimeInMinutes = totalTimeInSeconds / 60;
        return "" + threshTimeInMinutes;
    }

    /**
     * return  start time
     *
     * @param alertScheduleObject The function takes AlertSchedule Object for displaying the selected start time which was by the USER
     */
    public void setStartTime(AlertSchedule alertScheduleObject) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        int hr = 0;
        int min = 0;
        try {
            // An hour of 0 means nothing was picked in this fragment yet, so the stored start time
            // is used; a picked time of midnight also lands in this branch.
            if (startTimeHour == 0) {
                Calendar c = Calendar.getInstance();
                // Stored milliseconds are formatted in UTC as "HH:mm" and parsed back in the
                // device zone, so the Calendar reads the same hour and minute: 23,400,000 gives
                // "06:30", so 6 and 30.
                c.setTime(simpleDateFormat.parse(convertTimesTo24HR(alertScheduleObject.getAlertingTimeInterval().getStartMillis())));
                hr = c.get(Calendar.HOUR_OF_DAY);
                min = c.get(Calendar.MINUTE);
            } else {
                hr = startTimeHour;
                min = startTimeMinutes;
            }

        } catch (ParseException e) {
            // On a parse failure hr and min stay 0, so the picker opens at midnight.
            e.printStackTrace();
        }
        startTimeClock(hr, min);
    }

    private String convertTimesTo24HR(Integer totalTimeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // Set the time zone to UTC
        // Create a Date object from the milliseconds since midnight
        Date date = new Date(totalTimeInMillis);
        // Format the Date object into a UTC time string
        return dateFormat.format(date);
    }

    /**
     * here we get the start time for the place
     *
     * @param hours   this will get the hours and it is used to display the early hour which was set by the USER
     * @param minutes this will get the minutes and it is used to display the early minute which was set by the USER
     */
    private void startTimeClock(int hours, int minutes) {
        TimePickerDialog mTimePicker;
        // The false argument makes a 12-hour picker; the chosen time is kept for the next opening
        // and written to the summary that getAlertSchedule parses.
        mTimePicker = new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                startTimeHour = hourOfDay;
                startTimeMinutes = minute;
                // Converts the 24-hour choice to the "hh:mm a" form: 0 gives 12 AM, 12 gives 12
                // PM, 13 gives 01 PM.
                int displayHour = (hourOfDay == 0 || hourOfDay == 12) ? 12 : hourOfDay % 12;
                String amOrPm = hourOfDay >= 12 ? "PM" : "AM";
                String formattedTime = String.format("%02d:%02d %s", displayHour, minute, amOrPm);
                startTime.setSummary(formattedTime);
            }
        }, hours, minutes, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * return the endTime of the settings activity
     *
     * @param alertScheduleObject The function takes AlertSchedule Object for displaying the selected end time which was by the USER
     */
    public void setEndTime(AlertSchedule alertScheduleObject) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        int hr = 0;
        int min = 0;
        try {
            // Same rule as setStartTime: an end hour of 0 falls back to the stored end time.
            if (endTimeHour == 0) {
                Calendar c = Calendar.getInstance();
                c.setTime(simpleDateFormat.parse(convertTimesTo24HR(alertScheduleObject.getAlertingTimeInterval().getEndMillis())));
                hr = c.get(Calendar.HOUR_OF_DAY);
                min = c.get(Calendar.MINUTE);
            } else {
                hr = endTimeHour;
                min = endTimeMinutes;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endTimeClock(hr, min);
    }

    /**
     * here we get the endTime time for the place
     *
     * @param hours   this will get the hours and it is used to display the early hour which was set by the USER
     * @param minutes this will get the minutes and it is used to display the early minute which was set by the USER
     */
    private void endTimeClock(int hours, int minutes) {
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Kept for the next opening of the end picker; the summary set below is what
                // getAlertSchedule saves.
                endTimeHour = hourOfDay;
                endTimeMinutes = minute;
                int displayHour = (hourOfDay == 0 || hourOfDay == 12) ? 12 : hourOfDay % 12;
                String amOrPm = hourOfDay >= 12 ? "PM" : "AM";
                String formattedTime = String.format("%02d:%02d %s", displayHour, minute, amOrPm);
                endTime.setSummary(formattedTime);
            }
        }, hours, minutes, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * set data for the route option
     *
     * @param userTripObject the function takes userTrip which contains all data for displaying in the view
     */
    private void setDataForRoute(UserTrip userTripObject) {
        // A route without the embedded object is ignored, so neither locationID nor the schedules
        // change.
        if (userTripObject != null && userTripObject.getEmbedded() != null) {
            locationID = userTripObject.getId();
            alertScheduleObject = userTripObject.getEmbedded().getAlertSchedule();
            travelTimeMessageScheduleObject = userTripObject.getEmbedded().getTravelTimeMessageSchedule();

            if (requireActivity().getIntent().getStringExtra("activity").equals("RootActivity")) {
                // Create mode writes the form into the new route's alert schedule.
                updateChanges();
            } else {
                setData(userTripObject.getEmbedded().getAlertSchedule(), userTripObject.getEmbedded().getTravelTimeMessageSchedule());
                if (travelTimeMessageScheduleObject != null) {
                    // A stored travel-time schedule turns warnings on and seeds the picker fields
                    // from its timeOfDay.
                    enableTravelTimeWarnings.setChecked(true);
                    travelTimeHour = travelTimeMessageScheduleObject.getTimeOfDay().get(0);
                    travelTimeMinutes = travelTimeMessageScheduleObject.getTimeOfDay().get(1);
                    sendTravelTimeAlertAt.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(@NonNull Preference preference) {
                            // True makes setTravelTimeAlert treat the time as already set.
                            setTravelTimeAlert(true);
                            return false;
                        }
                    });
                } else {
                    enableTravelTimeWarnings.setChecked(false);
                    // No schedule yet: the suggested threshold is the first leg's duration plus 20
                    // percent in whole minutes, rounded up; 1,500 seconds gives 1,800 / 60 = 30.
                    String totalTravelTime = String.valueOf((int) Math.ceil((userTripObject.getLegs().get(0).getDurationSeconds() * 1.2) / 60));
                    travelTimeEditText.setSummary(totalTravelTime);
                    travelTimeEditText.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                        @Override
                        public void onBindEditText(@NonNull EditText editText) {
                            editText.setHint(totalTravelTime);
                        }
                    });
                    // Same handling as the listener set in initialise: the summary, not the stored
                    // text, carries the value.
                    travelTimeEditText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                            travelTimeEditText.setText("");
                            travelTimeEditText.setSummary(newValue.toString());
                            travelTimeEditText.setDefaultValue(newValue.toString());
                            return false;
                        }
                    });
                    sendTravelTimeAlertAt.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(@NonNull Preference preference) {
                            setTravelTimeAlert(false);
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * here we set the time for travel time warning
     *
     * @param isTravelTimeSet the function takes this boolean in order to check either is it already set or first time create new travel time
     */
    public void setTravelTimeAlert(Boolean isTravelTimeSet) {
        int hr = 0;
        int min = 0;
        // With a stored schedule, an hour of 0 in travelTimeHour falls back to the schedule's hour
        // and minute, which needs travelTimeMessageScheduleObject loaded.
        if (isTravelTimeSet) {
            // this is already set option
            if (travelTimeHour == 0) {
                hr = travelTimeMessageScheduleObject.getTimeOfDay().get(0);
                min = travelTimeMessageScheduleObject.getTimeOfDay().get(1);
            } else {
                hr = travelTimeHour;
                min = travelTimeMinutes;
            }
        } else {
            // fresh option
            if (travelTimeHour == 0) {
                hr = 8;
            } else {
                hr = travelTimeHour;
                min = travelTimeMinutes;
            }
        }
        travelTimeClock(hr, min);
    }

    private void travelTimeClock(int hours, int minutes) {
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                timePicker.getCurrentHour();
                // Stores the pick for collectTravelTimeMessageSchedule and shows it as "hh:mm a";
                // 7 and 45 give "07:45 AM".
                travelTimeMinutes = minute;
                travelTimeHour = hourOfDay;
                int displayHour = (hourOfDay == 0 || hourOfDay == 12) ? 12 : hourOfDay % 12;
                String amOrPm = hourOfDay >= 12 ? "PM" : "AM";
                String formattedTime = String.format("%02d:%02d %s", displayHour, minute, amOrPm);
                sendTravelTimeAlertAt.setSummary(formattedTime);
            }
        }, hours, minutes, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    //----------------------------callbacks from the dialogs ---------------------------------------------
    @Override
    public void mobileObject(MobileNumberObject mobileNumberObject) {
        // Kept in the static field so resendCode and the verification callback can reach the
        // number after the dialog closes.
        mobileNumberObjectLocal = mobileNumberObject;
        getPhoneVerificationSms(mobileNumberObject);
    }

    @Override
    public void resendCode() {
        // Sends a new code to the number from the last mobileObject call.
        getPhoneVerificationSms(mobileNumberObjectLocal);
    }

    @Override
    public void verifyMobileNumberWithVerificationCode(String enteredMobileVerificationCode) {
        makeMobileNumberCodeVerificationAPICall(enteredMobileVerificationCode);
    }

    private void makeMobileNumberCodeVerificationAPICall(String enteredMobileVerificationCode) {
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A matching code closes the dialog and records the number on the controller's
                // public account.
                if (aBoolean) {
                    verifyMobileCodeDialog.dismiss();
                    // isThisColoradoState returns false, so the else branch runs: the summary
                    // shows the bare number and the carrier id is set to 999.
                    if (isThisColoradoState()) {
                        for (MobileCarrier mobileCarrier : m_mobileCarriers) {
                            // This branch matches the entered carrier id against the loaded
                            // carrier list to show the carrier's name.
                            if (mobileCarrier.getId() == mobileNumberObjectLocal.getMobileCarrierId()) {
                                mobileNumber.setSummary(mobileNumberObjectLocal.getPhoneNumber() + "\n" + mobileCarrier.getName());
                                controller.getPublicAccount().getAlertSettings().setPhoneNumber(mobileNumberObjectLocal.getPhoneNumber());
                                controller.getPublicAccount().getAlertSettings().setMobileCarrierId(mobileCarrier.getId());
                            }
                        }
                    } else {
                        mobileNumber.setSummary(mobileNumberObjectLocal.getPhoneNumber());
                        controller.getPublicAccount().getAlertSettings().setPhoneNumber(mobileNumberObjectLocal.getPhoneNumber());
                        controller.getPublicAccount().getAlertSettings().setMobileCarrierId(999);
                    }
                }
            }
        };
        mViewModel.isVerifyCodeMatching(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), enteredMobileVerificationCode).observe(requireActivity(), observer);
    }

    private boolean isThisPlace() {
        // The "isPlace" extra picks place or route; a missing extra means route.
        return requireActivity().getIntent().getBooleanExtra("isPlace", false);
    }

    private boolean isThisColoradoState() {
        // Currently here, we are not taking any state that's is why it will set false
        return false;
    }
}
