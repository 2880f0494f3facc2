package crc.usertripskit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CrcLogger;
import crc.apikit.Fetchable;
import crc.apikit.NetworkingHelper;
import crc.publicaccountskit.models.PublicAccount;
import crc.publicaccountskit.models.CalneTecAuthToken;
import crc.usertripskit.collections.UserTripCollection;
import crc.usertripskit.models.AlertSchedule;
import crc.usertripskit.models.UserTrip;
import crc.usertripskit.models.UserTripTravelMode;
import crc.usertripskit.models.Waypoint;
import crc.usertripskit.models.json.GoogleUserTrip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Used to Add, edit, and remove trips from the user's account
 */
public class UserTripsController extends Observable implements Parcelable, Fetchable.FetchableListener
{
    // Constants
    private static final String LOG_TAG = "UserTrips";
    private static final String USER_TRIPS_CONTROLLER_USER_TRIPS_KEY = "userTrips";
    private static final String USER_TRIPS_CONTROLLER_LOADING_FLAG_KEY = "loadingFlag";
    private static final String USER_TRIPS_CONTROLLER_BASE_URL_KEY = "baseURL";
    private static final String USER_TRIPS_CONTROLLER_TRAVEL_MODES_KEY = "travelModes";

    public static final int NO_TRIP_ID = 0;
    public static final int MAX_GOOGLE_WAYPOINTS = 23;
    public static final int NEW_WAYPOINT_POSITION = -1;

    private boolean m_loadingUserTrips;
    private String m_baseURL = "";
    private OnUserTripActionListener m_listener;
    ArrayList<UserTripTravelMode> m_travelModes = new ArrayList<>();

    protected final ExecutorService m_executorService = Executors.newSingleThreadExecutor();

    public enum UserTripsControllerAction
    {
        RETRIEVE_TRIPS,
        UPDATE_TRIP_TGWEB,
        UPDATE_TRIP_GOOGLE,
        DELETE_TRIP,
        SCHEDULE_ALERTS,
        TURN_ALERTS_OFF
    }

    public enum UserTripActivityRequestCode
    {
        LOGIN_TO_YOUR511_ACTIVITY(1),
        EDIT_USER_TRIP_ACTIVITY(2),
        ADD_FAVORITE_ACTIVITY(3),
        EVENTS_ALONG_ROUTE_ACTIVITY(4),
        EDIT_TRIP_VIA_WAYPOINTS(5),
        EDIT_WAYPOINT(6),
        EDIT_TRIP_VIA_MAP(7),
        PREVIEW_TRIP(8),
        USER_TRIP_SAVED(9),
        VIEW_TRIP_DETAILS(10),
        EDIT_TRIP(11),
        SCHEDULE_ALERTS(12),
        TURN_OFF_ALERTS(13),
        DELETE_TRIP(14),
        ALERTS_UPDATED(15),
        SET_DEPARTURE_TIME(16),
        DELETE_WAYPOINT(17),
        YOUR511_CLOSE_ACTIVITY(18),
        ALERT_START_TIME(19),
        ALERT_END_TIME(20);

        private final int m_value;

        UserTripActivityRequestCode(int value)
        {
            m_value = value;
        }

        public int getValue()
        {
            return m_value;
        }
    }

    /**
     * Callback to handle the completion of a user trip action like adding a trip, deleting a trip,
     * saving a trip etc
     */
    public interface OnUserTripActionListener
    {
        /**
         * Operation has completed (either successfully or unsuccessfully)
         *
         * @param action       The action specified when calling the methods like
         *                     {@link UserTripsController#fetchUserTrips(PublicAccount, OnUserTripActionListener, Context)}
         * @param success      A boolean representing the success or failure of the action
         * @param userTripId   The user trip Id of the trip that was modified. Can be 0 if
         *                     the action didn't relate to any specific trip like retrieving user trip collection for the account
         * @param errorMessage An error message describing the error in the failure
         * @param errorCode    In case the action fails because of network errors, Application programmer is expected to
         *                     look at the code associated with the network response to understand the cause of the
         *                     failure
         */
        public void onUserTripActionComplete(UserTripsController.UserTripsControllerAction action,
                                             boolean success, int userTripId, String errorMessage,
                                             int errorCode);
    }

    private final UserTripCollection m_userTrips;

    public UserTripsController(XmlResourceParser parserForTravelModes, String baseURL)
    {
        m_loadingUserTrips = false;
        m_baseURL = baseURL + "/accounts";
        m_userTrips = new UserTripCollection(m_baseURL);
        buildTravelModes(parserForTravelModes);
    }

