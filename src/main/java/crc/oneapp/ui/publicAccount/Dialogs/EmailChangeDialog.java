/*
 * Collects a new email address and hands it, trimmed, to AccountActivity.makeEmailUpdateChange
 * once CalneTecController.isValidEmail accepts it; otherwise the email field shows the
 * email_validity string. Confirming does not dismiss the dialog, so it stays open after the call,
 * and cancel is the only path in this class that closes it. Views are bound in onCreate, which
 * must run before either setErrorMessage overload is used.
 */
package crc.oneapp.ui.publicAccount.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.publicaccountskit.CalneTecController;

public class EmailChangeDialog extends Dialog {
    private TextInputLayout email;
    private TextView cancelButton;
    private TextView confirmButton;
    private AccountActivity accountActivity;

    public EmailChangeDialog(AccountActivity accountActivity) {
        super(accountActivity);
        this.accountActivity = accountActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_email_layout);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.deleteButton);
        email = findViewById(R.id.email);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input sends nothing, and its error stays on the field until a later
                // confirm passes the check.
                if (isValid(email)) {
                    accountActivity.makeEmailUpdateChange(email.getEditText().getText().toString().trim());
                }

            }
        });
    }

    private boolean matchPassword(TextInputLayout firstLayout, TextInputLayout secondLayout){
        String firstPassword = firstLayout.getEditText().getText().toString().trim();
        String secondPassword = secondLayout.getEditText().getText().toString().trim();

        return firstPassword.equals(secondPassword);
    }

    /**
     * Checks the trimmed text with CalneTecController.isValidEmail and clears any earlier
     * error when it passes.
     */
    private boolean isValid(TextInputLayout emailTextLayout){
        String email = emailTextLayout.getEditText().getText().toString().trim();
        if (!CalneTecController.isValidEmail(email)) {
            setErrorMessage(accountActivity.getString(R.string.email_validity),emailTextLayout);
            return false;
        } else {
            emailTextLayout.setError(null);
        }
        return true;
    }

    /**
     * Sets the message on whichever layout is given; passing null clears it, as isValid does
     * directly on success.
     */
    public void setErrorMessage(String message,TextInputLayout textInputLayout){
        textInputLayout.setError(message);
    }

    /**
     * The single-argument form always marks the email field.
     */
    public void setErrorMessage(String message){
        email.setError(message);
    }
}
