package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import crc.oneapp.R;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.publicAccount.ForgotPasswordActivity;
import crc.oneapp.ui.publicAccount.forgotPasswordFlow.NewPasswordFragment;
import crc.oneapp.ui.publicAccount.forgotPasswordFlow.RequestResetFragment;
import crc.oneapp.ui.publicAccount.fragments.login.LoginFragment;
import stubserver.StubServer;

/** Account jobs (29 log in, 32 reset a forgotten password) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Job 29: a known user logs in; the screen closes with OK and the account is remembered. */
    @Test
    public void loginWithTheRightPasswordSignsTheUserIn() {
        AccountLoginAndRegistration screen = openLogin();
        LoginFragment login = find(screen.getSupportFragmentManager().getFragments(), LoginFragment.class);

        type(login.requireView().findViewById(R.id.email), "driver@example.test");
        type(login.requireView().findViewById(R.id.password), "Drive-safely-1");
        login.requireView().findViewById(R.id.login).performClick();

        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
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

        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("UserMessageDialogFragment") != null);
        assertTrue(!screen.isFinishing());
        assertTrue(!LoginHelper.readLoginState(screen));
    }

    /**
     * Job 32: the user asks for a reset mail, gets the code the server made, enters it with a new
     * password, and can then log in with the new password only.
     */
    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        String user = "forgetful@example.test";
        assertEquals(200, post("/calnetec_v1/api/accounts/createAccountAndLogin?appContextId=android",
                "{\"userId\":\"" + user + "\",\"password\":\"Old-secret-1\",\"firstName\":\"F\",\"lastName\":\"G\"}"));

        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        RequestResetFragment request = find(host.getChildFragmentManager().getFragments(), RequestResetFragment.class);
        type(request.requireView().findViewById(R.id.email), user);
        request.requireView().findViewById(R.id.requestButton).performClick();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.forgot_password_dialog), shadowOf(dialog).getMessage().toString());
        String code = StubServer.lastCode(user);
        assertNotNull(code);

        // The mailed link opens the second step with the account and its code.
        Bundle args = new Bundle();
        args.putString("userId", user);
        args.putString("resetCode", code);
        NavController nav = host.getNavController();
        nav.navigate(R.id.newPasswordFragment, args);
        shadowOf(Looper.getMainLooper()).idle();
        NewPasswordFragment newPassword = find(host.getChildFragmentManager().getFragments(), NewPasswordFragment.class);
        type(newPassword.requireView().findViewById(R.id.firstPassword), "Newsecret7!");
        type(newPassword.requireView().findViewById(R.id.retype_password), "Newsecret7!");
        newPassword.requireView().findViewById(R.id.resetPasswordButton).performClick();

        waitFor(() -> login(user, "Newsecret7!") == 200);
        assertEquals(401, login(user, "Old-secret-1"));
    }

    // ----- driving the screens -----

    /** The login screen as the favourites and camera screens open it. */
    private static AccountLoginAndRegistration openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginAndRegistration.class)
                .putExtra("activity", "NotRootActivity");
        return Robolectric.buildActivity(AccountLoginAndRegistration.class, intent).setup().get();
    }

    private static void type(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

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
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }
}
