/*
 * Collects a first and last name and passes both, trimmed, to AccountActivity.makeNameUpdate when
 * neither is blank. Each confirm validates the first name before the last and stops at the first
 * failure. The dialog stays open afterwards; only cancel dismisses it. Views are bound in
 * onCreate, so the error setters need it to have run.
 */
package crc.oneapp.ui.publicAccount.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.AccountActivity;

public class NameChangeDialog extends Dialog {
    private TextInputLayout firstName;
    private TextInputLayout lastName;
    private TextView cancelButton;
    private TextView confirmButton;
    private AccountActivity accountActivity;

    public NameChangeDialog(AccountActivity accountActivity) {
        super(accountActivity);
        this.accountActivity = accountActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name_layout);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.deleteButton);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                // Because of this order, a blank first name means the last name is not checked at
                // all, so an earlier error on the last-name field stays visible until the first
                // name passes.
                isValid = isValid(firstName);
                if (isValid){
                    isValid = isValid(lastName);
                }
                if (isValid){
                    accountActivity.makeNameUpdate(firstName.getEditText().getText().toString().trim(),
                            lastName.getEditText().getText().toString().trim());
                }
            }
        });
    }


    /**
     * Blank or whitespace-only text fails with the fixed message. Any other text clears the
     * layout's error and passes, so a single character such as "A" is accepted.
     */
    private boolean isValid(TextInputLayout emailTextLayout){
        String name = emailTextLayout.getEditText().getText().toString().trim();
        if (name.isEmpty()) {
            setErrorMessage("Name can not be empty",emailTextLayout);
            return false;
        } else {
            emailTextLayout.setError(null);
            return true;
        }
    }

    public void setErrorMessage(String message,TextInputLayout textInputLayout){
        textInputLayout.setError(message);
    }

    /**
     * The single-argument form always marks the first-name field.
     */
    public void setErrorMessage(String message){
        firstName.setError(message);
    }
}
