/*
 * Asks a server whether a map layer currently has records, and marks the given MapLayerModel
 * available or not. The task is run with one URL. The background thread sends a JSON GET that
 * expects an Integer count and turns it into a Boolean. onPostExecute then writes that Boolean
 * back on the main thread through setAvailable.
 */
package crc.oneapp.util.asyncTask;

import android.os.AsyncTask;

import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.models.mapLayer.MapLayerModel;

import java.lang.ref.WeakReference;

public class CheckEventLayerAvailabilityAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String LOG_TAG = "CheckEventLayerAvailabilityAsyncTask";

    /**
     * Held weakly so a pending request does not keep the layer model alive; if the model is
     * collected before the request finishes, the result is dropped.
     */
    private final WeakReference<MapLayerModel> m_mapLayerModel;

    public CheckEventLayerAvailabilityAsyncTask(MapLayerModel eventLayerModel)
    {
        m_mapLayerModel = new WeakReference<MapLayerModel>(eventLayerModel);
    }


    @Override
    protected Boolean doInBackground(String... arg0)
    {
        Boolean wasAvailable = false;
        // Any argument count other than one gives false, and no request is made.
        if (arg0.length != 1)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "One url string must be passed to execute " + LOG_TAG);

            return wasAvailable;
        }

        String url = arg0[0];

        // A failed request gives false straight away.
        ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(url, Integer.class);

        if (!response.wasRequestSuccessful())
        {
            return wasAvailable;
        }
        else
        {
            Object responseValue = response.getFirstInstance();

            if (responseValue != null && responseValue instanceof Integer)
            {
                int numberOfRecords = ((Integer) responseValue).intValue();

                // Only a positive count means available: a count of 0 gives false and 5 gives
                // true. A null or non-Integer body also gives false.
                if (numberOfRecords > 0)
                {
                    wasAvailable = true;
                }
            }
            else
            {
                return wasAvailable;
            }
        }

        return wasAvailable;
    }

    @Override
    protected void onPostExecute(Boolean wasAvailable)
    {
        if (m_mapLayerModel != null)
        {
            MapLayerModel eventLayerModel = m_mapLayerModel.get();

            if (eventLayerModel != null)
            {
                eventLayerModel.setAvailable(wasAvailable);
            }
        }
    }
}
