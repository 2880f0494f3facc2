/*
 * Loads the field display configuration from the weather-station API and marks when it has loaded.
 * The station collection checks that mark and looks up individual fields by name. Only a
 * successful, castable response replaces the models and sets the mark. Name lookups return the
 * first matching field. The temperature unit lookup falls back to a fixed marker text when the
 * field or its unit is missing.
 */
package crc.oneapp.modules.rwis.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.rwis.models.RwisDisplayField;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Map;

public class RwisDisplayFieldCollection extends ModelCollection<RwisDisplayField> implements Parcelable
{
    private static final String LOG_TAG = "RwisFieldDisplayCollection";
    private static final String RWIS_FIELD_DISPLAY_COLLECTION_FIELDS_KEY = "displayFields";
    /**
     * Set to true only in processJSONResponse. Instances rebuilt from a parcel leave it false, so
     * the station collection fetches them again.
     */
    private boolean m_fieldsLoaded;

    public boolean fieldsHaveLoaded()
    {
        return m_fieldsLoaded;
    }

    public RwisDisplayFieldCollection()
    {
        m_fieldsLoaded = false;
    }

    /**
     * Restores the field list only and does not restore the loaded flag.
     */
    private RwisDisplayFieldCollection(Parcel p_in)
    {
        Bundle bundle = p_in.readBundle(RwisDisplayField.class.getClassLoader());
        m_models = bundle.getParcelableArrayList(RWIS_FIELD_DISPLAY_COLLECTION_FIELDS_KEY);
    }

    /**
     * Returns null when the context is destroyed; otherwise the API base string resource followed
     * by "/config/fieldsDisplay".
     */
    @Override
    public String getURL(Context p_context)
    {
        if (Common.isContextDestroyed(p_context))
        {
            return null;
        }
        return p_context.getString(R.string.tgrwis_api_base) + "/config/fieldsDisplay";
    }

    @Override
    public void fetch(Context p_context)
    {
        super.fetch(p_context, RwisDisplayField.class, null, null);
    }

    @Override
    public void fetch(Context p_context, Map<String, String> p_params)
    {
        super.fetch(p_context, RwisDisplayField.class, p_params, null);
    }

    /**
     * A cast failure or null list leaves the old models and the loaded flag unchanged. That case,
     * like a failed request, returns null after logging.
     */
    @SuppressWarnings("unchecked")
    @Override
    public CollectionUpdateData<RwisDisplayField> processJSONResponse(ApiResponseWrapper p_apiResponseWrapper)
    {
        ArrayList<RwisDisplayField> newModels = null;
        CollectionUpdateData<RwisDisplayField> collectionUpdate = null;

        if (p_apiResponseWrapper.wasRequestSuccessful())
        {
            try
            {
                newModels = (ArrayList<RwisDisplayField>) p_apiResponseWrapper.getObjectArray();
            }
            catch(ClassCastException e)
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of RwisDisplayField instances");
            }

            if (newModels != null)
            {
                ArrayList<RwisDisplayField> originalModels = m_models;
                m_models = newModels;
                // Set only after the new list is in place, so a caller that sees true also finds
                // the fields.
                m_fieldsLoaded = true;

                collectionUpdate = new CollectionUpdateData<RwisDisplayField>(m_models, null, originalModels);
            }
            else
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "No RWISFieldDisplay instances returned in our response");
            }
        }
        else
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Request was not successful to retrieve RwisFieldDisplay. Reason is " + p_apiResponseWrapper.getErrorMessage());
        }
        return collectionUpdate;
    }

    //
    // Implementation for parcelable
    //

    public static final Parcelable.Creator<RwisDisplayFieldCollection> CREATOR = new Parcelable.Creator<RwisDisplayFieldCollection>()
    {
        public RwisDisplayFieldCollection createFromParcel(Parcel p_in)
        {
            return new RwisDisplayFieldCollection(p_in);
        }

        public RwisDisplayFieldCollection[] newArray(int size)
        {
            return new RwisDisplayFieldCollection[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(RWIS_FIELD_DISPLAY_COLLECTION_FIELDS_KEY, m_models);
        out.writeBundle(bundle);
    }

    public RwisDisplayField findRwisFieldDisplayWithName(String name)
    {
        RwisDisplayField fieldMatch = null;
        if (m_models != null)
        {
            // The loop condition stops the scan at the first field whose name is equal; a null
            // model list or no match gives null.
            for (int i = 0; i < m_models.size() && fieldMatch == null; i++)
            {
                RwisDisplayField f = m_models.get(i);
                if (f.getFieldName().equals(name))
                {
                    fieldMatch = f;
                }
            }
        }

        return fieldMatch;
    }

    /**
     * Looks up the air temperature field's unit text. If the field is absent or has no unit, it
     * logs an error and returns "NOT FOUND" instead of null.
     */
    public String getTemperatureDisplayUnit()
    {
        RwisDisplayField temperatureFieldDisplay = findRwisFieldDisplayWithName("TEMP_AIR_TEMPERATURE");

        String unitDisplay = null;
        if(temperatureFieldDisplay != null)
            unitDisplay = temperatureFieldDisplay.getUnitsDisplay();

        if (unitDisplay == null)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to find display units for temperature.");
            unitDisplay = "NOT FOUND";
        }

        return unitDisplay;
    }

}