    private UserTripsController(Parcel in)
    {
        // The Parcel form holds the trip collection, the loading flag, the base URL and the travel
        // modes; the listener is not restored.
        Bundle bundle = in.readBundle(UserTripsController.class.getClassLoader());
        m_userTrips = bundle.getParcelable(USER_TRIPS_CONTROLLER_USER_TRIPS_KEY);
        m_loadingUserTrips = bundle.getBoolean(USER_TRIPS_CONTROLLER_LOADING_FLAG_KEY);
        m_baseURL = bundle.getString(USER_TRIPS_CONTROLLER_BASE_URL_KEY);
        m_travelModes = bundle.getParcelableArrayList(USER_TRIPS_CONTROLLER_TRAVEL_MODES_KEY);
    }

    /**
     * Retrieve all the current user trips stored in the controller
     *
     * @return The ArrayList containing all the current user trips
     */
    public ArrayList<UserTrip> getUserTrips()
    {
        return (ArrayList<UserTrip>) m_userTrips.getAllModels();
    }

    /**
     * Used to find the trip for a given trip id
     *
     * @param tripId Id of the trip to find
     * @return The trip for the specified id. If no trip in the collection has that id, then null is returned
     */
    public UserTrip findTripById(int tripId)
    {
        UserTrip found = null;
        for (UserTrip trip : m_userTrips.getAllModels())
        {
            if (trip.getTripId() == tripId)
            {
                found = trip;
                break;
            }
        }

        return found;
    }

    /**
     * Used to get a new instance of user trip that needs to be added to the controller
     *
     * @return A new instance of user trip for use in other classes
     */
    public UserTrip newUserTrip()
    {
        // New trips take one more than the ordinal of the last trip in the collection, assuming
        // the collection is ordered by ordinal; with no trips the first ordinal is 1.
        int maxUserOrdinal = 0;
        if (m_userTrips.getAllModels().size() > 0)
        {
            maxUserOrdinal = m_userTrips.getAllModels().get(m_userTrips.getAllModels().size() - 1).getUserOrdinal();
        }
        maxUserOrdinal++;

        // Requires at least one travel mode to have been loaded; defaultTravelMode falls back to
        // the first entry in the list.
        UserTrip newTrip = new UserTrip(defaultTravelMode().getGoogleName());
        newTrip.setUserOrdinal(maxUserOrdinal);

        return newTrip;
    }

