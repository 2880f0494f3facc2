package crc.oneapp.ui.publicAccount;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import crc.oneapp.R;
import crc.oneapp.interfaces.MobileDialogListener;
import crc.oneapp.interfaces.UserInformationPreferenceListener;
import crc.oneapp.ui.favorites.fragments.model.MobileNumberObject;
import crc.oneapp.ui.publicAccount.adapter.AccountActivityPagerAdapter;

/**
 * My Alerts activity for the public accounts feature that lets you modify information like User Information, Email Preferences and Mobile Preferences
 * using a tab layout that is customizable to fit many fragments in
 */
public class AccountActivity extends AppCompatActivity {
    /**
     * Both listeners are null until a child fragment registers itself, and every forwarding method
     * below calls them without a null check.
     */
    private UserInformationPreferenceListener userInformationPreferenceListener;
    private MobileDialogListener mobileDialogListener;

    /***
     * Sets the listener for when the user makes any updates to their User Information
     * @param userInformationPreferenceListener Listener for when user makes updates to their user information
     */
    public void setUserInformationPreferenceListener(UserInformationPreferenceListener userInformationPreferenceListener) {
        this.userInformationPreferenceListener = userInformationPreferenceListener;
    }

    /***
     * Sets the listener for when the user makes any updates for their Mobile Preferences
     * @param mobileDialogListener Listener for when user makes updates to their Mobile Preferences
     */
    public void setMobileDialogListener(MobileDialogListener mobileDialogListener) {
        this.mobileDialogListener = mobileDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the layout
        setContentView(R.layout.activity_account);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);

        // Set the toolbar as the action toolbar
        setSupportActionBar(toolbar);

        // Set the back button listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon goes through onBackPressed so the toolbar arrow and the
                // system back key behave the same way.
                onBackPressed();
            }
        });

        // Called after setSupportActionBar; before that getSupportActionBar() has no toolbar to
        // return.
        showBackButton(true);

        // Generate our fragment adapter
        AccountActivityPagerAdapter adapter = new AccountActivityPagerAdapter(this, getSupportFragmentManager(), getLifecycle());

        // Get our viewer
        final ViewPager2 viewPager = findViewById(R.id.view_pager);
        // Set the adapter
        viewPager.setAdapter(adapter);

        // Get our tab layout
        final TabLayout tabs = findViewById(R.id.tabs);

        // Add our two tabs to the container
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.calnetec_my_profile_page)));
        // The tab order must match the page order of AccountActivityPagerAdapter, because tab
        // position and page position are used as the same index.
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.calnetec_my_alerts_header)));

        // Add our listener for tab selections
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab selection and page selection update each other, and the cycle stops because
                // selecting the tab that is already selected goes to onTabReselected, which does
                // nothing.
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Add our listener for page changes
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab strip in step when the user swipes between pages instead of
                // tapping a tab.
                tabs.selectTab(tabs.getTabAt(position));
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

    /***
     * Interface for making the local changes of user's name
     * @param name User's name to update locally for the session for user info and email
     */
    public void makeNameUpdate(String name, String firstName) {
        // This throws if the user information fragment has not yet set its listener.
        userInformationPreferenceListener.makeLocalNameUpdate(name, firstName);
    }

    /***
     * Interface for deleting account with user password
     * @param password User's password to delete their account
     */
    public void deleteAccount(String password) {
        userInformationPreferenceListener.deleteAccountWithPassword(password);
    }

    /***
     * Interface for making the actual API call of user's password
     * @param currentPassword  User's current password so they can update to a new one
     * @param newPassword     User's new password to update
     */
    public void makeUpdatePasswordAPI(String currentPassword, String newPassword) {
        userInformationPreferenceListener.makeLocalPasswordChange(currentPassword, newPassword);
    }

    /***
     * Interface for making the actual API call of user's new email
     * @param emailToChange The email the user chose to switch it out with
     */
    public void makeEmailUpdateChange(String emailToChange) {
        userInformationPreferenceListener.makeLocalEmailChange(emailToChange);
    }

    /***
     * Interface for making the actual API call to request verification code to user's phone
     * @param mobileNumberObject the carrierId and mobile phone of the user
     */
    public void requestMobileVerificationCode(MobileNumberObject mobileNumberObject) {
        // Mobile calls go to whichever fragment last called setMobileDialogListener; only one
        // receiver is held at a time.
        mobileDialogListener.mobileObject(mobileNumberObject);
    }

    /***
     * For the VerifyMobileCodeDialog to initiate the child fragment to make the call to resend the verification code
     */
    public void resentCode() {
        mobileDialogListener.resendCode();
    }

    /***
     * Interface for making the actual API call to verify mobile phone number with user's verification codes
     * @param verificationCode code the user types in to verify their mobile number
     */
    public void verifyMobileNumberWithVerificationCode(String verificationCode) {
        mobileDialogListener.verifyMobileNumberWithVerificationCode(verificationCode);
    }
}
