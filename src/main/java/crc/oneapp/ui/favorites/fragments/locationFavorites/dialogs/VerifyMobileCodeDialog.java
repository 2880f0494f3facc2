/*
 * Asks for the verification code sent to a mobile number and forwards it to the owning activity, a
 * SettingsActivity or otherwise an AccountActivity, chosen once in the constructor. onCreate wires
 * three buttons: resend clears the field and asks the owner for a new code, cancel dismisses, and
 * confirm passes on the trimmed code if it is not empty. The public setErrorMessage(String) lets
 * the owner show a failure on the code field once onCreate has run.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.publicAccount.AccountActivity;

public class VerifyMobileCodeDialog extends Dialog {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextInputLayout verificationCode;
    private TextView resendCodeButton;
    private Activity activity;
    private SettingsActivity settingsActivity;
    private AccountActivity accountActivity;

    /**
     * The context must be a SettingsActivity or an AccountActivity, otherwise one of the casts
     * throws ClassCastException. Exactly one owner field is set, and every button handler relies
     * on that.
     */
    public VerifyMobileCodeDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
        if (activity instanceof SettingsActivity) {
            this.settingsActivity = (SettingsActivity) this.activity;
        } else {
            this.accountActivity = (AccountActivity)  this.activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_code_dialog);
        cancelButton = (TextView) findViewById(R.id.cancelButton);
        confirmButton = (TextView) findViewById(R.id.deleteButton);
        verificationCode = (TextInputLayout) findViewById(R.id.verificationCode);
        resendCodeButton = (TextView) findViewById(R.id.resend_code_button);
        resendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is emptied and its hint reset before the owner resends, so confirm
                // cannot pass on the entry typed before the resend.
                verificationCode.getEditText().setText("");
                verificationCode.setHint("Enter verification code");
                if (settingsActivity != null) {
                    settingsActivity.resentCode();
                } else {
                    accountActivity.resentCode();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm leaves the dialog open and sends the trimmed text to whichever owner was set.
        // Its length and format are not checked here.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValid(verificationCode)) {
                    if (settingsActivity != null) {
                        settingsActivity.verifyMobileNumberWithVerificationCode(verificationCode.getEditText().getText().toString().trim());
                    } else {
                        accountActivity.verifyMobileNumberWithVerificationCode(verificationCode.getEditText().getText().toString().trim());
                    }
                }
            }
        });



    }

    /**
     * Only emptiness after trimming is checked. For example, "  " fails and shows an error, while
     * " 1234 " passes and clears any earlier error.
     */
    private boolean isValid(TextInputLayout textInput) {

        if (textInput.getEditText().getText().toString().trim().isEmpty()) {
            setErrorMessage("Verification code cannot be empty", textInput);
            return false;
        } else {
            textInput.setError(null);
            return true;
        }
    }

    public void setErrorMessage(String message, TextInputLayout textInput) {
        textInput.setError(message);
    }

    /**
     * verificationCode is assigned in onCreate and is null before then, so calling this before the
     * dialog has been created throws NullPointerException.
     */
    public void setErrorMessage(String message) {
        verificationCode.setError(message);
    }

}
