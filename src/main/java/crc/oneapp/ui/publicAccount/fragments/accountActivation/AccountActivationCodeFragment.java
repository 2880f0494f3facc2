/*
 * Reads the code from the text field and sends it, with the stored account id, to the activation
 * endpoint. On success it stores the returned login as a sign-in would, then either navigates
 * onward or finishes the host, depending on whether the host is an AccountExtras. Every network
 * callback checks isAdded first, because an answer can arrive after the fragment has left its
 * activity. The binding exists only between onCreateView and onDestroyView. showLoading both
 * toggles the host's loading dots and disables the activate button while a request runs.
 */
package crc.oneapp.ui.publicAccount.fragments.accountActivation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.databinding.FragmentAccountActivationCodeBinding;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.publicAccount.AccountExtras;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.models.CalneTecAuthToken;

import calneTec.model.login.LoginRequestResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activates a new account with the code the user received by email, which also signs the user in.
 * Inside the account set-up flow (AccountExtras) it then moves on to the commercial driver page;
 * on its own (AccountActivationActivity) it closes. Cancelling leaves the flow, signing out.
 */
public class AccountActivationCodeFragment extends Fragment {

    private static final String LOG_TAG = "AccountActivationCode";
    /**
     * This is the status saved once activation succeeds.
     */
    private static final String ACTIVE_STATUS = "ACTIVE";
    /**
     * This is the context id sent with the resend request; the register screen sends "android"
     * instead.
     */
    private static final String APP_CONTEXT_ID = "fallback";

    private FragmentAccountActivationCodeBinding binding;

    public AccountActivationCodeFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAccountActivationCodeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.activateAccountButton.setOnClickListener(v -> activateAccount());
        binding.resendCodeAction.setOnClickListener(v -> resendActivationCode());
        binding.cancelAction.setOnClickListener(v -> cancel());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released here: binding is valid only while the fragment's view exists.
        binding = null;
    }

    private void activateAccount() {
        // A missing EditText counts as an empty code, which stops at the error below instead of
        // sending a request.
        String code = (binding.editTextNumber.getEditText() != null)
                ? binding.editTextNumber.getEditText().getText().toString().trim() : "";
        if (code.isEmpty()) {
            binding.editTextNumber.setError("Enter the activation code");
            return;
        }
        binding.editTextNumber.setError(null);
        // The activate button stays disabled until a callback re-enables it, so a double tap
        // cannot send a second request meanwhile.
        showLoading(true);

        Common.getApiServiceInstance(requireActivity())
                .activateAccount(LoginHelper.readAccountId(requireActivity()), code)
                .enqueue(new Callback<LoginRequestResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginRequestResponse> call, @NonNull Response<LoginRequestResponse> response) {
                        // The answer can come after the fragment has left its activity;
                        // requireActivity would then throw, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        showLoading(false);
                        // A success status with an empty body is treated as a refusal and shows
                        // the invalid-code error.
                        if (response.isSuccessful() && response.body() != null) {
                            onActivated(response.body());
                        } else {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Account activation refused, code " + response.code());
                            // Any non-success HTTP status lands here; only the status code is
                            // logged.
                            binding.editTextNumber.setError("The activation code is not valid");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginRequestResponse> call, @NonNull Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        showLoading(false);
                        CrcLogger.LOG_ERROR(LOG_TAG, "Account activation failed: " + t.getMessage());
                        // A network or parsing failure shows the generic message instead of a
                        // field error, since the code itself was never judged.
                        Toast.makeText(requireActivity(), R.string.your511_unknown_error_message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Keeps the token the activation answered with, as a login would, and marks the account
     * active and signed in.
     */
    private void onActivated(LoginRequestResponse login) {
        Activity activity = requireActivity();
        Common.updateWithInstance(login, activity);
        LoginHelper.saveAccountStatus(activity, ACTIVE_STATUS);
        LoginHelper.saveLoginState(activity, true);
        // The token held by the shared controller's public account gets the new id and account id,
        // so requests made through that controller use this login.
        CalneTecAuthToken authToken = AppModuleConfigurator.getSharedInstance().getCalneTecController(activity).getPublicAccount().getAuthToken();
        authToken.setId(login.getId());
        authToken.setAccountId(login.getAccountId());

        // An AccountExtras host continues the flow through its navigation graph to the commercial
        // driver page. Any other host is ended with RESULT_OK for its caller.
        if (activity instanceof AccountExtras) {
            NavHostFragment.findNavController(this).navigate(R.id.action_accountActivationCodeFragment_to_commercialFragment);
        } else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Asks the server to email a new code for the stored account id. The result is only reported
     * by a toast, and no loading state is shown.
     */
    private void resendActivationCode() {
        Common.getApiServiceInstance(requireActivity())
                .sendActivationEmail(LoginHelper.readAccountId(requireActivity()), APP_CONTEXT_ID)
                .enqueue(new Callback<Response<Void>>() {
                    @Override
                    public void onResponse(@NonNull Call<Response<Void>> call, @NonNull Response<Response<Void>> response) {
                        // An HTTP error status shows the generic error message instead of the
                        // confirmation.
                        if (isAdded()) {
                            Toast.makeText(requireActivity(), response.isSuccessful()
                                    ? "A new activation code has been sent to your email"
                                    : getString(R.string.your511_unknown_error_message), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Response<Void>> call, @NonNull Throwable t) {
                        if (isAdded()) {
                            Toast.makeText(requireActivity(), R.string.your511_unknown_error_message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Leaving activation signs the user out: AccountExtras' caller does that on a cancelled
     * result, AccountActivationActivity on back.
     */
    private void cancel() {
        Activity activity = requireActivity();
        // Inside AccountExtras the whole activity ends with RESULT_CANCELED. Elsewhere, back is
        // pressed so the host's own back handling applies.
        if (activity instanceof AccountExtras) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            activity.onBackPressed();
        }
    }

    private void showLoading(boolean loading) {
        // Only AccountExtras has loading dots; other hosts get just the disabled button.
        if (getActivity() instanceof AccountExtras) {
            if (loading) {
                ((AccountExtras) getActivity()).showLoadingDots();
            } else {
                ((AccountExtras) getActivity()).hideLoadingDots();
            }
        }
        // Both activateAccount callbacks call this with false, so the button is re-enabled whether
        // the request succeeded, was refused or failed.
        binding.activateAccountButton.setEnabled(!loading);
    }
}
