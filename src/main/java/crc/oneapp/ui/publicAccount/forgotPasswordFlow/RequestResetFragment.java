/*
 * Holds the first step of password recovery, where the user enters an email and asks for a reset
 * code. A tap validates the address, shows the activity's progress bar, asks
 * PasswordResetViewModel for a reset code and observes the returned LiveData on the activity. The
 * observer ignores its first delivery and then hides the progress bar. It then either shows a
 * success dialog that finishes the activity or puts an error under the email field, and logs an
 * analytics event in both cases.
 */
package crc.oneapp.ui.publicAccount.forgotPasswordFlow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.publicAccount.ForgotPasswordActivity;
import crc.publicaccountskit.CalneTecController;

public class RequestResetFragment extends Fragment {

    private PasswordResetViewModel mViewModel;
    private Button requestButton;
    private TextInputLayout email;
    private RequestResetFragmentDirections.OpenVerificationScreen action;
    private View navView;


    public static RequestResetFragment newInstance() {
        return new RequestResetFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.request_reset_fragment, container, false);

        requestButton = view.findViewById(R.id.requestButton);
        email = view.findViewById(R.id.email);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping the view model to this fragment gives it its own LiveData, separate from the one
        // NewPasswordFragment gets from its own provider.
        mViewModel = new ViewModelProvider(this).get(PasswordResetViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navView = view;

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar is shown only when the address passes; an invalid address just
                // sets the field error and sends nothing.
                if (isValid(email)){
                    ((ForgotPasswordActivity)getActivity()).showProgressBar(true);
                    makeResetCodeRequest(navView);
                }
            }
        });
    }

    private void makeResetCodeRequest(View view) {
        final boolean[] isInitialCheck = {true};  // Flag to identify the initial check

        final Observer<Boolean> forgotPasswordObserver  = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean resetCodeSentSuccessfully) {
                // Check if it's the initial observer call
                if (isInitialCheck[0]) {
                    // Update the flag so this block is not executed again for this instance of the observer
                    isInitialCheck[0] = false;
                    // That first delivery is the value the LiveData already holds, false before
                    // any reply has come back, so without this skip an error would appear before
                    // the server answers.
                    return;
                }

                ((ForgotPasswordActivity)getActivity()).showProgressBar(false);

                // On success, any earlier error text under the field is removed before the dialog
                // appears.
                if (resetCodeSentSuccessfully) {
                    setErrorMessage(null, email);

                    CustomUserInterface.showAlertDialogWithFinish(
                            getActivity(),
                            getString(R.string.success),
                            getString(R.string.forgot_password_dialog),
                            0
                    );

                } else {
                    setErrorMessage("There was an error requesting a password reset email. Please refresh and try again.", email);
                }

                // Runs for both outcomes, after the success dialog or after the error message.
                GoogleAnalytics.updateAccountDetailsForRequestPasswordReset(getActivity());


            }
        };

        // Observing on the activity keeps an observer until the activity is destroyed, so the
        // observers added by earlier taps are removed first and do not react to later results.
        LiveData<Boolean> resetCodeResult = mViewModel.requestResetCode(getActivity(), email.getEditText().getText().toString().trim());
        resetCodeResult.removeObservers(getActivity());
        resetCodeResult.observe(getActivity(), forgotPasswordObserver);

    }

    private boolean isValid(TextInputLayout emailTextInputLayout) {
        // Clearing first removes an error left by a previous tap before the new check runs;
        // CalneTecController.isValidEmail then decides on the trimmed text.
        emailTextInputLayout.setError(null);

        if (!CalneTecController.isValidEmail(emailTextInputLayout.getEditText().getText().toString().trim())) {
            setErrorMessage(getString(R.string.email_validity), emailTextInputLayout);
            return false;
        }

        emailTextInputLayout.setError(null);
        return true;
    }

    public void setErrorMessage(String errorMessage, TextInputLayout textInputLayout) {
        textInputLayout.setError(errorMessage);
    }
}
