/*
 * Shows the signed-in account's profile and lets the user change email, name, password and
 * commercial-driver type, log out, or delete the account. The edit dialogs' results arrive through
 * the listener methods near the end and are only stored in fields. Choosing Save from the options
 * menu sends them as a chain of requests: email first, then name and user type, then password.
 * Each step starts the next one when it succeeds, and the last step shows a success alert.
 * fetchUserType records the user type loaded from the server as a baseline. Logout and delete
 * clear the login state and favorites, then restart RootActivity.
 */
package crc.oneapp.ui.publicAccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.api.AuthenticationTokens;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LayerFilterHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.UserInformationPreferenceListener;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsViewModel;
import crc.oneapp.ui.publicAccount.Dialogs.CustomDeleteDialog;
import crc.oneapp.ui.publicAccount.Dialogs.EmailChangeDialog;
import crc.oneapp.ui.publicAccount.Dialogs.NameChangeDialog;
import crc.oneapp.ui.publicAccount.Dialogs.PasswordChangeDialog;
import crc.oneapp.ui.publicAccount.model.EmailObject;
import crc.oneapp.ui.publicAccount.model.UserNameObject;
import crc.oneapp.ui.publicAccount.model.UserTypeInformation;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.Common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements UserInformationPreferenceListener; the methods of that interface below take edited
 * values and keep them until Save sends them.
 */
