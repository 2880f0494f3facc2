/*
 * Drives the phone verification step of public account setup. Once the host activity exists, it
 * reads the mobile number and carrier from the activity's intent, shows the number in the title
 * and asks the account controller to text a code. The verify button submits the typed code, and
 * skip goes straight to the activation code screen. Both server calls report back through
 * onPublicAccountActionComplete, which moves to the UI thread and hides the loading dots. On a
 * successful verification it copies the number into the account, hands the settings to the
 * activity and navigates on; the host activity must implement AccountExtras.
 */
package crc.oneapp.ui.publicAccount.fragments.phoneConfirmation;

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
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.publicAccount.AccountExtras;
import crc.oneapp.util.AppModuleConfigurator;
import crc.publicaccountskit.CalneTecController;
import crc.publicaccountskit.models.AlertSettings;
import crc.publicaccountskit.models.PublicAccount;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;

public class AccountPhoneConfirmationFragment extends Fragment  implements CalneTecController.OnPublicAccountActionListener, UserMessageDialogFragment.UserMessageDialogFragmentListener {

    private static final String LOG_TAG = "CalneTecVerifyPhoneFragment";
    private static final int UNVERIFIED_PHONE_WARNING = 1;
    private static final int VERIFICATION_CODE_ACK_MESSAGE = 2;

    private AccountPhoneConfirmationViewModel mViewModel;
    private AlertSettings m_localAlertSettings;
    private String mobileNumber;
    /**
     * Defaults to 0 when the intent has no carrier_id extra.
     */
    private int carrierId;
    public TextInputLayout editTextCodeNumber;
    /**
     * Set by requestVerificationCode and read in the success branch of the callback, so a code
     * request must run before any verification result is handled.
     */
    private CalneTecController controller;
    /**
     * Keeps the clicked verify button so the asynchronous callback has a view to find the nav
     * controller from.
     */
    private View navView;
    private TextView phoneNumberTitle;
    private Button skipButton, verifyButton;
    private String m_verificationCode  = "";

