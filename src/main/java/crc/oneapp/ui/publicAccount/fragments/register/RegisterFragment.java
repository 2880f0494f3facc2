/*
 * Validates the registration form, turns it into a JSON tree and posts it to the accounts service,
 * either directly or after getting a reCAPTCHA token, depending on app configuration. The carrier
 * list is loaded once the view exists and is kept in mobileCarriers. Its order matches the spinner
 * positions, so a selected position maps back to a carrier id. A successful answer is parsed with
 * Gson, stored as the signed-in account and reported to the host by calling its onActivityResult
 * directly. Failures show a dialog with the server's message when it can be read. The host must be
 * an AccountLoginAndRegistration, because the fragment casts to it.
 */
package crc.oneapp.ui.publicAccount.fragments.register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.databinding.AccountRegistrationBinding;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.modules.reCaptcha.ReCaptchaEnterprise;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.publicAccount.model.MobileCarrier;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.CalneTecController;
import crc.publicaccountskit.models.CalneTecAuthToken;
import crc.publicaccountskit.models.NewAccountData;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calneTec.model.register.AccountRegisterRequestResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The register tab: creates an account (with a reCAPTCHA token when reCAPTCHA is on), signs the
 * new user in, and hands the mobile number and carrier to the host as a NEW_ACCOUNT_ACTION result,
 * which goes on to phone confirmation and account activation.
 */
