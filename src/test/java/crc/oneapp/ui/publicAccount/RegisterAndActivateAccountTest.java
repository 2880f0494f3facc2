/*
 * Drives sign-up end to end against the stub server. register() fills the register tab's form,
 * clicks continue and polls until the activity started for a result is seen, then returns that
 * intent. The test uses the intent to build AccountExtras itself and reads the activation code the
 * stub server issued for the address. After typing that code, the test polls the nav controller
 * until the account type page shows. continueAsCommercial repeats this flow and then saves a
 * commercial choice. Each test registers a different address, so the shared server never gets the
 * same address registered twice within this class.
 */
package crc.oneapp.ui.publicAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.LayerFilterHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.ui.publicAccount.fragments.register.RegisterFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Registering an account on the register tab and activating it with the emailed code, against the
 * stub server: the new account goes on to AccountExtras, whose activation page signs the user in and
 * moves on to the account type page. Same sandbox settings as AppStartTest, so both use the one stub
 * server this JVM starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterAndActivateAccountTest {

    /**
     * Used only by the first test; the commercial tests pass their own addresses so each registers
     * a fresh account.
     */
    private static final String EMAIL = "new.driver@example.org";

    @BeforeClass
    public static void startServer() {
        // Runs before any test in the class, so the registration and activation requests have a
        // server to reach.
        StubServer.start();
    }

    @Test
    public void registeringThenEnteringTheCodeActivatesTheAccount() throws Exception {
        Intent next = register(EMAIL);
        // register() only captures the intent the registration screen started; nothing has
        // launched AccountExtras yet.
        assertEquals(AccountExtras.class.getName(), next.getComponent().getClassName());
        // Right after registering, before any code is entered, the stored status is pending.
        assertEquals("PENDING_ACTIVATION", LoginHelper.readAccountStatus(RuntimeEnvironment.getApplication()));

        AccountExtras extras = Robolectric.buildActivity(AccountExtras.class, next).setup().get();
        NavHostFragment host = (NavHostFragment) extras.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Opened with this intent, AccountExtras lands on the activation code page first.
        assertEquals(R.id.accountActivationCodeFragment, host.getNavController().getCurrentDestination().getId());

        // The host's primary navigation fragment is the page now shown, here the activation code
        // page.
        View page = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        // StubServer.lastCode gives the code the server issued for this address when it
        // registered.
        type(page, R.id.editTextNumber, StubServer.lastCode(EMAIL));
        page.findViewById(R.id.activateAccountButton).performClick();

        // Activation goes through the server and then navigates, so the test polls instead of
        // checking right after the click.
        assertTrue("the activated account moves on to the account type page",
                waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.commercialFragment));
        assertEquals("ACTIVE", LoginHelper.readAccountStatus(extras));
        assertTrue(LoginHelper.readLoginState(extras));
    }

    /**
     * Job 30, account type page: a new driver says they drive a commercial vehicle and continues;
     * the commercial layers are switched on and the page closes with OK.
     */
    @Test
    public void choosingCommercialSwitchesTheCommercialLayersOn() throws Exception {
        AccountExtras extras = continueAsCommercial("trucker.one@example.org").get();
        // Only layers whose group type is exactly "Commercial" are checked; if the collection
        // holds none, the loop passes without asserting anything.
        for (MapLayerModel layer : MapLayerCollection.getSharedInstance(extras).getMapLayers()) {
            if ("Commercial".equals(layer.getGroupType())) {
                assertTrue(layer.getDisplayName() + " is on", layer.isSelected());
            }
        }
        // The page closes some time after the choice is saved, so the finish is polled for.
        assertTrue("the page closes", waitFor(extras::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(extras).getResultCode());
    }

    /** Job 30, account type page: leaving it before it closes itself after continuing does not crash. */
    @Test
    public void leavingTheAccountTypePageRightAfterContinuingDoesNotCrash() throws Exception {
        ActivityController<AccountExtras> page = continueAsCommercial("trucker.two@example.org");
        // This tears the activity down while its own delayed close may still be pending.
        page.pause().stop().destroy();
        // Advancing the main looper by 2 seconds runs work posted after continuing. A crash from
        // that work reaching the destroyed activity would surface here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.get().isDestroyed());
    }

    /**
     * Registers and activates a new account, which lands on the account type page; there the
     * commercial layers are off, the user switches commercial on and continues, and the server
     * takes the update (the choice is saved; the page has not closed itself yet).
     */
    private static ActivityController<AccountExtras> continueAsCommercial(String email) throws Exception {
        ActivityController<AccountExtras> controller = Robolectric.buildActivity(AccountExtras.class, register(email)).setup();
        NavHostFragment host = (NavHostFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        View page = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        type(page, R.id.editTextNumber, StubServer.lastCode(email));
        page.findViewById(R.id.activateAccountButton).performClick();
        assertTrue("the account type page opens",
                waitFor(() -> host.getNavController().getCurrentDestination().getId() == R.id.commercialFragment));

        for (MapLayerModel layer : MapLayerCollection.getSharedInstance(controller.get()).getMapLayers()) {
            if ("Commercial".equals(layer.getGroupType())) {
                // Every commercial layer is turned off first, so a later "is on" assertion proves
                // the switch turned it on and not that it was already on.
                layer.setSelected(false);
            }
        }
        // Lets pending main-thread work such as the fragment transition finish before the current
        // page's view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // This is looked up again because the primary fragment is now the account type page, not
        // the activation page held in page.
        View typePage = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        ((CompoundButton) typePage.findViewById(R.id.commercial_switch)).setChecked(true);
        typePage.findViewById(R.id.continueButton).performClick();
        // Saving follows the server's update, so the stored toggle is polled until true or until
        // waitFor gives up.
        assertTrue("the choice is saved", waitFor(() -> LayerFilterHelper.readToggleState(controller.get())));
        return controller;
    }

    /** Fills and sends the register form for a new account; returns the intent of the screen that follows. */
    private static Intent register(String email) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccountLoginAndRegistration.class)
                .putExtra("activity", "NotRootActivity");
        AccountLoginAndRegistration registration = Robolectric.buildActivity(AccountLoginAndRegistration.class, start).setup().get();

        RegisterFragment register = null;
        // The register tab is found by type among the activity's fragments. If several match, the
        // last one wins; if none match, the assert below fails.
        for (Fragment fragment : registration.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RegisterFragment) {
                register = (RegisterFragment) fragment;
            }
        }
        assertNotNull("the register tab is there", register);
        // requireView throws if the fragment has not created its view yet.
        View form = register.requireView();
        type(form, R.id.firstName, "Dana");
        type(form, R.id.lastName, "Driver");
        type(form, R.id.email, email);
        type(form, R.id.password, "snowtires");
        ((CheckBox) form.findViewById(R.id.termsAndConditionsCheckbox)).setChecked(true);
        form.findViewById(R.id.continueButton).performClick();

        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue("the new account goes on to AccountExtras", waitFor(() -> {
            // getNextStartedActivityForResult removes the intent from the shadow's queue, so it is
            // kept in next[0] once seen; later polls return null.
            ShadowActivity.IntentForResult started = shadowOf(registration).getNextStartedActivityForResult();
            if (started != null) {
                next[0] = started.intent;
            }
            return next[0] != null;
        }));
        return next[0];
    }

    /**
     * Assumes the id names a TextInputLayout whose EditText is set. Any other view type throws
     * ClassCastException.
     */
    private static void type(View parent, int id, String text) {
        ((TextInputLayout) parent.findViewById(id)).getEditText().setText(text);
    }

    /**
     * Polls up to 200 rounds. Each round advances the main looper's clock by 100 ms and sleeps 25
     * ms of real time so background threads can progress: at most 20 s of looper time, about 5 s
     * of wall time. The final check returns true if the condition came true on the last round.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }
}
