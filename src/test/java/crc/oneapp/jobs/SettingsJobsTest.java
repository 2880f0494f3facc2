package crc.oneapp.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import crc.oneapp.R;
import crc.oneapp.helpers.PushNotificationsHelper;
import crc.oneapp.ui.pushNotifications.PushNotificationsActivity;

/** Jobs 5 and 42: the user's settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Job 42: a category switched on stays on when the screen is opened again. */
    @Test
    public void pushCategoryChoiceIsKeptForTheNextVisit() {
        ActivityController<PushNotificationsActivity> first = Robolectric.buildActivity(PushNotificationsActivity.class).setup();
        SwitchCompat third = first.get().findViewById(R.id.switch3);
        assertFalse(third.isChecked());

        third.performClick();
        first.pause().stop().destroy();

        PushNotificationsActivity again = Robolectric.buildActivity(PushNotificationsActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch3)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch4)).isChecked());
        assertTrue(PushNotificationsHelper.readSwitch3(again));
    }
}
