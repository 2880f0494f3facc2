/*
 * Supplies a settings row with a single button that asks the server to send the account activation
 * email again. The constructor takes the public-account controller from the hosting activity. Each
 * bind wires the button so that a tap shows an immediate toast, enqueues the request with the
 * current account's id, and reports the outcome in a second toast chosen from the HTTP status.
 */
package crc.oneapp.ui.publicAccount.customItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import crc.oneapp.R;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.publicaccountskit.CalneTecController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResendEmailPreference extends Preference {
    private Button resendEmailButton;
    private CalneTecController controller;

    public ResendEmailPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.fragment_un_verified_settings);
        // The cast requires the preference to be inflated with a SettingsActivity context; any
        // other host throws ClassCastException during construction.
        controller = ((SettingsActivity)context).getPublicAccountController();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        resendEmailButton = holder.itemView.findViewById(R.id.resend_email);
        resendEmailButton.setOnClickListener(v -> {
            Toast.makeText(getContext(), "Resend email", Toast.LENGTH_SHORT).show();
            ApiService apiService = RetrofitClientInstance.getRetrofitInstance(getContext()).create(ApiService.class);
            // The account id is read when the button is tapped, not at bind time, so it reflects
            // whichever account the controller holds at that moment.
            Call<Response<Void>> call = apiService.sendActivationEmail(controller.getPublicAccount().getId(), "fallback");
            call.enqueue(new Callback<Response<Void>>() {
                @Override
                public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                    if (response.isSuccessful()) {
                        showSuccessToast(getContext(), "Email sent successfully");
                    } else {
                        int statusCode = response.code();
                        // Reached only for non-2xx responses. 400, 401 and 500 each get their own
                        // message, and any other code, such as 403 or 404, falls through to the
                        // generic Error toast.
                        switch (statusCode) {
                            case 400:
                                showErrorToast(getContext(), "Bad Request");
                                break;
                            case 401:
                                showErrorToast(getContext(), "Unauthorized");
                                break;
                            case 500:
                                showErrorToast(getContext(), "Server Error");
                                break;
                            default:
                                showErrorToast(getContext(), "Error");
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<Void>> call, Throwable t) {
                    showErrorToast(getContext(), "Failed to send email, please check your internet connection");
                }
            });
        });
    }

    private void showSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