    public static AccountPhoneConfirmationFragment newInstance() {
        return new AccountPhoneConfirmationFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_phone_confirmation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editTextCodeNumber = view.findViewById(R.id.editTextNumber);
        phoneNumberTitle = view.findViewById(R.id.phoneConfirmationText);
        skipButton = view.findViewById(R.id.skip);
        verifyButton = view.findViewById(R.id.verify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the request starts, because the callback carries no view of its
                // own to navigate with.
                navView = v;
                ((AccountExtras)getActivity()).showLoadingDots();
                submitVerificationCode();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Navigates without verifying, so no alert settings reach the activity on this
               // path.
               Navigation.findNavController(view).navigate(R.id.accountActivationCodeFragment);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(AccountPhoneConfirmationViewModel.class);
        // If the extra is missing, mobileNumber is null and carrierId falls back to 0.
        mobileNumber = getActivity().getIntent().getStringExtra("mobileNumber");
        carrierId = getActivity().getIntent().getIntExtra("carrier_id", 0);
        // Must run before the title is set, because the title reads the formatted number from
        // these settings.
        setLocalAlertSettings();
        phoneNumberTitle.setText(String.format(getResources().getString(R.string.phone_verification_title), m_localAlertSettings.formattedPhoneNumber()));
        ((AccountExtras)getActivity()).showLoadingDots();
        // The dots shown just above are hidden only when the REQUEST_VERIFICATION_CODE result
        // comes back.
        requestVerificationCode();
    }

    private void submitVerificationCode() {
        CrcLogger.LOG_INFO(LOG_TAG, "Verification code is being submitted to the server");
        // This local controller shadows the field, and the callback still uses the field set by
        // requestVerificationCode.
        CalneTecController controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(getActivity());
        // Surrounding whitespace is removed, and an empty field is sent as an empty string.
        m_verificationCode = editTextCodeNumber.getEditText().getText().toString().trim();
        controller.verifyPhone(controller.getPublicAccount(), m_verificationCode, this);
    }

    private void requestVerificationCode() {
        // Update google analytics account details
        GoogleAnalytics.updateAccountDetailsForMobilePhone(getActivity());

        controller =  AppModuleConfigurator.getSharedInstance().getCalneTecController(getActivity());
        CrcLogger.LOG_INFO(LOG_TAG, "Verification code is being requested from the server");
        PublicAccount publicAccount = controller.getPublicAccount();
        // Rebuilds the settings from the number and carrier read from the intent.
        setLocalAlertSettings();
        controller.requestVerificationCode(publicAccount, m_localAlertSettings, this);
    }

    private void setLocalAlertSettings() {
        // A new object is built on each call, so a reference handed out earlier keeps its values.
        m_localAlertSettings = new AlertSettings();
        m_localAlertSettings.setPhoneNumber(mobileNumber);
        m_localAlertSettings.setMobileCarrierId(carrierId);
    }

    @Override
    public void onPublicAccountActionComplete(CalneTecController.CalneTecAction action, boolean successful, String errorMessage) {
        Activity activity = getActivity();
        // The result can arrive after the fragment has been detached, when getActivity returns
        // null.
        if (activity == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "Activity has gone away. Ignoring result of " + action);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the runnable runs later on the UI thread, and the fragment
                // may detach in between.
                if (getActivity() == null) {
                    CrcLogger.LOG_WARNING(LOG_TAG, "Activity has gone away. Ignoring result of " + action);
                    return;
                }
                if (action == CalneTecController.CalneTecAction.VERIFY_PHONE) {
                    ((AccountExtras)getActivity()).hideLoadingDots();
                    if (successful) {
                        // Update google analytics account details
                        GoogleAnalytics.updateAccountDetailsForMobilePhoneVerification(getActivity(), true);

                        CrcLogger.LOG_INFO(LOG_TAG, "Phone verified successfully on the server");
                        // Writes into the account's own alert settings, while the activity gets
                        // the separate local copy below.
                        controller.getPublicAccount().getAlertSettings().setPhoneNumber(mobileNumber);
                        controller.getPublicAccount().getAlertSettings().setMobileCarrierId(carrierId);

                        // The result is delivered by calling the activity's onActivityResult
                        // directly with the VERIFY_PHONE request code and RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("alertSettings", m_localAlertSettings);
                        ((AccountExtras)getActivity()).onActivityResult(AccountExtras.CalneTecMyAlertsActivityRequestCode.VERIFY_PHONE.getValue(),
                                Activity.RESULT_OK, intent);
                        // Uses the view saved on the verify click, and this is the only branch
                        // that navigates.
                        Navigation.findNavController(navView).navigate(R.id.accountActivationCodeFragment);
                    } else {
                        // Update google analytics account details
                        GoogleAnalytics.updateAccountDetailsForMobilePhoneVerification(getActivity(), false);

                        CrcLogger.LOG_ERROR(LOG_TAG, "Error verifying phone. Reason is " + errorMessage);
                        // No dialog is shown on a finishing activity, and the error is only
                        // logged.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            DialogMessageData data = new DialogMessageData();
                            // A null error message is replaced by the generic unknown-error
                            // string.
                            data
                                    .setDetailMessage(errorMessage == null ?
                                            getString(R.string.your511_unknown_error_message) :
                                            errorMessage);

                            UserMessageDialogFragment.newInstance(data).show(getFragmentManager(), "UserMessageDialogFragment");
                        } else {
                            CrcLogger.LOG_WARNING(LOG_TAG, "Activity has gone away. Cannot inform user of error.");
                        }
                    }
                } else if (action == CalneTecController.CalneTecAction.REQUEST_VERIFICATION_CODE) {
                    ((AccountExtras)getActivity()).hideLoadingDots();
                    // On success nothing is shown, and the user waits for the texted code.
                    if (successful) {
                        CrcLogger.LOG_INFO(LOG_TAG, "Verification code is being sent to user's phone");
                    } else {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error requesting verification code. Reason is " + errorMessage);
                        // Same error handling as verification, but the user stays on this screen
                        // and can retry or skip.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            DialogMessageData data = new DialogMessageData();
                            data
                                    .setDetailMessage(errorMessage == null ?
                                            getString(R.string.your511_unknown_error_message) :
                                            errorMessage);

                            UserMessageDialogFragment.newInstance(data).show(getFragmentManager(), "UserMessageDialogFragment");
                        } else {
                            CrcLogger.LOG_WARNING(LOG_TAG, "Activity has gone away. Cannot inform user of error.");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onUserMessageDialogResult(int requestCode, boolean actionPositive) {

    }
}
