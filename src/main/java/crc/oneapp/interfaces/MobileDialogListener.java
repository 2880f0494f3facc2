/*
 * Callbacks from a mobile number dialog: submit the number, ask for the code again, then submit
 * the received verification code.
 */
package crc.oneapp.interfaces;

import crc.oneapp.ui.favorites.fragments.model.MobileNumberObject;

public interface MobileDialogListener {

    void mobileObject(MobileNumberObject mobileNumber);

    void resendCode();

    void verifyMobileNumberWithVerificationCode(String verificationCode);
}
