/*
 * Shows and edits one saved favorite, either a place or a trip as chosen by the host activity's
 * isPlace intent extra, identified by its ID extra. On each resume it waits for a Firebase
 * messaging token, fetches the favorite through the view model, fills the label and the alerts
 * On/Off summary from the result, and caches the object in a field. Renaming the label writes the
 * new name into that cached object and sends an update; a successful update triggers a fresh
 * fetch. Tapping alerts navigates to the alert settings destination, passing isPlace along.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import crc.oneapp.R;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsViewModel;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.publicaccountskit.CalneTecController;

import java.util.concurrent.CompletableFuture;

public class EditPlaceFragment extends PreferenceFragmentCompat {
    private Preference alertsPreference;
    private CalneTecController controller;
    private FavoriteLocationsViewModel mViewModel;
    private EditTextPreference labelText;
    /**
     * Root view kept so the click listener can look up the NavController from it.
     */
    private View navView;
    /**
     * Cached result of the latest fetch. Only the one matching isPlace is used, and it stays null
     * until that fetch delivers a non-null value.
     */
    private UserPlaces userPlacesObject;
    private UserTrip userTripObject ;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences are looked up here by key, so the XML resource must define a label
        // EditTextPreference and an alerts preference. Listeners are attached later, in
        // onViewCreated.
        setPreferencesFromResource(R.xml.edit_favorite_place_fragment, rootKey);

        labelText = (EditTextPreference) findPreference("label");

        alertsPreference = findPreference("alerts");


    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be an EditFavoritesActivity, or this cast throws. The controller
        // supplies the account ID and auth token for every request below.
        controller = ((EditFavoritesActivity) getActivity()).getPublicAccountController();
        mViewModel = new ViewModelProvider(this).get(FavoriteLocationsViewModel.class);
        navView = view;
        alertsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                EditPlaceFragmentDirections.OpenAlertSettings action = EditPlaceFragmentDirections.openAlertSettings();


                // Forwards the activity's isPlace extra, defaulting to false, as the navigation
                // argument the alert settings screen reads.
                action.setIsPlace(getActivity().getIntent().getBooleanExtra("isPlace", false));


                Navigation.findNavController(navView).navigate(action);



                // Returning false leaves the click unconsumed, so the preference's own click
                // handling still runs after navigation.
                return false;
            }
        });

        labelText.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if((getActivity().getIntent().getBooleanExtra("isPlace", false) ? userPlacesObject : userTripObject) == null) return false;
                labelText.setSummary(newValue + "");
                // Clearing the stored text leaves the dialog field empty on its next open, with
                // the current name shown only as a hint.
                labelText.setText("");

                // userPlacesObject or userTripObject is null until the first fetch returns, so a
                // rename before then is ignored above.
                if(getActivity().getIntent().getBooleanExtra("isPlace", false)){
                    userPlacesObject.setName(newValue.toString());
                    updateThePlace(userPlacesObject);
                }else{
                    userTripObject.setName(newValue.toString());
                    updateTheRoute(userTripObject);
                }

                // Returning false stops the preference from persisting newValue itself. The name
                // is kept only in the cached object and passed to the update call.
                return false;
            }
        });
    }

    private void updateThePlace(UserPlaces userPlacesObject) {
        Observer<Boolean> placesObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Refetches only on a true result, so a failed update leaves just the locally set
                // summary showing the new name.
                if(aBoolean)
                    fetchFavoriteLocationId();
            }
        };

        // Each call registers a fresh observer on the returned LiveData with the activity as
        // lifecycle owner. The ID extra defaults to 0 when absent.
        mViewModel.updateFavoritePlace(getActivity() ,controller.getPublicAccount().getId(),
                getActivity().getIntent().getIntExtra("ID", 0),
                controller.getPublicAccount().getAuthToken().getId(), userPlacesObject).observe(getActivity(), placesObserver);
    }
    private void updateTheRoute(UserTrip userTripObject) {

        Observer<Boolean> routesObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean)
                    fetchFavoriteLocationId();
            }
        };

        mViewModel.updateFavoriteTrip(getActivity(), controller.getPublicAccount().getId(),
                getActivity().getIntent().getIntExtra("ID", 0),
                controller.getPublicAccount().getAuthToken().getId(), userTripObject).observe(getActivity(), routesObserver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume also reloads the favorite when this screen comes back from
        // alert settings, refreshing the On/Off summary.
        fetchFavoriteLocationId();
    }

    private void fetchFavoriteLocationId(){
        String location = getActivity().getIntent().getStringExtra("location");
        // An account ID of 0 skips the fetch entirely, leaving the cached objects null so label
        // edits are ignored.
        if(controller.getPublicAccount().getId()!= 0){
            if(getActivity().getIntent().getBooleanExtra("isPlace", false)){
                fetchFavoritePlaceById(controller);
            }else{
                fetchFavoriteRouteById(controller);
            }
        }
    }

    private void fetchFavoritePlaceById(CalneTecController controller){
        Observer<UserPlaces> phoneNumbersObserver = new Observer<UserPlaces>() {
            @Override
            public void onChanged(UserPlaces userPlaces) {
                if(userPlaces != null){
                    userPlacesObject = userPlaces;
                    labelText.setSummary(userPlaces.getName());
                    // The fetched name becomes the summary, the default value and the edit
                    // dialog's hint.
                    labelText.setDefaultValue(userPlaces.getName());
                    labelText.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                        @Override
                        public void onBindEditText(@NonNull EditText editText) {
                            editText.setHint(userPlaces.getName());
                        }
                    });
                    if(userPlaces.getEmbedded()!= null ){

                        // Any active value whose text is not exactly "false", for example true,
                        // shows On. With no embedded data the summary is left unchanged.
                        if(userPlaces.getEmbedded().getAlertSchedule().getActive().toString().equals("false")){
                            alertsPreference.setSummary("Off");
                        }else{
                            alertsPreference.setSummary("On");
                        }
                    }
                }
            }
        };

        // Runs on the thread that completes the token future, or at once on this thread if it is
        // already complete, and sends the token s with the request.
        collectFirebaseToken().thenApply(s -> {
            mViewModel.getFavoritePlaceById(getActivity(), controller.getPublicAccount().getId(),
                            getActivity().getIntent().getIntExtra("ID", 0),
                            controller.getPublicAccount().getAuthToken().getId(),s).
                    observe(getActivity(), phoneNumbersObserver);
                    return s;
        })
        .thenAccept(s -> {
        });

    }


    private CompletableFuture<String> collectFirebaseToken() {
        CompletableFuture<String> future = new CompletableFuture<>();

        // A failed token request does not fail the future: it completes with an empty string, so
        // the favorite is still requested.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    future.complete(task.getResult());
                } else {
                    future.complete("");
                }
            }
        });

        return future.thenApply(firebaseToken -> firebaseToken);
    }

    private void fetchFavoriteRouteById(CalneTecController controller){
        Observer<UserTrip> phoneNumbersObserver = new Observer<UserTrip>() {
            @Override
            public void onChanged(UserTrip userTrip) {
                if(userTrip != null) {
                    userTripObject = userTrip;
                    labelText.setSummary(userTrip.getName());
                    labelText.setDefaultValue(userTrip.getName());
                    labelText.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                        @Override
                        public void onBindEditText(@NonNull EditText editText) {
                            editText.setHint(userTrip.getName());
                        }
                    });

                    if (userTrip.getEmbedded() != null) {

                        // Same rule as for places: only an active value printing as "false" shows
                        // Off.
                        if (userTrip.getEmbedded().getAlertSchedule().getActive().toString().equals("false")) {
                            alertsPreference.setSummary("Off");
                        } else {
                            alertsPreference.setSummary("On");
                        }
                    }
                }
            }
        };

        collectFirebaseToken().thenApply(s -> {
            mViewModel.getFavoriteRouteById(getActivity(),  controller.getPublicAccount().getId(),
                            getActivity().getIntent().getIntExtra("ID", 0),
                            controller.getPublicAccount().getAuthToken().getId(),s).
                    observe(getActivity(), phoneNumbersObserver);
            return s;
        })
                .thenAccept(s -> {
                });
    }

}
