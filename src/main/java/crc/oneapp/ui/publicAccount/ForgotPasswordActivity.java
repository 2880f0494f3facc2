/*
 * Hosts the forgot-password navigation graph in a NavHostFragment and ties the action bar to its
 * NavController, so the title and up arrow follow the current destination. Up first tries to
 * navigate within the graph and falls back to default handling when that fails. The close item
 * from the shared default menu ends the screen through back handling. Callers can toggle the
 * activity's progress bar through showProgressBar.
 */
package crc.oneapp.ui.publicAccount;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import crc.oneapp.R;

public class ForgotPasswordActivity extends AppCompatActivity {

    private AppBarConfiguration appBarConfiguration;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        progressBar = findViewById(R.id.progressBar);

        // Add navigation to the toolbar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() returns null when the theme supplies no action bar, so the guard
        // avoids a crash there.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //build navigation and title
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        // Built from the graph, so only the graph's start destination counts as top-level and
        // shows no up arrow.
        appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // navigateUp returns false when the controller cannot go up, and the default up behavior
        // is used instead.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.closeButton) {
            // Close the activity
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressBar(Boolean shouldShow){
        if(shouldShow){
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the bar's layout space, so surrounding views do not
            // shift when it hides.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

}
