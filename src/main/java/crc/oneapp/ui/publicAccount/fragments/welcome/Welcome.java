/*
 * Shows the welcome screen that closes account setup. The layout is inflated in onCreateView. Once
 * it exists, onViewCreated binds the views, wires the done button and fills two text views from
 * the public account held by the controller that AppModuleConfigurator returns for the host
 * activity. Pressing done reports RESULT_OK to whatever started the host activity, then closes it.
 */
package crc.oneapp.ui.publicAccount.fragments.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import crc.oneapp.R;
import crc.oneapp.util.AppModuleConfigurator;
import crc.publicaccountskit.CalneTecController;

public class Welcome extends Fragment {

    private TextView userName;
    private TextView welcomeText, welcomeEmail, userEmail;
    private Button doneButton;

    public static Welcome newInstance(String firstName, String emailAdd) {
        return new Welcome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.account_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userName = (TextView) view.findViewById(R.id.user_name);
        welcomeText = (TextView) view.findViewById(R.id.personalised_welcome_text);
        welcomeEmail = (TextView) view.findViewById(R.id.personalised_welcome_email);

        doneButton = (Button) view.findViewById(R.id.doneButton);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The result intent holds only flags and no extras, so the caller learns just that
                // the flow ended with RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        // Each setText formats a string resource with one value from the controller's public
        // account: the first name for the greeting and the email for the address line.
        CalneTecController calneTecController = AppModuleConfigurator.getSharedInstance().getCalneTecController(getActivity());
        welcomeText.setText(getString(R.string.welcome_email_name, calneTecController.getPublicAccount().getFirstName()));
        welcomeEmail.setText(getString(R.string.welcome_email, calneTecController.getPublicAccount().getEmail()));
    }
}
