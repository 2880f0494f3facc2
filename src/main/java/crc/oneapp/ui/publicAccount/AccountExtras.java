package crc.oneapp.ui.publicAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.fragment.NavHostFragment;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.publicaccountskit.models.AlertSettings;
import crc.publicaccountskit.models.PublicAccount;

/**
 * <p> Extra features of the account such as managing user's alert settings
 */
public class AccountExtras extends AppCompatActivity {

    // Debug name of the activity.
    private static final String LOG_TAG = "MyAlertsActivity";

    /**
     * These integer values are compared against the request codes in onActivityResult, so they
     * must stay unique and stable.
     */
    public enum CalneTecMyAlertsActivityRequestCode {
        ALERTS_OVERVIEW(1),
        CHANGE_ALERT_SETTINGS(2),
        SELECT_MOBILE_CARRIER(3),
        VERIFY_PHONE(4);

        private final int m_value;

        CalneTecMyAlertsActivityRequestCode(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    // Intent data names for request to change alerts settings.
    public static final String PUBLIC_ACCOUNT_ALERT_SETTINGS = "alertSettings";
    private PublicAccount m_publicAccount = new PublicAccount();
    private LinearLayout loading_dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_extras);

        getSupportActionBar().setTitle(getString(R.string.your511_account));

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        NavInflater navInflater = navController.getNavInflater();
        NavGraph graph = navInflater.inflate(R.navigation.nav_graph);

        // A number of exactly 10 characters goes straight to phone confirmation; null, an empty
        // string or any other length goes to the activation code page. For example, "5551234567"
        // has length 10.
        String phoneNumber = getIntent().getStringExtra("mobileNumber");

        if(phoneNumber != null && phoneNumber.length() == 10) {
            // send to phone confirmation page
            graph.setStartDestination(R.id.accountPhoneConfirmationFragment);
        } else {
            // send to the activation code page
            graph.setStartDestination(R.id.accountActivationCodeFragment);
        }

        // The start destination has to be set before the graph is given to the controller, because
        // setGraph navigates to the start destination at once.
        navController.setGraph(graph);
        loading_dots = findViewById(R.id.loading_dots);

    }

    public void hideLoadingDots() {
        loading_dots.setVisibility(View.INVISIBLE);
    }

    public void showLoadingDots() {
        loading_dots.setVisibility(View.VISIBLE);
    }

    /**
     * Child page of the alerts activity requests phone verification.
     * @param requestCode The kind of action requested by the child page.
     * @param alertSettings Alert settings to be saved.
     */
    public void onCalneTecMyAlertsActivityAction(CalneTecMyAlertsActivityRequestCode requestCode, AlertSettings alertSettings) {
        // The transaction is begun but never committed, so it changes nothing.
        getSupportFragmentManager().beginTransaction();

        if (requestCode == CalneTecMyAlertsActivityRequestCode.VERIFY_PHONE) {
            // VERIFY_PHONE is the only request handled here; every other code is only logged.
            CrcLogger.LOG_INFO(LOG_TAG, "Requesting verification code to be sent to user's phone: " + alertSettings.getPhoneNumber());
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unknown request " + requestCode);
        }

    }

    /***
     * Activity Result for once the verification code is sent to the verification activity
     * @param requestCode Used to make sure it is correct request
     * @param resultCode  Code whether the activity failed or passed
     * @param data   Passed in data from the previous activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().beginTransaction();

        // Check the requestCode
        if (requestCode == CalneTecMyAlertsActivityRequestCode.VERIFY_PHONE.getValue()) {

            // Check the result code
            if (resultCode == RESULT_OK) {

                // Verification was successful.
                CrcLogger.LOG_INFO(LOG_TAG, "Verification completed successfully. Opening main alerts fragment");

                if(data != null) {
                    // The settings come back from the verification screen under
                    // PUBLIC_ACCOUNT_ALERT_SETTINGS and are marked VERIFIED before they are stored
                    // in this activity's account object.
                    AlertSettings alertSettings = data.getParcelableExtra(PUBLIC_ACCOUNT_ALERT_SETTINGS);
                    alertSettings.setPhoneVerificationStatus(AlertSettings.PhoneVerificationStatus.VERIFIED);
                    m_publicAccount.setAlertSettings(alertSettings);
                }
                else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Error: No alert setting information passed in with Intent.data!");
                }
            }
            else if (resultCode == RESULT_CANCELED) {
                CrcLogger.LOG_INFO(LOG_TAG, "Verification cancelled. Opening main alerts fragment");
            }
        }
        else if (requestCode == CalneTecMyAlertsActivityRequestCode.SELECT_MOBILE_CARRIER.getValue()) {
            CrcLogger.LOG_INFO(LOG_TAG, "User is done with selecting mobile carrier. Opening main alerts fragment");
        }
        else if (requestCode == CalneTecMyAlertsActivityRequestCode.CHANGE_ALERT_SETTINGS.getValue()) {
            // No logic upon changing alerts.
        }
        else if (requestCode == CalneTecMyAlertsActivityRequestCode.ALERTS_OVERVIEW.getValue()) {
            // Cancelling the overview reports RESULT_OK to this activity's caller, so the caller
            // treats the user as done with alerts.
            if (resultCode == RESULT_CANCELED) {
                CrcLogger.LOG_INFO(LOG_TAG, "User is done with alerts. Finishing activity");

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unknown request on my alerts " + requestCode);
        }
    }
}
