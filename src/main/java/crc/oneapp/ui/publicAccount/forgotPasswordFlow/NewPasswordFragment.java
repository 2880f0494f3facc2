/*
 * Holds the last step of password recovery, where the user types a new password twice and submits
 * it. A tap validates both fields and checks that they match. Only then does it pass the user id
 * and reset code from the navigation arguments, plus the new password, to PasswordResetViewModel
 * and observe the LiveData it returns. The view model is created in onActivityCreated, which runs
 * before the user can tap, so the click handler can rely on it.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.ForgotPasswordActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewPasswordFragment extends Fragment {

    private PasswordResetViewModel mViewModel;
    private TextInputLayout firstPassword, retype_password;
    private Button resetPasswordButton;
    private View navView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_password, container, false);

        firstPassword = view.findViewById(R.id.firstPassword);
        retype_password = view.findViewById(R.id.retype_password);
        resetPasswordButton = view.findViewById(R.id.resetPasswordButton);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run left to right and stop at the first failure. If the first field
                // is invalid, the retype field and the match are not examined, and only the first
                // field shows an error.
                if (isValidPassword(firstPassword, true) && isValidPassword(retype_password, true) && matchPassword(firstPassword, retype_password))
                    requestPasswordReset();
            }
        });

        return view;
    }

    private void requestPasswordReset() {
        final Observer<Boolean> passwordResetObserver  = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean passwordResetSuccessful) {

                // The view model's LiveData starts as false, and LiveData hands its current value
                // to each newly added observer, so the first call here receives false. The
                // progress bar is hidden only once true arrives.
                if (passwordResetSuccessful) {
                    ((ForgotPasswordActivity)getActivity()).showProgressBar(false);
                }

            }
        };

        // The observer is tied to the fragment view, so it is removed when the view is destroyed.
        // Each tap adds another observer.
        mViewModel.resetPassword(
                                    getActivity(),
                                    NewPasswordFragmentArgs.fromBundle(getArguments()).getUserId(),
                                    NewPasswordFragmentArgs.fromBundle(getArguments()).getResetCode(),
                                    firstPassword.getEditText().getText().toString().trim()
                                )
                                .observe(getViewLifecycleOwner(), passwordResetObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navView = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(PasswordResetViewModel.class);
    }

    private boolean isValidPassword(TextInputLayout password, Boolean showError) {

        // Whitespace is trimmed first, so a field holding only spaces counts as empty and gets
        // this message instead of the format message.
        if (password.getEditText().getText().toString().trim().isEmpty()){
            setErrorMessage("Password can not be empty", password);
            return false;
        }

        if (showError) {
            if (isPasswordValid(password.getEditText().getText().toString().trim())) {
                password.setError(null);
                return true;
            }
            setErrorMessage("Password must be at least 7 characters and contain a number and a special character", password);
            return false;
        }

        // With showError false no format check is made: any non-empty value passes and its error
        // is cleared.
        password.setError(null);
        return true;
    }

    private boolean isPasswordValid(final String password) {
        // The password must be 7 to 100 characters drawn only from letters, digits and !@#$%^&*,
        // with at least one digit and at least one of those symbols. The ^ and $ anchors make find
        // match the whole string. For example, abc123! passes, while abc1234 (no symbol) and abc
        // 12! (space not allowed) fail.
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[!@#$%^&*])[a-zA-Z0-9!@#$%^&*]{7,100}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.find();
    }

    public void setErrorMessage(String errorMessage, TextInputLayout textInputLayout) {
        textInputLayout.setError(errorMessage);
    }

    private boolean matchPassword(TextInputLayout firstPassword, TextInputLayout secondPassword) {
        String firstPasswordString = firstPassword.getEditText().getText().toString().trim();
        String secondPasswordString = secondPassword.getEditText().getText().toString().trim();

        // The trimmed texts are compared, so leading or trailing spaces in one field do not cause
        // a mismatch. On success, the errors on both fields are cleared.
        if (firstPasswordString.equals(secondPasswordString)) {
            firstPassword.setError(null);
            secondPassword.setError(null);
            return  true;
        }
        setErrorMessage("Password does not match", secondPassword);

        return false;
    }
}