public class RegisterFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String LOG_TAG = "RegisterFragment";
    /**
     * This context id is sent with both register calls.
     */
    private static final String APP_CONTEXT_ID = "android";
    /**
     * This is the exact digit count validateMobileNumber requires.
     */
    private static final int MOBILE_NUMBER_LENGTH = 10;

    private AccountRegistrationBinding binding;
    /**
     * Filled from the carrier response: index i is the carrier shown at spinner position i.
     */
    private final List<MobileCarrier> mobileCarriers = new ArrayList<>();

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance(int sectionNumber) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AccountRegistrationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opens the privacy URL in whichever app handles ACTION_VIEW for it.
        binding.privacyStatement.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_URL)))));
        binding.continueButton.setOnClickListener(v -> onContinue());
        // This runs each time the view is created, so a recreated view reloads the list.
        loadMobileCarriers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void loadMobileCarriers() {
        Common.getApiServiceInstance(requireActivity()).getMobileCarriers().enqueue(new Callback<List<MobileCarrier>>() {
            @Override
            public void onResponse(@NonNull Call<List<MobileCarrier>> call, @NonNull Response<List<MobileCarrier>> response) {
                // The answer is ignored when the view is gone or the answer is unusable. The
                // spinner then has no entries, so any entered mobile number fails validation.
                if (binding == null || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                // The list is cleared first, so a reload replaces the old entries instead of
                // appending to them, which keeps the indices aligned with the spinner.
                mobileCarriers.clear();
                mobileCarriers.addAll(response.body());
                List<String> names = new ArrayList<>(mobileCarriers.size());
                for (MobileCarrier carrier : mobileCarriers) {
                    names.add(carrier.getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                binding.carrierList.setAdapter(adapter);
            }

            @Override
            public void onFailure(@NonNull Call<List<MobileCarrier>> call, @NonNull Throwable t) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to load mobile carriers: " + t.getMessage());
            }
        });
    }

    private void onContinue() {
        // Every field is checked, so each one shows its own error at once.
        boolean valid = validateName(binding.firstName);
        valid &= validateName(binding.lastName);
        valid &= validateEmail();
        valid &= validatePassword();
        valid &= validateMobileNumber();
        if (!binding.termsAndConditionsCheckbox.isChecked()) {
            binding.termsAndConditionsCheckbox.setError("You must accept the terms and conditions");
            valid = false;
        } else {
            binding.termsAndConditionsCheckbox.setError(null);
        }
        if (!valid) {
            return;
        }

        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        final AccountLoginAndRegistration activity = (AccountLoginAndRegistration) requireActivity();
        activity.showLoadingDots();

        // The body is built once before the branch, so the reCAPTCHA request and the plain request
        // send the same tree.
        final ObjectNode newAccount = buildNewAccount();
        if (AppModuleConfigurator.getSharedInstance().recaptchaEnable(activity)) {
            ReCaptchaEnterprise.getShareInstance().getToken(activity, ReCaptchaEnterprise.CREATE_ACCOUNT_ACTION, new ReCaptchaEnterprise.tokenListener() {
                @Override
                public void onToken(String token) {
                    // Without a token no request is made; the reCAPTCHA helper has told the user.
                    if (token == null) {
                        activity.hideLoadingDots();
                        return;
                    }
                    // The token and its action type travel as extra arguments beside the same
                    // account body.
                    Common.getApiServiceInstance(activity)
                            .registerAccountRecaptcha(APP_CONTEXT_ID, token, ReCaptchaEnterprise.CREATE_ACCOUNT_ACTION_TYPE.getValue(), newAccount)
                            .enqueue(registerCallback());
                }
            });
        } else {
            // Without reCAPTCHA the account is posted at once.
            Common.getApiServiceInstance(activity).registerAccount(APP_CONTEXT_ID, newAccount).enqueue(registerCallback());
        }
    }

    /**
     * The account as the accounts API takes it: the email doubles as the user id.
     */
    private ObjectNode buildNewAccount() {
        NewAccountData data = new NewAccountData();
        String email = text(binding.email);
        data.setUserId(email);
        data.setEmail(email);
        data.setFirstName(text(binding.firstName));
        data.setLastName(text(binding.lastName));
        data.setPassword(text(binding.password));
        data.setConfirmPassword(text(binding.password));
        // Jackson turns the bean into an ObjectNode for the request body. The password is set
        // twice because the form has no separate confirmation field.
        return new ObjectMapper().valueToTree(data);
    }

    /**
     * A new callback is made per request; both register paths share this handling.
     */
    private Callback<ResponseBody> registerCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Skipped once the fragment has left its activity, because the cast and the dialog
                // both need it.
                if (!isAdded()) {
                    return;
                }
                AccountLoginAndRegistration activity = (AccountLoginAndRegistration) requireActivity();
                activity.hideLoadingDots();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads and consumes the body, so it is read only once here, then
                        // parsed with Gson.
                        AccountRegisterRequestResponse created = new Gson().fromJson(response.body().string(), AccountRegisterRequestResponse.class);
                        onAccountCreated(activity, created);
                    } else {
                        String message = getString(R.string.your511_unknown_error_message);
                        if (response.errorBody() != null) {
                            // The error body's "message" field is used when it is present. For
                            // example, {"message":"Email already in use"} shows "Error creating
                            // account - Email already in use". A body that is not JSON throws
                            // JSONException and falls back to the generic error.
                            message = new JSONObject(response.errorBody().string()).optString("message", message);
                        }
                        showError("Error creating account - " + message);
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Unable to read the create account response: " + e);
                    showError(getString(R.string.your511_unknown_error_message));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!isAdded()) {
                    return;
                }
                ((AccountLoginAndRegistration) requireActivity()).hideLoadingDots();
                CrcLogger.LOG_ERROR(LOG_TAG, "Create account request failed: " + t.getMessage());
                showError(getString(R.string.your511_unknown_error_message));
            }
        };
    }

    /**
     * Signs the new user in, as a login would, then reports NEW_ACCOUNT_ACTION with the mobile
     * number and carrier to verify.
     */
    private void onAccountCreated(AccountLoginAndRegistration activity, AccountRegisterRequestResponse created) {
        LoginHelper.saveAccountDetails(activity, created.getUserAccount());
        // The token part may be absent. Only the account details and account id are then stored,
        // and the controller keeps its previous token.
        if (created.getAuthToken() != null) {
            LoginHelper.saveAuthId(activity, created.getAuthToken().getId());
            // The accounts controller signs its own requests (phone verification) with this token.
            CalneTecAuthToken authToken = AppModuleConfigurator.getSharedInstance().getCalneTecController(activity).getPublicAccount().getAuthToken();
            authToken.setId(created.getAuthToken().getId());
            authToken.setAccountId(created.getAuthToken().getAccountId());
        }
        // This runs whether or not a token came back, and it needs a user account in the answer.
        AppModuleConfigurator.getSharedInstance().getCalneTecController(activity).getPublicAccount().setId(created.getUserAccount().getId());

        Intent data = new Intent();
        // The number is sent even when it is empty, since it is optional.
        data.putExtra("mobile_number", text(binding.mobileNumber));
        int position = binding.carrierList.getSelectedItemPosition();
        // The checks guard the index. With no carrier selected the position is -1, and carrier_id
        // is then left out of the result.
        if (position >= 0 && position < mobileCarriers.size() && mobileCarriers.get(position).getId() != null) {
            data.putExtra("carrier_id", mobileCarriers.get(position).getId().intValue());
        }
        // The host's onActivityResult is called directly with the NEW_ACCOUNT_ACTION code, so the
        // host handles it as it would a child activity returning RESULT_OK.
        activity.onActivityResult(AccountLoginAndRegistration.CalneTecLoginActivityRequestCode.NEW_ACCOUNT_ACTION.getValue(), Activity.RESULT_OK, data);
    }

    private void showError(String message) {
        DialogMessageData messageData = new DialogMessageData();
        messageData.setDetailMessage(message);
        // The dialog is shown through the parent fragment manager under a fixed tag.
        UserMessageDialogFragment.newInstance(messageData).show(getParentFragmentManager(), "UserMessageDialogFragment");
    }

    private boolean validateName(TextInputLayout field) {
        if (text(field).isEmpty()) {
            field.setError("Required");
            return false;
        }
        field.setError(null);
        return true;
    }

    private boolean validateEmail() {
        if (!CalneTecController.isValidEmail(text(binding.email))) {
            binding.email.setError("Must submit valid email address");
            return false;
        }
        binding.email.setError(null);
        return true;
    }

    private boolean validatePassword() {
        // The message names a minimum of four characters, but the rule itself is whatever
        // CalneTecController.isPasswordValid checks.
        if (!CalneTecController.isPasswordValid(text(binding.password))) {
            binding.password.setError("Must be at least 4 characters");
            return false;
        }
        binding.password.setError(null);
        return true;
    }

    /**
     * The mobile number is optional; when given it must be 10 digits and have a carrier.
     */
    private boolean validateMobileNumber() {
        String number = text(binding.mobileNumber);
        if (number.isEmpty()) {
            binding.mobileNumber.setError(null);
            return true;
        }
        // Both tests are needed. "555-123-45" is 10 characters but fails the digit check, and
        // "555123456" is all digits but only 9 long.
        if (number.length() != MOBILE_NUMBER_LENGTH || !number.matches("\\d+")) {
            binding.mobileNumber.setError("Must be a 10 digit number");
            return false;
        }
        // This fails until the carriers have loaded, because the list is empty or nothing is
        // selected. The error sits on the number field because the spinner has none.
        if (binding.carrierList.getSelectedItemPosition() < 0 || mobileCarriers.isEmpty()) {
            binding.mobileNumber.setError("Choose your mobile carrier");
            return false;
        }
        binding.mobileNumber.setError(null);
        return true;
    }

    /**
     * Returns the trimmed text of a field, or "" when the layout has no EditText, so callers never
     * get null.
     */
    private static String text(TextInputLayout field) {
        return (field.getEditText() != null) ? field.getEditText().getText().toString().trim() : "";
    }
}
