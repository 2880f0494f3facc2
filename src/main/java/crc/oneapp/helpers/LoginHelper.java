/*
 * Stores the signed-in account's state in one private SharedPreferences file: a login toggle, the
 * account id, an auth id and profile strings (first name, last name, email, account status). Each
 * value has its own save and read pair, and each save commits through apply. isLoginValid combines
 * the stored id and auth id into a single check. saveAccountDetails writes all profile fields from
 * a UserAccount at once, or clears them when given null.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import crc.publicaccountskit.models.PublicAccount;

import calneTec.model.register.UserAccount;

public class LoginHelper {
    /**
     * Every method here opens this file name, so all the keys below share one store; renaming it
     * would leave values saved under the old name unread.
     */
    public static String LOGIN_HELPER_PREFERENCES_FILENAME = "LoginHelperPreferences";
    public static String LOGIN_HELPER = "LoginToggleKey";
    public static String ACCOUNT_ID = "AccountId";
    public static String AUTH_ID = "AuthId";
    public static final String ACCOUNT_FIRST_NAME_KEY = "firstName";
    public static final String ACCOUNT_LAST_NAME_KEY = "lastName";
    public static final String ACCOUNT_EMAIL_KEY = "email";
    public static final String PUBLIC_ACCOUNT_KEY = "publicAccount";
    public static final String ACCOUNT_STATUS_KEY = "accountStatus";

    /**
     * apply() updates the in-memory store at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    public static void saveLoginState(Context context, Boolean state){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LOGIN_HELPER, state);
        editor.apply();
    }

    /**
     * Returns false when the flag was never saved; the flag is kept apart from the id and auth id,
     * and isLoginValid does not look at it.
     */
    public static Boolean readLoginState(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(LOGIN_HELPER, false);
    }

    public static void saveAccountId(Context context, int accountId){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ACCOUNT_ID, accountId);
        editor.apply();
    }

    /**
     * Returns 0 when no id was saved; since isLoginValid treats 0 as no account, a stored id of 0
     * reads the same as a missing one.
     */
    public static int readAccountId(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getInt(ACCOUNT_ID, 0);
    }

    public static void saveAuthId(Context context, String authId){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AUTH_ID, authId);
        editor.apply();
    }

    /**
     * Null means no auth id is stored; passing null to saveAuthId removes the key, because
     * SharedPreferences treats a null string as a removal.
     */
    public static String readAuthId(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getString(AUTH_ID, null);
    }

    public static void saveFirstName(Context context, String firstName){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCOUNT_FIRST_NAME_KEY, firstName);
        editor.apply();
    }

    public static String readFirstName(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getString(ACCOUNT_FIRST_NAME_KEY, null);
    }

    public static void saveLastName(Context context, String lastName){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCOUNT_LAST_NAME_KEY, lastName);
        editor.apply();
    }

    public static String readLastName(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getString(ACCOUNT_LAST_NAME_KEY, null);
    }

    public static void saveAccountEmail(Context context, String email){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCOUNT_EMAIL_KEY, email);
        editor.apply();
    }

    public static String readAccountEmail(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getString(ACCOUNT_EMAIL_KEY, null);
    }
    public static void savePublicAccount(Context context, PublicAccount publicAccount){
    }

    public static void saveAccountStatus(Context context, String status){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCOUNT_STATUS_KEY, status);
        editor.apply();
    }

    public static String readAccountStatus(Context context){
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_HELPER_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return preferences.getString(ACCOUNT_STATUS_KEY, null);
    }

    /**
     * True only when both parts exist: id 42 with an auth id gives true, while id 0 or a missing
     * auth id gives false.
     */
    public static Boolean isLoginValid(Context context){
        int accountId = readAccountId(context);
        String authToken = readAuthId(context);
        return (accountId != 0 && authToken != null);
    }

    /**
     * A null account clears the profile: the id becomes 0 and the string keys are removed. The
     * auth id and login toggle stay as they were, yet isLoginValid then returns false because the
     * id is 0.
     */
    public static void saveAccountDetails(Context context, UserAccount account) {
        if (account != null) {
            // Each field goes through its own editor and apply, so these are five separate writes,
            // all visible in memory once this method returns.
            saveAccountId(context, account.getId());
            saveFirstName(context, account.getFirstName());
            saveLastName(context, account.getLastName());
            saveAccountEmail(context, account.getEmail());
            saveAccountStatus(context, account.getAccountStatus());
        } else {
            saveAccountId(context, 0);
            saveFirstName(context, null);
            saveLastName(context, null);
            saveAccountEmail(context, null);
            saveAccountStatus(context, null);
        }
    }
}
