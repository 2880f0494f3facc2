package crc.oneapp.modules.delay;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.util.Common;

import java.util.Date;
import java.util.Map;

/**
 * Intended to represent the user's delay information for a given piece of
 * event information. This will also wrap up the lookup to the server's database
 * for this information.
 */
public class EventDelay extends Fetchable
        implements Parcelable {

    private final static String LOG_TAG = "EventDelay";

    private final static String TG_EVENT_DELAY_KEY =
            "eventDelay";

    /**
     * Will hold all of the delay information received from our server.
     */
    private TGEventDelay m_tgEventDelay;

    /**
     * Create a new event delay from a given TG Event Delay (tested ideally)
     *
     * @param tgEventDelay the TG Event Delay we are basing this on
     */
    public EventDelay(TGEventDelay tgEventDelay) {
        // The given instance is held as is, not copied, so later changes to it show through this
        // wrapper; a null argument makes every getter throw.
        m_tgEventDelay = tgEventDelay;
    }

    /**
     * Create a blank event delay instance.
     */
    public EventDelay() {
    }

    /**
     * Create a new event delay with a given situation identifier
     *
     * @param identifier the situation identifier for this event delay
     */
    public EventDelay(String identifier) {
        // create a new internal TG Event Delay instance
        m_tgEventDelay = new TGEventDelay();
        // set our situation identifier for this instance
        m_tgEventDelay.setSituationIdentifier(identifier);
    }

    /**
     * Fetch our unique Id representation of
     * this Fetchable.
     *
     * @return the id of this EventDelay
     */
    public String getId() {
        // return the situation identifier for the event this
        // delay object is for
        return m_tgEventDelay.getSituationIdentifier();
    }

    /**
     * Fetch true if we have any current delay in either direction for this
     * event.
     *
     * @return true if we have a current delay
     */
    public boolean hasCurrentDelay() {
        // Only strictly positive seconds count as a delay, so zero or negative values in both
        // directions report no current delay.
        return hasPositiveDirectionDelay() || hasNegativeDirectionDelay();
    }

    /**
     * Fetch true if we have positive direction delay information.
     *
     * @return true if we have positive direction delay information
     */
    public boolean hasPositiveDirectionDelay() {
        // A value of zero or below, including the blank default of 0, is treated as no delay in
        // this direction.
        return m_tgEventDelay.getPositiveDirectionDelaySeconds() > 0;
    }

    /**
     * Fetch true if we have negative direction delay information.
     *
     * @return true if we have negative direction delay information
     */
    public boolean hasNegativeDirectionDelay() {
        return m_tgEventDelay.getNegativeDirectionDelaySeconds() > 0;
    }

    /**
     * Fetches the date we last updated our delay information locally.
     *
     * @return the last updated date for our delay information
     */
    public Date lastUpdated() {
        // Can be null when the server never sent a poll date or the instance was built blank,
        // because nothing here assigns a default.
        return m_tgEventDelay.getLastAttemptedPollDate();
    }

    /**
     * Fetch the value of the positive direction delay seconds
     *
     * @return the positive direction delay seconds
     */
    public int getPositiveDirectionDelayInSeconds() {
        return m_tgEventDelay.getPositiveDirectionDelaySeconds();
    }

    /**
     * Fetch the value of the negative direction delay seconds
     *
     * @return the negative direction delay seconds
     */
    public int getNegativeDirectionDelayInSeconds() {
        return m_tgEventDelay.getNegativeDirectionDelaySeconds();
    }

    /**
     * URL that would get the remote request for this event.
     *
     * @param context the current Android context for this request
     * @return the generated URL for a GET request.
     */
    @Override
    public String getURL(Context context) {
        String remoteURL = null;
        // Returns null when the context is already destroyed, so callers of the URL must handle a
        // null result rather than build a request.
        if (!Common.isContextDestroyed(context)) {
            // The identifier is URI-encoded so characters such as slashes or spaces stay inside
            // one path segment; with an empty base URL this yields a relative path like
            // "/eventDelays/abc".
            remoteURL = EventDelayController.getSharedInstance().getURL() +
                    "/eventDelays" + "/" + Uri.encode(getId());
        }
        return remoteURL;

    }

    /**
     * Fetch the event delay information for this given situation id.
     */
    @Override
    public void fetch(Context context) {
        // Passes TGEventDelay as the expected model type, which processJSONResponse relies on when
        // checking the first returned instance.
        fetch(context, TGEventDelay.class, null, null);
    }

    /**
     * Fetch this instance with additional parameters.
     *
     * @param additionalParameters the additional parameters for this fetch
     */
    @Override
    public void fetch(Context context, Map<String, String> additionalParameters) {
        fetch(context, TGEventDelay.class, additionalParameters, null);
    }

    /**
     * Implemented method of the abstract processJSONResponse of
     * the Fetchable class. Any class that extends Fetchable must implement this
     * to properly handle a JSON response post process.
     *
     * @param jsonResponseWrapper the given response wrapper from fetchRequest
     * @return always null
     */
    @Override
    public Object processJSONResponse(ApiResponseWrapper jsonResponseWrapper) {
        // only process for success
        if (jsonResponseWrapper.wasRequestSuccessful()) {
            // try to grab the instance we got back from our server
            Object modelInstance = jsonResponseWrapper.getFirstInstance();
            // if it is actually a good, TGEventDelay instance
            if (modelInstance != null && modelInstance instanceof TGEventDelay) {
                // process the response
                updateWithTGEventDelay((TGEventDelay) modelInstance);
            } else {
                // let the logger know what is happening
                CrcLogger.LOG_ERROR(LOG_TAG, "Error processing JSON Response. Response is not a TGEventDelay instance.");
            }
        }
        // return null for fetch requests
        return null;
    }

    /**
     * Update this instance with received new information.
     *
     * @param tgEventDelay the new information to update with
     */
    private void updateWithTGEventDelay(TGEventDelay tgEventDelay) {

        // Replaces the whole delay record rather than merging fields, so any local values not
        // present in the response are dropped.
        m_tgEventDelay = tgEventDelay;

    }

    /**
     * Event Delay Constructor from Android Parcel (Deserialization)
     *
     * @param in the serialized parcel for this instance.
     */
    protected EventDelay(Parcel in) {

        // get the main bundle for our event delay
        Bundle eventDelayBundle = in.readBundle(EventDelay.class.getClassLoader());

        // get our event from this bundle
        TGEventDelay tgEventDelay = eventDelayBundle.getParcelable(TG_EVENT_DELAY_KEY);

        // if the TG Event Delay instance exists (was written)
        if(tgEventDelay != null) {
            // Keeps the deserialized record only when one was written; a missing entry would
            // otherwise leave the field null and break every getter.
            m_tgEventDelay = tgEventDelay;
        } else {
            // otherwise, fall back to a blank instance
            CrcLogger.LOG_ERROR(LOG_TAG, "Null TG Event Delay instance. Setting to blank instance.");
            // The blank fallback has an empty situation identifier and zero delays, so it reports
            // no current delay.
            m_tgEventDelay = new TGEventDelay();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialize this instance for bundle/intent messaging.
     *
     * @param dest the parcel destination for this object.
     * @param flags any optional flags. NOT USED
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // holds all of the items for our event delay
        Bundle eventDelayBundle = new Bundle(1); //just our event delay
        // put the event in
        eventDelayBundle.putParcelable(TG_EVENT_DELAY_KEY, m_tgEventDelay);
        // write the bundle
        dest.writeBundle(eventDelayBundle);
    }

    /**
     * android boilerplate creator
     */
    public static final Parcelable.Creator<EventDelay> CREATOR =
            new Parcelable.Creator<EventDelay>() {

                /**
                 * Handle creating an Event Delay instance from
                 * the given parcel.
                 *
                 * @param in the incoming parcel
                 * @return the generated Event Delay instance
                 */
                // required by Android
                @Override
                public EventDelay createFromParcel(Parcel in) {
                    // Reading must mirror writeToParcel exactly: one bundle holding the record
                    // under the eventDelay key.
                    return new EventDelay(in);
                }

                /**
                 * Handle creating a new array of event delay objects
                 * from parcels (pass)
                 *
                 * @param size the size of the array
                 * @return the array of event delay objects
                 */
                // required by Android
                @Override
                public EventDelay[] newArray(int size) {
                    return new EventDelay[size];
                }
            };

}
