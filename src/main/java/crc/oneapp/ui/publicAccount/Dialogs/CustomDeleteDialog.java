/*
 * Shows a password prompt for deleting the account. The cancel view only dismisses it. The confirm
 * view requires non-blank text, then removes the stored authentication tokens, passes the trimmed
 * password to AccountActivity.deleteAccount and dismisses. The views are looked up in onCreate, so
 * the listeners and setErrorMessage rely on onCreate having run first.
 */
package crc.oneapp.ui.publicAccount.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.datalayer.api.AuthenticationTokens;
import crc.oneapp.ui.publicAccount.AccountActivity;

public class CustomDeleteDialog extends Dialog {
    private TextInputLayout passwordEditText;
    private TextView cancelButton;
    private TextView confirmButton;
    private AccountActivity accountActivity;

    public CustomDeleteDialog(AccountActivity accountActivity) {
        super(accountActivity);
        this.accountActivity = accountActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_account_layout);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.deleteButton);
        passwordEditText = findViewById(R.id.password);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so "   " shows the error and
                // nothing is sent.
                if (!passwordEditText.getEditText().getText().toString().trim().isEmpty()){
                    passwordEditText.setError(null);
                    // Tokens are deleted before deleteAccount is called, and the dialog closes
                    // right after, whatever that call leads to.
                    deleteAuthToken();
                    accountActivity.deleteAccount(passwordEditText.getEditText().getText().toString().trim());
                    dismiss();
                }else {
                    setErrorMessage("Password can not be empty");
                }
            }
        });
    }

    public void setErrorMessage(String message){
        passwordEditText.setError(message);
    }


    private void deleteAuthToken(){
        // Skips token removal when the activity is gone, since AuthenticationTokens is built with
        // it as the context.
        if (accountActivity == null || accountActivity.isDestroyed()){
            return;
        }
        AuthenticationTokens authenticationTokens = new AuthenticationTokens(accountActivity);
        authenticationTokens.deleteTokens();
    }
}
