package crc.oneapp.ui.publicAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.publicAccount.adapter.MyFavoritesPagerAdapter;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CustomViewPager;

/**
 * AccountLoginAndRegistration is managing the main authentication page for public accounts, which is the place
 * a user decides whether they want to login or register for a new account
 */
public class AccountLoginAndRegistration extends AppCompatActivity {

    private static final String LOG_TAG = "Account511Activity";

    public enum CalneTecLoginActivityRequestCode {
        LOGIN_TO_YOUR511_ACTION(1),
        NEW_ACCOUNT_ACTION(2),
        TERMS_OF_USE_ACTION(3);

        private final int m_value;

        CalneTecLoginActivityRequestCode(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    private Toolbar toolbar;
    private LinearLayout loading_dots;

    private ActivityResultLauncher<Intent> startLoginAndRegistrationScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the layout
        setContentView(R.layout.activity_account511);

        // Generate our fragment adapter for our two main pages
        MyFavoritesPagerAdapter adapter = new MyFavoritesPagerAdapter(this, getSupportFragmentManager());

        // Get our viewer
        final CustomViewPager viewPager = findViewById(R.id.view_pager);
        // Set the adapter
        viewPager.setAdapter(adapter);


        toolbar = findViewById(R.id.toolbar);

        // Set the toolbar as the action toolbar
        setSupportActionBar(toolbar);

        // Registered in onCreate because result launchers must be registered before the activity
        // is started.
        startLoginAndRegistrationScreen = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {

                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // OK from AccountExtras ends this flow with success; CANCELED signs the
                        // user out and returns to RootActivity.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (result.getResultCode() == RESULT_CANCELED) {

                            LoginHelper.saveLoginState(AccountLoginAndRegistration.this,false);
                            Intent intent = new Intent(AccountLoginAndRegistration.this, RootActivity.class);
                            // SINGLE_TOP together with CLEAR_TOP reuses an existing RootActivity
                            // instead of creating a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Create our tab layout out of the previous viewer
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        loading_dots = findViewById(R.id.loading_dots);
        getCallingActivity();

        // The "activity" extra must always be present; a missing extra throws here, in
        // onCreateOptionsMenu and in onBackPressed.
        if(getIntent().getStringExtra("activity").equals("NotRootActivity")){
            // Show a back button on this activity
            showBackButton(true);
        } else {
            showBackButton(false);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the login page and position 1 is the register page, in the
                // adapter's page order.
                if(position == 0 ) {
                    GoogleAnalytics.twoOptionSelectionEvent(getApplicationContext(), "LOGIN");
                }
                if(position == 1 ) {
                    GoogleAnalytics.twoOptionSelectionEvent(getApplicationContext(), "REGISTER");

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });
    }

    /***
     * Whether the back button inside this activity should be shown or not
     * @param shouldShow Whether the back button should show in this activity
     */
    private void showBackButton(Boolean shouldShow){
        getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShow);
    }

    public void hideLoadingDots() {
        loading_dots.setVisibility(View.INVISIBLE);
    }

    public void showLoadingDots() {
        loading_dots.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CalneTecLoginActivityRequestCode.LOGIN_TO_YOUR511_ACTION.getValue() && resultCode == RESULT_OK) {
            AppModuleConfigurator.getSharedInstance().getCalneTecController(this);
            // An account still pending activation is sent to AccountExtras with an empty number,
            // so it opens the activation code page instead of finishing the login.
            if(LoginHelper.readAccountStatus(this).equals("PENDING_ACTIVATION")) {
                Intent accountExtrasScreen = new Intent(this, AccountExtras.class);

                CrcLogger.LOG_ERROR(LOG_TAG, "No account data passed into our activity.");
                // The empty number is under 10 characters, so AccountExtras starts on the
                // activation code page.
                accountExtrasScreen.putExtra("mobileNumber", "");
                startLoginAndRegistrationScreen.launch(accountExtrasScreen);

            } else {

                Toast toast = Toast.makeText(this,"Login successful",Toast.LENGTH_LONG);
                toast.show();

                LoginHelper.saveLoginState(this,true);

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        else if (requestCode == CalneTecLoginActivityRequestCode.NEW_ACCOUNT_ACTION.getValue()) {
            if (resultCode == RESULT_OK) {
                CrcLogger.LOG_INFO(LOG_TAG, "Starting fragment for terms of use to be viewed");
                Intent accountExtrasScreen = new Intent(this, AccountExtras.class);

                if (data != null) {
                    accountExtrasScreen.putExtra("mobileNumber", data.getStringExtra("mobile_number"));
                    // If the carrier id is missing it defaults to 0.
                    accountExtrasScreen.putExtra("carrier_id",data.getIntExtra("carrier_id", 0));
                } else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "No account data passed into our activity.");
                    accountExtrasScreen.putExtra("mobileNumber", "");
                }
                startLoginAndRegistrationScreen.launch(accountExtrasScreen);

            } else if (resultCode == RESULT_CANCELED) {
                CrcLogger.LOG_INFO(LOG_TAG, "Starting fragment for our main login screen as user canceled new account creation");
                if (data == null) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "No account data passed into our activity.");
                }
            }
        }
    }

    /***
     * Sets the visibility of the close button
     * @param closeButton Menu Item of the close button in the actionbar
     * @param shouldShowCloseButton should the close button show in this activity
     */
    public void showCloseButton(MenuItem closeButton, Boolean shouldShowCloseButton) {
        // Set the close button based on the parameter
        closeButton.setVisible(shouldShowCloseButton);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_menu, menu);
        // Set to show the close button if our send parameter is anything but not root, otherwise we don't show it
        showCloseButton(menu.findItem(R.id.closeButton),!(getIntent().getStringExtra("activity").equals("NotRootActivity")));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.closeButton) {
            // Go back
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() may already finish the activity; after it, the landing-page case
        // still starts RootActivity.
        super.onBackPressed();

        // If we came from the landing page, we redirect them to root activity
        if(getIntent().getStringExtra("activity").equals("LandingPageActivity")){
            Intent intent = new Intent(this, RootActivity.class);
            // NEW_TASK with CLEAR_TOP returns a user who came from the landing page to the main
            // screen, not back to the landing page.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
        } else {
            // Just simply finish/go back
            finish();
        }
    }

}
