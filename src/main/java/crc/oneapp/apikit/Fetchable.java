/*
 * Base class for objects that load JSON from a URL and report the outcome to registered listeners.
 * A subclass supplies getURL and processJSONResponse and starts a load through the protected
 * fetch. A null or empty URL is reported at once as MALFORMED_URL. Otherwise the nested task sends
 * a GET with the query parameters and headers, and the subclass converts the response on a
 * background thread. Back on the main thread, a result that is an ApiError is reported as a
 * failure with its code, and any other result, including null, is reported as an update.
 */
package crc.oneapp.apikit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Map;

public abstract class Fetchable
{
    /**
     * Used by the nested task when it logs a failure during notification.
     */
    private String LOG_TAG = "Fetchable";

    public interface FetchableListener
    {
        void onFetchableUpdate(Fetchable fetchable, Object data);
        void onFetchableFailure(Fetchable fetchable, int apiResponseCode);
    }

    public static final int FAILED_REQUEST_MESSAGE_CODE = -1;
    /**
     * Negative so it cannot be confused with an HTTP status code passed to onFetchableFailure.
     */
    public static final int MALFORMED_URL = -2;
    private final ArrayList<FetchableListener> mListeners = new ArrayList<FetchableListener>();

    public void addListener(FetchableListener listener)
    {
        // Duplicates are kept, so a listener added twice is called twice for each event.
        mListeners.add(listener);
    }

    public void removeListener(FetchableListener listener)
    {
        if (mListeners.size() > 0) {
            // Matches by identity rather than equals and removes every occurrence.
            mListeners.removeIf(element -> element == listener);
        }
    }

    public void removeAllListeners()
    {
        mListeners.clear();
    }

    public abstract void fetch(Context context);
    public abstract void fetch(Context context, Map<String, String> parameters);

    protected void fetch(Context context, Class c, Map<String, String> parameters, Map<String, String> additionalHeaders)
    {
        String urlString = getURL(context);
        // Listeners hear of a missing URL synchronously, before fetch returns.
        if (urlString == null || urlString.length() == 0) {
            notifyListenersOfError(MALFORMED_URL);
            return;
        }
        // Inside Fetchable this name refers to the nested class below rather than the
        // package-level class of the same name. A null parameters map adds no query string.
        new FetchableAsyncTask(urlString, this, c, additionalHeaders).execute(parameters);
    }

    public abstract String getURL(Context context);

    public abstract Object processJSONResponse(ApiResponseWrapper responseObject);

    public void notifyListenersOfUpdate()
    {
        // Listeners receive null as the data.
        notifyListenersOfUpdate(null);
    }

    /**
     * Listeners run on the caller's thread, over a copy of the list, so a listener may remove
     * itself inside its callback.
     */
    public void notifyListenersOfUpdate(Object data)
    {
        if ((mListeners != null) && (mListeners.size() > 0))
        {
            for (FetchableListener listener : new ArrayList<>(mListeners))
            {
                listener.onFetchableUpdate(this, data);
            }
        }
    }

    public void notifyListenersOfError(int apiResponseCode)
    {
        if ((mListeners != null) && (mListeners.size() > 0))
        {
            for (FetchableListener listener : new ArrayList<>(mListeners))
            {
                // apiResponseCode is either MALFORMED_URL or the code taken from the ApiError the
                // subclass returned.
                listener.onFetchableFailure(this, apiResponseCode);
            }
        }
    }

    class FetchableAsyncTask extends AsyncTask<Map<String, String>, Void, Object>
    {
        private final String m_urlString;
        private final Fetchable m_fetchable;
        private final Class m_classType;
        private Map<String, String> m_additionalRequestHeaders;

        FetchableAsyncTask(String urlString, Fetchable fetchable, Class classType, Map<String, String> additionalRequestHeaders)
        {
            m_urlString = urlString;
            m_fetchable = fetchable;
            m_classType = classType;
            m_additionalRequestHeaders = additionalRequestHeaders;
        }

        @Override
        protected Object doInBackground(Map<String, String>... params)
        {
            Uri.Builder uriBuilder = Uri.parse(m_urlString).buildUpon();

            // Only the first map is used. With no map, or a null one, the URL is left unchanged.
            Map<String, String> qParams = (params.length > 0) ? params[0] : null;

            if (qParams != null)
            {
                for (Map.Entry<String, String> qParam: qParams.entrySet())
                {
                    // Uri.Builder encodes each key and value, so raw values may be passed in.
                    uriBuilder.appendQueryParameter(qParam.getKey(), qParam.getValue());
                }
            }

            ApiResponseWrapper responseObject = NetworkingHelper.jsonGETRequest(uriBuilder.toString(), m_classType, m_additionalRequestHeaders);

            // This runs off the main thread, so subclass conversion code must not touch the UI.
            return m_fetchable.processJSONResponse(responseObject);
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // A subclass signals failure by returning an ApiError, whose code
                // ApiResponseWrapper has already set.
                if (result != null && result instanceof ApiError) {
                    ApiError error = (ApiError) result;
                    m_fetchable.notifyListenersOfError(error.getErrorCode());
                } else {
                    m_fetchable.notifyListenersOfUpdate(result);
                }
            } catch (ConcurrentModificationException exception) {
                CrcLogger.LOG_ERROR(LOG_TAG, "the listener was removed " + m_fetchable.toString());
            }
        }
    }
}
