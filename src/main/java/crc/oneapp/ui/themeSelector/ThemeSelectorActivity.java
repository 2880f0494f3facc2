/*
 * Lets the user pick light, dark or system-default night mode with a radio group. onCreate first
 * checks the button that matches the mode stored through ThemeHelper. It then attaches a listener
 * that, on each new selection, sets the RootActivity.isThemesSwitching flag, applies the mode
 * through AppCompatDelegate and stores it through ThemeHelper, so the same mode is read back next
 * time.
 */
package crc.oneapp.ui.themeSelector;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import crc.oneapp.R;
import crc.oneapp.helpers.ThemeHelper;
import crc.oneapp.ui.root.view.RootActivity;

public class ThemeSelectorActivity extends AppCompatActivity {

    private RadioGroup themeSelector;
    private RadioButton lightButton;
    private RadioButton darkButton;
    private RadioButton defaultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selector);

        themeSelector = findViewById(R.id.themeSelector);
        lightButton = findViewById(R.id.light);
        darkButton = findViewById(R.id.dark);
        defaultButton = findViewById(R.id.system_default);



        // The stored mode is read again for each branch; if it matches none of the three
        // constants, no button is checked here and the group starts with nothing selected.
        if(ThemeHelper.readThemeState(this) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM){
            defaultButton.setChecked(true);
            lightButton.setChecked(false);
            darkButton.setChecked(false);
        }

        else if(ThemeHelper.readThemeState(this) == AppCompatDelegate.MODE_NIGHT_NO){
            lightButton.setChecked(true);
            defaultButton.setChecked(false);
            darkButton.setChecked(false);
        }

        else if(ThemeHelper.readThemeState(this) == AppCompatDelegate.MODE_NIGHT_YES){
            darkButton.setChecked(true);
            defaultButton.setChecked(false);
            lightButton.setChecked(false);
        }




        // The listener is attached only after the initial check states are set, so restoring the
        // saved choice above does not save it again or reset the night mode.
        themeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Set before the mode changes, whichever id was checked, including an id that
                // matches none of the three branches below.
                RootActivity.isThemesSwitching = true;
                if(checkedId == R.id.light){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    ThemeHelper.saveThemeState(ThemeSelectorActivity.this, AppCompatDelegate.MODE_NIGHT_NO);
                }
                else if(checkedId == R.id.dark){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    ThemeHelper.saveThemeState(ThemeSelectorActivity.this, AppCompatDelegate.MODE_NIGHT_YES);
                }
                else if(checkedId == R.id.system_default){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    ThemeHelper.saveThemeState(ThemeSelectorActivity.this, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
            }
        });

    }
}
