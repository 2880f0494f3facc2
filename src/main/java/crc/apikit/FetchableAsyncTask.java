/*
 * Runs one GET request off the main thread. doInBackground adds query parameters, calls
 * NetworkingHelper.jsonGETRequest and lets the Fetchable parse the wrapper on that thread.
 * onPostExecute then notifies the Fetchable's listeners on the main thread.
 */
package crc.apikit;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.Map;

class FetchableAsyncTask extends AsyncTask<Map<String, String>, Void, Object> {

    private Map<String, String> m_additionalRequestHeaders;
    private final Fetchable m_fetchable;
    private final Class m_classType;
    private final String m_urlString;

    FetchableAsyncTask(String urlString, Fetchable fetchable, Class classType, Map<String, String> additionalRequestHeaders) {
        m_urlString = urlString;
        m_fetchable = fetchable;
        m_classType = classType;
        m_additionalRequestHeaders = additionalRequestHeaders;
    }

    @Override
    protected Object doInBackground(Map<String, String>[] params) {
        Uri.Builder builder = Uri.parse(m_urlString).buildUpon();
        // Only the first parameter map is used. No map or a null map leaves the URL unchanged,
        // while {"k":"v"} appends k=v as an encoded query pair.
        Map<String, String> requestParameters = params.length > 0 ? params[0] : null;
        if (requestParameters != null) {
            for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(builder.toString(), m_classType, m_additionalRequestHeaders);
        return m_fetchable.processJSONResponse(response);
    }

    @Override
    protected void onPostExecute(Object processedResponse) {

        // An ApiError result reports its error code; any other result, including null, goes out as
        // an update.
        if (processedResponse != null && processedResponse instanceof ApiError) {
            ApiError apiError = (ApiError) processedResponse;
            m_fetchable.notifyListenersOfError(apiError.getErrorCode());
        } else {
            m_fetchable.notifyListenersOfUpdate(processedResponse);
        }
    }
}
