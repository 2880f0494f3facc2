/*
 * Supplies the navigation action from phone confirmation to the activation code screen, and its
 * private constructor leaves only the static factory.
 */
package crc.oneapp.ui.publicAccount.fragments.phoneConfirmation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import crc.oneapp.R;

public class AccountPhoneConfirmationFragmentDirections {
    private AccountPhoneConfirmationFragmentDirections() {
    }

    public static NavDirections actionAccountPhoneConfirmationFragmentToAccountActivationCodeFragment() {
        return new ActionOnlyNavDirections(R.id.action_accountPhoneConfirmationFragment_to_accountActivationCodeFragment);
    }
}
