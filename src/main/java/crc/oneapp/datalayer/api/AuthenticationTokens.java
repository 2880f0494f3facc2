/*
 * Asks the server to delete the saved authentication token. The constructor reads the stored token
 * id through LoginHelper. deleteTokens sends an asynchronous delete request through a Retrofit
 * ApiService, and the result is only written to the log.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.publicaccountskit.CalneTecPreferencesKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthenticationTokens implements CalneTecPreferencesKeys {
    private static final String LOG_TAG = "AuthenticationTokens";
    private static final String AUTH_TOKEN_ID_KEY = "id";
    private String m_id;
    private Context m_context;

    public AuthenticationTokens(Context context){
        // The token id the login saved (LoginHelper); null when none was saved, which makes
        // deleteTokens only log an error.
        m_id = LoginHelper.readAuthId(context);
        m_context = context;
    }

    public void deleteTokens(){
        // A new ApiService is built from the stored context on each call.
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(m_context).create(ApiService.class);
        if(m_id != null) {
            // enqueue returns at once, so deleteTokens finishes before the server replies. The
            // caller gets no result or error back, only log lines.
            apiService.deleteAuthToken(m_id).enqueue(new Callback<retrofit2.Response<Void>>() {
                // Retrofit calls onResponse for every HTTP reply, error statuses included.
                // onFailure is called only when no usable reply arrives.
                @Override
                public void onResponse(Call<retrofit2.Response<Void>> call, retrofit2.Response<retrofit2.Response<Void>> response) {
                    CrcLogger.LOG_INFO(LOG_TAG, "AuthTokens successfully deleted");
                }

                @Override
                public void onFailure(Call<retrofit2.Response<Void>> call, Throwable t) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Failed to delete AuthTokens");
                }
            });

        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "AuthTokens can't null");
        }
    }
}
