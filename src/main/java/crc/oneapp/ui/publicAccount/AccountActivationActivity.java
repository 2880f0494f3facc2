/*
 * Hosts the activation-code fragment under a toolbar titled for the account, and turns every exit
 * from this screen into a logout. The toolbar home item and the back key run the same sequence. It
 * clears the saved login state, deletes the stored tokens and invalidates the account's own auth
 * token. It then empties favorite cameras, starts RootActivity and finishes. No fields hold state;
 * the public account is read from the shared controller only when logout begins.
 */
package crc.oneapp.ui.publicAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import crc.oneapp.R;
import crc.oneapp.datalayer.api.AuthenticationTokens;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.ui.publicAccount.fragments.accountActivation.AccountActivationCodeFragment;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.publicaccountskit.models.PublicAccount;

import java.util.ArrayList;

/**
 * AccountActivationActivity class provide account Activation page after public accounts login
 * where user can provide their data
 */
public class AccountActivationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_activation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Set the toolbar as the action toolbar
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.your511_account));

        AccountActivationCodeFragment newFragment = new AccountActivationCodeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Add the activation code fragment to the fragment_container view
        transaction.add(R.id.fragment_container, newFragment);
        // Commit the transaction
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled as a logout rather than plain up navigation, so the user cannot
        // leave activation while still logged in.
        if (item.getItemId() == android.R.id.home) {
            logoutAndFinishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logoutAndFinishActivity() {
        // The account is read first, before any login state or tokens are cleared.
        PublicAccount account = AppModuleConfigurator.getSharedInstance().getCalneTecController(this).getPublicAccount();
        LoginHelper.saveLoginState(this, false);
        deleteAuthToken();
        removeAccountFromApp(account);
        clearFavorites();
        // RootActivity is started before finish() so the user lands there, not on whatever was
        // below this activity.
        exitAccountActivity();
        finish();
    }

    @Override
    public void onBackPressed() {
        logoutAndFinishActivity();
    }

    private void deleteAuthToken() {
        AuthenticationTokens authenticationTokens = new AuthenticationTokens(this);
        authenticationTokens.deleteTokens();
    }

    private void removeAccountFromApp(PublicAccount accountToDelete) {
        accountToDelete.getAuthToken().invalidate(getApplicationContext());
        LoginHelper.saveLoginState(this,false);
    }

    public void clearFavorites() {
        // The shared in-memory list and the persisted copy are both replaced with empty lists, so
        // neither keeps the previous account's favorites.
        ShareDataHelper.getShareInstance().setFavCameras(new ArrayList<>());
        CameraHelper.saveFavoriteCameras(this, new ArrayList<>());
    }

    private void exitAccountActivity() {
        Intent intent = new Intent(this, RootActivity.class);
        // With CLEAR_TOP, if a RootActivity is already in the task, the activities above it are
        // closed instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
