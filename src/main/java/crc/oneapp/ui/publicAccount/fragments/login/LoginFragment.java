/*
 * Signs a user in from an email and password form. A click validates both fields, shows the host's
 * loading dots and, when the app module enables reCAPTCHA, first gets a token; login or
 * loginRecaptcha then sends the trimmed credentials with a 365-day lifespan. A successful reply
 * goes to Common.updateWithInstance. An empty id saves PENDING_ACTIVATION and reports RESULT_OK to
 * the host at once. Any other id chains getPublicAccountDetails, which stores the profile through
 * LoginHelper, then fetchTruckerModeStatus, which saves the commercial toggle and reports
 * RESULT_OK. Server errors show the reply's message in a dialog; unreadable replies and network
 * failures go through showLoginFailure.
 */
package crc.oneapp.ui.publicAccount.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.helpers.LayerFilterHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.reCaptcha.ReCaptchaEnterprise;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsViewModel;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.publicAccount.ForgotPasswordActivity;
import crc.oneapp.ui.publicAccount.model.UserAlertInformation;
import crc.oneapp.ui.publicAccount.model.UserTypeInformation;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.CalneTecController;
import crc.publicaccountskit.models.PublicAccount;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import calneTec.model.login.Lifespan;
import calneTec.model.login.LoginRequestObject;
import calneTec.model.login.LoginRequestResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by AccountLoginAndRegistration, because clicks and callbacks cast
 * requireActivity() to it to show or hide the loading dots and to report the login result.
 */
public class LoginFragment extends Fragment {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Log related
     */
    private static final String LOG_TAG = "LoginFragment";
    private CalneTecController controller;
    private PublicAccount publicAccount;
    /**
     * Though typed as FavoriteLocationsViewModel, it is used here only to fetch the account's user
     * type in fetchTruckerModeStatus.
     */
    private FavoriteLocationsViewModel mViewModel;

    private TextInputLayout emailEditText;
    private TextInputLayout passwordEditText;
    private Button loginButton;
    private TextView forgotPassword;

    /**
     * Assigned only on the reCAPTCHA path, from the shared ReCaptchaEnterprise instance.
     */
    private ReCaptchaEnterprise reCaptchaEnterprise;

    public LoginFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static LoginFragment newInstance(int sectionNumber) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.account_login, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created in onViewCreated so it exists before any login callback can reach
        // fetchTruckerModeStatus.
        mViewModel = new ViewModelProvider(this).get(FavoriteLocationsViewModel.class);

