/*
 * Routes a user either straight to RootActivity or through the login screen, and remembers across
 * launches whether the login was open. openLogin sets the LandingPageHelper flag and then launches
 * the login for a result. The result callback clears the flag, opens the map on RESULT_OK, and
 * otherwise finishes this screen. Every path that leaves toward the map also finishes this
 * activity.
 */
package crc.oneapp.ui.landingPage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.R;
import crc.oneapp.databinding.ActivityLandingPageBinding;
import crc.oneapp.helpers.LandingPageHelper;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.root.view.RootActivity;

/**
 * The landing page shown before the map to a user who is not logged in: open the map, log in,
 * or follow the construction map, contact and report-a-concern links.
 */
public class LandingPageActivity extends AppCompatActivity {

    /**
     * Registered in onCreate before the activity starts, because the Activity Result API refuses
     * later registration.
     */
    private ActivityResultLauncher<Intent> mLoginLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLandingPageBinding binding = ActivityLandingPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mLoginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            LandingPageHelper.saveOpenLoginPageState(this, false);
            // Back from the login already opened the map (AccountLoginAndRegistration), so only
            // a successful login opens it here.
            if (result.getResultCode() == RESULT_OK) {
                openMap();
            } else {
                finish();
            }
        });

        binding.viewMainMap.setOnClickListener(v -> openMap());
        binding.loginPage.setOnClickListener(v -> openLogin());
        binding.constructionMap.setOnClickListener(v -> openLink(R.string.construction_map_link));
        binding.contactDOT.setOnClickListener(v -> openLink(R.string.contact_link));
        binding.reportConcern.setOnClickListener(v -> openLink(R.string.report_concern_link));

        // The login that was open when the app was left is opened again.
        if (savedInstanceState == null && LandingPageHelper.readOpenLoginPageState(this)) {
            // Runs only on a fresh start. After a recreation the login activity is still on top,
            // and launching it again would stack a second copy.
            openLogin();
        }
    }

    private void openLogin() {
        LandingPageHelper.saveOpenLoginPageState(this, true);
        Intent login = new Intent(this, AccountLoginAndRegistration.class);
        // A fixed caller tag, different from the one MoreActivity sends.
        login.putExtra("activity", "LandingPageActivity");
        mLoginLauncher.launch(login);
    }

    private void openMap() {
        startActivity(new Intent(this, RootActivity.class));
        // Finishing here keeps the landing page out of the back stack, so Back from the map does
        // not return to it.
        finish();
    }

    private void openLink(int linkResource) {
        // The link comes from a string resource and is opened by whichever app handles that URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(linkResource))));
    }
}
