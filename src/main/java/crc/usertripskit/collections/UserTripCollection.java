package crc.usertripskit.collections;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.CrcLogger;
import crc.apikit.ModelCollection;
import crc.publicaccountskit.models.PublicAccount;
import crc.publicaccountskit.models.CalneTecAuthToken;
import crc.usertripskit.models.UserTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Holds the signed-in account's trips; it is filled only through fetch( publicAccount, context ),
 * which builds the request URL.
 */
public class UserTripCollection extends ModelCollection<UserTrip > implements Parcelable {

    private static final String LOG_TAG = "UserTripCollection";
    private static final String USER_TRIP_COLLECTION_TRIPS_KEY = "userTrips";
    private static final String USER_TRIP_COLLECTION_BASE_URL_KEY = "baseURL";

    private String m_baseURL = "";
    private String m_fullURL = "";

    private boolean m_didGetTripsFromServer;
    private String m_fetchError;
    private int m_fetchErrorCode;

    /**
     * A parcelled collection keeps its trips and its base URL: the fetch status is not written,
     * so it comes back at its defaults.
     */
    private UserTripCollection(Parcel in) {
        super();

        m_baseURL = "";
        m_fullURL = "";

        // Read all the models from the parcel.
        Bundle receivedBundle = in.readBundle( UserTrip.class.getClassLoader() );
        // The key has to match the one used in writeToParcel, or the trips list comes back null.
        m_models = receivedBundle.getParcelableArrayList( USER_TRIP_COLLECTION_TRIPS_KEY );
        m_baseURL = receivedBundle.getString( USER_TRIP_COLLECTION_BASE_URL_KEY, "" );

    }

    public static final Creator< UserTripCollection > CREATOR = new Creator< UserTripCollection >() {
        @Override
        public UserTripCollection createFromParcel(Parcel in) {
            return new UserTripCollection( in );
        }

        @Override
        public UserTripCollection[] newArray(int size) {
            return new UserTripCollection[ size ];
        }
    };

    public UserTripCollection( String userTripsURL ){

        super();

        m_fullURL = "";

        // Set the base URL that the client of this class gave
        m_baseURL = userTripsURL;
    }

    /**
     * Remove/Delete a user trip
     * @param userTrip The user trip to remove from the collection
     * @return true if trip was removed, false otherwise
     */
    public boolean removeUserTripFromCollection( UserTrip userTrip ){

        // Removal relies on UserTrip equality, and it returns false when the trip is not in the
        // list.
        return m_models.remove( userTrip );
    }

    /**
     * Add/Save a user trip
     * @param userTrip The user to add to the collection
     */
    public void addUserTripToCollection( UserTrip userTrip ){
        m_models.add( userTrip );
    }

    /**
     * Replace the old user trip with the passed-in new trip
     * @param replaceTrip The user trip to be replaced
     * @param withTrip The new user trip to use instead
     */
    public void replaceTripInCollection( UserTrip replaceTrip, UserTrip withTrip ){
        // The order is not kept by add(), so the list is sorted again after the swap; the trip is
        // added even when replaceTrip was not found.
        removeUserTripFromCollection( replaceTrip );
        addUserTripToCollection( withTrip );

        // Sort the user trip collection again
        Collections.sort( m_models );
    }



    public boolean didFetchSucceed(){
        return  m_didGetTripsFromServer ;
    }

    public String getErrorMessage(){

        return m_fetchError == null ? "" : m_fetchError;
    }

    public final int getErrorCode(){
        return m_fetchErrorCode;
    }

    public void clearUserTrips(){

        this.m_models = null;
        this.m_models = new ArrayList<  UserTrip >();
    }

    @Override
    public String getURL( Context context ){

        return m_fullURL;
    }



    public void fetch( PublicAccount publicAccount, Context context ){

       // By this point, the public account should have auth token info
        CalneTecAuthToken tokenInfo = publicAccount.getAuthToken();

        m_fullURL = m_baseURL +
                "/" +
                tokenInfo.getAccountId() +
                "/trips" +
                "?authTokenId=" +
                Uri.encode( tokenInfo.getId() ) +
                "&embed=alertSchedule";


        // The query is already part of m_fullURL, which getURL() returns, so no request parameters
        // are passed here.
        fetch(  context, UserTrip.class, null, null  );

    }


    @Override
    public void fetch( Context context ){

        // The URL depends on the account's auth token, so this overload only logs an error and
        // fetches nothing.
        CrcLogger.LOG_ERROR( LOG_TAG, "Do NOT call this method. Use fetch( publicAccount, context ) instead" );
    }

    @Override
    public void fetch(  Context context, Map< String, String > requestParams ){

        CrcLogger.LOG_ERROR( LOG_TAG, "Do NOT call this method. Use fetch( publicAccount, context ) instead" );
    }

    @Override
    public CollectionUpdateData< UserTrip > processJSONResponse(ApiResponseWrapper responseWrapper){

        CollectionUpdateData<  UserTrip > updateData = null;

        if( responseWrapper.wasRequestSuccessful() ) {
            m_didGetTripsFromServer = true;
            m_fetchError = null;
            m_fetchErrorCode = 0;

            // Our response was successful. Cast the returned objects to our expected UserTrip type
            ArrayList<  UserTrip > userTripList  = null;

            try{
                // An unchecked cast; a wrong element type can slip past this catch and fail later,
                // when a trip is read.
                userTripList = ( ArrayList<  UserTrip > ) responseWrapper.getObjectArray();
            }
            catch ( ClassCastException castError ){
                CrcLogger.LOG_ERROR( LOG_TAG, "Unable to cast response to list of UserTrips" );
                return null;
            }

            // A successful response with no list still counts as a successful fetch, but the
            // current trips are kept.
            if( userTripList == null ) {
                return null;
            }

            // Save a reference to the old list of user trips
            ArrayList<  UserTrip > oldTripList = this.m_models;

            // Use the received trips as this collection's models.
            this.m_models = userTripList;

            // Initialize the update data that is returned
            updateData = new CollectionUpdateData<> ( this.m_models, null, oldTripList );

        }
        else{  // The attempt to get the collection of UserTrips from the server failed.
            m_didGetTripsFromServer = false;
            m_fetchError = responseWrapper.getErrorMessage();
            m_fetchErrorCode = responseWrapper.getCode();

            // When the server gives no message, a fixed user-facing text is used instead, so
            // getErrorMessage() is never empty after a failure.
            if( m_fetchError.length() == 0 )
                m_fetchError = "Unable to retrieve your trips. Please try again later";
        }

        // This is null on failure, so callers read didFetchSucceed() and getErrorMessage() for the
        // reason.
        return updateData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int i) {
        // Pack the user trips and the base URL into a Bundle that we will write into the given parcel.
        Bundle bundle = new Bundle( 2 );
        bundle.putParcelableArrayList( USER_TRIP_COLLECTION_TRIPS_KEY, this.m_models );
        bundle.putString( USER_TRIP_COLLECTION_BASE_URL_KEY, m_baseURL );
        parcel.writeBundle( bundle );
    }
}
