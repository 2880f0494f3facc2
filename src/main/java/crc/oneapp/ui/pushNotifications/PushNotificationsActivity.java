/*
 * Reads eleven switches from the layout, sets each one from its stored value and saves every
 * toggle straight back. Switch i is paired with reader i and writer i purely by list index.
 * Nothing is saved on exit, because each change is written as it happens.
 */
package crc.oneapp.ui.pushNotifications;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import crc.oneapp.databinding.ActivityPushNoticationsBinding;
import crc.oneapp.helpers.PushNotificationsHelper;

/**
 * The push notification categories: one switch each, kept in PushNotificationsHelper.
 */
public class PushNotificationsActivity extends AppCompatActivity {

    /**
     * The reader at index i serves the switch at index i. The order must match WRITERS and the
     * switches array, or a switch would show or save another category's value.
     */
    private static final List<Function<Context, Boolean>> READERS = Arrays.asList(
            PushNotificationsHelper::readSwitch1, PushNotificationsHelper::readSwitch2, PushNotificationsHelper::readSwitch3,
            PushNotificationsHelper::readSwitch4, PushNotificationsHelper::readSwitch5, PushNotificationsHelper::readSwitch6,
            PushNotificationsHelper::readSwitch7, PushNotificationsHelper::readSwitch8, PushNotificationsHelper::readSwitch9,
            PushNotificationsHelper::readSwitch10, PushNotificationsHelper::readSwitch11);

    /**
     * These are the writers, in the same order as READERS.
     */
    private static final List<BiConsumer<Context, Boolean>> WRITERS = Arrays.asList(
            PushNotificationsHelper::setSWITCH1, PushNotificationsHelper::setSWITCH2, PushNotificationsHelper::setSWITCH3,
            PushNotificationsHelper::setSWITCH4, PushNotificationsHelper::setSWITCH5, PushNotificationsHelper::setSWITCH6,
            PushNotificationsHelper::setSWITCH7, PushNotificationsHelper::setSWITCH8, PushNotificationsHelper::setSWITCH9,
            PushNotificationsHelper::setSWITCH10, PushNotificationsHelper::setSWITCH11);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPushNoticationsBinding binding = ActivityPushNoticationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SwitchCompat[] switches = {binding.switch1, binding.switch2, binding.switch3, binding.switch4, binding.switch5,
                binding.switch6, binding.switch7, binding.switch8, binding.switch9, binding.switch10, binding.switch11};
        for (int i = 0; i < switches.length; i++) {
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            // The checked state is set before the listener is attached, so loading the stored
            // value does not call a writer.
            switches[i].setChecked(READERS.get(i).apply(this));
            switches[i].setOnCheckedChangeListener((button, isChecked) -> WRITERS.get(index).accept(this, isChecked));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes the screen; every toggle has already been saved.
        finish();
        return true;
    }
}
