/*
 * Sets up shared state for data sources. Both constructors call initialize, which reads the event
 * API base URL only when a context is present, and always creates a Gson and an OkHttpClient for
 * subclasses to use.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;

import com.google.gson.Gson;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.util.AppModuleConfigurator;

import okhttp3.OkHttpClient;

public class BaseDataSource {

    private String LOG_TAG = "BaseDataSource";
    protected Context mContext;

    protected String mBaseEventUrl;
    protected String mBaseEventReportsUrl;
    protected Gson mGson;
    protected OkHttpClient mOkHttpClient;


    public BaseDataSource() {
        // mContext stays null on this path, so initialize logs an error and mBaseEventUrl stays
        // null.
        initialize();
    }

    public BaseDataSource(Context context) {
        // The context must be assigned before initialize runs, because initialize reads it to get
        // the base URL.
        mContext = context;
        initialize();
    }

    /**
     * Some basic start up stuff used by all children
     */
    private void initialize() {
        // Check if context is null
        if(mContext != null) {
            mBaseEventUrl = AppModuleConfigurator.getSharedInstance().getEventApiBase(mContext);
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Context is null, so can't initialize the base variables");
        }

        mGson = new Gson();
        mOkHttpClient = new OkHttpClient();
    }
}
