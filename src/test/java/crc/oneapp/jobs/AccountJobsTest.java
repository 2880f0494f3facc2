/*
 * Robolectric tests that drive the app's account screens against a stub HTTP server. The server is
 * started once before any test. Each test fills the form fields through their TextInputLayouts and
 * clicks buttons, dialogs or menu items. waitFor then runs the main looper in 100 ms steps while
 * real network threads answer, until the expected screen or server state appears. The results are
 * checked in two places: the values LoginHelper stores for the app, and the server itself, read
 * through the direct http, post and login helpers, which bypass the app. Some setup helpers create
 * and activate accounts or store a signed-in session, so a screen opens as a returning user would
 * see it. Gateway and one test replace the app's static Retrofit instance by reflection for part
 * of a test, and always set it back to null in a finally block.
 */
package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager2.widget.ViewPager2;
import androidx.navigation.fragment.NavHostFragment;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import crc.oneapp.R;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.AlertSettingsFragment;
import crc.oneapp.ui.more.MoreActivity;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.oneapp.ui.publicAccount.AccountExtras;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.publicAccount.ForgotPasswordActivity;
import crc.oneapp.ui.publicAccount.forgotPasswordFlow.NewPasswordFragment;
import crc.oneapp.ui.publicAccount.ProfileFragment;
import crc.oneapp.ui.publicAccount.forgotPasswordFlow.RequestResetFragment;
import crc.oneapp.ui.publicAccount.fragments.login.LoginFragment;
import crc.oneapp.ui.root.view.RootActivity;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

