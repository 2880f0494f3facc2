/*
 * Builds the More list once in onCreate. Each row gets a click handler that logs the option name
 * through GoogleAnalytics and then dials, opens a link, or starts another screen; setLinkRow and
 * setScreenRow share that pattern. AppModuleConfigurator decides whether the keep-screen-on,
 * external contact and account rows are shown. The oversize check-in is started for a result, and
 * a permit it returns is passed straight back as this activity's own result. onResume refreshes
 * the name shown after login changes made on other screens.
 */
package crc.oneapp.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import crc.oneapp.R;
import crc.oneapp.databinding.ActivityMoreBinding;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.onBoarding.OnBoarding;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.pushNotifications.PushNotificationsActivity;
import crc.oneapp.ui.themeSelector.ThemeSelectorActivity;
import crc.oneapp.util.AppModuleConfigurator;
import oversized.OversizeLoadCheckInActivity;

/**
 * The More screen of the bottom navigation: phone and web links, keep screen on, theme, push
 * notifications, the oversize/overweight check-in (its permit goes back to the map), the account,
 * the tour and the app version.
 */
public class MoreActivity extends AppCompatActivity {

    /** Key of the keep-screen-on setting that AppModuleConfigurator.stayAwake reads. */
    private static final String STAY_AWAKE_PREFERENCE_KEY = "pref_stayAwakeSetting";

    private ActivityMoreBinding mBinding;
    /**
     * Registered in onCreate before the activity starts, because the Activity Result API allows no
     * later registration.
     */
    private ActivityResultLauncher<Intent> mCheckInLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityMoreBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The checked permit is handed on to the map, which previews the trip.
        mCheckInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancel, or a result with no data, leaves the More screen open and sets no result.
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                // Passes the check-in's own Intent on unchanged, so all of its extras reach
                // whoever started this activity.
                setResult(RESULT_OK, result.getData());
                finish();
            }
        });

        mBinding.callDOTLayout.setOnClickListener(v -> {
            GoogleAnalytics.moreOptionsSelectionEvent(this, mBinding.callDOTTextView.getText().toString());
            // ACTION_DIAL only fills in the number in the dialler; the user still places the call,
            // so no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.dot_phoneNumber))));
        });
        // Each link row logs the label text shown on its row, so the analytics name follows the
        // displayed text.
        setLinkRow(mBinding.constructionMapLayout, mBinding.constructionMapTV.getText(), R.string.construction_map_link);
        setLinkRow(mBinding.nationalWeatherServicesLayout, mBinding.nationalWeatherServicesTV.getText(), R.string.national_weather_services_link);
        setLinkRow(mBinding.tollingInformationLayout, mBinding.tollingInformationTV.getText(), R.string.tolling_information_link);
        setLinkRow(mBinding.truckParkLayout, mBinding.truckParkTextView.getText(), R.string.truck_parks_link);
        setLinkRow(mBinding.reportConcernLayout, mBinding.reportConcernTV.getText(), R.string.report_concern_link);
        setLinkRow(mBinding.helpLayout, mBinding.helpTextView.getText(), R.string.help_url);
        // Wired even when the next line hides the row. Its logged name comes from a string
        // resource rather than a TextView.
        setLinkRow(mBinding.contactLayout, getString(R.string.external_contact_title), R.string.external_contact_url);
        mBinding.contactLayout.setVisibility(AppModuleConfigurator.isExternalContactLinkEnabled(this) ? View.VISIBLE : View.GONE);

        mBinding.rateLayout.setOnClickListener(v -> {
            GoogleAnalytics.moreOptionsSelectionEvent(this, "Rate");
            // The market scheme opens the store app's page for this app's own package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        });

        mBinding.screenOnLayout.setVisibility(AppModuleConfigurator.showKeepScreenOnOption(this) ? View.VISIBLE : View.GONE);
        // The switch is set from the stored value before its listener exists, so setting it here
        // writes nothing back.
        mBinding.screenOnSwitch.setChecked(AppModuleConfigurator.getSharedInstance().stayAwake(this));
        mBinding.screenOnSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // Stored as the string YES or NO rather than as a boolean.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(STAY_AWAKE_PREFERENCE_KEY, isChecked ? "YES" : "NO").apply();
            GoogleAnalytics.keepScreenOnEvent(this, isChecked);
        });

        setScreenRow(mBinding.themeLayout, mBinding.themeTextView.getText(), ThemeSelectorActivity.class);
        setScreenRow(mBinding.notificationLayout, mBinding.notificationTextView.getText(), PushNotificationsActivity.class);
        setScreenRow(mBinding.tourLayout, getString(R.string.take_a_tour), OnBoarding.class);

        mBinding.oversizeCheckInLayout.setOnClickListener(v -> {
            GoogleAnalytics.moreOptionsSelectionEvent(this, mBinding.oversizeCheckInTextView.getText().toString());
            // Started for a result, unlike the other screens, so mCheckInLauncher can pass a
            // returned permit on.
            mCheckInLauncher.launch(new Intent(this, OversizeLoadCheckInActivity.class));
        });

        mBinding.yourAccountLayout.setVisibility(AppModuleConfigurator.isYour511Enabled(this) ? View.VISIBLE : View.GONE);
        mBinding.yourAccountLayout.setOnClickListener(v -> {
            GoogleAnalytics.moreOptionsSelectionEvent(this, getString(R.string.account_details));
            // Decides which screen to open at click time, so a login made after onCreate is taken
            // into account.
            if (LoginHelper.readLoginState(this)) {
                startActivity(new Intent(this, AccountActivity.class));
            } else {
                Intent login = new Intent(this, AccountLoginAndRegistration.class);
                // This caller tag differs from the one LandingPageActivity sends.
                login.putExtra("activity", "NotRootActivity");
                startActivity(login);
            }
        });

        mBinding.versionNumberTextView.setText(AppModuleConfigurator.getVersion(true, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logging in or out on the account screens changes the name shown here.
        if (LoginHelper.readLoginState(this)) {
            String firstName = LoginHelper.readFirstName(this);
            String lastName = LoginHelper.readLastName(this);
            // A missing name becomes an empty string; for example, a first name only shows as that
            // name followed by a space.
            mBinding.usernameText.setText((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : ""));
        } else {
            mBinding.usernameText.setText(R.string.login_register);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes and sets no result, so the caller sees RESULT_CANCELED.
        finish();
        return true;
    }

    private void setLinkRow(View row, CharSequence optionName, int linkResource) {
        // getString runs when the row is clicked, so the link reflects the resources in use at
        // that moment.
        row.setOnClickListener(v -> {
            GoogleAnalytics.moreOptionsSelectionEvent(this, optionName.toString());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(linkResource))));
        });
    }

    private void setScreenRow(View row, CharSequence optionName, Class<?> screen) {
        row.setOnClickListener(v -> {
            GoogleAnalytics.moreOptionsSelectionEvent(this, optionName.toString());
            // Starts the screen with no extras and without waiting for a result.
            startActivity(new Intent(this, screen));
        });
    }
}
