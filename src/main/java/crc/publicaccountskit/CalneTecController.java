/*
 * Keeps the app's current public account and runs every account operation against a REST service
 * built from one base URL: login, account creation and deletion, activation, name, email and
 * password changes, password reset, SMS phone verification, alert settings and the mobile carrier
 * list. Calls that change the account run one at a time on a single background executor. Account
 * and carrier fetches each start their own thread. Each request reports to the caller's listener
 * on the worker thread, then posts setChanged/notifyObservers to the Handler of the calling
 * thread. Login is a two-stage chain run through update: the auth token notifies first, then the
 * controller's own account fetch. The instance can be parcelled, but only the account and its
 * token go into the parcel.
 */
package crc.publicaccountskit;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Patterns;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CrcLogger;
import crc.apikit.NetworkingHelper;
import crc.publicaccountskit.models.AlertSettings;
import crc.publicaccountskit.models.MobileCarrier;
import crc.publicaccountskit.models.NewAccountData;
import crc.publicaccountskit.models.PublicAccount;
import crc.publicaccountskit.models.CalneTecAuthToken;
import crc.publicaccountskit.models.json.AccountAlertSettings;
import crc.publicaccountskit.models.json.AccountEmail;
import crc.publicaccountskit.models.json.AccountName;
import crc.publicaccountskit.models.json.AccountPhone;
import crc.publicaccountskit.models.json.PublicAccountWithCredentials;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a controller for Public Accounts
 */
public class CalneTecController extends Observable implements Parcelable, Observer {

    private static final String LOG_TAG = "PublicAccount";

    /**
     * Names the operation a listener callback reports. LOGIN is reported only from update, after
     * both login stages. RETRIEVE_ACCOUNT_INFO is reported only from buildPublicAccount, and only
     * when a listener was supplied.
     */
    public enum CalneTecAction {
        LOGIN,
        EDIT_NAME,
        EDIT_EMAIL,
        CHANGE_PASSWORD,
        FORGOT_PASSWORD,
        CHANGE_ALERT_SETTINGS,
        VERIFY_PHONE,
        REQUEST_VERIFICATION_CODE,
        VERIFICATION_COMPLETE,
        CREATE_ACCOUNT,
        DELETE_ACCOUNT,
        RETRIEVE_ACCOUNT_INFO,
        LOGOUT,
        ACTIVATE_ACCOUNT,
    }

    /**
     * Provides a mechanism to get notified when an action is completed
     */
    public interface OnPublicAccountActionListener {
        /**
         * Gets the action, whether it succeeded, and a message. For the network actions this runs
         * on the background thread, before observers are notified through the handler. Most
         * actions pass the response's error message through unchanged.
         */
        void onPublicAccountActionComplete(CalneTecAction actionCompleted, boolean success, String message);
    }

    /**
     * Many actions replace this reference with a new object rather than changing it. A
     * PublicAccount obtained earlier from getPublicAccount can therefore go stale.
     */
    private PublicAccount m_publicAccount = new PublicAccount();
    /**
     * buildPublicAccount writes the username key in this private preferences file.
     * retrievePublicAccount(Context) reads it back to fill in the email before the fetch
     * completes.
     */
    public static final String SHARED_PREFERENCES_KEY = "PublicAcctsPrefsKey";
    public static final String PREFS_ACCOUNT_ID_KEY = "PublicAcctsAccountID";
    public static final String PREFS_ACCOUNT_USERNAME_KEY = "PublicAcctsUsername";
    /**
     * Only update reads this, so it serves the login flow alone. Every other action reports
     * through its own listener argument.
     */
    private OnPublicAccountActionListener m_listener;
    /**
     * Set only by login. Until then it stays null, and update then skips the account fetch and
     * falls back to hard-coded English messages.
     */
    private Context m_context;
    /**
     * Inclusive lower bound used by both isPasswordValid overloads.
     */
    private static final int PASSWORD_MINIMUM_LENGTH = 4;
    /**
     * Account endpoints append "/accounts" through getURL, and the carrier fetch appends
     * "/mobileCarriers".
     */
    private String m_baseURL = "";

    /**
     * retrieveMobileCarriers replaces this whole list from a background thread instead of editing
     * it in place.
     */
    List<MobileCarrier> m_mobileCarriers = new ArrayList<>();

