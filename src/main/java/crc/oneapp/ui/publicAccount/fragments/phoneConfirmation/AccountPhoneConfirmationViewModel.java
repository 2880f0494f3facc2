/*
 * An empty view model that the phone confirmation fragment obtains from its provider.
 */
package crc.oneapp.ui.publicAccount.fragments.phoneConfirmation;

import androidx.lifecycle.ViewModel;

public class AccountPhoneConfirmationViewModel extends ViewModel {
}
