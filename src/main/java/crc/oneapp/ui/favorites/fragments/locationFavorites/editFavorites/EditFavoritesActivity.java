/*
 * Gets the shared controller once in onCreate and gives it to its fragments through
 * getPublicAccountController. It also sends the toolbar Up button through the same back handling
 * as the system Back key.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.databinding.ActivityEditFavoritesBinding;
import crc.oneapp.util.AppModuleConfigurator;
import crc.publicaccountskit.CalneTecController;

/**
 * Hosts the edit-favourite screens (EditPlaceFragment and the alert settings it opens) in its
 * navigation host; the intent's "ID" and "isPlace" extras say which favourite is edited.
 */
public class EditFavoritesActivity extends AppCompatActivity {

    /**
     * Set in onCreate and never changed, so a fragment that reads it later always gets this one
     * instance.
     */
    private CalneTecController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments read the controller as soon as their views exist, so it is set first.
        controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(this);
        super.onCreate(savedInstanceState);
        ActivityEditFavoritesBinding binding = ActivityEditFavoritesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.progressBar.setVisibility(View.INVISIBLE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public CalneTecController getPublicAccountController() {
        return controller;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes Up through the back dispatcher, so any back callbacks registered there run
            // exactly as they do for the system Back key.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
