/*
 * A package-level background task that appends the first parameter map to a URL as a query string
 * and sends a GET request with extra headers through NetworkingHelper. It then passes the response
 * wrapper to the owning Fetchable's processJSONResponse. On the main thread it sends an ApiError
 * result to the listeners as a failure carrying its code, and any other result as an update.
 * Exceptions thrown by listeners are not caught here.
 */
package crc.oneapp.apikit;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.Map;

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

        // Only the first map is read, and none or a null map leaves the URL unchanged.
        Map<String, String> qParams = (params.length > 0) ? params[0] : null;

        if (qParams != null)
        {
            for (Map.Entry<String, String> qParam: qParams.entrySet())
            {
                uriBuilder.appendQueryParameter(qParam.getKey(), qParam.getValue());
            }
        }

        ApiResponseWrapper responseObject = NetworkingHelper.jsonGETRequest(uriBuilder.toString(), m_classType, m_additionalRequestHeaders);

        // This conversion runs on the background thread.
        return m_fetchable.processJSONResponse(responseObject);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // A null result counts as an update and is not an error.
        if (result != null && result instanceof ApiError) {
            ApiError error = (ApiError) result;
            m_fetchable.notifyListenersOfError(error.getErrorCode());
        } else {
            m_fetchable.notifyListenersOfUpdate(result);
        }
    }
}
