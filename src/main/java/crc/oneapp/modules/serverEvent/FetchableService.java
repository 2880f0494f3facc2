/*
 * Base for services that fetch JSON over HTTP GET and report results to registered listeners. The
 * protected fetch asks the subclass for a URL, and a null or empty one goes straight to listeners
 * as MALFORMED_URL. Otherwise a FetchableAsyncTask adds the filter map as query parameters,
 * performs the request and hands the response to the subclass's processJSONResponse on the
 * background thread. Back on the main thread, an ApiError result goes out through
 * onFetchableFailure with its code. Any other result, including null, goes out through
 * onFetchableUpdate.
 */
package crc.oneapp.modules.serverEvent;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import crc.oneapp.apikit.ApiError;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.NetworkingHelper;

import java.util.ArrayList;
import java.util.Map;

public abstract class FetchableService
{
    public interface FetchableServiceListener
    {
        void onFetchableUpdate(FetchableService inService, Object inData);

        void onFetchableFailure(FetchableService inService, int inErrorMessage);
    }

    public static final int FAILED_REQUEST_MESSAGE_CODE = -1;
    /**
     * Sent to onFetchableFailure in place of a server error code when getURL yields no URL.
     */
    public static final int MALFORMED_URL = -2;

    protected final ArrayList<FetchableService.FetchableServiceListener> mListeners = new ArrayList<>();

    /**
     * Duplicates are allowed, so a listener added twice is called twice per notification.
     */
    public void addListener(FetchableService.FetchableServiceListener inListener)
    {
        mListeners.add(inListener);
    }

    public void removeListener(FetchableService.FetchableServiceListener inListener)
    {
        if (mListeners.size() > 0)
        {
            // Matches by identity rather than equals and removes every occurrence.
            mListeners.removeIf(candidate -> candidate == inListener);
        }
    }

    public void removeAllListeners()
    {
        mListeners.clear();
    }

    public abstract String getURL(Context inContext);

    public abstract void fetch(Context inContext);

    public abstract void fetch(Context inContext, Map<String, String> inFilterParameters);

    protected void fetch(Context inContext, Class inClassType, Map<String, String> inFilterParameters, Map<String, String> inRequestHeaders)
    {
        String urlString = getURL(inContext);

        if (urlString == null || urlString.length() == 0)
        {
            notifyListenersOfError(MALFORMED_URL);
        }
        else
        {
            new FetchableAsyncTask(urlString, this, inClassType, inRequestHeaders).execute(inFilterParameters);
        }
    }

    public abstract Object processJSONResponse(ApiResponseWrapper inResponse);

    public void notifyListenersOfUpdate()
    {
        notifyListenersOfUpdate(null);
    }

    public void notifyListenersOfUpdate(Object inData)
    {
        if (mListeners != null && mListeners.size() > 0)
        {
            // Iterates a copy of the list, so a listener may remove itself during the callback.
            for (FetchableService.FetchableServiceListener listener : new ArrayList<>(mListeners))
            {
                listener.onFetchableUpdate(this, inData);
            }
        }
    }

    public void notifyListenersOfError(int inErrorMessage)
    {
        if (mListeners != null && mListeners.size() > 0)
        {
            for (FetchableService.FetchableServiceListener listener : new ArrayList<>(mListeners))
            {
                listener.onFetchableFailure(this, inErrorMessage);
            }
        }
    }

    class FetchableAsyncTask extends AsyncTask<Map<String, String>, Void, Object>
    {
        private final String m_urlString;
        private final FetchableService m_fetchable;
        private final Class m_classType;
        private Map<String, String> m_additionalRequestHeaders;

        FetchableAsyncTask(String inUrlString, FetchableService inFetchable, Class inClassType, Map<String, String> inAdditionalRequestHeaders)
        {
            m_urlString = inUrlString;
            m_fetchable = inFetchable;
            m_classType = inClassType;
            m_additionalRequestHeaders = inAdditionalRequestHeaders;
        }

        @SafeVarargs
        @Override
        protected final Object doInBackground(Map<String, String>... inParams)
        {
            Uri.Builder urlBuilder = Uri.parse(m_urlString).buildUpon();

            Map<String, String> params = null;

            // Only the first map is read; a null or missing map leaves the URL as getURL returned
            // it.
            if (inParams.length > 0)
            {
                params = inParams[0];
            }

            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    // Uri.Builder encodes each key and value, so commas in values such as the
                    // bounds box are sent percent-encoded.
                    urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            ApiResponseWrapper responseWrapper = NetworkingHelper.jsonGETRequest(urlBuilder.toString(), m_classType, m_additionalRequestHeaders);

            // Runs off the main thread, so processJSONResponse must not touch UI objects.
            return m_fetchable.processJSONResponse(responseWrapper);
        }

        @Override
        protected void onPostExecute(Object inResponseObject)
        {
            if (inResponseObject != null && inResponseObject instanceof ApiError)
            {
                ApiError errorFromServer = (ApiError) inResponseObject;

                m_fetchable.notifyListenersOfError(errorFromServer.getErrorCode());
            }
            else
            {
                // A null result, which the collections return on failure, also arrives here as an
                // update with null data.
                m_fetchable.notifyListenersOfUpdate(inResponseObject);
            }
        }
    }
}
