/*
 * Builds a Google Directions query for a driving route between two points and turns the reply into
 * a GoogleUserTrip. Callers set an origin and a destination, either as text or as a LatLng
 * formatted to "lat,lng", and optionally a channel id, then call fetch(context). That call passes
 * GoogleUserTrip.class and the query parameters to the inherited Fetchable fetch.
 * processJSONResponse then unwraps the parsed trip, or gives null.
 */
package crc.usertripskit.collections;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.Fetchable;
import crc.usertripskit.models.json.GoogleUserTrip;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DrivingDirectionsRequest extends Fetchable {

    /**
     *  Google Driving directions request
     */
    private final static String GOOGLE_DIRECTIONS_URL = "/directions/json";

    private String m_origin;
    private String m_destination;

    private String m_googleChannelId;

    private final String m_apiKey;



    public DrivingDirectionsRequest( String googleMapsApiKey ){
        super();

        m_apiKey = googleMapsApiKey;

    }

    /**
     * The host comes from the google_maps_api_base string resource, and the fixed path is appended
     * to it, giving "<base>/directions/json".
     */
    @Override
    public String getURL( Context context ){

        return context.getString(crc.usertripskit.R.string.google_maps_api_base) + GOOGLE_DIRECTIONS_URL;

    }

    @Override
    public void fetch( Context context ){

        // Only the two endpoints are checked. A null channel id is still put into the map as a
        // null value.
        if( m_origin == null || m_destination == null ){
            throw new IllegalStateException( "An origin and destination are required to query driving directions" );
        }

        Map< String, String > requestParams = new HashMap< String, String >( 4 );
        requestParams.put( "origin", m_origin );
        requestParams.put( "destination", m_destination );
        requestParams.put( "key", m_apiKey );
        requestParams.put( "channel", m_googleChannelId );


        super.fetch(  context, GoogleUserTrip.class, requestParams, null  );
    }

    /**
     * The caller's map is passed straight through, so the origin, destination, key and channel set
     * on this object are not added and the null check is skipped.
     */
    @Override
    public void fetch( Context context, Map< String, String > requestParams ){

        fetch(  context, GoogleUserTrip.class, requestParams, null  );
    }

    @Override
    public Object processJSONResponse( final ApiResponseWrapper responseWrapper ){

        // A failed request and a first instance that is not a GoogleUserTrip both end in null, so
        // callers cannot tell these cases apart from the result.
        if ( responseWrapper.wasRequestSuccessful()) {

            Object jsonInstance = responseWrapper.getFirstInstance();

            if(jsonInstance !=null && jsonInstance instanceof GoogleUserTrip){
                return (GoogleUserTrip)jsonInstance;
            }

        }


        return null;

    }


    public void setOrigin( String origin ){
        m_origin = origin;
    }

    public void setDestination( String destination ){
        m_destination = destination;
    }

    public void setGoogleChannelId( String m_googleChannelId ){
        this.m_googleChannelId = m_googleChannelId;
    }



    public void setOriginLatLng( LatLng latLng ){

        // A null LatLng clears the origin, so the next fetch(context) throws until an origin is
        // set again.
        if ( latLng == null ){
            setOrigin( null );
        }
        else {
            // Locale.US keeps the decimal separator a period on any device; for example (37.7749,
            // -122.4194) becomes "37.774900,-122.419400".
            setOrigin( String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude ));

        }
    }

    public void setDestinationLocation( LatLng latLng ){

        if ( latLng == null ){
            setDestination( null );
        }
        else {
            setDestination( String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude ));
        }

    }
}
