/*
 * Lets a signed-in user view and edit alert settings: a priority threshold, region-specific extra
 * alert switches, a statewide emergency switch and a verified mobile number. Preferences are
 * inflated from XML, relabelled per region and reset to defaults. The account is then fetched over
 * Retrofit, and setupData pushes its settings into the switches. Saving from the options menu
 * reads the switches back into the shared static UserAlertInformation through getAlertFilters and
 * sends it with updateUserAlertDetails. Mobile numbers go through MobileNumberDialog and
 * VerifyMobileCodeDialog, which report back through the MobileDialogListener methods; those
 * methods drive the view model's send-code and verify-code LiveData calls.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import crc.oneapp.R;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.MobileDialogListener;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsViewModel;
import crc.oneapp.ui.favorites.fragments.locationFavorites.dialogs.MobileNumberDialog;
import crc.oneapp.ui.favorites.fragments.locationFavorites.dialogs.VerifyMobileCodeDialog;
import crc.oneapp.ui.favorites.fragments.model.MobileNumberObject;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.oneapp.ui.publicAccount.customItems.MobileTariffPreference;
import crc.oneapp.ui.publicAccount.model.AlertSettings;
import crc.oneapp.ui.publicAccount.model.MobileCarrier;
import crc.oneapp.ui.publicAccount.model.UserAlertInformation;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.CalneTecController;
import crc.publicaccountskit.models.PublicAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the MobileDialogListener for the number and code dialogs, so those dialogs hand entered
 * numbers and codes back to this fragment.
 */
public class AlertSettingsFragment extends PreferenceFragmentCompat implements MobileDialogListener {


    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them. It
     * holds the last account body from a successful fetch or update, and stays null until the
     * first fetch succeeds, so saving does nothing before then.
     */
    private static UserAlertInformation userAlertInformation;
    private CalneTecController controller;
    private DropDownPreference dropDownPreference;
    private AdditionalAlerts additionalAlerts;
    /**
     * Region-specific switches. Which filter string each one stands for depends on the region
     * branch in initialise, setupData and getAlertFilters, and those three must agree.
     * additionalAlerts4 is looked up only for MassDOT and Kansas and stays null otherwise.
     */
    private SwitchPreferenceCompat additionalAlerts1, additionalAlerts2, additionalAlerts3, additionalAlerts4;
    private SwitchPreferenceCompat emergencyAlerts;
    private PreferenceCategory alertPriority;
    private Preference mobileNumber;
    private VerifyMobileCodeDialog verifyMobileCodeDialog;
    /**
     * Carrier list from the view model; it is empty until the first LiveData emission and is
     * passed to each new MobileNumberDialog.
     */
    private List<MobileCarrier> m_mobileCarriers = new ArrayList<>();
    private MobileNumberDialog mobileNumberDialog;
    private FavoriteLocationsViewModel mViewModel;
    private ConstraintLayout tariffLayout;
    private TextView textView;
    private String mobileTemp = "";
    /**
     * Number and carrier from the last mobileObject call, reused by resendCode and by the
     * verification callback; null until a number has been entered.
     */
    private MobileNumberObject mobileNumberObjectLocal;
    private MobileTariffPreference mobileTariff;
    private PreferenceScreen preferenceScreen;
    private PublicAccount publicAccount;
    private SwitchPreferenceCompat critical, urgent, routine, all;

    /**
     * Factory that stores the section index in the arguments bundle under ARG_SECTION_NUMBER.
     */
    public static AlertSettingsFragment newInstance(int index) {
        AlertSettingsFragment fragment = new AlertSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated first, because initialise looks each preference up by key and
        // setDefault writes to the results.
        setPreferencesFromResource(R.xml.alerts_preferences, rootKey);
        requireActivity().setTitle("Edit Alerts");
        controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(requireActivity());
        // Kept as a field: updateChanges copies its phone number and carrier into the save
        // request, and the verification callback writes newly verified values into it.
        publicAccount = controller.getPublicAccount();

        initialise();
        // Defaults are applied before any server data arrives; setupData overwrites them once the
        // account fetch returns.
        setDefault();
    }

