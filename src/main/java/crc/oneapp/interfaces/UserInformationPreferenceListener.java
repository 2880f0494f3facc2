/*
 * Callbacks for account settings edits (name, password, email and account deletion), each given
 * the values the user entered.
 */
package crc.oneapp.interfaces;

public interface UserInformationPreferenceListener {

    void makeLocalNameUpdate(String firstName, String lastName);

    void makeLocalPasswordChange(String oldPassword, String newPassword);

    void makeLocalEmailChange(String newEmail);

    void deleteAccountWithPassword(String passwordToDeleteAccount);
}