    /**
     * Being single-threaded, it runs queued account changes one at a time in submission order.
     * Fetches made through new Thread are not queued here and can overlap them.
     */
    protected final ExecutorService m_executorService = Executors.newSingleThreadExecutor();

    public static boolean isValidEmail(CharSequence target) {
        // A null, empty or whitespace-only target returns false before Android's email pattern is
        // tried, so the matcher never sees null.
        return !StringUtils.isBlank(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isPasswordValid(String password, String repeatedPassword) {
        // Example: ("abcd", "abcd") gives true; ("abc", "abc") fails the length of 4; ("abcd",
        // "abce") fails the equality check. A null password is rejected by isBlank before length()
        // is called.
        return !StringUtils.isBlank(password) && (password.length() >= PASSWORD_MINIMUM_LENGTH) && password.equals(repeatedPassword);
    }

    public static boolean isPasswordValid(String password) {
        // Same blank and length rules without the confirmation check, e.g. "    " is blank and
        // "pass" is accepted.
        return !StringUtils.isBlank(password) && (password.length() >= PASSWORD_MINIMUM_LENGTH);
    }

    public CalneTecController(String baseURL, Context context) {
        // The URL must be stored first because both fetches below build their URLs from it.
        // Neither fetch stores the context in m_context.
        m_baseURL = baseURL;
        retrieveMobileCarriers();
        retrievePublicAccount(context);
    }

    /**
     * Provides access to the current public account
     * @return PublicAccount
     */
    public PublicAccount getPublicAccount() {
        // Returns the live object, not a copy. Later actions may swap in a different instance.
        return m_publicAccount;
    }

    /**
     * Provides access to the list of supported mobile carriers
     * @return List of MobileCarrier objects
     */
    public List<MobileCarrier> getMobileCarriers() {

        // An empty list starts a new asynchronous fetch, but this call still returns the current,
        // possibly empty, list. The new list arrives later together with an observer notification.
        if (m_mobileCarriers.size() == 0) {
            // something must have gone wrong retrieving the mobile carriers, try again
            CrcLogger.LOG_WARNING(LOG_TAG, "There was a problem retrieving mobile carriers. Trying again");
            retrieveMobileCarriers();
        }

        return m_mobileCarriers;
    }

    public String getMobileCarrierWithId(int carrierId) {

        String name = null;

        // Linear scan that stops at the first match because the loop also checks name == null.
        // Example: with carriers (1, "A") and (2, "B"), id 2 yields "B"; id 3 leaves name null and
        // null is returned.
        for (int i = 0; i < m_mobileCarriers.size() && name == null; i++) {
            MobileCarrier carrier = m_mobileCarriers.get(i);
            if (carrier.getId() == carrierId) {
                name = carrier.getName();
            }
        }

        return name;
    }

    /**
     * Checks if the user is currently logged in
     * @return True if the user is logged in
     */
    public boolean isLoggedIn(PublicAccount publicAccount) {

        // The answer depends only on the validity of the given account's token, not on the
        // controller's own account.
        boolean loggedIn = publicAccount.getAuthToken().isValid();

        CrcLogger.LOG_INFO(LOG_TAG, "User " + publicAccount.getId() + ((loggedIn) ? " is" : " is not") + " logged in");

        return loggedIn;
    }

    public boolean informationRetrieved(PublicAccount publicAccount) {
        // Treats the details as loaded only when both first and last name are non-empty. A null
        // name also counts as empty.
        return (!TextUtils.isEmpty(publicAccount.getFirstName()) && !TextUtils.isEmpty(publicAccount.getLastName()));
    }

    public boolean isAccountActive(PublicAccount publicAccount) {
        // Exact, case-sensitive comparison; the constant is the receiver, so a null status gives
        // false rather than throwing.
        return "ACTIVE".equals(publicAccount.getAccountStatus());
    }

    /**
     * Attempts to log in to the Public accounts service.
     * @param username The user's public accounts username
     * @param password The user's public accounts password
     * @param listener On completion the listener's onPublicAccountActionComplete method will be called with the result
     * @param context The application context
     */
    public void login(String username, String password, final OnPublicAccountActionListener listener, Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Starting login procedure");
        // Stored for update, which needs a context later to fetch the account and to resolve error
        // strings.
        m_context = context;
        final CalneTecAuthToken token = m_publicAccount.getAuthToken();

        // Clears the previous session on this token before a new one is requested, so that update
        // judges only the outcome of this attempt.
        token.invalidate(context);

        m_listener = listener;
        // Registers before create so the token's completion notification reaches update, which
        // continues the login in its first branch.
        token.addObserver(this);
        token.create(context, username, password, m_baseURL);
    }

    /**
     * Attempts to update the current public account name
     * @param firstName First name entered by the user
     * @param lastName Last name entered by the user
     * @param publicAccount The current public account
     * @param listener the listener to be updated when the action is completed
     */
    public void updatePublicAccountName(final String firstName, final String lastName, final PublicAccount publicAccount, final OnPublicAccountActionListener listener) {

        // Built on the calling thread from the id and token id as they are when the call is made.
        // Later changes to the account do not affect this request.
        final String urlString = getURL() + "/" + publicAccount.getId() + "/settings/basic?authTokenId=" + publicAccount.getAuthToken().getId();

        // The no-argument Handler binds to the calling thread's Looper. These methods therefore
        // have to be called from a Looper thread, normally the main thread, or construction
        // throws.
        final Handler handler = new Handler();

        m_executorService.execute(new Runnable() {
            @Override
            public void run() {

                AccountName accountName = new AccountName(firstName, lastName);
                ApiResponseWrapper response = NetworkingHelper.jsonPUTRequest(urlString, accountName, PublicAccount.class);
                // Runs on the executor thread. Listeners that touch UI have to switch threads
                // themselves.
                listener.onPublicAccountActionComplete(CalneTecAction.EDIT_NAME, response.wasRequestSuccessful(), response.getErrorMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Observable.notifyObservers does nothing unless the changed flag is set
                        // first, so both calls are needed, in this order.
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    public void updatePublicAccountEmail(final String newEmail, final PublicAccount publicAccount, final OnPublicAccountActionListener listener) {

        final String urlString = getURL() + "/" + publicAccount.getId() + "/settings/email/change?authTokenId=" + publicAccount.getAuthToken().getId() + "&appContextId=fallback";

        final Handler handler = new Handler();
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {

                AccountEmail accountEmail = new AccountEmail(newEmail);
                // The new address goes in a JSON body. The account id and token id go in the query
                // string.
                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(urlString, accountEmail, PublicAccount.class);
                listener.onPublicAccountActionComplete(CalneTecAction.EDIT_EMAIL, response.wasRequestSuccessful(), response.getErrorMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    public void changePublicAccountPassword(String oldPassword, String newPassword, final PublicAccount publicAccount, final OnPublicAccountActionListener listener) {

        // Both passwords are percent-encoded, so characters such as '&' or '=' cannot break the
        // query string.
        final String urlString = getURL() + "/" + publicAccount.getId() + "/settings/password/change?oldPassword=" + Uri.encode(oldPassword) + "&newPassword=" + Uri.encode(newPassword);

        final Handler handler = new Handler();
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(urlString, null, PublicAccount.class);
                listener.onPublicAccountActionComplete(CalneTecAction.CHANGE_PASSWORD, response.wasRequestSuccessful(), response.getErrorMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    public void forgotPassword(String email, final OnPublicAccountActionListener listener) {
        // The email is encoded as the userId parameter. No account or token is involved, so this
        // works while logged out.
        final String urlString = getURL() + "/password/requestReset?userId=" + Uri.encode(email) + "&appContextId=fallback";
        final Handler handler = new Handler();
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(urlString, null, PublicAccount.class);
                listener.onPublicAccountActionComplete(CalneTecAction.FORGOT_PASSWORD, response.wasRequestSuccessful(), response.getErrorMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    public void createPublicAccount(final NewAccountData newAccountData, final OnPublicAccountActionListener listener, final Context context) {
        // A single request both creates the account and logs it in. The response is parsed as an
        // account bundled with its credentials.
        final String urlString = getURL() + "/createAccountAndLogin" + "?appContextId=android";
        final Handler handler = new Handler();
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(urlString, newAccountData, PublicAccountWithCredentials.class);
                String message = response.getErrorMessage();
                boolean success = response.wasRequestSuccessful();
                if ( success ) {
                    Object object = response.getFirstInstance();
                    // On success the controller adopts the returned account. It then loads the
                    // returned token into that account's own token object through
                    // updateWithInstance, which gets the context.
                    if ( object != null && object instanceof PublicAccountWithCredentials) {
                        PublicAccountWithCredentials withCredentials = (PublicAccountWithCredentials)object;
                        m_publicAccount = withCredentials.getPublicAccount();
                        m_publicAccount.getAuthToken().updateWithInstance(withCredentials.getAuthToken(), context);
                    }  else {
                        // An HTTP success with a missing or wrongly typed body is reported as a
                        // failure with a generic message, and the controller's account is left
                        // unchanged.
                        success = false;
                        CrcLogger.LOG_ERROR(LOG_TAG, "Unable to create PublicAccountWithCredentials instance from REST response");
                        message = "Internal error. Please try again later";
                    }
                }
                listener.onPublicAccountActionComplete(CalneTecAction.CREATE_ACCOUNT, success, message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    public void updateAlertSettings(final AlertSettings alertSettings, final PublicAccount publicAccount, final OnPublicAccountActionListener listener) {
        final CalneTecAuthToken authToken = publicAccount.getAuthToken();
        // The token id is read once, when the call is made. The settings are wrapped into
        // AccountAlertSettings and sent with a PUT.
        final String urlString = getURL() + "/" + publicAccount.getId() + "/settings/alertd?authTokenId=" + authToken.getId();
        final Handler handler = new Handler();
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                AccountAlertSettings accountAlertSettings = new AccountAlertSettings(alertSettings);
                ApiResponseWrapper response = NetworkingHelper.jsonPUTRequest(urlString, accountAlertSettings, AlertSettings.class);
                listener.onPublicAccountActionComplete(CalneTecAction.CHANGE_ALERT_SETTINGS, response.wasRequestSuccessful(), response.getErrorMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    public void deletePublicAccount(final PublicAccount publicAccount, String password, final OnPublicAccountActionListener listener, final Context context) {
        // The password is percent-encoded into the query of a DELETE on the account's own path.
        final String urlString = getURL() + "/" + publicAccount.getId() + "?password=" + Uri.encode(password);
        final Handler handler = new Handler();
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper response = NetworkingHelper.jsonDELETERequest(urlString, Object.class);
                if ( response.wasRequestSuccessful() ) {
                    // Clear out the account information, but keep the authToken on a new account
                    CalneTecAuthToken authToken = publicAccount.getAuthToken();
                    authToken.invalidate(context);
                    m_publicAccount = new PublicAccount();
                    m_publicAccount.setAuthToken(authToken);
                }
                listener.onPublicAccountActionComplete(CalneTecAction.DELETE_ACCOUNT, response.wasRequestSuccessful(), response.getErrorMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });

            }
        });
    }

    public void activatePublicAccount(final int accountId, final String authToken, final OnPublicAccountActionListener listener, final Context context) {
        // Runs on the calling thread before the request. If a different account id is being
        // activated, the local account is reset and its token invalidated.
        if ( m_publicAccount.getId() != accountId ) {
            clearLocalPublicAccount(context);
        }

        final String urlString = getURL() + "/" + accountId + "/activate?activationToken=" + authToken;
        final Handler handler = new Handler();
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(urlString, null, Boolean.class);
                String message = response.getErrorMessage();
                boolean success = response.wasRequestSuccessful();
                if ( success ) {
                    Object object = response.getFirstInstance();
                    // When the HTTP call succeeds, the boolean in the body decides the result. For
                    // example, a body of false turns success to false and sets the "Failed to
                    // activate account" message. A non-boolean body does the same.
                    if (object != null && object instanceof Boolean) {
                        success = (Boolean)object;
                        CrcLogger.LOG_INFO(LOG_TAG, "Setting success based on Boolean "+(success ? "OK" : "FAILED"));
                    } else {
                        success = false;
                        CrcLogger.LOG_ERROR(LOG_TAG, "Returned instance is not a valid Boolean");
                    }
                    if (!success) {
                        message = "Failed to activate account. Internal error.";
                    }
                }

                listener.onPublicAccountActionComplete(CalneTecAction.ACTIVATE_ACCOUNT, success, message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });

            }
        });
    }


    /**
     * Requests from the public accounts webservice that a verification code be sent to the phone number specified
     * @param publicAccount the public account for which te verification code should be sent
     * @param alertSettings Contains the phone number for which a verification code should be sent
     * @param listener a public account action listener
     */
    public void requestVerificationCode(final PublicAccount publicAccount, final AlertSettings alertSettings, final OnPublicAccountActionListener listener) {
        final CalneTecAuthToken authToken = publicAccount.getAuthToken();
        // The token id is read when the call is made. The phone number comes from alertSettings,
        // wrapped in AccountPhone.
        final String urlString = getURL() + "/" + publicAccount.getId() + "/settings/sms/change?authTokenId=" + authToken.getId() + "&appContext=fallback";
        final Handler handler = new Handler();

        m_executorService.execute(new Runnable() {
            @Override
            public void run() {

                AccountPhone accountPhone = new AccountPhone(alertSettings);

                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(urlString, accountPhone, AccountPhone.class);

                listener.onPublicAccountActionComplete(CalneTecAction.REQUEST_VERIFICATION_CODE, response.wasRequestSuccessful(), response.getErrorMessage());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    /**
     * Sends the user-entered verification code to the public accounts webservice
     * @param publicAccount the public account that will be verified
     * @param verificationCode the verification code as entered by the user
     * @param listener a public account action listener
     */
    public void verifyPhone(final PublicAccount publicAccount, String verificationCode, final OnPublicAccountActionListener listener) {

        final CalneTecAuthToken authToken = publicAccount.getAuthToken();
        // The code the user entered is added to the query exactly as entered.
        final String urlString = getURL() + "/" + publicAccount.getId() + "/settings/sms/verify?authTokenId=" + authToken.getId() + "&verificationCode=" + verificationCode;
        final Handler handler = new Handler();

        m_executorService.execute(new Runnable() {
            @Override
            public void run() {

                ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(urlString, null, Object.class);

                listener.onPublicAccountActionComplete(CalneTecAction.VERIFY_PHONE, response.wasRequestSuccessful(), response.getErrorMessage());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChanged();
                        notifyObservers();
                    }
                });
            }
        });
    }

    /**
     * Routes by the exact runtime class of the notifier, so notifications from subclasses of
     * either class are ignored.
     */
    public void update(Observable observable, Object data) {

        if (observable.getClass().equals(CalneTecAuthToken.class)) {
            // we expect to be here if a login attempt has just completed
            if (m_publicAccount.getAuthToken().isValid() && m_context != null) {
                // good, we have a valid auth token, so now lets retrieve the public account information
                addObserver(this);
                retrievePublicAccount(m_context);
            } else {
                // Uses the localized string when a context is available, and the literal
                // otherwise.
                String errorMessage = (m_context != null) ? m_context.getString(R.string.public_accounts_unable_to_login_message) : "Unable to log in. Please try again later.";
                if (m_listener != null) {
                    m_listener.onPublicAccountActionComplete(CalneTecAction.LOGIN, false, errorMessage);
                    m_publicAccount.getAuthToken().deleteObserver(this);
                }
                CrcLogger.LOG_ERROR(LOG_TAG, "Login attempt failed!");
            }
        } else if (observable.getClass().equals(CalneTecController.class)) {
            // we expect to be here if the controller has just retrieved information about the public account
            if (m_publicAccount.getAuthToken().isValid()) {
                // Both subscriptions are removed whatever the outcome, which ends the login flow.
                // buildPublicAccount invalidates the token on a 401, a 404 or an unparsable body,
                // so those cases arrive here as a failed LOGIN.
                m_publicAccount.getAuthToken().deleteObserver(this);
                deleteObserver(this);
                if (m_listener != null) {
                    m_listener.onPublicAccountActionComplete(CalneTecAction.LOGIN, true, "");
                }
            } else {
                m_publicAccount.getAuthToken().deleteObserver(this);
                deleteObserver(this);
                // Same fallback as the first branch: the literal is used only when no context was
                // stored.
                String errorMessage = (m_context != null) ? m_context.getString(R.string.public_accounts_unable_to_retrieve_account_message) : "Unable to retrieve account information. Please try again later.";
                if (m_listener != null) {
                    m_listener.onPublicAccountActionComplete(CalneTecAction.LOGIN, false, errorMessage);
                }
                CrcLogger.LOG_ERROR(LOG_TAG, "Attempt to retrieve public account information failed!");
            }
        }
    }

    /**
     * Retrieves public accounts information when explicitly requested
     * @param publicAccount the public account that should be retrieved
     * @param listener a public account action listener
     * @param context current context
     */
    public void retrievePublicAccount(final PublicAccount publicAccount, final OnPublicAccountActionListener listener, final Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Attempting requested retrieval of public account " + publicAccount.getId());

        // If the token is not valid, no request is made and the listener is never called.
        if (publicAccount.getAuthToken().isValid()) {
            try {
                // The path uses the account id stored in the token, not publicAccount.getId().
                final String urlString = getURL() + "/" + publicAccount.getAuthToken().getAccountId() + "?authTokenId=" + publicAccount.getAuthToken().getId();
                final Handler handler = new Handler();

                // Runs on its own new thread rather than the executor, so it is not ordered with
                // queued account changes.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(urlString, PublicAccount.class);
                        // Updates m_publicAccount and informs the listener on this worker thread,
                        // before the observer notification is posted.
                        buildPublicAccount(context, response, listener);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setChanged();
                                notifyObservers();
                            }
                        });
                    }
                });

                thread.start();
            } catch (Exception e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error retrieving public account " + e);
                publicAccount.getAuthToken().invalidate(context);
            }
        }
    }

    /**
     * Retrieves the public account information based on an existing authToken
     * @param context Application context
     */
    private void retrievePublicAccount(final Context context) {
        // Resets the account first, so nothing from the previous account remains even if no fetch
        // follows.
        m_publicAccount = new PublicAccount();

        // A new token is built from the base URL and context. Whether it reports itself valid
        // decides if a fetch happens.
        final CalneTecAuthToken token = new CalneTecAuthToken(m_baseURL, context);
        m_publicAccount.setAuthToken(token);

        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Defaults to an empty string when no username was stored. The value is used as the email
        // until a fetch replaces the account.
        String username = prefs.getString(PREFS_ACCOUNT_USERNAME_KEY, "");
        m_publicAccount.setEmail(username);

        if (token.isValid()) {
            try {
                // Builds the same "/accounts/<id>" path that getURL would produce.
                final String urlString = this.m_baseURL + "/accounts/" + token.getAccountId() + "?authTokenId=" + token.getId();

                final Handler handler = new Handler();

                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(urlString, PublicAccount.class);
                        // No listener is passed, so startup and login fetches report only through
                        // the notification below, which update handles during login.
                        buildPublicAccount(context, response, null);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setChanged();
                                notifyObservers();
                            }
                        });
                    }
                });

                thread.start();
            } catch (Exception e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error retrieving public account " + e);
                token.invalidate(context);
            }
        }
    }

    private void buildPublicAccount(Context context, ApiResponseWrapper response, OnPublicAccountActionListener listener) {
        // The default failure result, used when a listener is given but nothing below changes it.
        boolean success = false;
        String message = "";
        if (response.wasRequestSuccessful()) {
            success = response.wasRequestSuccessful();
            Object object = response.getFirstInstance();
            // The fetched account replaces the current one, but the existing token object is
            // carried over. The session, and any observers on the token, survive the swap.
            if (object != null && object instanceof PublicAccount) {
                PublicAccount account = (PublicAccount)object;
                CalneTecAuthToken token = m_publicAccount.getAuthToken();
                m_publicAccount = account;
                m_publicAccount.setAuthToken(token);
                // Derives the phone status from the phone number alone. For example, "" gives
                // INVALID_PHONE_NUMBER and any non-empty number gives VERIFIED. Alert settings and
                // the phone number must be non-null.
                if (m_publicAccount.getAlertSettings().getPhoneNumber().length() > 0) {
                    m_publicAccount.getAlertSettings().setPhoneVerificationStatus(AlertSettings.PhoneVerificationStatus.VERIFIED);
                } else {
                    m_publicAccount.getAlertSettings().setPhoneVerificationStatus(AlertSettings.PhoneVerificationStatus.INVALID_PHONE_NUMBER);
                }

                SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
                // Saves the user id under the username key for the next startup. apply() writes
                // asynchronously.
                prefs.edit().putString(PREFS_ACCOUNT_USERNAME_KEY, m_publicAccount.getUserId()).apply();
            }  else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing json response from server. Logging user out");
                // A successful response whose body is not a PublicAccount logs the user out.
                m_publicAccount.getAuthToken().invalidate(context);
                message = context.getString(R.string.public_accounts_unable_to_retrieve_account_message);
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error retrieving public account. Reason " + response.getErrorMessage());
            // Example: a 500 keeps the token and gives the generic message. A 401 or 404 passes on
            // the server's message and invalidates the token, which logs the user out.
            if (response.getCode() != 401 && response.getCode() != 404) {
                message = context.getString(R.string.public_accounts_unable_to_retrieve_account_message);
            } else {
                message = response.getErrorMessage();
                m_publicAccount.getAuthToken().invalidate(context);
            }
        }

        // Only the explicit public retrieval passes a listener. Other callers learn the result
        // from the observer notification.
        if (listener != null) {
            listener.onPublicAccountActionComplete(CalneTecAction.RETRIEVE_ACCOUNT_INFO, success, message);
        }
    }


    private String getURL() {
        // Example: base "X" gives "X/accounts", to which every account action adds its own path.
        return this.m_baseURL + "/accounts";
    }

    public void retrieveMobileCarriers() {
        try {
            final String urlString = this.m_baseURL + "/mobileCarriers";

            final Handler handler = new Handler();

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(urlString, MobileCarrier.class);
                    // A null array means the response could not be read as a list, and the
                    // carriers are reset to an empty list. Otherwise only elements that really are
                    // MobileCarrier are kept.
                    List<Object> objects = response.getObjectArray();
                    if (objects != null) {
                        // The capacity is sized to the response, and non-carrier elements are
                        // skipped, so the final size may be smaller.
                        m_mobileCarriers = new ArrayList<>(objects.size());
                        for (Object object : objects) {
                            if (object instanceof MobileCarrier) {
                                MobileCarrier carrier = (MobileCarrier)object;
                                m_mobileCarriers.add(carrier);
                                CrcLogger.LOG_INFO(LOG_TAG, "Mobile Carrier(" + carrier.getName() + ") has id (" + carrier.getId() + ")");
                            }
                        }
                    } else {
                        m_mobileCarriers = new ArrayList<>();
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error casting our response object to a JSONArray for mobile carriers!");
                    }

                    // Observers are notified whether or not any carriers were loaded.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setChanged();
                            notifyObservers();
                        }
                    });
                }
            });

            thread.start();

        } catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error retrieving mobile carriers " + e);
        }
    }

    private void clearLocalPublicAccount(Context context) {
        // Keeps the same token object, after invalidating it, on a fresh empty account, the same
        // way a successful deletion does.
        CalneTecAuthToken authToken = m_publicAccount.getAuthToken();
        authToken.invalidate(context);
        m_publicAccount = new PublicAccount();
        m_publicAccount.setAuthToken(authToken);
    }

    /**
     * Bundle keys; the token is stored under its own key beside the account.
     */
    private static final String PUBLIC_ACCOUNTS_KEY = "publicAccount";
    private static final String PUBLIC_ACCOUNTS_AUTH_TOKEN_KEY = "authToken";

    private CalneTecController(Parcel in) {
        // The class loader is needed so the Bundle can recreate the app's own Parcelable types.
        Bundle inBundle = in.readBundle(CalneTecController.class.getClassLoader());
        m_publicAccount = inBundle.getParcelable(PUBLIC_ACCOUNTS_KEY);
        CalneTecAuthToken token = inBundle.getParcelable(PUBLIC_ACCOUNTS_AUTH_TOKEN_KEY);
        // The token stored separately is reattached when present; otherwise a warning is logged
        // and the account is kept as read. Only these two objects are restored: the base URL stays
        // an empty string, the carrier list stays empty, and no fetch starts.
        if ( token != null ) {
            m_publicAccount.setAuthToken(token);
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Auth token is null when reading from parcel.");
        }
    }

    /** Save the CalneTecController instance state */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Capacity for exactly the two entries. Because the entries are keyed, the order of the
        // puts does not matter.
        Bundle outBundle = new Bundle(2);
        outBundle.putParcelable(PUBLIC_ACCOUNTS_AUTH_TOKEN_KEY, m_publicAccount.getAuthToken());
        outBundle.putParcelable(PUBLIC_ACCOUNTS_KEY, m_publicAccount);
        out.writeBundle(outBundle);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR field to rebuild instances through the private Parcel
     * constructor. newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<CalneTecController> CREATOR = new Parcelable.Creator<CalneTecController>() {
        public CalneTecController createFromParcel(Parcel in) {
            return new CalneTecController(in);
        }

        public CalneTecController[] newArray(int size) {
            return new CalneTecController[size];
        }
    };

}
