/*
 * Lets a signed-in user choose between a commercial (trucker) account and a standard one. When
 * continue is pressed, the switch state becomes a user type and is sent through
 * CommercialViewModel together with the first and last name that LoginHelper has stored. The
 * fragment then watches the ViewModel's LiveData. Once it reports success, the fragment selects
 * every map layer whose group type is "Commercial" if the switch was on, saves the toggle state
 * through LayerFilterHelper, and about one second later finishes the host activity with RESULT_OK.
 * The controller is set up in onViewCreated and the ViewModel in onActivityCreated; both run
 * before the view is shown, so mViewModel is set before a click reaches makeNameUpdateAPI.
 */
package crc.oneapp.ui.publicAccount.fragments.commercial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.LayerFilterHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.publicAccount.model.UserNameObject;
import crc.oneapp.util.AppModuleConfigurator;
import crc.publicaccountskit.CalneTecController;
import crc.publicaccountskit.models.PublicAccount;

public class CommercialFragment extends Fragment {

    private CommercialViewModel mViewModel;
    private CalneTecController controller;
    private PublicAccount publicAccount;

    private SwitchCompat commercialSwitch;

    private Button continueButton;
    /**
     * Copy of the switch state taken at click time. The observer reads this field rather than the
     * switch, so the saved toggle state matches what was sent even if the switch moves while the
     * request is in flight.
     */
    private Boolean isChecked;

    public static CommercialFragment newInstance() {
        return new CommercialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_commercial, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(requireActivity());
        publicAccount = controller.getPublicAccount();
        commercialSwitch = view.findViewById(R.id.commercial_switch);
        continueButton = view.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeNameUpdateAPI(view);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the ViewModel and its LiveData outlive configuration changes
        // but are cleared with the fragment.
        mViewModel = new ViewModelProvider(this).get(CommercialViewModel.class);
    }

    /**
     * Builds the update body from the names already stored by LoginHelper plus a user type of
     * "TRUCKER" or "STANDARD", starts the request through the ViewModel and observes the returned
     * LiveData for the outcome.
     */
    public void makeNameUpdateAPI(View view) {

        UserNameObject userNameObject = new UserNameObject();
        userNameObject.setFirstName(LoginHelper.readFirstName(requireActivity()));
        userNameObject.setLastName(LoginHelper.readLastName(requireActivity()));

        if (commercialSwitch.isChecked()){
            // Analytics is recorded only when the commercial choice is sent.
            GoogleAnalytics.updateAccountDetailsForCommercialDriver(getActivity());
            userNameObject.setUserType("TRUCKER");
            isChecked = true;
        }
        else {
            userNameObject.setUserType("STANDARD");
            isChecked = false;
        }

        final Observer<Boolean> mUserUpdatedInformation = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean isUpdated) {

                // The LiveData starts at false, so the first value delivered on observing is false
                // and is ignored. Only a true from a successful response goes on; a failed request
                // posts false and the screen stays open.
                if (isUpdated) {
                    MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(requireActivity());

                    // check if toggle is on
                    if (isChecked) {
                        // set layers on
                        for (int i = 0; i < mapLayerCollection.getMapLayers().size(); i++) {
                            // Matches the group type exactly, so only layers tagged "Commercial"
                            // in that casing are selected. When the switch is off no layer is
                            // changed here, and only the saved toggle state below records false.
                            if (mapLayerCollection.getMapLayers().get(i).getGroupType().equals("Commercial")) {
                                mapLayerCollection.getMapLayers().get(i).setSelected(true);
                            }
                        }
                    }
                    // Runs on both branches, so switching off stores false.
                    LayerFilterHelper.saveToggleState(requireActivity(), isChecked);

                    // Finish the activity after a short delay
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The fragment may have been detached during the one-second delay, so
                            // a null activity ends the runnable without finishing anything.
                            Activity activity = getActivity();
                            if (activity == null) return;
                            Intent returnIntent = new Intent();
                            returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.setResult(Activity.RESULT_OK, returnIntent);
                            activity.finish();
                        }
                    }, 1000);

                }

            }
        };


        // Observes with the activity as lifecycle owner, so the observer stays registered for the
        // activity's lifetime rather than this fragment's view.
        mViewModel.isUserTypeInformationUpdated(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), userNameObject).observe(requireActivity(), mUserUpdatedInformation);

    }

}
