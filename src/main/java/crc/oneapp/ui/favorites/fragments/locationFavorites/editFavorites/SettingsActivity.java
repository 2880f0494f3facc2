/*
 * Hosts the settings fragment and forwards mobile-number verification calls to it. onCreate
 * creates a SettingsFragment, adds it on first creation, and registers it as the
 * MobileDialogListener; the three public forwarding methods then pass work to it. The activity
 * also exposes the shared account controller and a progress bar that its fragments can toggle.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import activities.RuntimePermissionBaseActivity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import crc.oneapp.R;
import crc.oneapp.interfaces.MobileDialogListener;
import crc.oneapp.ui.favorites.fragments.model.MobileNumberObject;
import crc.oneapp.util.AppModuleConfigurator;
import crc.publicaccountskit.CalneTecController;

public class SettingsActivity extends RuntimePermissionBaseActivity {

    private MobileDialogListener mobileDialogListenerInterface;
    private ProgressBar progressBar;
    private CalneTecController controller;

    public SettingsActivity() {
    }

    public void setMobileDialogListener(MobileDialogListener mobileDialogListenerInterface) {
        this.mobileDialogListenerInterface = mobileDialogListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        SettingsFragment settingsFragment = new SettingsFragment();
        if (savedInstanceState == null) {

            // Adding only when there is no saved state avoids stacking a second fragment after
            // recreation, since the framework restores the earlier one.
            getSupportFragmentManager().beginTransaction().replace(R.id.settings,settingsFragment)
                    .commit();
        }
        setMobileDialogListener(settingsFragment);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        // The controller comes from the app-wide configurator and is null until onCreate has run.
        controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(this);
    }

    public void showProgressBar(Boolean toShow){
        // INVISIBLE rather than GONE keeps the bar's layout space, so the screen does not shift
        // when it toggles.
        if(toShow)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.INVISIBLE);
    }

    public CalneTecController getPublicAccountController(){
        return controller;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void requestMobileVerificationCode(MobileNumberObject mobileNumber){
        // Requires onCreate to have registered a listener; before that the field is null.
        mobileDialogListenerInterface.mobileObject(mobileNumber);
    }

    public void resentCode(){
        mobileDialogListenerInterface.resendCode();
    }

    public void verifyMobileNumberWithVerificationCode(String code){
        mobileDialogListenerInterface.verifyMobileNumberWithVerificationCode(code);
    }

}
