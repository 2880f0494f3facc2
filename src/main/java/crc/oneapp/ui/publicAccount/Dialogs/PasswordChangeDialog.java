/*
 * Reads the old, new and confirm password fields and, on confirm, calls
 * AccountActivity.makeUpdatePasswordAPI with the trimmed old and new values once all checks pass.
 * The checks run in order with short-circuit evaluation: the old password must be non-blank, then
 * the new password must be non-blank, then the new password must equal the confirm field. The
 * first failure puts its message on that field and stops the rest. The dialog stays open after
 * sending; only cancel dismisses it.
 */
package crc.oneapp.ui.publicAccount.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.AccountActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog collecting the old and new password; the confirm field must match the new password
 * before sending.
 */
public class PasswordChangeDialog extends Dialog {
    private TextInputLayout oldPassword;
    private TextInputLayout newPassword;
    private TextInputLayout confirmNewPassword;
    private TextView cancelButton;
    private TextView confirmButton;
    private AccountActivity accountActivity;

    public PasswordChangeDialog(AccountActivity accountActivity) {
        super(accountActivity);
        this.accountActivity = accountActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.deleteButton);
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        confirmNewPassword = findViewById(R.id.confirmNewPassword);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: old "abc", new "xyz" and confirm "xy" pass both blank checks, then fail
                // the match, so only the confirm field is marked and nothing is sent.
                if (isValidPassword(oldPassword, false) && isValidPassword(newPassword, false)
                        && matchPassword(newPassword, confirmNewPassword)) {
                    // The values are sent trimmed, so leading or trailing spaces
                    // typed in a password are dropped.
                    accountActivity.makeUpdatePasswordAPI(oldPassword.getEditText().getText().toString().trim(),
                            newPassword.getEditText().getText().toString().trim());
                }
            }
        });
    }

    /**
     * Compares after trimming, so "pass1 " and "pass1" match. On a match, the errors on both
     * fields are cleared; on a mismatch, only the second field gets the message and the first
     * keeps whatever it showed.
     */
    private boolean matchPassword(TextInputLayout firstLayout, TextInputLayout secondLayout){
        String firstPassword = firstLayout.getEditText().getText().toString().trim();
        String secondPassword = secondLayout.getEditText().getText().toString().trim();

        if (firstPassword.equals(secondPassword)) {
            firstLayout.setError(null);
            secondLayout.setError(null);
            return true;
        } else {
            setErrorMessage("Password does not match",secondLayout);
            return false;
        }
    }

    /**
     * An empty trimmed value fails first. When regx is true, the value must also satisfy
     * isPasswordValid. Input that passes clears the field's error.
     */
    private boolean isValidPassword(TextInputLayout passwordTextLayout,Boolean regx){
        String password = passwordTextLayout.getEditText().getText().toString().trim();
        if (password.isEmpty()) {
            setErrorMessage("Password can not be empty",passwordTextLayout);
            return false;
        } else if (regx){
            if (!isPasswordValid(password)) {
                setErrorMessage("Password must be at least 7 characters and contain a number and a special character",passwordTextLayout);
                return false;
            }
        }
        passwordTextLayout.setError(null);
        return true;
    }

    public void setErrorMessage(String message,TextInputLayout textInputLayout){
        textInputLayout.setError(message);
    }

    /**
     * The single-argument form always marks the old-password field.
     */
    public void setErrorMessage(String message){
        oldPassword.setError(message);
    }

    private boolean isPasswordValid(String password) {
        String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*\\W)[a-zA-Z0-9\\W]{7,100}$";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(password);
        return matcher.find();
    }
}
