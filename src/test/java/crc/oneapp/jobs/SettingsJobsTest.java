/*
 * Robolectric tests for two settings screens: each test clicks a control, then builds a fresh
 * instance of the same activity to check that the choice was stored and is shown again. The theme
 * test also checks AppCompat's process-wide night mode. That mode outlives any activity, so the
 * @After step sets it back to follow-system for the tests that run after it in the same JVM.
 */
package crc.oneapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import crc.oneapp.R;
import crc.oneapp.helpers.PushNotificationsHelper;
import crc.oneapp.helpers.ThemeHelper;
import crc.oneapp.ui.pushNotifications.PushNotificationsActivity;
import crc.oneapp.ui.themeSelector.ThemeSelectorActivity;

/** Jobs 5 and 42: the user's settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Job 5: picking "dark" switches the app to night mode now and on the next visit. */
    @Test
    public void darkThemeIsAppliedAndRemembered() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are bound before the click.
        ActivityController<ThemeSelectorActivity> first = Robolectric.buildActivity(ThemeSelectorActivity.class).setup();
        first.get().findViewById(R.id.dark).performClick();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Reading the mode back through ThemeHelper checks the stored choice, not only the live
        // global mode asserted above.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ThemeHelper.readThemeState(first.get()));

        // The second activity reads its initial radio state at startup, so a checked "dark" button
        // here can only come from the stored choice.
        ThemeSelectorActivity again = Robolectric.buildActivity(ThemeSelectorActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.dark)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.system_default)).isChecked());
    }

    @After
    public void followTheSystemAgain() {
        // AppCompatDelegate's default night mode is static state. Without this reset,
        // MODE_NIGHT_YES would carry over into every later test in the JVM.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Job 42: a category switched on stays on when the screen is opened again. */
    @Test
    public void pushCategoryChoiceIsKeptForTheNextVisit() {
        ActivityController<PushNotificationsActivity> first = Robolectric.buildActivity(PushNotificationsActivity.class).setup();
        SwitchCompat third = first.get().findViewById(R.id.switch3);
        // This precondition makes the later assertTrue prove that the click changed the switch,
        // rather than the switch starting on.
        assertFalse(third.isChecked());

        third.performClick();
        // The first screen is fully torn down before reopening, so the second screen's state must
        // come from what was saved, not from a live view.
        first.pause().stop().destroy();

        PushNotificationsActivity again = Robolectric.buildActivity(PushNotificationsActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch3)).isChecked());
        // switch4 staying off shows that only the clicked category was saved as on.
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch4)).isChecked());
        assertTrue(PushNotificationsHelper.readSwitch3(again));
    }
}