    /**
     * Fetch all user trips for the given account. Requests will arrive asynchronously. If you make a request on the
     * same controller while an earlier request is ongoing, your request will be ignored.
     *
     * @param account         The public account whose trips we wish to fetch
     * @param callback        The callback to invoke once the operation completes
     * @param applicationContext The context passed on to the fetch
     */
    public void fetchUserTrips(PublicAccount account, OnUserTripActionListener callback, Context applicationContext)
    {
        // Only one fetch runs at a time; a second call while loading returns without invoking its
        // callback.
        if (m_loadingUserTrips == true)
        {
            return;
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Loading user trips for public account " + account.getId());

        m_loadingUserTrips = true;
        // Removing before adding keeps the controller registered once, so repeated fetches do not
        // deliver duplicate updates.
        m_userTrips.removeListener(this);
        m_userTrips.addListener(this);
        // Trips already held are cleared before the new fetch, so getUserTrips is empty until the
        // update arrives.
        m_userTrips.clearUserTrips();

        // Fetch the trips for the user
        m_listener = callback;
        m_userTrips.fetch(account, applicationContext);
    }

    //region Fetchable Listener

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object tag)
    {
        // The loading flag is reset on every update, letting the next fetch proceed.
        m_loadingUserTrips = false;
        if (fetchable instanceof UserTripCollection)
        {
            UserTripCollection collection = (UserTripCollection) fetchable;
            if (m_listener != null)
            {
                boolean success = collection.didFetchSucceed();
                String errorMessage = collection.getErrorMessage();
                int code = collection.getErrorCode();
                m_listener.onUserTripActionComplete(UserTripsControllerAction.RETRIEVE_TRIPS, success, NO_TRIP_ID,
                        errorMessage, code);
            }
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int code)
    {
        // The loading flag is not reset here, so after a failure further fetches are ignored until
        // an update arrives.
        if (fetchable instanceof UserTripCollection)
        {
            UserTripCollection collection = (UserTripCollection) fetchable;
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of user trips collection failed. Error code is " + code);
            if (m_listener != null)
            {
                String errorMessage = collection.getErrorMessage();
                m_listener.onUserTripActionComplete(UserTripsControllerAction.RETRIEVE_TRIPS, false, NO_TRIP_ID,
                        errorMessage, code);
            }
        }
    }

    //endregion

    //region Create/Update/Delete

    /**
     * Takes in a set of waypoints and a user trip, and updates the trip with routing information from Google. This
     * method does not add the trip to the user's account. It only makes a call to Google to get directions for the
     * waypoints, and updates the user trip with those directions. Callers can use this to create a preview.
     *
     * @param originalTrip   The selected user trip type
     * @param waypoints      The waypoints needed to be routed
     * @param scheduledTime  The schedule time
     * @param actionListener Used to callback to the caller once the request is completed
     * @param context        The context used when updating the trip with the directions
     * @param googleAPIKey   The Google API key
     */
    public void updateUserTripUsingWaypoints(UserTrip originalTrip, ArrayList<Waypoint> waypoints,
                                              final Date scheduledTime, OnUserTripActionListener actionListener,
                                              final Context context, String googleAPIKey)
    {
        // <editor-fold desc="Validate input">
        int tripId = originalTrip.getTripId();

        // Checked before any request so the caller gets a failure with code -1 and no network call
        // is made.
        if (waypoints.size() > MAX_GOOGLE_WAYPOINTS)
        {
            actionListener.onUserTripActionComplete(UserTripsControllerAction.UPDATE_TRIP_GOOGLE, false, tripId,
                    "Maximum number of waypoints exceeded", -1);
            return;
        }

        // Origin and destination are both required; with fewer than two points index 0 and size -
        // 1 would not name two distinct stops.
        if (waypoints.size() < 2)
        {
            actionListener.onUserTripActionComplete(UserTripsControllerAction.UPDATE_TRIP_GOOGLE, false, tripId,
                    "A trip must have at least 2 destinations", -1);
            return;
        }
        // </editor-fold>

        final Handler handler = new Handler();

        // Add in the origin and destination
        final ObjectNode queryParams = JsonNodeFactory.instance.objectNode();
        queryParams.put("origin", waypoints.get(0).getCoordinate().latitude + "," + waypoints.get(0).getCoordinate().longitude);
        queryParams.put("destination", waypoints.get(waypoints.size() - 1).getCoordinate().latitude + "," + waypoints.get(waypoints.size() - 1).getCoordinate().longitude);

        // Add in the waypoints. This is sent to Google. Google needs us to specify the via waypoints as a separated list
        int index = 1;
        String separatedList = "";
        // Only the inner points, indexes 1 to size - 2, go into the waypoints list; the first and
        // last are already sent as origin and destination. With 4 waypoints this yields
        // "lat1,lng1|lat2,lng2".
        while (index + 1 < waypoints.size())
        {
            Waypoint waypoint = waypoints.get(index);
            separatedList += ("" + waypoint.getCoordinate().latitude + "," + waypoint.getCoordinate().longitude);
            // Every inner point except the last one is followed by "|".
            if (index + 2 < waypoints.size())
            {
                separatedList += "|";
            }
            index++;
        }
        // With exactly two waypoints there are no inner points and the waypoints parameter is left
        // out.
        if (separatedList.length() > 0)
        {
            queryParams.put("waypoints", separatedList);
        }

        queryParams.put("mode", originalTrip.getTravelMode().toLowerCase());
        queryParams.put("alternatives", false);
        queryParams.put("key", googleAPIKey);
        if (scheduledTime != null)
        {
            // Milliseconds are converted to whole seconds since the epoch, e.g. 1500000000123 ms
            // becomes 1500000000.
            queryParams.put("departure_time", scheduledTime.getTime() / 1000);
        }

        // Send the requests on a different thread
        m_executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Send the request to Google
                ApiResponseWrapper responseWrapper = NetworkingHelper.jsonGETRequest(
                        context.getString(R.string.google_maps_api_base) + "/directions/json", queryParams, null, GoogleUserTrip.class);

                if (responseWrapper.wasRequestSuccessful())
                {
                    Object firstInstance = responseWrapper.getFirstInstance();
                    if (firstInstance != null && firstInstance instanceof GoogleUserTrip)
                    {
                        GoogleUserTrip googleUserTrip = (GoogleUserTrip) (firstInstance);
                        if (googleUserTrip.wasRequestSuccessful())
                        {
                            originalTrip.updateWithGoogleDirectionsResult(googleUserTrip, waypoints, context);
                            // The action listener is called on the executor thread, not on the
                            // thread that made the call; only the observer notification is posted
                            // back.
                            actionListener.onUserTripActionComplete(UserTripsControllerAction.UPDATE_TRIP_GOOGLE,
                                    responseWrapper.wasRequestSuccessful(), originalTrip.getTripId(),
                                    responseWrapper.getErrorMessage(), 0);
                        }
                        else // Error occurred from google
                        {
                            String errorMessage = googleUserTrip.userErrorMessageForGoogleResult();
                            actionListener.onUserTripActionComplete(UserTripsControllerAction.UPDATE_TRIP_GOOGLE, false,
                                    originalTrip.getTripId(), errorMessage, responseWrapper.getCode());
                        }
                    }
                    else
                    {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast google response to a GoogleUserTrip");
                        actionListener.onUserTripActionComplete(UserTripsControllerAction.UPDATE_TRIP_GOOGLE, false,
                                tripId, "No results.", responseWrapper.getCode());
                    }
                }
                else // Network problem
                {
                    actionListener.onUserTripActionComplete(UserTripsControllerAction.UPDATE_TRIP_GOOGLE, false,
                            originalTrip.getTripId(), responseWrapper.getErrorMessage(), responseWrapper.getCode());
                }

                // Tell the observers of the controller we may have updated the waypoints
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    /**
     * Takes in a user trip, a public account, and saves the trip on the Your511 website. If the UserTrip does not have
     * an ID (indicating its a new user trip), then this method generates a new ID for the trip and saves it on the
     * website
     *
     * @param userTrip       The user trip to save, cannot be null.
     * @param publicAccount  The public account to update with the new trip, cannot be null.
     * @param actionListener Used to send notification back to the caller that the request has been completed
     */
    public void saveUserTrip(final UserTrip userTrip, PublicAccount publicAccount,
                             OnUserTripActionListener actionListener)
    {
        int accountId = publicAccount.getId();
        int userTripId = userTrip.getTripId();
        // A trip id of NO_TRIP_ID marks a new trip: it is created with POST on the collection URL,
        // while existing trips are sent with PUT to their own URL.
        final boolean isNewTrip = userTripId == NO_TRIP_ID;
        CalneTecAuthToken authToken = publicAccount.getAuthToken();

        String endPoint = m_baseURL + "/" + accountId + "/trips";
        if (isNewTrip == false)
        {
            endPoint += "/" + userTripId;
        }
        endPoint += "?authTokenId=" + authToken.getId();
        // Asks the server to embed the alert schedule in the returned trip.
        final String finalUrlString = endPoint + "&embed=alertSchedule";

        final Handler handler = new Handler();
        m_executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Save the trip to the server
                ApiResponseWrapper responseWrapper;
                if (isNewTrip)
                {
                    responseWrapper = NetworkingHelper.jsonPOSTRequest(finalUrlString, userTrip, UserTrip.class);
                }
                else
                {
                    responseWrapper = NetworkingHelper.jsonPUTRequest(finalUrlString, userTrip, UserTrip.class);
                }

                // If things worked out, then we will get back the updated trips
                if (responseWrapper.wasRequestSuccessful())
                {
                    if (isNewTrip)
                    {
                        Object firstInstance = responseWrapper.getFirstInstance();
                        if (firstInstance != null && firstInstance instanceof UserTrip)
                        {
                            UserTrip newTrip = (UserTrip) firstInstance;
                            // The server assigns the id; it is copied onto the caller's trip
                            // object so later saves use PUT.
                            userTrip.setTripId(newTrip.getTripId());

                            ArrayList<UserTrip> userTripArrayList = ((ArrayList<UserTrip>) m_userTrips.getAllModels());
                            // The ordinal is reassigned from the current last trip; with an empty
                            // collection the ordinal set earlier is kept.
                            if (userTripArrayList.size() > 0)
                            {
                                int maxId = userTripArrayList.get(userTripArrayList.size() - 1).getUserOrdinal();
                                userTrip.setUserOrdinal(maxId + 1);
                            }
                        }
                        // Add this trip to the collection & store it
                        m_userTrips.addUserTripToCollection(userTrip);
                    }
                    else
                    {
                        // Looked up by id in the local collection; if no match exists oldTrip is
                        // null and is passed on as is.
                        UserTrip oldTrip = findTripById(userTrip.getTripId());
                        m_userTrips.replaceTripInCollection(oldTrip, userTrip);
                    }
                }

                // Reports the trip id after the save, so a newly created trip reports its
                // server-assigned id.
                actionListener.onUserTripActionComplete(UserTripsControllerAction.UPDATE_TRIP_TGWEB,
                        responseWrapper.wasRequestSuccessful(), userTrip.getTripId(), responseWrapper.getErrorMessage(),
                        responseWrapper.getCode());

                // Tell the observers of the controller we updated the trips
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    /**
     * Takes in a user trip, a public account, and removes the trip from the Your511 website. If the request to the
     * server is successful, then the trip is also removed from the public account's collection of user trip
     *
     * @param userTrip       The user trip to delete
     * @param publicAccount  The public account
     * @param actionListener Used to send notification back to the caller that the request has been completed
     */
    public void deleteUserTrip(UserTrip userTrip, PublicAccount publicAccount,
                               OnUserTripActionListener actionListener)
    {
        int accountId = publicAccount.getId();
        final int userTripId = userTrip.getTripId();
        CalneTecAuthToken authToken = publicAccount.getAuthToken();

        final String urlString = m_baseURL + "/" + accountId + "/trips/" + userTripId + "?authTokenId=" +
                authToken.getId();
        final Handler handler = new Handler();
        m_executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ApiResponseWrapper responseWrapper = NetworkingHelper.jsonDELETERequest(urlString, UserTrip.class);

                // Remove from trip collection if we were successful
                if (responseWrapper.wasRequestSuccessful())
                {
                    // The local copy is dropped only after the server confirms the delete; a local
                    // miss is logged but the reported result still follows the server response.
                    boolean success = m_userTrips.removeUserTripFromCollection(userTrip);
                    if (success == false)
                    {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Unable to remove trip " + userTripId + " from local collection");
                    }
                }

                actionListener.onUserTripActionComplete(UserTripsControllerAction.DELETE_TRIP,
                        responseWrapper.wasRequestSuccessful(), userTripId,
                        responseWrapper.getErrorMessage(), responseWrapper.getCode());

                // Notify observers that we removed a trip and the UI should update
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    //endregion

    //region Alert Schedules

    /**
     * Method to be used to either start an alert schedule for a given trip or update the existing alert schedule for a
     * given trip. This methods determines the type of request to send to the server based on the current alertSchedule
     * id.
     *
     * @param newAlertSchedule The alert schedule
     * @param userTrip         The user trip
     * @param publicAccount    The public account
     * @param actionListener   The callback to invoke once the operation completes
     */
    public void updateTripAlertSchedule(final AlertSchedule newAlertSchedule, final UserTrip userTrip,
                                        PublicAccount publicAccount, OnUserTripActionListener actionListener)
    {
        int accountId = publicAccount.getId();
        int userTripId = userTrip.getTripId();

        String endPoint = m_baseURL + "/" + accountId + "/trips/" + userTripId + "/alertSchedules";
        final int alertId = newAlertSchedule.getAlertId();
        // An alert id of 0 means the schedule has not been stored yet: it is created with POST on
        // the collection URL, otherwise updated with PUT at its own id.
        if (alertId != 0)
        {
            endPoint += "/" + alertId;
        }
        endPoint += "?authTokenId=" + publicAccount.getAuthToken().getId();

        final String fullUrlString = endPoint;
        final Handler handler = new Handler();
        m_executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ApiResponseWrapper responseWrapper;

                if (alertId == 0)
                {
                    responseWrapper = NetworkingHelper.jsonPOSTRequest(fullUrlString, newAlertSchedule,
                            AlertSchedule.class);
                }
                else
                {
                    responseWrapper = NetworkingHelper.jsonPUTRequest(fullUrlString, newAlertSchedule,
                            AlertSchedule.class);
                }

                if (responseWrapper.wasRequestSuccessful() == true)
                {
                    Object firstInstance = responseWrapper.getFirstInstance();
                    if (firstInstance != null && firstInstance instanceof AlertSchedule)
                    {
                        AlertSchedule returnedAlertSchedule = (AlertSchedule) (firstInstance);
                        // The server's id is stored on the caller's schedule so the next update
                        // goes through PUT.
                        newAlertSchedule.setAlertId(returnedAlertSchedule.getAlertId());
                        userTrip.setTripAlertSchedule(newAlertSchedule);
                    }
                }

                actionListener.onUserTripActionComplete(UserTripsControllerAction.SCHEDULE_ALERTS,
                        responseWrapper.wasRequestSuccessful(), userTrip.getTripId(), responseWrapper.getErrorMessage(),
                        responseWrapper.getCode());

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setChanged();
                        notifyObservers();
                    }
                });

            }
        });
    }

    /**
     * Delete the specified alert schedule for the given trip from the server
     *
     * @param alertSchedule  The alert schedule
     * @param userTrip       The user trip whose alert schedule we want to delete
     * @param publicAccount  The public account that owns the trip
     * @param actionListener The callback to be invoked once the operation completes
     */
    public void deleteTripAlertSchedule(final AlertSchedule alertSchedule, final UserTrip userTrip,
                                        PublicAccount publicAccount, OnUserTripActionListener actionListener)
    {
        int accountId = publicAccount.getId();
        int userTripId = userTrip.getTripId();
        int alertId = alertSchedule.getAlertId();
        CalneTecAuthToken authToken = publicAccount.getAuthToken();

        String endPoint = m_baseURL + "/" + accountId + "/trips/" + userTripId + "/alertSchedules/" + alertId +
                "?authTokenId=" + authToken.getId();
        final String urlString = endPoint;

        final Handler handler = new Handler();
        m_executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ApiResponseWrapper responseWrapper = NetworkingHelper.jsonDELETERequest(urlString,
                        AlertSchedule.class);
                if (responseWrapper.wasRequestSuccessful() == true)
                {
                    // The local trip loses its schedule only when the server confirms the delete.
                    userTrip.setTripAlertSchedule(null);
                }

                actionListener.onUserTripActionComplete(UserTripsControllerAction.TURN_ALERTS_OFF,
                        responseWrapper.wasRequestSuccessful(), userTrip.getTripId(),
                        responseWrapper.getErrorMessage(), responseWrapper.getCode());

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    //endregion

    //region User Trip Helper Methods

    /**
     * Retrieves the bounds rectangle for the trip or waypoints
     */
    public LatLngBounds boundsForUserTripOrWaypoints(UserTrip userTrip,
                                                     ArrayList<Waypoint> waypoints)
    {
        LatLngBounds boundsToUse = null;

        // If we do have trip legs, then let's use that to the show the trip path
        if (userTrip.getTripLegs() != null && userTrip.getTripLegs().size() > 0)
        {
            boundsToUse = userTrip.getTripBounds();
        }

        // Use the waypoints if we dont have bounds yet
        else if (waypoints != null && waypoints.size() != 0 && waypoints.size() != 1)
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Waypoint waypoint : waypoints)
            {
                builder.include(waypoint.getCoordinate());
            }

            boundsToUse = builder.build();
        }

        return boundsToUse;
    }

    /**
     * Helper method that clears all the route related information for the given user trip
     *
     * @param userTrip The user trip that needs to be cleared
     */
    public void clearRouteOnUserTrip(UserTrip userTrip)
    {
        userTrip.setTripLegs(new ArrayList<>(0));
        userTrip.setDistanceMeters(0);
        userTrip.setDurationSeconds(0);
        userTrip.setLocalizedDistance("");
        userTrip.setLocalizedDuration("");
        userTrip.setBounds(null);
        userTrip.clearPath();
    }

    /**
     * Takes a list of waypoints to test and returns a string of text to give back to the user identifying any issues
     * with the waypoint list. Null is returned if there are no errors
     *
     * @param waypoints The waypoints to check
     * @return An error message to show to the user
     */
    public String areWaypointsValid(ArrayList<Waypoint> waypoints, Context applicationContext)
    {
        String error = null;
        Resources localResources = applicationContext.getResources();

        // Make sure we don't have more waypoints than Google can handle
        if (waypoints.size() > MAX_GOOGLE_WAYPOINTS)
        {
            String errorFmt = localResources.getString(R.string.your511_validate_waypoints_max_waypoints_exceeded);
            error = String.format(errorFmt, MAX_GOOGLE_WAYPOINTS);
        }

        // Make start and end different
        if (areWaypointsSame(waypoints.get(0), waypoints.get(waypoints.size() - 1)))
        {
            String newError = localResources.getString(R.string.your511_validate_waypoints_start_and_end_different);
            if (error != null)
            {
                newError = error + "\n" + newError;
            }

            error = newError;
        }

        // Don't allow adjacent destinations to be the same
        if (waypoints.size() > 2)
        {
            int index = 0;
            while (index < waypoints.size() -1)
            {
                Waypoint waypoint = waypoints.get(index);
                if (areWaypointsSame(waypoint, waypoints.get(index + 1)))
                {
                    // Letters come from the list positions of the matching pair, so the message
                    // names the same letters the user sees.
                    String startLetter = UserTripViewHelper.letterForWaypoint(index);
                    String nextLetter = UserTripViewHelper.letterForWaypoint(index + 1);
                    String newError = localResources.getString(R.string.your511_validate_waypoints_adjacent_destinations_error);
                    newError = String.format(newError, startLetter, nextLetter);
                    if (error != null)
                    {
                        newError = error + "\n" + newError;
                    }

                    error = newError;
                }

                index++;
            }
        }

        return  error;
    }

    /**
     * Checks to see if two waypoints are in the same area of the map
     * @param first  The first waypoint
     * @param second The second waypoint
     * @return True if the coordinates differ by no more than the threshold
     */
    public boolean areWaypointsSame(Waypoint first, Waypoint second)
    {
        // A tolerance of 0.00001 degrees on each axis, roughly a metre of latitude, so taps on
        // almost the same spot count as one place.
        double thresh = 0.00001;
        // Absolute values are taken before subtracting, so points mirrored across the equator or
        // the prime meridian compare as the same; for example latitudes 10.0 and -10.0 give a
        // difference of 0.
        double diffLat = Math.abs(first.getCoordinate().latitude) - Math.abs(second.getCoordinate().latitude);
        double diffLong = Math.abs(first.getCoordinate().longitude) - Math.abs(second.getCoordinate().longitude);
        if (Math.abs(diffLat) <= thresh && Math.abs(diffLong) <= thresh)
        {
            return true;
        }

        return false;
    }

    /**
     * Takes a mode name, and determines whether it is okay to add a waypoint to the given mode name
     *
     * @param waypoints  List of waypoints that we have
     * @param modeName   The google name for the mode to check
     * @return A Boolean indicator indicating if we can add another waypoint to the trip
     */
    public boolean canAddWaypointToUserTrip(ArrayList<Waypoint> waypoints, String modeName)
    {
        // An unknown mode gives a blank travel mode whose limit comes from its defaults.
        UserTripTravelMode mode = findTravelMode(modeName);
        int maxDestinations = mode.getMaxDestinations();
        return waypoints.size() < maxDestinations;
    }

    //endregion

    //region Travel Modes

    /**
     * This method will return 0 if it can't find the correct number for the specified mode
     *
     * @param modeName - string of the Google mode
     * @return - The drawable resource Id for the corresponding mode, of 0 if no match is found
     */
    public int getResourceIconIdForTravelMode(String modeName)
    {
        int resourceId = 0;
        // No break, so if several modes share a name the last match wins; 0 is returned when none
        // matches.
        for (UserTripTravelMode mode : m_travelModes)
        {
            if (modeName.equals(mode.getGoogleName()))
            {
                resourceId = mode.getIconResource();
            }
        }
        return resourceId;
    }

    /**
     * Retrieve the default travel mode from all the travel modes present in the local resource xml
     *
     * @return Default travel mode
     */
    public UserTripTravelMode defaultTravelMode()
    {
        UserTripTravelMode modeToReturn = null;
        // If several modes are marked default the last one wins.
        for (UserTripTravelMode mode : m_travelModes)
        {
            if (mode.isDefault())
            {
                modeToReturn = mode;
            }
        }

        if (modeToReturn == null)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "UserTripTravel modes has no default value in configuration!");
            // Throws if no travel modes were loaded.
            modeToReturn = m_travelModes.get(0);
        }

        return modeToReturn;
    }

    /**
     * Check whether the specified mode requires departure time to be specified or not
     *
     * @param modeName Google travel mode name like DRIVING, WALKING etc
     * @return Boolean indicating whether the specified mode requires departure time
     */
    public boolean doesGoogleTravelModeRequireDepartureTime(String modeName)
    {
        UserTripTravelMode mode = findTravelMode(modeName);
        return mode.requiresDepartureTime();
    }

    /**
     * Is a given Google travel mode enabled?
     *
     * @param modeName the google mode
     * @return True if the mode is enabled, false otherwise
     */
    public boolean isGoogleTravelModeEnabled(String modeName)
    {
        UserTripTravelMode mode = findTravelMode(modeName);
        return mode.isEnabled();
    }

    /**
     * Retrieve the UserTripTravelMode whose google mode name matches the given travel mode name
     *
     * @param modeName - string of the Google mode
     * @return UserTripTravelMode present in local resource xml that matches the given google mode name
     */
    public UserTripTravelMode findTravelMode(String modeName)
    {
        UserTripTravelMode travelModeToReturn = null;

        for (UserTripTravelMode mode : m_travelModes)
        {
            // Comparison is case sensitive and the last match wins; an unknown name yields a fresh
            // blank mode instead of null, so callers never get null.
            if (mode.getGoogleName().equals(modeName))
            {
                travelModeToReturn = mode;
            }
        }

        if (travelModeToReturn == null)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to find travel mode with name " + modeName);
            travelModeToReturn = new UserTripTravelMode();
        }
        return travelModeToReturn;
    }

    /**
     * Retrieve the display name corresponding to the given google mode name
     *
     * @param modeName Google mode name like DRIVING, WALKING etc
     * @return Display name associated with the local resource xml file. This is a customer friendly name
     */
    public String displayNameForGoogleTravelMode(String modeName)
    {
        UserTripTravelMode mode = findTravelMode(modeName);
        return mode.getDisplayName();
    }

    /**
     * Checks whether this App can switch from one travel mode to another based on the validity of the waypoint
     * collection. If such a switch is allowed, then the optional string returned will be null. If any error is present,
     * then the string will be set to describe the error.
     *
     * @param source       Original source mode like CYCLING, TRANSIT etc
     * @param waypoints    Destination to check
     * @param applicationContext The context used to load the error message
     * @return null if the travel mode can be switched, or a non-null errorString if the switch is not allowed
     */
    public String canSwitchToTravelMode(String source, ArrayList<Waypoint> waypoints, Context applicationContext)
    {
        String error = null;
        Resources resources = applicationContext.getResources();

        // Sanity check for cycling & transit restrictions
        if (waypoints.size() > findTravelMode(source).getMaxDestinations())
        {
            String errorFmt = resources.getString(R.string.your511_switch_to_transit_mode_not_allowed_error);
            // The format string takes the display name of the transit mode as its only argument.
            error = String.format(errorFmt, displayNameForGoogleTravelMode("TRANSIT"));
        }

        return error;
    }

    /**
     * Is it okay to show the travel mode? Returns true if more than one mode is enabled
     * @return True if more than one travel mode is enabled
     */
    public boolean multiModal()
    {
        // Counts only enabled modes; a single enabled mode returns false.
        int count = 0;
        for (UserTripTravelMode mode : m_travelModes)
        {
            if (mode.isEnabled())
            {
                count++;
            }
        }
        return count > 1;
    }

    /**
     * Loads up the travel modes from the provided xml resource.
     */
    private void buildTravelModes(XmlResourceParser parser)
    {
        try
        {
            m_travelModes = new ArrayList<>(4);
            // Starts at 0, which is not START_TAG, so the first pass only advances the parser to
            // its first event.
            int currentEventType = 0;
            while (currentEventType != XmlPullParser.END_DOCUMENT)
            {
                if (currentEventType == XmlPullParser.START_TAG)
                {
                    // Only travelMode elements become modes; other tags are skipped, and unknown
                    // attributes are ignored.
                    if ("travelMode".equals(parser.getName()))
                    {
                        UserTripTravelMode travelMode = new UserTripTravelMode();
                        int attributeCount = parser.getAttributeCount();
                        for (int i = 0; i < attributeCount; i++)
                        {
                            String attributeName = parser.getAttributeName(i);
                            if ("icon".equals(attributeName))
                            {
                                // The default of 0 means no icon when the attribute is not a
                                // resource reference.
                                travelMode.setIconResource(parser.getAttributeResourceValue(i, 0));
                            }

                            if ("isDefault".equals(attributeName))
                            {
                                // Only the exact text "true" enables the flag; any other value or
                                // a missing attribute leaves it false.
                                travelMode.setIsDefault("true".equals(parser.getAttributeValue(i)));
                            }

                            if ("enabled".equals(attributeName))
                            {
                                travelMode.setIsEnabled("true".equals(parser.getAttributeValue(i)));
                            }

                            if ("googleName".equals(attributeName))
                            {
                                travelMode.setGoogleName(parser.getAttributeValue(i));
                            }

                            if ("displayName".equals(attributeName))
                            {
                                travelMode.setDisplayName(parser.getAttributeValue(i));
                            }

                            if ("maxDestinations".equals(attributeName))
                            {
                                // A missing or non-integer value gives 0, which makes
                                // canAddWaypointToUserTrip always false for that mode.
                                travelMode.setMaxDestinations(parser.getAttributeIntValue(i, 0));
                            }

                            if ("requiresDepartureTime".equals(attributeName))
                            {
                                travelMode.setRequiresDepartureTime("true".equals(parser.getAttributeValue(i)));
                            }
                        }

                        m_travelModes.add(travelMode);
                    }
                }

                currentEventType = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing travel modes XML\n" + e);
            // Parse and read errors are rethrown unchecked, so a bad travel mode resource fails
            // the constructor.
            throw new RuntimeException("Error parsing travel modes XML", e);
        }
        catch (IOException e)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error reading travel modes XML\n" + e);
            throw new RuntimeException("Error reading travel modes XML", e);
        }
    }

    //endregion

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write out the trips, the loading flag, the base URL & the travel modes
        Bundle bundle = new Bundle(4);
        // The Parcel constructor reads the same four keys, so a new field must be added on both
        // sides to survive recreation.
        bundle.putParcelable(USER_TRIPS_CONTROLLER_USER_TRIPS_KEY, m_userTrips);
        bundle.putBoolean(USER_TRIPS_CONTROLLER_LOADING_FLAG_KEY, m_loadingUserTrips);
        bundle.putString(USER_TRIPS_CONTROLLER_BASE_URL_KEY, m_baseURL);
        bundle.putParcelableArrayList(USER_TRIPS_CONTROLLER_TRAVEL_MODES_KEY, m_travelModes);

        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<UserTripsController> CREATOR = new Parcelable.Creator<UserTripsController>()
    {
        public UserTripsController createFromParcel(Parcel in)
        {
            return new UserTripsController(in);
        }

        public UserTripsController[] newArray(int size) { return new UserTripsController[size]; }
    };

    //endregion

}
