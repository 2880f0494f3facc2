package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import crc.oneapp.R;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.publicAccount.ForgotPasswordActivity;
import crc.oneapp.ui.publicAccount.forgotPasswordFlow.RequestResetFragment;
import crc.oneapp.ui.publicAccount.fragments.login.LoginFragment;
import stubserver.StubServer;

/** Account jobs (29 log in, 32 forgotten password) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Job 29, error path: a wrong password shows the server's refusal and keeps the user signed out. */
    @Test
    public void loginWithAWrongPasswordStaysSignedOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginAndRegistration.class)
                .putExtra("activity", "NotRootActivity");
        AccountLoginAndRegistration screen = Robolectric.buildActivity(AccountLoginAndRegistration.class, intent).setup().get();
        LoginFragment login = find(screen.getSupportFragmentManager().getFragments(), LoginFragment.class);

        type(login.requireView().findViewById(R.id.email), "driver@example.test");
        type(login.requireView().findViewById(R.id.password), "Wrong-pass-9");
        login.requireView().findViewById(R.id.login).performClick();

        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("UserMessageDialogFragment") != null);
        assertFalse(screen.isFinishing());
        assertFalse(LoginHelper.readLoginState(screen));
    }

    /** Job 32, first step: asking for a reset mail makes the server issue a code and tells the user. */
    @Test
    public void forgottenPasswordRequestMakesTheServerMailACode() throws Exception {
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
        assertNotNull(StubServer.lastCode(user));
    }

    private static void type(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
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
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Talks to the stub server directly, as another client (the mail link, the web site) would. */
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