public class ProfileFragment extends Fragment implements UserInformationPreferenceListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private Switch commercialToggle;
    private TextView commercialToggleSummary;
    private Button logoutButton;
    private Button deleteButton;
    private ConstraintLayout emailLayout;
    private ConstraintLayout passwordLayout;
    private ConstraintLayout nameLayout;
    private TextInputLayout passwordEditText;
    private EmailChangeDialog emailChangeDialog;
    private NameChangeDialog nameChangeDialog;
    private PasswordChangeDialog passwordChangeDialog;
    private CustomDeleteDialog customDeleteDialog;
    private TextView userName;
    private TextView userEmail;
    private ConstraintLayout privacyPolicy;
    /**
     * Baseline user type as loaded by fetchUserType. The toggle is compared with it to tell
     * whether the user changed the commercial setting.
     */
    private Boolean isCommercialToggleIsOn = false;
    /**
     * Pending edits. An empty string means no edit was made. A password change is requested only
     * when currentPassword and changedPassword differ, so two empty strings mean none.
     */
    private String changedEmail = "";
    private String changedPassword = "";
    private String currentPassword = "";
    private String changedFirstName = "";
    private String changedLastName = "";
    private String changedName = "";
    private TextView accountDetailsTitle;
    private ConstraintLayout commercialVehicleToggleLayout;

    private FavoriteLocationsViewModel mViewModel;
    private MapLayerCollection mMapLayerCollection;
    /**
     * Name/user-type result observer. It is created on the first makeNameUpdateAPI call and reused
     * after that.
     */
    private Observer<Boolean> isUserTypeUpdated;
    /**
     * Names of the latest makeNameUpdateAPI call. The shared observer reads them, because it
     * cannot capture each call's parameters.
     */
    private String pendingFirstName = "";
    private String pendingLastName = "";

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the index into the arguments bundle under ARG_SECTION_NUMBER.
     */
    public static ProfileFragment newInstance(int index) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared layer collection that setCommercialLayerOn changes when the commercial type is
        // turned on.
        mMapLayerCollection = MapLayerCollection.getSharedInstance(requireActivity());
        // Needed so that onCreateOptionsMenu runs and adds the Save action.
        setHasOptionsMenu(true);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment and loads and updates the user type.
        mViewModel = new ViewModelProvider(this).get(FavoriteLocationsViewModel.class);
        // Runs after onCreateView, because the observer sets commercialToggle, which is assigned
        // there.
        fetchUserType();

    }

    private void fetchUserType(){
        Observer<UserTypeInformation> observer = new Observer<UserTypeInformation>() {
            @Override
            public void onChanged(UserTypeInformation userTypeInformation) {
                // Every type other than "STANDARD" checks the toggle, so a server value of
                // "TRUCKER" turns it on.
                commercialToggle.setChecked(!userTypeInformation.getUserType().equals("STANDARD"));
                // Only ever sets the baseline to true. A STANDARD result leaves it at its initial
                // false.
                if (commercialToggle.isChecked()) {
                    isCommercialToggleIsOn = true;
                }
            }
        };

        // Observed with the activity as lifecycle owner, so updates keep arriving for as long as
        // the activity lives.
        mViewModel.getUserType(requireActivity(), LoginHelper.readAccountId(requireActivity()),
                LoginHelper.readAuthId(requireActivity())).observe(requireActivity(), observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        accountDetailsTitle = root.findViewById(R.id.textView4);
        commercialVehicleToggleLayout = root.findViewById(R.id.commercial_vehicle_toggle_layout);
        // Under this build condition the account-details title and the commercial toggle are
        // hidden. The toggle stays unchecked unless fetchUserType checks it.
        if (Common.isThisPGC()) {
            accountDetailsTitle.setVisibility(View.GONE);
            commercialVehicleToggleLayout.setVisibility(View.GONE);
        }
        userName = root.findViewById(R.id.userName);
        userEmail = root.findViewById(R.id.userEmail);
        emailLayout = root.findViewById(R.id.emailLayout);
        passwordLayout = root.findViewById(R.id.passwordLayout);
        nameLayout = root.findViewById(R.id.nameLayout);
        commercialToggle = root.findViewById(R.id.commercial_toggle);
        privacyPolicy = root.findViewById(R.id.privacy_policy_layout);
        // Shows the stored first and last names joined by a space.
        userName.setText(getFullName());
        userEmail.setText(LoginHelper.readAccountEmail(requireActivity()));


        commercialToggleSummary = root.findViewById(R.id.commercial_toggle_summary);


        logoutButton = root.findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForLogout();
            }
        });

        deleteButton = root.findViewById(R.id.deleteAccount);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(true);
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeEmailDialog(true);
            }
        });

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog(true);
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeNameDialog(true);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy URL from the string resource in whatever app handles
                // ACTION_VIEW.
                Intent policyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_URL)));
                startActivity(policyIntent);
            }
        });

        return root;
    }

    /**
     * Joins the stored names with one space, so "Ann" and "Lee" give "Ann Lee". The save chain
     * compares changedName with this to find out whether the name really changed.
     */
    private String getFullName() {
        return LoginHelper.readFirstName(requireActivity()) + " " + LoginHelper.readLastName(requireActivity());
    }

    /**
     * Each call builds a new dialog and stores it in the field, so later calls such as
     * setErrorMessage act on the latest instance. The host must be an AccountActivity, or the cast
     * throws.
     */
    private void showChangeNameDialog(boolean state) {
        nameChangeDialog = new NameChangeDialog((AccountActivity) requireActivity());
        if (state) {
            nameChangeDialog.show();
        } else {
            nameChangeDialog.dismiss();
        }
    }

    private void showDeleteDialog(boolean state){
        // Same pattern as the name dialog: the field always holds the last instance created.
        customDeleteDialog = new CustomDeleteDialog((AccountActivity) requireActivity());
        if (state) {
            customDeleteDialog.show();
        } else {
            customDeleteDialog.dismiss();
        }
    }

    private void showChangePasswordDialog(boolean state) {
        // updatePassword reopens this dialog through here on a server error, so the error text
        // goes to the new instance.
        passwordChangeDialog = new PasswordChangeDialog((AccountActivity) requireActivity());
        if (state) {
            passwordChangeDialog.show();
        } else {
            passwordChangeDialog.dismiss();
        }
    }

    private void showChangeEmailDialog(boolean state) {
        // makeEmailUpdateChangeAPICall reopens the dialog through here when a request fails.
        emailChangeDialog = new EmailChangeDialog((AccountActivity) requireActivity());
        if (state) {
            emailChangeDialog.show();
        } else {
            emailChangeDialog.dismiss();
        }
    }

    public void showDialogForLogout() {

        // Nothing is cleared unless the user confirms with the positive button.
        AlertDialog.Builder dialog = new AlertDialog.Builder(requireActivity());
        dialog.setMessage(R.string.calnetec_logout_confirmation_message);

        // Setting Positive "Yes" Button
        dialog.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The toast appears before the token request has run, because
                        // deleteAuthToken only starts it.
                        Toast.makeText(requireActivity(), "Logout successful", Toast.LENGTH_LONG).show();

                        // The session is ended on the server and the local account state is
                        // cleared before navigating away. Then RootActivity is started and this
                        // activity is finished.
                        deleteAuthToken();
                        // Clears local login state. Without this, RootActivity would still see the
                        // user as signed in.
                        removeAccountFromApp();
                        clearFavorites();
                        exitAccountActivity();
                        //Destroy old account activity
                        requireActivity().finish();
                        // Runs after finish() has been requested, so getActivity() is passed
                        // rather than requireActivity().
                        GoogleAnalytics.updateAccountDetailsForSignOut(getActivity());
                    }
                });

        dialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        // Showing Alert Dialog
        dialog.create().show();
    }

    /**
     * Deletes the stored tokens only while the activity is not destroyed, because the helper is
     * built with the activity as context.
     */
    private void deleteAuthToken() {

        if (!requireActivity().isDestroyed()) {
            new AuthenticationTokens(requireActivity()).deleteTokens();
        }
    }

    /**
     * Saving null account details together with a false login flag is the same local sign-out step
     * that account deletion uses.
     */
    private void removeAccountFromApp() {
        LoginHelper.saveAccountDetails(requireActivity(), null);
        LoginHelper.saveLoginState(requireActivity(), false);
    }

    /**
     * Clears both the in-memory favorite cameras and the saved list, so they stay in agreement
     * after sign-out.
     */
    public void clearFavorites() {
        //Clear local favorites
        ShareDataHelper.getShareInstance().setFavCameras(new ArrayList<>());
        //Save cleared favorites
        CameraHelper.saveFavoriteCameras(requireActivity(), new ArrayList<>());
    }

    /**
     * CLEAR_TOP with NEW_TASK brings up RootActivity and removes any activities above an existing
     * instance of it in its task.
     */
    private void exitAccountActivity() {
        Intent intent = new Intent(requireActivity(), RootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Logs only when the toggle differs from the baseline. For example, with baseline false and
     * the toggle checked, the condition holds and true is reported. With both true, nothing is
     * sent.
     */
    private void truckerSettingChanged(){
        //Report only when the setting was toggled.
        if ((isCommercialToggleIsOn && !commercialToggle.isChecked()) ||
                (!isCommercialToggleIsOn && commercialToggle.isChecked()))
        GoogleAnalytics.updateAccountDetailsForDriverType(getActivity(),commercialToggle.isChecked());
    }

    /**
     * Sends the name and the user type in one request, so it also changes only the type when
     * called with the stored names. On success it saves the names locally and then goes on to the
     * password step. On failure it puts an error on the name dialog.
     */
    public void makeNameUpdateAPI(final String firstName, final String lastName) {
        final UserNameObject nameObject = new UserNameObject();
        nameObject.setFirstName(firstName);
        nameObject.setLastName(lastName);
        // The request takes its type from the current toggle, so each name update also writes the
        // user type.
        if (commercialToggle.isChecked()) {
            nameObject.setUserType("TRUCKER");
        } else {
            nameObject.setUserType("STANDARD");
        }
        // Called before the request, so the analytics event is sent even if the update later
        // fails.
        truckerSettingChanged();

        // The observer is built once and then reused. It reads the names of the latest call from
        // pendingFirstName and pendingLastName.
        pendingFirstName = firstName;
        pendingLastName = lastName;
        if (isUserTypeUpdated == null) {
            isUserTypeUpdated = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isUserTypeUpdated) {
                    // A true value means the server accepted the update; false keeps the old name
                    // and only shows an error.
                    if (isUserTypeUpdated) {
                        if (nameChangeDialog != null)
                            nameChangeDialog.dismiss();

                        userName.setText(pendingFirstName + " " + pendingLastName);

                        // The names are saved locally only after success, so getFullName keeps
                        // returning the old name until then.
                        LoginHelper.saveFirstName(requireActivity(), pendingFirstName);
                        LoginHelper.saveLastName(requireActivity(), pendingLastName);
                        // Layers are switched on only for a change from off to on. Turning the
                        // toggle off leaves the layers as they are.
                        if (commercialToggle.isChecked() && !isCommercialToggleIsOn) {
                            setCommercialLayerOn();
                        }

                        //Now after updating the name we will call the password change API
                        //Passwords this way will only be updated if required.
                        if (!currentPassword.equals(changedPassword)) {
                            updatePassword(currentPassword, changedPassword);
                        } else {
                            //If password is not to be updated we will show the success dialog here
                            CustomUserInterface.showAlertDialog(requireActivity(), "Success", getString(R.string.user_information_update));
                        }
                        GoogleAnalytics.updateAccountDetailsForNameChange(getActivity());
                    } else {
                        if (nameChangeDialog != null)
                            nameChangeDialog.setErrorMessage("Required information is not provided");
                    }
                }
            };
        }

        // Each call requests a new result and attaches the same observer, which then reacts to
        // that request's outcome.
        mViewModel.isUserTypeInformationUpdated(requireActivity(), requireActivity(),
                LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), nameObject
        ).observe(requireActivity(), isUserTypeUpdated);
    }

    /**
     * Saves the commercial toggle state as on, then selects every layer whose group type is
     * exactly "Commercial", so the map shows them right away.
     */
    private void setCommercialLayerOn() {
        //When user is making change, the toggle state should show on the map.
        //We are saving the state here and also changing the state of layers on the local level.
        LayerFilterHelper.saveToggleState(requireActivity(), true);
        for (int i = 0; i < mMapLayerCollection.getMapLayers().size(); i++) {
            if (mMapLayerCollection.getMapLayers().get(i).getGroupType().equals("Commercial")) {
                mMapLayerCollection.getMapLayers().get(i).setSelected(true);
            }
        }
    }

    /**
     * Sends the old and new passwords in a map with the keys "oldPassword" and "newPassword". A
     * 401 signs the user out. Other server errors reopen the password dialog with the server's
     * message.
     */
    public void updatePassword(String currentPassword, String newPassword) {
        final ApiService service = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class);

        Map<String, String> passwordObj = new HashMap<>();
        passwordObj.put("oldPassword", currentPassword);
        passwordObj.put("newPassword", newPassword);
        Call<Response<Void>> call = service.updatePassword(LoginHelper.readAccountId(requireActivity()), passwordObj);
        call.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    GoogleAnalytics.updateAccountDetailsForPasswordChange(getActivity());
                    // Clears both fields so they are equal again, and a later Save does not send
                    // the same password change a second time.
                    ProfileFragment.this.currentPassword = "";
                    changedPassword = "";
                    passwordChangeDialog.dismiss();
                    CustomUserInterface.showAlertDialog(requireActivity(), "Success", getString(R.string.user_information_update));
                } else {
                    // A 401 response ends the session through Common.logoutUser instead of showing
                    // an error.
                    if (response.code() == 401) {
                        Common.logoutUser(requireActivity(), requireActivity());
                    } else {
                        showChangePasswordDialog(true);
                        try {
                            //Set the error message
                            String message = response.errorBody().string();
                            Gson gson = new Gson();
                            crc.oneapp.ui.publicAccount.model.Error error =
                                    gson.fromJson(message, crc.oneapp.ui.publicAccount.model.Error.class);
                            passwordChangeDialog.setErrorMessage(error != null ? error.getMessage() : "Password update failed");

                        } catch (IOException | RuntimeException e) {
                            //Set the default message
                            passwordChangeDialog.setErrorMessage("Password update failed");
                            // IOException comes from reading the body and RuntimeException from
                            // parsing. Either one falls back to the generic message.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                //Set the default message
                passwordChangeDialog.setErrorMessage("Password update failed");
            }
        });
    }

    public void makeEmailUpdateChangeAPICall(String changedEmail) {

        final ApiService service = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class);
        EmailObject emailObject = new EmailObject();
        emailObject.setEmailAddress(changedEmail);
        emailObject.setRequestLifespanUnit("SECONDS");
        // The request lifespan is 86400 seconds, which is 24 hours.
        emailObject.setRequestLifespan(86400);
        Call<Response<Void>> call = service.updateEmail(LoginHelper.readAccountId(requireActivity()),
                LoginHelper.readAuthId(requireActivity()), "fallback", emailObject);
        call.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                // After the email succeeds, the chain goes on in this order: a real name change,
                // then a change of the toggle alone, which resends the stored names, then the
                // password, and last the success alert.
                if (response.isSuccessful()) {
                    emailChangeDialog.dismiss();

                    //Now after updating the email we will call the name change API
                    //Name service will only be called when name is changed.
                    if (!changedName.equals("") && !changedName.equals(getFullName())) {
                        makeNameUpdateAPI(changedFirstName, changedLastName);
                    } else if (commercialToggle.isChecked() != isCommercialToggleIsOn) {
                        makeNameUpdateAPI(LoginHelper.readFirstName(requireActivity()), LoginHelper.readLastName(requireActivity()));
                    } else {
                        //Now after updating the name we will call the password change API
                        //Passwords this way will only be updated if required.
                        if (!currentPassword.equals(changedPassword)) {
                            updatePassword(currentPassword, changedPassword);
                        } else {
                            //If no password is to be changed then we will show the success dialog here
                            CustomUserInterface.showAlertDialog(requireActivity(), "Success", getString(R.string.user_information_update));
                        }
                    }
                    GoogleAnalytics.updateAccountDetailsForEmailChange(getActivity());
                } else {
                    // Reopens the dialog before the 401 check, so the dialog is recreated even
                    // when the user is about to be signed out.
                    showChangeEmailDialog(true);
                    if (response.code() == 401) {
                        Common.logoutUser(requireActivity(), requireActivity());
                    } else {
                        emailChangeDialog.setErrorMessage("Email update failed. Please try again later.");
                    }
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                //Set the default message
                emailChangeDialog.setErrorMessage("Email update failed. Please try again later.");
            }
        });

    }