/** Account jobs (29 log in, 32 reset a forgotten password, 33 profile, 34 alert settings) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs once for the class, before any test, because every test and helper reaches the server
     * through StubServer.BASE.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Job 29: a known user logs in; the screen closes with OK and the account is remembered. */
    @Test
    public void loginWithTheRightPasswordSignsTheUserIn() {
        // The login screen is opened with the extra that the favourites and camera screens send;
        // find idles the looper before it looks for the fragment.
        AccountLoginAndRegistration screen = openLogin();
        LoginFragment login = find(screen.getSupportFragmentManager().getFragments(), LoginFragment.class);

        type(login.requireView().findViewById(R.id.email), "driver@example.test");
        type(login.requireView().findViewById(R.id.password), "Drive-safely-1");
        login.requireView().findViewById(R.id.login).performClick();

        // Success is judged by the screen finishing with RESULT_OK, which only happens after the
        // token and account requests have both been answered on the main looper.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // These read back what the login flow stored: the signed-in flag, the email that was
        // typed, and the ACTIVE status the stub server reports for this known user.
        assertTrue(LoginHelper.readLoginState(screen));
        assertEquals("driver@example.test", LoginHelper.readAccountEmail(screen));
        assertEquals("ACTIVE", LoginHelper.readAccountStatus(screen));
    }

    /** Job 29, error path: a wrong password keeps the user on the screen, signed out. */
    @Test
    public void loginWithAWrongPasswordStaysSignedOut() {
        AccountLoginAndRegistration screen = openLogin();
        LoginFragment login = find(screen.getSupportFragmentManager().getFragments(), LoginFragment.class);

        type(login.requireView().findViewById(R.id.email), "driver@example.test");
        type(login.requireView().findViewById(R.id.password), "Wrong-pass-9");
        login.requireView().findViewById(R.id.login).performClick();

        // A failed login is recognised by the dialog fragment tagged UserMessageDialogFragment
        // appearing; no result code is set, so the screen must still be open.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("UserMessageDialogFragment") != null);
        assertTrue(!screen.isFinishing());
        assertTrue(!LoginHelper.readLoginState(screen));
        // The loading dots must be hidden again, not left running, once the error is shown.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.loading_dots).getVisibility());
    }

    /** Job 29, error path: when the server cannot be reached, the loading stops and the user is told. */
    @Test
    public void loginWithoutAConnectionShowsAnError() {
        AccountLoginAndRegistration screen = openLogin();
        LoginFragment login = find(screen.getSupportFragmentManager().getFragments(), LoginFragment.class);
        // The app's one Retrofit instance is swapped for one whose server does not answer.
        RetrofitClientInstance.getRetrofitInstance(screen);
        // The replacement posts every callback to the main looper, so the idleFor calls inside
        // waitFor are what deliver the failure to the screen. Port 1 on localhost gives a
        // connection failure instead of an HTTP answer.
        ReflectionHelpers.setStaticField(RetrofitClientInstance.class, "sRetrofit", new Retrofit.Builder()
                .baseUrl("http://localhost:1/")
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build());
        try {
            type(login.requireView().findViewById(R.id.email), "driver@example.test");
            type(login.requireView().findViewById(R.id.password), "Drive-safely-1");
            login.requireView().findViewById(R.id.login).performClick();

            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("UserMessageDialogFragment") != null);
        } finally {
            // The field is reset in finally so that a timeout in waitFor cannot leave the
            // unreachable server in place for later tests.
            ReflectionHelpers.setStaticField(RetrofitClientInstance.class, "sRetrofit", null);
        }
        // These assertions run after the reset, because they only read views and make no more
        // calls.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.loading_dots).getVisibility());
        assertTrue(!screen.isFinishing());
    }

    /**
     * Job 29, error path: when a gateway answers the login, or the account details that follow it,
     * with its own HTML error page, the loading stops and the user is told.
     */
    @Test
    public void aGatewayErrorPageDuringLoginShowsAnError() {
        // Each pattern is matched against "METHOD /path" with the query left out. For example,
        // "GET /calnetec_v1/api/accounts/57" matches the second pattern, but
        // ".../accounts/57/settings/basic" does not, because matches() needs the whole string to
        // match.
        for (String call : new String[]{"POST /calnetec_v1/api/authTokens", "GET /calnetec_v1/api/accounts/\\d+"}) {
            // A fresh login screen is used for each call, so the second pass does not see the
            // first pass's dialog.
            AccountLoginAndRegistration screen = openLogin();
            LoginFragment login = find(screen.getSupportFragmentManager().getFragments(), LoginFragment.class);
            Gateway.errorPage(call).around(() -> {
                submit(login, "driver@example.test", "Drive-safely-1");
                waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("UserMessageDialogFragment") != null);
            });
            // The assertion message is the failing call's pattern, so a failure names which of the
            // two requests broke the error handling.
            assertEquals(call, View.INVISIBLE, screen.findViewById(R.id.loading_dots).getVisibility());
            assertTrue(call, !screen.isFinishing());
        }
    }

    /**
     * Job 32: the user asks for a reset mail, opens the link it holds, enters a new password on the
     * page the link opens, and can then log in with the new password only.
     */
    @Test
    public void forgottenPasswordIsResetWithTheMailedLink() throws Exception {
        // The account is created and activated directly on the server, so the reset starts from an
        // ACTIVE account with a known old password.
        String user = activeAccount("forgetful@example.test", "Old-secret-1");

        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        RequestResetFragment request = find(host.getChildFragmentManager().getFragments(), RequestResetFragment.class);
        type(request.requireView().findViewById(R.id.email), user);
        request.requireView().findViewById(R.id.requestButton).performClick();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text must equal the string resource, not just be present.
        assertEquals(screen.getString(R.string.forgot_password_dialog), shadowOf(dialog).getMessage().toString());

        // The mail app opens the mailed link as a browsable VIEW intent; the app takes it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.lastCode(user))).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with flags 0 asks the package manager which activity the manifest's intent
        // filters give the browsable link to. A null result means the app does not claim the
        // mailed link.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("the app opens the mailed link", handler);
        assertEquals(ForgotPasswordActivity.class.getName(), handler.activityInfo.name);
        // Setting the resolved class name makes the intent explicit, so the activity is built from
        // the same data URI the link carried.
        ForgotPasswordActivity opened = Robolectric.buildActivity(ForgotPasswordActivity.class,
                link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name)).setup().get();
        NavHostFragment openedHost = (NavHostFragment) opened.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NewPasswordFragment newPassword = find(openedHost.getChildFragmentManager().getFragments(), NewPasswordFragment.class);
        type(newPassword.requireView().findViewById(R.id.firstPassword), "Newsecret7!");
        type(newPassword.requireView().findViewById(R.id.retype_password), "Newsecret7!");
        newPassword.requireView().findViewById(R.id.resetPasswordButton).performClick();

        // The reset is confirmed on the server first: the old password being refused with 401
        // means the new one was stored. Only then is the new password tried through the login
        // screen.
        waitFor(() -> login(user, "Old-secret-1") == 401);
        AccountLoginAndRegistration loginScreen = openLogin();
        LoginFragment login = find(loginScreen.getSupportFragmentManager().getFragments(), LoginFragment.class);
        type(login.requireView().findViewById(R.id.email), user);
        type(login.requireView().findViewById(R.id.password), "Newsecret7!");
        login.requireView().findViewById(R.id.login).performClick();
        waitFor(loginScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
        assertEquals(user, LoginHelper.readAccountEmail(loginScreen));
    }

    /**
     * Job 33: from the More screen a signed-in commercial driver opens the account, renames themself,
     * switches the commercial type off and saves (the server holds both), then logs out: the server
     * forgets the session and the app goes back to the map signed out.
     */
    @Test
    public void profileChangesAreSavedAndLogoutEndsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // signIn stores the session the way the login screen would, so RootActivity and its
        // children open already signed in.
        JsonObject token = signIn(activeAccount("renamer@example.test", "Rename-me-3"), "Rename-me-3");
        String account = "/calnetec_v1/api/accounts/" + token.get("accountId").getAsInt();
        String session = "?authTokenId=" + token.get("id").getAsString();
        // Making the account a TRUCKER on the server first is what makes the commercial switch
        // start checked. Clicking it then turns the type to STANDARD, which the test asserts
        // later.
        http("PUT", account + "/settings/basic" + session, "{\"userType\":\"TRUCKER\"}");

        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.more_button).performClick();
        // follow checks that the started intent names the expected activity, then builds that
        // activity from the intent, so the walk goes root to More to Account as a user would.
        MoreActivity more = (MoreActivity) follow(root, MoreActivity.class);
        more.findViewById(R.id.yourAccountLayout).performClick();
        AccountActivity screen = (AccountActivity) follow(more, AccountActivity.class);
        ProfileFragment profile = find(screen.getSupportFragmentManager().getFragments(), ProfileFragment.class);
        Switch commercial = profile.requireView().findViewById(R.id.commercial_toggle);
        // The switch becomes checked only once the profile has loaded the settings from the
        // server. Clicking it before then would toggle the empty state.
        waitFor(commercial::isChecked);
        commercial.performClick();

        profile.requireView().findViewById(R.id.nameLayout).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        type(rename.findViewById(R.id.firstName), "Dana");
        type(rename.findViewById(R.id.lastName), "Rivers");
        // The dialog's deleteButton is its confirm action here. The userName check that follows
        // shows the name was accepted before anything is saved.
        rename.findViewById(R.id.deleteButton).performClick();
        assertEquals("Dana Rivers", ((TextView) profile.requireView().findViewById(R.id.userName)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.action_save);

        // The test waits until the server holds the new last name, then reads the settings once
        // more to check the first name and the commercial type.
        waitFor(() -> http("GET", account + "/settings/basic" + session).contains("\"Rivers\""));
        JsonObject basic = JsonParser.parseString(http("GET", account + "/settings/basic" + session)).getAsJsonObject();
        assertEquals("Dana", basic.get("firstName").getAsString());
        assertEquals("STANDARD", basic.get("userType").getAsString());
        // Saving also updates the name stored on the device, and the stored copy is written after
        // the server answers.
        waitFor(() -> "Rivers".equals(LoginHelper.readLastName(app)));

        profile.requireView().findViewById(R.id.logoutButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the logout. idle() then runs the queued logout work, so the
        // finishing and sign-out checks see its result.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(!LoginHelper.readLoginState(app));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), home.getComponent().getClassName());
        // The server answering "Not logged in" for the old authTokenId shows that logout ended the
        // session on the server, not only on the device.
        waitFor(() -> http("GET", account + session).contains("Not logged in"));
    }

    /**
     * Job 33: on the profile the user enters a new email and a new password and saves; afterwards
     * only the new email with the new password logs in, and the name is kept.
     */
    @Test
    public void emailAndPasswordChangesAreSaved() throws Exception {
        String user = "mover@example.test";
        signIn(activeAccount(user, "Move-me-4"), "Move-me-4");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ProfileFragment profile = find(screen.getSupportFragmentManager().getFragments(), ProfileFragment.class);

        profile.requireView().findViewById(R.id.emailLayout).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        type(email.findViewById(R.id.email), "moved@example.test");
        email.findViewById(R.id.deleteButton).performClick();
        // The email dialog and the password dialog both only collect changes. A single save sends
        // both together.
        changePassword(profile, "Move-me-4", "Moved-on-5!", "Moved-on-5!");
        shadowOf(screen).clickMenuItem(R.id.action_save);

        // The new email with the new password returning 200 means the save reached the server. The
        // two 401s then show that the old password is refused under both the new and the old
        // email.
        waitFor(() -> login("moved@example.test", "Moved-on-5!") == 200);
        assertEquals(401, login("moved@example.test", "Move-me-4"));
        assertEquals(401, login(user, "Move-me-4"));
        // A fresh token for the new email is used to read the account back. Its first name is the
        // one activeAccount set at creation, which shows the email change did not wipe the name.
        JsonObject token = JsonParser.parseString(http("POST", "/calnetec_v1/api/authTokens?appContextId=1",
                "{\"userId\":\"moved@example.test\",\"password\":\"Moved-on-5!\"}")).getAsJsonObject();
        JsonObject info = JsonParser.parseString(http("GET", "/calnetec_v1/api/accounts/" + token.get("accountId").getAsInt()
                + "?authTokenId=" + token.get("id").getAsString())).getAsJsonObject();
        assertEquals("Ada", info.get("firstName").getAsString());
    }

    /** Job 33: a new password whose confirmation differs is refused on the dialog and not kept for saving. */
    @Test
    public void aMistypedPasswordConfirmationIsRefused() throws Exception {
        signIn(activeAccount("typo@example.test", "Keep-mine-8"), "Keep-mine-8");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ProfileFragment profile = find(screen.getSupportFragmentManager().getFragments(), ProfileFragment.class);

        // The new password and its confirmation differ by one character, which is the case the
        // dialog has to catch.
        Dialog password = changePassword(profile, "Keep-mine-8", "Fresh-start-9!", "Fresh-start-6!");

        // The dialog stays open and shows the mismatch error on the confirmation field, so nothing
        // is kept for saving.
        assertTrue(password.isShowing());
        assertEquals("Password does not match",
                String.valueOf(((TextInputLayout) password.findViewById(R.id.confirmNewPassword)).getError()));
    }

    /** Job 33: renamed, saved, then renamed again and saved on the same screen, the second name is shown and kept. */
    @Test
    public void aSecondRenameOnTheSameScreenIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(activeAccount("twice@example.test", "Twice-over-8"), "Twice-over-8");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ProfileFragment profile = find(screen.getSupportFragmentManager().getFragments(), ProfileFragment.class);

        // Each pass waits for its own last name to be stored before the next rename starts. This
        // way the second save cannot overlap the first, and the test checks a second save on the
        // same screen.
        for (String[] name : new String[][]{{"Dana", "Rivers"}, {"Eve", "Stone"}}) {
            profile.requireView().findViewById(R.id.nameLayout).performClick();
            Dialog rename = ShadowDialog.getLatestDialog();
            type(rename.findViewById(R.id.firstName), name[0]);
            type(rename.findViewById(R.id.lastName), name[1]);
            rename.findViewById(R.id.deleteButton).performClick();
            shadowOf(screen).clickMenuItem(R.id.action_save);
            waitFor(() -> name[1].equals(LoginHelper.readLastName(app)));
        }
        // Only the second name may remain, both in storage and on the profile's header.
        assertEquals("Eve", LoginHelper.readFirstName(app));
        assertEquals("Eve Stone", ((TextView) profile.requireView().findViewById(R.id.userName)).getText().toString());
    }

    /** Job 33: deleting the account with its password removes it from the server and signs the app out. */
    @Test
    public void deletedAccountIsGoneAndTheAppSignedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = "leaver@example.test";
        signIn(activeAccount(user, "Leave-now-6"), "Leave-now-6");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ProfileFragment profile = find(screen.getSupportFragmentManager().getFragments(), ProfileFragment.class);

        profile.requireView().findViewById(R.id.deleteAccount).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        type(delete.findViewById(R.id.password), "Leave-now-6");
        // The password typed into the delete dialog is the account's real one. The server removes
        // the account, after which the same credentials get 401.
        delete.findViewById(R.id.deleteButton).performClick();

        waitFor(() -> !LoginHelper.readLoginState(app));
        assertEquals(401, login(user, "Leave-now-6"));
        // After deletion the account screen starts RootActivity, the same way logout does.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Job 31: on the activation page a pending account asks again; the server makes and mails a new code. */
    @Test
    public void resendingTheActivationMailsANewCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = "waiting@example.test";
        // createAccountAndLogin leaves the account pending, which is the state the activation page
        // expects. The first mailed code is kept so the resend can be told apart from it.
        assertEquals(200, post("/calnetec_v1/api/accounts/createAccountAndLogin?appContextId=android",
                "{\"userId\":\"" + user + "\",\"password\":\"Wait-here-7\",\"firstName\":\"W\",\"lastName\":\"H\"}"));
        String first = StubServer.lastCode(user);
        // As the login screen leaves a pending account before opening AccountExtras.
        LoginHelper.saveAccountId(app, JsonParser.parseString(http("POST", "/calnetec_v1/api/authTokens?appContextId=1",
                "{\"userId\":\"" + user + "\",\"password\":\"Wait-here-7\"}")).getAsJsonObject().get("accountId").getAsInt());
        LoginHelper.saveAccountStatus(app, "PENDING_ACTIVATION");
        AccountExtras extras = Robolectric.buildActivity(AccountExtras.class,
                new Intent(app, AccountExtras.class).putExtra("mobileNumber", "")).setup().get();
        NavHostFragment host = (NavHostFragment) extras.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Idling lets the navigation host show its start destination before the primary navigation
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();

        host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.resend_code_action).performClick();

        waitFor(() -> "A new activation code has been sent to your email".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StubServer.lastCode(user));
        // A new code must exist and differ from the first one, which proves the server made a new
        // code and did not resend the old one.
        assertTrue(!first.equals(StubServer.lastCode(user)));
    }

    /**
     * Job 34: on the account's alert tab the user switches on flooding alerts and saves,
     * then adds a mobile number and confirms it with the texted code; the server holds both.
     */
    @Test
    public void alertSettingsAreSavedAndTheMobileNumberIsVerified() {
        JsonObject token = signIn("worker@example.test", "Work-zone-2");
        // One path is used for both writes and reads: the account resource, authorised by the
        // token id as a query parameter.
        String account = "/calnetec_v1/api/accounts/" + token.get("accountId").getAsInt() + "?authTokenId=" + token.get("id").getAsString();
        // The alert level the user chose before matches the list's first choice: a saved level that
        // differs from it re-binds the drop-down while Robolectric lays the list out, and androidx's
        // DropDownPreference then throws (see README.md, "Known gaps").
        http("PUT", account, "{\"alertSettings\":{\"priorityThreshold\":1}}");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        AlertSettingsFragment alerts = alertTab(screen);

        // The key additionalAlerts2 is checked by its title as well, so the test cannot pass by
        // switching on the wrong alert type.
        SwitchPreferenceCompat flooding = alerts.findPreference("additionalAlerts2");
        assertEquals(screen.getString(R.string.flooding), flooding.getTitle().toString());
        flooding.performClick();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // The test waits until the flooding filter appears on the server. It then checks that the
        // list holds exactly that one filter, so no other alert type was switched on by the same
        // save.
        waitFor(() -> alertSettings(account).get("optInAlertFilters").toString().contains("flooding-event-classification-filter"));
        assertEquals(1, alertSettings(account).getAsJsonArray("optInAlertFilters").size());

        Preference mobile = alerts.findPreference("mobileNumber");
        mobile.performClick();
        Dialog number = ShadowDialog.getLatestDialog();
        type(number.findViewById(R.id.mobileNumber), "3035550142");
        // Confirming the number makes the app ask the server to text a code. The verification
        // dialog that follows is a new dialog, so the wait below checks for a different, showing
        // dialog, not just any latest dialog.
        number.findViewById(R.id.deleteButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != number && ShadowDialog.getLatestDialog().isShowing());
        Dialog verify = ShadowDialog.getLatestDialog();
        // The code is taken from the stub server, which records the last code it made for this
        // user.
        type(verify.findViewById(R.id.verificationCode), StubServer.lastCode("worker@example.test"));
        verify.findViewById(R.id.deleteButton).performClick();

        // The preference summary showing the number is the sign that verification finished. The
        // server must then hold the number as VERIFIED.
        waitFor(() -> "3035550142".equals(String.valueOf(mobile.getSummary())));
        JsonObject settings = alertSettings(account);
        assertEquals("3035550142", settings.get("phoneNumber").getAsString());
        assertEquals("VERIFIED", settings.get("verificationStatus").getAsString());
    }

    /**
     * Jobs 29 and 34: the user leaves the login screen before the login is answered, and the alert
     * settings before their save is answered; the late answers are let go.
     */
    @Test
    public void answersThatComeAfterTheUserLeftAreLetGo() throws Exception {
        // The controller is kept, not just the activity, so the test can drive the login screen
        // through pause, stop and destroy.
        ActivityController<AccountLoginAndRegistration> openedLogin = loginScreen();
        LoginFragment login = find(openedLogin.get().getSupportFragmentManager().getFragments(), LoginFragment.class);
        // Holding the token request keeps the login unanswered until the screen is gone.
        Gateway lateLogin = Gateway.holding("POST /calnetec_v1/api/authTokens");
        lateLogin.around(() -> {
            submit(login, "driver@example.test", "Drive-safely-1");
            // The reCAPTCHA token comes and the login is sent.
            shadowOf(Looper.getMainLooper()).idle();
            // The screen is destroyed while the request is still held. Releasing it afterwards
            // makes the answer arrive at a destroyed screen, which the test expects to cause no
            // exception.
            openedLogin.pause().stop().destroy();
            lateLogin.release();
            // answered is set on the main looper only after the held call's callback has run, so
            // the wait ends once the app has handled the late answer.
            waitFor(lateLogin.answered::get);
        });

        // A new account is used for the second half, so the interrupted login above leaves no
        // state it depends on.
        JsonObject token = signIn(activeAccount("late@example.test", "Late-saver-3"), "Late-saver-3");
        // As in alertSettingsAreSavedAndTheMobileNumberIsVerified, the level is the list's first choice.
        http("PUT", "/calnetec_v1/api/accounts/" + token.get("accountId").getAsInt() + "?authTokenId=" + token.get("id").getAsString(),
                "{\"alertSettings\":{\"priorityThreshold\":1}}");
        ActivityController<AccountActivity> openedAccount = Robolectric.buildActivity(AccountActivity.class).setup();
        alertTab(openedAccount.get());
        // The pattern matches PUT on the account resource itself, which is where the alert
        // settings are saved.
        Gateway lateSave = Gateway.holding("PUT /calnetec_v1/api/accounts/\\d+");
        lateSave.around(() -> {
            shadowOf(openedAccount.get()).clickMenuItem(R.id.action_save);
            // As with the login, the screen is destroyed before the held save is released.
            openedAccount.pause().stop().destroy();
            lateSave.release();
            waitFor(lateSave.answered::get);
        });
    }

    // ----- driving the screens -----

    /** A new account, activated with its mailed code; its first name is Ada. */
    private static String activeAccount(String user, String password) throws Exception {
        // The account is created with the first name the email-change test later checks. It is
        // activated through the server's activate endpoint with the code the server just mailed,
        // and stays signed out on the device.
        assertEquals(200, post("/calnetec_v1/api/accounts/createAccountAndLogin?appContextId=android",
                "{\"userId\":\"" + user + "\",\"password\":\"" + password + "\",\"firstName\":\"Ada\",\"lastName\":\"Lane\"}"));
        // The account id comes from a token request, because activation is addressed by account
        // id.
        int pending = JsonParser.parseString(http("POST", "/calnetec_v1/api/authTokens?appContextId=1",
                "{\"userId\":\"" + user + "\",\"password\":\"" + password + "\"}")).getAsJsonObject().get("accountId").getAsInt();
        http("POST", "/calnetec_v1/api/accounts/" + pending + "/activate?activationToken=" + StubServer.lastCode(user), "");
        return user;
    }

    /** Opens the account's alert tab and waits until it shows the saved settings (emergency alerts on). */
    private static AlertSettingsFragment alertTab(AccountActivity screen) {
        ((ViewPager2) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The fragment for page 1 is created while the looper runs, so the test waits for it to
        // join the fragment manager before finding it.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertSettingsFragment));
        AlertSettingsFragment alerts = find(screen.getSupportFragmentManager().getFragments(), AlertSettingsFragment.class);
        SwitchPreferenceCompat emergency = alerts.findPreference("emergencyAlerts");
        // The emergency switch turning on means the saved settings have arrived from the server.
        // Earlier clicks would act on defaults.
        waitFor(emergency::isChecked);
        return alerts;
    }

    private static JsonObject alertSettings(String account) {
        // This reads alertSettings straight from the server's account resource, independent of
        // what the screen shows.
        return JsonParser.parseString(http("GET", account)).getAsJsonObject().getAsJsonObject("alertSettings");
    }

    /**
     * This writes what Common.updateWithInstance stores after a real login, using the server's
     * token and account details. It returns the token so callers can build account paths from
     * accountId and id.
     */
    private static JsonObject signIn(String user, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Signed in as the login screen leaves it (Common.updateWithInstance).
        JsonObject token = JsonParser.parseString(http("POST", "/calnetec_v1/api/authTokens?appContextId=1",
                "{\"userId\":\"" + user + "\",\"password\":\"" + password + "\"}")).getAsJsonObject();
        JsonObject info = JsonParser.parseString(http("GET", "/calnetec_v1/api/accounts/" + token.get("accountId").getAsInt()
                + "?authTokenId=" + token.get("id").getAsString())).getAsJsonObject();
        LoginHelper.saveAuthId(app, token.get("id").getAsString());
        LoginHelper.saveAccountId(app, token.get("accountId").getAsInt());
        LoginHelper.saveFirstName(app, info.get("firstName").getAsString());
        LoginHelper.saveLastName(app, info.get("lastName").getAsString());
        LoginHelper.saveAccountEmail(app, user);
        LoginHelper.saveAccountStatus(app, "ACTIVE");
        LoginHelper.saveLoginState(app, true);
        return token;
    }

    /**
     * The check that the intent names the expected activity runs before the activity is built from
     * it. A wrong click target therefore fails with a clear message and not a cast error.
     */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " starts the next screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String http(String method, String path) {
        return http(method, path, null);
    }

    /**
     * IOException is turned into AssertionError so this helper can be called inside the lambdas
     * passed to waitFor, whose BooleanSupplier cannot throw checked exceptions.
     */
    private static String http(String method, String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
            connection.setRequestMethod(method);
            // A body, and with it the JSON content type, is sent only when one is given. A null
            // body makes a plain request, such as a GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Answers of 400 or higher are read from the error stream, so callers get the server's
            // error text, such as "Not logged in", instead of an exception. A missing stream gives
            // an empty string.
            try (java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static AccountLoginAndRegistration openLogin() {
        return loginScreen().get();
    }

    /** The login screen as the favourites and camera screens open it. */
    private static ActivityController<AccountLoginAndRegistration> loginScreen() {
        // The extra "activity" set to "NotRootActivity" is what those screens put on the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginAndRegistration.class)
                .putExtra("activity", "NotRootActivity");
        return Robolectric.buildActivity(AccountLoginAndRegistration.class, intent).setup();
    }

    /** Fills in the login form and taps Login. */
    private static void submit(LoginFragment login, String email, String password) {
        type(login.requireView().findViewById(R.id.email), email);
        type(login.requireView().findViewById(R.id.password), password);
        login.requireView().findViewById(R.id.login).performClick();
    }

    /** Opens the profile's password dialog, fills its three fields and taps its button; returns the dialog. */
    private static Dialog changePassword(ProfileFragment profile, String old, String fresh, String confirm) {
        profile.requireView().findViewById(R.id.passwordLayout).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        type(password.findViewById(R.id.oldPassword), old);
        type(password.findViewById(R.id.newPassword), fresh);
        type(password.findViewById(R.id.confirmNewPassword), confirm);
        password.findViewById(R.id.deleteButton).performClick();
        return password;
    }

    /**
     * The text is put into the layout's inner EditText, which is where the screens read it from.
     */
    private static void type(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

    /**
     * The main looper is idled first, so pending fragment work runs before the search. A missing
     * fragment fails the test by name, not with a null pointer exception.
     */
    private static <T> T find(java.util.List<Fragment> fragments, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Lets the main looper and the network threads run until the condition holds (at most 15 s). */
    private static void waitFor(BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time. Each pass moves the looper's clock 100
        // ms, and the 50 ms sleep lets real network threads answer between checks.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked after each idle, so a condition that is already true still
            // lets queued main-thread work run once first.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Only the status code is returned: 200 when the credentials are accepted and 401 when they
     * are refused, as the assertions use it.
     */
    private static int login(String user, String password) {
        try {
            return post("/calnetec_v1/api/authTokens?appContextId=android",
                    "{\"userId\":\"" + user + "\",\"password\":\"" + password + "\"}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The output stream is closed before the response code is read, so the whole body has been
        // sent first.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        // The connection is closed once the code is known, because the body is never read.
        c.disconnect();
        return code;
    }

    /**
     * A gateway in front of the stub server, put into the app's one Retrofit instance while steps run.
     * A call whose "METHOD /path" matches gets the gateway's own HTML error page (502), or, when held,
     * waits for release() and then goes on to the server; answered is set once the app has had the held
     * call's answer.
     */
    private static final class Gateway implements Interceptor {
        /**
         * This is compiled from a "METHOD /path" regular expression and must match the whole
         * string.
         */
        private final Pattern call;
        /**
         * This is null for an error-page gateway and a one-count latch for a holding one. Only a
         * holding gateway ever calls release().
         */
        private final CountDownLatch hold;
        /**
         * This is written on the OkHttp thread that is held and read on the thread that hands over
         * answers, so it is volatile.
         */
        private volatile Thread holding;
        /**
         * This is set on the main thread after the held call's callback has run, and read by
         * waitFor.
         */
        final AtomicBoolean answered = new AtomicBoolean();

        private Gateway(String call, CountDownLatch hold) {
            this.call = Pattern.compile(call);
            this.hold = hold;
        }

        static Gateway errorPage(String call) {
            return new Gateway(call, null);
        }

        static Gateway holding(String call) {
            return new Gateway(call, new CountDownLatch(1));
        }

        void release() {
            hold.countDown();
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            // The encoded path has no query part, so authTokenId or appContextId parameters never
            // affect matching.
            if (!call.matcher(request.method() + " " + request.url().encodedPath()).matches()) {
                return chain.proceed(request);
            }
            // An error-page gateway answers by itself with a 502 and an HTML body; the request
            // never reaches the stub server.
            if (hold == null) {
                return new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                        .body(ResponseBody.create("<html><body><h1>502 Bad Gateway</h1></body></html>", MediaType.get("text/html")))
                        .build();
            }
            // The held thread is recorded before waiting, so the callback executor can recognise
            // this call's answer later.
            holding = Thread.currentThread();
            try {
                // The call waits here until release(). An interrupt is turned into
                // InterruptedIOException, which OkHttp reports as a failed call.
                hold.await();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            return chain.proceed(request);
        }

        /** Runs steps with the app's calls going through this gateway. */
        void around(Runnable steps) {
            // The app's current instance is fetched and copied with newBuilder, so the base URL
            // and converters stay the same and only the client and callback executor change.
            Retrofit app = RetrofitClientInstance.getRetrofitInstance(RuntimeEnvironment.getApplication());
            Handler main = new Handler(Looper.getMainLooper());
            ReflectionHelpers.setStaticField(RetrofitClientInstance.class, "sRetrofit", app.newBuilder()
                    .client(new OkHttpClient.Builder().addInterceptor(this).build())
                    // Retrofit hands an answer over on the thread that fetched it, so the held call's
                    // answer is the first one its thread hands over once released.
                    .callbackExecutor(answer -> {
                        // This test runs on the fetching thread, before the answer is posted,
                        // because on the main thread every answer would look alike.
                        boolean held = Thread.currentThread() == holding;
                        main.post(() -> {
                            answer.run();
                            if (held) {
                                answered.set(true);
                            }
                        });
                    })
                    .build());
            try {
                steps.run();
            } finally {
                // The field is set to null, not back to app, whether the steps pass or throw, so
                // later code does not keep using this gateway's client.
                ReflectionHelpers.setStaticField(RetrofitClientInstance.class, "sRetrofit", null);
            }
        }
    }
}