        initialise(view);
    }

    /**
     * Binds the views and sets up their listeners.
     */
    private void initialise(View view) {

        emailEditText = view.findViewById(R.id.email);
        passwordEditText = view.findViewById(R.id.password);
        loginButton = view.findViewById(R.id.login);
        forgotPassword = view.findViewById(R.id.forgotPassword);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent forgotPasswordIntent = new Intent(requireActivity(), ForgotPasswordActivity.class);
                startActivity(forgotPasswordIntent);

            }
        });

        // Check if form is filled
        loginButton.setOnClickListener(new View.OnClickListener() {
            // Validation short-circuits: when the email is invalid, validatePassword is not
            // called, so the password field's error only updates once the email passes. The
            // loading dots are shown before either request path starts, and the failure paths hide
            // them again while the fragment is attached.
            @Override
            public void onClick(View v) {

                // Check if form is valid
                if (!validateEmail() || !validatePassword())
                    return;

                // Show loading dots
                AccountLoginAndRegistration accountLoginAndRegistration = (AccountLoginAndRegistration) requireActivity();
                accountLoginAndRegistration.showLoadingDots();

                // With reCAPTCHA enabled, the request waits for a token and goes through
                // loginRecaptcha; otherwise login() sends the same body without a token.
                if (AppModuleConfigurator.getSharedInstance().recaptchaEnable((AccountLoginAndRegistration) requireActivity())) {
                    reCaptchaEnterprise = ReCaptchaEnterprise.getShareInstance();

                    // Get recaptcha token for make verification request
                    reCaptchaEnterprise.getToken(accountLoginAndRegistration, ReCaptchaEnterprise.LOGIN_ACTION, new ReCaptchaEnterprise.tokenListener() {
                        @Override
                        public void onToken(String token) {
                            // A null token ends the flow here with no request; the reCAPTCHA helper
                            // shows the error.
                            if (token != null) {
                                loginRecaptcha(token);
                            } else {
                                accountLoginAndRegistration.hideLoadingDots();
                            }
                        }
                    });
                }
                else {
                    // Make the direct login without verification
                    login();
                }
            }
        });
    }

    /**
     * Make a direct request to login with email and password
     */
    private void login() {
        // Both fields are trimmed, as they were for validation, so leading or trailing spaces
        // typed in the password are not sent.
        String emailInput = emailEditText.getEditText().getText().toString().trim();
        String passwordInput = passwordEditText.getEditText().getText().toString().trim();

        // Get api instance for this request
        ApiService apiInstance = Common.getApiServiceInstance(requireActivity());

        // Create object lifeSpan with values
        Lifespan lifespan = new Lifespan(365, "DAYS");

        // Create object to attach to param body for the request
        LoginRequestObject loginRequestObject = new LoginRequestObject(lifespan, passwordInput, emailInput);

        apiInstance.makeLogin("android", loginRequestObject).enqueue(new Callback<LoginRequestResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginRequestResponse> call, @NonNull Response<LoginRequestResponse> response) {
                // The reply can arrive after the user has left, and requireActivity() throws
                // IllegalStateException once the fragment is detached, so a detached fragment
                // ignores the reply.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {

                    // The body reaches Common.updateWithInstance before its id is checked, so both
                    // branches below run after that update.
                    Common.updateWithInstance(response.body(), requireActivity());

                    // An empty id saves status PENDING_ACTIVATION and tells the host the login
                    // finished with RESULT_OK, skipping the account-details and user-type
                    // requests. Any other id continues to getPublicAccountDetails.
                    if (response.body().getId().equals("")) {
                        LoginHelper.saveAccountStatus(requireActivity(), "PENDING_ACTIVATION");
                        ((AccountLoginAndRegistration)requireActivity()).onActivityResult(AccountLoginAndRegistration.CalneTecLoginActivityRequestCode.LOGIN_TO_YOUR511_ACTION.getValue(), Activity.RESULT_OK, null);
                    } else {
                        getPublicAccountDetails();
                    }

                }
                else {

                    try {

                        ((AccountLoginAndRegistration) requireActivity()).hideLoadingDots();
                        // An error reply is read as JSON and its "message" is shown and logged; a
                        // body that is not JSON or cannot be read shows the unknown-error dialog.
                        JSONObject json = new JSONObject(response.errorBody().string());
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error logging into account - " + json.optString("message"));
                        DialogMessageData message = new DialogMessageData();
                        message.setDetailMessage("Error logging into account - " + json.optString("message"));
                        UserMessageDialogFragment newFragment = UserMessageDialogFragment.newInstance(message);
                        // optString gives an empty string when the reply has no "message" key, so
                        // the dialog text then ends right after the dash.
                        newFragment.show(getFragmentManager(), "UserMessageDialogFragment");

                    } catch (JSONException | IOException e1) {
                        // The dots were already hidden before parsing; showLoginFailure hides them
                        // again and shows the generic error instead of the server text.
                        showLoginFailure();
                    }
                }
            }

            @Override
            public void onFailure( Call<LoginRequestResponse> call, Throwable t) {
                // A network error, or a reply Retrofit cannot convert, ends in the generic error
                // dialog.
                showLoginFailure();
            }

        });
    }

    /**
     * Make a verified request to login with email and password
     * @param token Recaptcha token to verify request from bot
     */
    private void loginRecaptcha(String token) {
        String emailInput = emailEditText.getEditText().getText().toString().trim();
        String passwordInput = passwordEditText.getEditText().getText().toString().trim();

        // Get api instance for this request
        ApiService apiInstance = Common.getApiServiceInstance(requireActivity());

        // Create object lifeSpan with values
        Lifespan lifespan = new Lifespan(365, "DAYS");

        // Create object to attach to param body for the request
        LoginRequestObject loginRequestObject = new LoginRequestObject(lifespan, passwordInput, emailInput);

        // Differs from login() only in this call: the token and ReCaptchaEnterprise's login action
        // type travel with the same body, and the response handling below mirrors login().
        apiInstance.makeLoginRecaptcha("android", token, ReCaptchaEnterprise.LOGIN_ACTION_TYPE.getValue(), loginRequestObject).enqueue(new Callback<LoginRequestResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginRequestResponse> call, @NonNull Response<LoginRequestResponse> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {

                    Common.updateWithInstance(response.body(), requireActivity());

                    if (response.body().getId().equals("")) {
                        LoginHelper.saveAccountStatus(requireActivity(), "PENDING_ACTIVATION");
                        ((AccountLoginAndRegistration)requireActivity()).onActivityResult(AccountLoginAndRegistration.CalneTecLoginActivityRequestCode.LOGIN_TO_YOUR511_ACTION.getValue(), Activity.RESULT_OK, null);
                    } else {
                        getPublicAccountDetails();
                    }

                }
                else {

                    try {

                        ((AccountLoginAndRegistration) requireActivity()).hideLoadingDots();
                        JSONObject json = new JSONObject(response.errorBody().string());
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error logging into account - " + json.optString("message"));
                        DialogMessageData message = new DialogMessageData();
                        message.setDetailMessage("Error logging into account - " + json.optString("message"));
                        UserMessageDialogFragment newFragment = UserMessageDialogFragment.newInstance(message);
                        newFragment.show(getFragmentManager(), "UserMessageDialogFragment");

                    } catch (JSONException | IOException e1) {
                        showLoginFailure();
                    }
                }
            }

            @Override
            public void onFailure( Call<LoginRequestResponse> call, Throwable t) {
                showLoginFailure();
            }

        });
    }

    /** For get information about the current account according to the account and authID*/
    private void getPublicAccountDetails(){

        // Reads the account id and auth id from LoginHelper. This is reached only after a login
        // reply has passed through Common.updateWithInstance and carried a non-empty id.
        Common.getApiServiceInstance(requireActivity()).getPublicAccountDetails(LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity())).enqueue(new Callback<UserAlertInformation>() {
            @Override
            public void onResponse( Call<UserAlertInformation> call,  Response<UserAlertInformation> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Email, status and names are stored before the user-type request, and
                    // CommercialFragment later reads the first and last name saved here.
                    LoginHelper.saveAccountEmail(requireActivity(), response.body().getEmail());
                    LoginHelper.saveAccountStatus(requireActivity(), response.body().getAccountStatus());
                    LoginHelper.saveFirstName(requireActivity(), response.body().getFirstName());
                    LoginHelper.saveLastName(requireActivity(), response.body().getLastName());

                    // request to let trucker know if is a standard or commercial user
                    fetchTruckerModeStatus();
                } else {
                    // A non-2xx reply here ends with the generic error even though the login
                    // request itself succeeded.
                    showLoginFailure();
                }
            }

            @Override
            public void onFailure( Call<UserAlertInformation> call, Throwable t) {
                showLoginFailure();
            }

        });

    }

    /**
     * A login request that got no answer, or one that cannot be read or used: the loading dots stop
     * and the user is told. Nothing is shown once the user has left the screen.
     */
    private void showLoginFailure() {
        if (!isAdded()) {
            return;
        }
        ((AccountLoginAndRegistration) requireActivity()).hideLoadingDots();
        DialogMessageData message = new DialogMessageData();
        message.setDetailMessage(getString(R.string.your511_unknown_error_message));
        UserMessageDialogFragment newFragment = UserMessageDialogFragment.newInstance(message);
        newFragment.show(getFragmentManager(), "UserMessageDialogFragment");
    }

    /**
     * Checks the trimmed text with CalneTecController.isPasswordValid. The error text is fixed
     * here whichever rule failed, and a pass clears any earlier error so a corrected field loses
     * its message.
     */
    private boolean validatePassword() {
        String inputPassword = passwordEditText.getEditText().getText().toString().trim();

        if (!CalneTecController.isPasswordValid(inputPassword)) {
            passwordEditText.setError("Must be at least 4 characters");
            return false;
        } else {
            passwordEditText.setError(null);
        }

        return true;
    }

    /**
     * Checks the trimmed text with CalneTecController.isValidEmail, setting or clearing the field
     * error in the same way as validatePassword.
     */
    private boolean validateEmail() {
        String emailInput = emailEditText.getEditText().getText().toString().trim();

        if (!CalneTecController.isValidEmail(emailInput)) {
            emailEditText.setError("Must submit valid email address");
            return false;
        } else {
            emailEditText.setError(null);
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Last step of a full login: asks for the account's user type, saves the commercial toggle
     * from it, then reports RESULT_OK to the host activity.
     */
    private void fetchTruckerModeStatus() {

        controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(requireActivity());
        publicAccount = controller.getPublicAccount();

        final Observer<UserTypeInformation> mUserTypeInformation = new Observer<UserTypeInformation>() {
            @Override
            public void onChanged(UserTypeInformation userType) {
                // Any type other than exactly "STANDARD" turns the toggle on; for example
                // "TRUCKER" saves true and "STANDARD" saves false.
                LayerFilterHelper.saveToggleState(requireActivity(), !userType.getUserType().equals("STANDARD"));
                ((AccountLoginAndRegistration)requireActivity()).onActivityResult(AccountLoginAndRegistration.CalneTecLoginActivityRequestCode.LOGIN_TO_YOUR511_ACTION.getValue(), Activity.RESULT_OK, null);
            }
        };

        // The observer is tied to the activity's lifecycle rather than the fragment's, and each
        // value the LiveData emits saves the toggle and reports the result again.
        mViewModel.getUserType(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity())).observe(requireActivity(), mUserTypeInformation);

    }

}