//    Interface For Child Dialog Functions Start #############################################################################

    @Override
    public void makeLocalNameUpdate(String firstName, String lastName) {
        // Keeps a name edit only when both parts are non-empty. For example, "Ann" with an empty
        // last name clears all pending name fields, and no name request is sent. A valid edit also
        // updates the shown name right away.
        if (!firstName.equals("") && !lastName.equals("")) {
            userName.setText(firstName + " " + lastName);
            changedFirstName = firstName;
            changedLastName = lastName;
            changedName = firstName + " " + lastName;
        } else {
            changedFirstName = "";
            changedLastName = "";
            changedName = "";
        }
        nameChangeDialog.dismiss();
    }

    @Override
    public void deleteAccountWithPassword(String currentPassword) {
        // Sends the password as the only entry under "password". On success the local account is
        // signed out the same way as logout, but without deleting the tokens.
        final ApiService service = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class);
        Call<Response<Void>> call = service.deleteAccount(LoginHelper.readAccountId(requireActivity()),
                Collections.singletonMap("password", currentPassword));
        call.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(requireActivity(), "Account has been deleted!", Toast.LENGTH_LONG).show();
                    LoginHelper.saveLoginState(requireActivity(), false);
                    customDeleteDialog.dismiss();
                    // Builds a new dialog and dismisses it. The dialog that was shown was
                    // dismissed on the line above.
                    showDeleteDialog(false);

                    clearFavorites();
                    LoginHelper.saveAccountDetails(requireActivity(),null);
                    exitAccountActivity();
                    GoogleAnalytics.updateAccountDetailsForDeleteAccount(getActivity());
                }else{
                    // On a server error a new delete dialog is shown with the error, replacing the
                    // field's instance.
                    showDeleteDialog(true);
                    customDeleteDialog.setErrorMessage("Account deletion failed");
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                // On a network failure the current instance is shown again instead of a new one
                // being built.
                customDeleteDialog.show();
                customDeleteDialog.setErrorMessage("Account deletion failed");
            }
        });

    }

    @Override
    public void makeLocalEmailChange(String email) {
        // Only stored and displayed here. The account email saved in LoginHelper does not change,
        // so the save chain can compare against it.
        changedEmail = email;
        userEmail.setText(email);
        emailChangeDialog.dismiss();
    }

    @Override
    public void makeLocalPasswordChange(String currentPassword, String newPassword) {
        // Both values are kept. If they are equal, for example both empty, the save chain skips
        // the password request.
        changedPassword = newPassword;
        this.currentPassword = currentPassword;
        passwordChangeDialog.dismiss();
    }

