/*
 * An empty ViewModel that holds no state and defines no behaviour.
 */
package crc.oneapp.ui.publicAccount.fragments.login;

import androidx.lifecycle.ViewModel;

public class LoginViewModel extends ViewModel {


    public LoginViewModel() {

    }
}