    private void setDefault() {
        // Only the default value is set here; the value actually shown comes from setPriority once
        // the account loads.
        dropDownPreference.setDefaultValue(1);
        // Each region branch clears exactly the switches that initialise looked up for it, so the
        // fourth switch is touched only for MassDOT and Kansas, where it is non-null. Indiana has
        // nothing to clear because its category is removed.
        if (Common.isThisIndiana()) {
        } else if (Common.isThisMassDOT()) {
            additionalAlerts1.setChecked(false);
            additionalAlerts2.setChecked(false);
            additionalAlerts3.setChecked(false);
            additionalAlerts4.setChecked(false);
        } else if (Common.isThisIowa()) {
            additionalAlerts1.setChecked(false);
            additionalAlerts2.setChecked(false);
            additionalAlerts3.setChecked(false);
        } else if (Common.isThisPGC()) {
            additionalAlerts1.setChecked(false);
            additionalAlerts2.setChecked(false);
            additionalAlerts3.setChecked(false);
        } else if (Common.isThisSpokane()) {
            additionalAlerts1.setChecked(false);
            additionalAlerts2.setChecked(false);
            additionalAlerts3.setChecked(false);
        } else if (Common.isThisKansas()) {
            additionalAlerts1.setChecked(false);
            additionalAlerts2.setChecked(false);
            additionalAlerts3.setChecked(false);
            additionalAlerts4.setChecked(false);
        } else {
            additionalAlerts1.setChecked(false);
            additionalAlerts2.setChecked(false);
            additionalAlerts3.setChecked(false);
        }
        emergencyAlerts.setChecked(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must exist before fetchMobileCarriersList and the phone-verification
        // methods use it, so it is obtained here ahead of them.
        mViewModel = new ViewModelProvider(this).get(FavoriteLocationsViewModel.class);
        // Both requests run asynchronously and can finish in either order; each updates the mobile
        // number summary on its own.
        fetchUserAccountDetails();
        fetchMobileCarriersList();
    }

    /**
     * Pushes server settings into the preferences. If alert settings are absent, the defaults from
     * setDefault stay, and the phone summary is replaced only for a non-empty number.
     */
    private void setupData(UserAlertInformation userAlertInformation) {
        if (userAlertInformation.getAlertSettings() != null) {
            if (userAlertInformation.getAlertSettings().getPhoneNumber() != null && !userAlertInformation.getAlertSettings().getPhoneNumber().isEmpty()) {
                if (isThisColoradoState()) {
                    mobileNumber.setSummary(userAlertInformation.getAlertSettings().getPhoneNumber() + "\n" + controller.getMobileCarrierWithId(userAlertInformation.getAlertSettings().getMobileCarrierId()));
                } else {
                    mobileNumber.setSummary(userAlertInformation.getAlertSettings().getPhoneNumber());
                }
            }
            // Priority is set before the switches; a threshold of 5 becomes the drop-down value
            // "5".
            setPriority(userAlertInformation.getAlertSettings().getPriorityThreshold());
            // Each switch is checked when its region's filter string appears in the opt-in list.
            // For Kansas, a list holding only "flooding-event-classification-filter" checks the
            // second switch and clears the other three. These strings must match those in
            // getAlertFilters so that a load followed by a save sends back the same list.
            if (Common.isThisIndiana()) {
            } else if (isThisIdaho()) {
                additionalAlerts1.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("trucker-event-classification-filter"));
                additionalAlerts2.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("closure-event-classification-filter"));
                additionalAlerts3.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("crash-event-classification-filter"));
            } else if (Common.isThisMassDOT()) {
                additionalAlerts1.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("incidents-event-classification-filter"));
                additionalAlerts2.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("construction-event-classification-filter"));
                additionalAlerts3.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("closure-event-classification-filter"));
                additionalAlerts4.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("restrictions-event-classification-filter"));
            } else if (Common.isThisIowa()) {
                additionalAlerts1.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("unplanned-event-classification-filter"));
                additionalAlerts2.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("trucker-event-classification-filter"));
                additionalAlerts3.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("towban-event-classification-filter"));
            } else if (Common.isThisPGC()) {
                additionalAlerts1.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("closures-event-classification-filter"));
                additionalAlerts2.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("incidents-event-classification-filter"));
                additionalAlerts3.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("construction-event-classification-filter"));
            } else if (Common.isThisSpokane()) {
                additionalAlerts1.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("unplannedTravelImpacts-event-classification-filter"));
                additionalAlerts2.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("roadwork-event-classification-filter"));
                additionalAlerts3.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("commercialVehicleRestrictions-event-classification-filter"));

            } else if (Common.isThisKansas()) {
                additionalAlerts1.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("trucker-event-classification-filter"));
                additionalAlerts2.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("flooding-event-classification-filter"));
                additionalAlerts3.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("special-closures-event-classification-filter"));
                additionalAlerts4.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("law-enforcement-event-classification-filter"));
            } else {
                additionalAlerts1.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("chainlaw-event-classification-filter"));
                additionalAlerts2.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("osow-event-classification-filter"));
                additionalAlerts3.setChecked(userAlertInformation.getAlertSettings()
                        .getOptInAlertFilters().contains("seasonal-closure-event-classification-filter"));
            }
            // The emergency switch follows the stored flag for every region.
            emergencyAlerts.setChecked(userAlertInformation.getAlertSettings().getStatewideEmergencyAlertsEnabled());
        }
    }

    /**
     * Loads the account for the stored ids. Retrofit on Android runs these callbacks on the main
     * thread, so they can update preferences directly.
     */
    private void fetchUserAccountDetails() {
        Retrofit retrofitClientInstance = RetrofitClientInstance.getRetrofitInstance(requireActivity());
        ApiService apiService = retrofitClientInstance.create(ApiService.class);
        // Account and auth ids are read from LoginHelper storage and sent with the request.
        Call<UserAlertInformation> call = apiService.getPublicAccountDetails(LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()));
        call.enqueue(new Callback<UserAlertInformation>() {
            @Override
            public void onResponse(@NotNull Call<UserAlertInformation> call, @NotNull Response<UserAlertInformation> response) {
                // The response may arrive after the fragment is detached, when requireActivity
                // would throw IllegalStateException, so the callback returns early.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Stored in the static field so that a later save edits this same object.
                    userAlertInformation = response.body();
                    setupData(userAlertInformation);
                } else {
                    // A 401 means the stored credentials were rejected, so the user is logged out;
                    // other error codes leave the screen as it is.
                    if (response.code() == 401) {
                        Common.logoutUser(requireActivity(), requireActivity());
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<UserAlertInformation> call, @NotNull Throwable t) {
                // A network failure is only logged; userAlertInformation stays as it was, so if
                // nothing was loaded, saving does nothing.
                Log.d("AlertSettingsFragment", "Account Update");
            }
        });
    }

    /**
     * Sends the edited settings; it is reached only from updateChanges.
     */
    private void updateUserAlertDetails(UserAlertInformation userAlertInformation) {
        Retrofit retrofitClientInstance = RetrofitClientInstance.getRetrofitInstance(requireActivity());
        ApiService apiService = retrofitClientInstance.create(ApiService.class);
        Gson gson = new Gson();
        String json = gson.toJson(userAlertInformation);

        // Email and user id are cleared on the object that goes into the request, which is also
        // the shared static instance until the response replaces it.
        userAlertInformation.setEmail(null);
        userAlertInformation.setUserId(null);

        Call<UserAlertInformation> call = apiService.updatePublicAccountDetails(LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), userAlertInformation);
        call.enqueue(new Callback<UserAlertInformation>() {
            @Override
            public void onResponse(@NonNull Call<UserAlertInformation> call, @NonNull Response<UserAlertInformation> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // On success the returned body replaces the shared state and the screen is
                    // redrawn from it, so the switches show what the server stored.
                    CustomUserInterface.showAlertDialog(requireActivity(), "Success", getString(R.string.user_information_update));
                    AlertSettingsFragment.userAlertInformation = response.body();
                    setupData(response.body());
                } else {
                    // As with the fetch, a 401 logs the user out; any other non-success status
                    // shows the upload-failed dialog.
                    if (response.code() == 401) {
                        Common.logoutUser(requireActivity(), requireActivity());
                    } else {
                        CustomUserInterface.showAlertDialog(requireActivity(), "Update failed", getString(R.string.upload_failed));
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<UserAlertInformation> call, @NotNull Throwable t) {
                Log.d("AlertSettingsFragment", "Account Update");
            }
        });
    }

    private void showMobileNumberDialog(boolean value) {
        // A fresh dialog is built on each call with the current carrier list, replacing the field
        // that getPhoneVerificationSms later dismisses. The cast needs the host activity to be an
        // AccountActivity, or it throws ClassCastException.
        mobileNumberDialog = new MobileNumberDialog((AccountActivity) requireActivity(), m_mobileCarriers);
        if (value) {
            mobileNumberDialog.show();
        } else {
            mobileNumberDialog.dismiss();
        }
    }


    private void setPriority(int thresholdPriority) {
        // The drop-down stores string values, so the integer is concatenated into a string;
        // updateChanges parses it back with Integer.parseInt.
        dropDownPreference.setValue(thresholdPriority + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the save action appears.
        setHasOptionsMenu(true);
    }

    private void fetchMobileCarriersList() {
        // Runs on each carrier-list emission and refreshes the mobile number summary from the
        // controller's public account.
        Observer<List<MobileCarrier>> observeList = new Observer<List<MobileCarrier>>() {
            @Override
            public void onChanged(List<MobileCarrier> mobileCarriers) {
                m_mobileCarriers = mobileCarriers;
                // For these regions the summary is the bare number, or the placeholder when the
                // number is empty. Elsewhere it is the number, a newline, then the name of the
                // carrier whose id matches the stored carrier id. When no carrier matches, the
                // summary keeps its previous text.
                if (isThisIdaho() || Common.isThisIndiana() || Common.isThisSpokane()) {
                    if (!controller.getPublicAccount().getAlertSettings().getPhoneNumber().isEmpty()) {
                        mobileNumber.setSummary(controller.getPublicAccount().getAlertSettings().getPhoneNumber());
                    } else {
                        mobileNumber.setSummary(getString(R.string.mobile_placeholder));
                    }
                } else {
                    for (MobileCarrier mobileCarrier : m_mobileCarriers) {
                        if (mobileCarrier.getId() == controller.getPublicAccount()
                                .getAlertSettings().getMobileCarrierId()) {
                            mobileNumber.setSummary(controller.getPublicAccount()
                                    .getAlertSettings().getPhoneNumber() + "\n" + mobileCarrier.getName());
                        }
                    }
                }
            }
        };
        // The activity is the lifecycle owner, so the observer stays registered for the activity's
        // lifetime rather than for this fragment's view.
        mViewModel.getMobileCarrierList(requireActivity()).observe(requireActivity(), observeList);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.alert_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the save action is handled here, and the event is logged to analytics before the
        // request is built.
        if (item.getItemId() == R.id.action_save) {
            GoogleAnalytics.updateAccountDetailsForSaveChanges(getActivity());
            updateChanges();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateChanges() {
        // Does nothing until an account has been fetched. Missing alert settings are created so
        // the setters below have a target.
        if (userAlertInformation != null) {
            if (userAlertInformation.getAlertSettings() == null) {
                AlertSettings alertSettings = new AlertSettings();
                userAlertInformation.setAlertSettings(alertSettings);
            }
            userAlertInformation
                    .getAlertSettings().setPriorityThreshold(Integer.parseInt(dropDownPreference.getValue()));
            userAlertInformation
                    .getAlertSettings().setOptInAlertFilters(getAlertFilters());
            userAlertInformation
                    .getAlertSettings().setStatewideEmergencyAlertsEnabled(emergencyAlerts.isChecked());
            // The number and carrier are copied only when a number is on file. The carrier id is
            // sent as its absolute value, so -3 would go out as 3.
            if (!publicAccount.getAlertSettings().getPhoneNumber().isEmpty()) {
                userAlertInformation
                        .getAlertSettings().setPhoneNumber(publicAccount.getAlertSettings().getPhoneNumber());
                userAlertInformation
                        .getAlertSettings().setMobileCarrierId(Math.abs(publicAccount.getAlertSettings().getMobileCarrierId()));
            }
            // These account fields are cleared on the shared object before it is sent.
            userAlertInformation.setAccountStatus(null);
            userAlertInformation.setLastLogin(null);
            userAlertInformation.setCreationDate(null);

            updateUserAlertDetails(userAlertInformation);
        }
    }

    /**
     * Builds the opt-in list from the checked switches in switch order, using the same region
     * mapping as setupData. For MassDOT with switches 1 and 4 checked, the list is the incidents
     * filter followed by the restrictions filter. Indiana always yields an empty list.
     */
    private List<String> getAlertFilters() {
        List<String> alertFilterList = new ArrayList<>();
        if (Common.isThisIndiana()) {
        } else if (isThisIdaho()) {
            if (additionalAlerts1.isChecked()) {
                alertFilterList.add("trucker-event-classification-filter");
            }
            if (additionalAlerts2.isChecked()) {
                alertFilterList.add("closure-event-classification-filter");
            }
            if (additionalAlerts3.isChecked()) {
                alertFilterList.add("crash-event-classification-filter");
            }
        } else if (Common.isThisMassDOT()) {
            if (additionalAlerts1.isChecked()) {
                alertFilterList.add("incidents-event-classification-filter");
            }
            if (additionalAlerts2.isChecked()) {
                alertFilterList.add("construction-event-classification-filter");
            }
            if (additionalAlerts3.isChecked()) {
                alertFilterList.add("closure-event-classification-filter");
            }
            if (additionalAlerts4.isChecked()) {
                alertFilterList.add("restrictions-event-classification-filter");
            }
        } else if (Common.isThisIowa()) {
            if (additionalAlerts1.isChecked()) {
                alertFilterList.add("unplanned-event-classification-filter");
            }
            if (additionalAlerts2.isChecked()) {
                alertFilterList.add("trucker-event-classification-filter");
            }
            if (additionalAlerts3.isChecked()) {
                alertFilterList.add("towban-event-classification-filter");
            }
        } else if (Common.isThisPGC()) {
            if (additionalAlerts1.isChecked()) {
                alertFilterList.add("closures-event-classification-filter");
            }
            if (additionalAlerts2.isChecked()) {
                alertFilterList.add("incidents-event-classification-filter");
            }
            if (additionalAlerts3.isChecked()) {
                alertFilterList.add("construction-event-classification-filter");
            }
        } else if (Common.isThisSpokane()) {
            if (additionalAlerts1.isChecked()) {
                alertFilterList.add("unplannedTravelImpacts-event-classification-filter");
            }
            if (additionalAlerts2.isChecked()) {
                alertFilterList.add("roadwork-event-classification-filter");
            }
            if (additionalAlerts3.isChecked()) {
                alertFilterList.add("commercialVehicleRestrictions-event-classification-filter");
            }
        } else if (Common.isThisKansas()) {
            if (additionalAlerts1.isChecked()) {
                alertFilterList.add("trucker-event-classification-filter");
            }
            if (additionalAlerts2.isChecked()) {
                alertFilterList.add("flooding-event-classification-filter");
            }
            if (additionalAlerts3.isChecked()) {
                alertFilterList.add("special-closures-event-classification-filter");
            }
            if (additionalAlerts4.isChecked()) {
                alertFilterList.add("law-enforcement-event-classification-filter");
            }
        } else {
            if (additionalAlerts1.isChecked()) {
                alertFilterList.add("chainlaw-event-classification-filter");
            }
            if (additionalAlerts2.isChecked()) {
                alertFilterList.add("osow-event-classification-filter");
            }
            if (additionalAlerts3.isChecked()) {
                alertFilterList.add("seasonal-closure-event-classification-filter");
            }
        }
        return alertFilterList;
    }

    private Integer getPriorityThreshold() {
        if (critical.isChecked()) {
            return 1;
        } else if (urgent.isChecked()) {
            return 3;
        } else if (routine.isChecked()) {
            return 5;
        } else {
            return 10;
        }
    }

    private void initialise() {
        verifyMobileCodeDialog = new VerifyMobileCodeDialog((AccountActivity) requireActivity());
        // Each lookup uses a key from the preferences XML; a key missing there gives null here.
        mobileNumber = findPreference("mobileNumber");
        mobileTariff = findPreference("mobileTariff");
        preferenceScreen = findPreference("preferenceScreen");
        if (isThisIdaho() || Common.isThisIndiana()) {
            mobileNumber.setSummary(getString(R.string.mobile_placeholder));
        } else {
            mobileNumber.setSummary(getString(R.string.mobile_placeholder));
        }
        // Tapping the number opens a new MobileNumberDialog; returning false reports the click as
        // not handled.
        mobileNumber.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showMobileNumberDialog(true);
                return false;
            }
        });

        dropDownPreference = findPreference("alertPriority");
        additionalAlerts = findPreference("additionalAlerts");
        // Indiana has no additional alerts, so its category is removed from the screen.
        if (Common.isThisIndiana()) {
            preferenceScreen.removePreference(additionalAlerts);
        }
        additionalAlerts.setSummary(getString(R.string.additionalAlertsSummary));
        // The first three switches are looked up for every region; the fourth only in the MassDOT
        // and Kansas branches below.
        additionalAlerts1 = findPreference("additionalAlerts1");
        additionalAlerts2 = findPreference("additionalAlerts2");
        additionalAlerts3 = findPreference("additionalAlerts3");
        // Titles are set per region to match the filter strings that setupData and getAlertFilters
        // tie to each switch.
        if (Common.isThisIndiana()) {
        } else if (Common.isThisMassDOT()) {
            additionalAlerts4 = findPreference("additionalAlerts4");
            additionalAlerts1.setTitle(getString(R.string.incidents));
            additionalAlerts2.setTitle(getString(R.string.construction));
            additionalAlerts3.setTitle(getString(R.string.closures));
            additionalAlerts4.setTitle(getString(R.string.speed_reductions));
        } else if (Common.isThisIowa()) {
            additionalAlerts1.setTitle(R.string.unplanned_incident);
            additionalAlerts2.setTitle(R.string.commercial_vehicle_restrictions);
            additionalAlerts3.setTitle(R.string.towban_event_classification_filter);
        } else if (Common.isThisPGC()) {
            additionalAlerts1.setTitle(R.string.closures);
            additionalAlerts2.setTitle(R.string.unplanned_incident);
            additionalAlerts3.setTitle(R.string.construction);
        } else if (Common.isThisSpokane()) {
            additionalAlerts1.setTitle(R.string.unplanned_travel_impacts);
            additionalAlerts2.setTitle(R.string.road_work);
            additionalAlerts3.setTitle(R.string.commercial_vehicle_restrictions);
        } else if (Common.isThisKansas()) {
            additionalAlerts4 = findPreference("additionalAlerts4");
            additionalAlerts1.setTitle(R.string.commercial_vehicle_info);
            additionalAlerts2.setTitle(R.string.flooding);
            additionalAlerts3.setTitle(R.string.closures_blockage);
            additionalAlerts4.setTitle(R.string.law_enforcement);

        } else {
            additionalAlerts1.setTitle(R.string.chainLaws);
            additionalAlerts3.setTitle(R.string.seasonal_closures);
            additionalAlerts2.setTitle(R.string.oversized_overweight);
        }
        emergencyAlerts = findPreference("emergencyAlerts");
    }

    @Override
    public void mobileObject(MobileNumberObject mobileNumberObject) {
        mobileNumberObjectLocal = mobileNumberObject;
        getPhoneVerificationSms(mobileNumberObject);
    }

    @Override
    public void resendCode() {
        getPhoneVerificationSms(mobileNumberObjectLocal);
    }

    @Override
    public void verifyMobileNumberWithVerificationCode(String code) {
        makeMobileNumberCodeVerificationAPICall(code);
    }

    /**
     * Asks the view model to send a code and observes the result. Only a true emission advances
     * the flow; false leaves both dialogs as they are.
     */
    public void getPhoneVerificationSms(MobileNumberObject mobileNumberObject) {
        Observer<Boolean> mobileNumberObjectObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    // The number dialog closes, and the code dialog is dismissed then shown, so
                    // the same instance opens again on each sent code, including after a resend.
                    mobileNumberDialog.dismiss();
                    verifyMobileCodeDialog.dismiss();
                    verifyMobileCodeDialog.show();
                    GoogleAnalytics.updateAccountDetailsForMobilePhone(getActivity());
                }
            }
        };
        // Each call registers a new observer on the LiveData returned for this request, with the
        // activity as lifecycle owner.
        mViewModel.isMobileVerificationCodeSent(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), mobileNumberObject).observe(requireActivity(), mobileNumberObjectObserver);
    }


    /**
     * Checks the typed code through the view model. On a true result, the entered number becomes
     * the account's phone and the summary is updated.
     */
    private void makeMobileNumberCodeVerificationAPICall(String verificationCode) {
        Observer<Boolean> booleanObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    verifyMobileCodeDialog.dismiss();
                    // The number is written into the controller's account first, because the
                    // branch below reads it back from there.
                    controller.getPublicAccount().getAlertSettings().setPhoneNumber(mobileNumberObjectLocal.getPhoneNumber());
                    // These regions show the bare number and store the carrier id; when the number
                    // is empty, the placeholder is shown instead.
                    if (isThisIdaho() || Common.isThisIndiana() || Common.isThisMassDOT() || Common.isThisSpokane()) {
                        if (!controller.getPublicAccount().getAlertSettings().getPhoneNumber().isEmpty()) {
                            mobileNumber.setSummary(controller.getPublicAccount().getAlertSettings().getPhoneNumber());
                            controller.getPublicAccount().getAlertSettings().setMobileCarrierId(mobileNumberObjectLocal.getMobileCarrierId());
                        } else {
                            mobileNumber.setSummary(getString(R.string.mobile_placeholder));
                        }
                    } else {
                        // Other regions show the number and carrier name for the matching carrier
                        // and store both on publicAccount, which updateChanges reads at save time.
                        // A carrier id of 999 instead shows just the number and stores the id on
                        // the controller's account.
                        for (MobileCarrier mobileCarrier : m_mobileCarriers) {
                            if (Objects.equals(mobileCarrier.getId(), mobileNumberObjectLocal.getMobileCarrierId())) {
                                mobileNumber.setSummary(mobileNumberObjectLocal.getPhoneNumber() + "\n" + mobileCarrier.getName());
                                publicAccount.getAlertSettings().setPhoneNumber(mobileNumberObjectLocal.getPhoneNumber());
                                publicAccount.getAlertSettings().setMobileCarrierId(mobileNumberObjectLocal.getMobileCarrierId());
                            } else if (mobileNumberObjectLocal.getMobileCarrierId() == 999) {
                                mobileNumber.setSummary(controller.getPublicAccount().getAlertSettings().getPhoneNumber());
                                controller.getPublicAccount().getAlertSettings().setMobileCarrierId(mobileNumberObjectLocal.getMobileCarrierId());
                            }
                        }
                    }
                }
            }
        };
        mViewModel.isVerifyCodeMatching(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), verificationCode).observe(requireActivity(), booleanObserver);
    }

    /**
     * Returns false, so setupData always shows the phone number without a carrier name.
     */
    private boolean isThisColoradoState() {
        return false;
    }

    /**
     * Returns false, so every isThisIdaho test falls through to the next region check.
     */
    private boolean isThisIdaho() {
        return false;
    }
}