//    Interface For Child Dialog Functions ends #############################################################################

    private void makeUserInfoChangeApiCall() {
        //Here we first change the email if it is changed
        //Once email is changed we then move on to the name if user changes the name
        //After changing name we make the password change API call

        //If email is changed by user
        if (!changedEmail.equals("") && !changedEmail.equals(LoginHelper.readAccountEmail(requireActivity()))) {
            //If email is changed then it should be different from previous email
            if (!changedEmail.equals(LoginHelper.readAccountEmail(requireActivity()))) {
                // The email step runs first. Its callback starts the name and password steps, so
                // these are not called from here when the email changed.
                makeEmailUpdateChangeAPICall(changedEmail);
            }
            //If email is not changed then is the name changed?
        } else if (!changedName.equals("") && !changedName.equals(getFullName())) {
            //The changed name should be different from the original name stored for the user
            if (!changedName.equals(getFullName()))
                makeNameUpdateAPI(changedFirstName, changedLastName);
        } else if (!currentPassword.equals(changedPassword) && commercialToggle.isChecked() == isCommercialToggleIsOn) {
            // The password goes out on its own only when the toggle matches the baseline. In every
            // other case the last branch sends the stored names, which also sends the type. For
            // example, a Save with no edits and an unchanged toggle finds "" equal to "" and ends
            // up in that last branch.
            updatePassword(currentPassword, changedPassword);
        } else
            makeNameUpdateAPI(LoginHelper.readFirstName(requireActivity()), LoginHelper.readLastName(requireActivity()));

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated menu holds the action_save item, which is handled below.
        inflater.inflate(R.menu.alert_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save logs analytics, then starts the request chain. Returning true marks the item as
        // handled.
        if (item.getItemId() == R.id.action_save) {
            GoogleAnalytics.updateAccountDetailsForSaveChanges(getActivity());
            makeUserInfoChangeApiCall();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
