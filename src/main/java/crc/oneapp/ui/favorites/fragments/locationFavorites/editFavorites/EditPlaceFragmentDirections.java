/*
 * Builds the navigation action from the edit screen to the alert settings screen.
 * openAlertSettings creates an OpenAlertSettings whose single argument, isPlace, is set through a
 * chained setter. When navigating, the NavController takes the destination from getActionId and
 * the arguments from getArguments, under the same isPlace key that AlertSettingsFragmentArgs
 * reads.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import crc.oneapp.R;

import java.util.HashMap;

public class EditPlaceFragmentDirections {
    private EditPlaceFragmentDirections() {
    }

    @NonNull
    public static OpenAlertSettings openAlertSettings() {
        return new OpenAlertSettings();
    }

    public static class OpenAlertSettings implements NavDirections {
        /**
         * Holds isPlace only after setIsPlace. Until then getIsPlace unboxes null and throws,
         * while getArguments still writes false.
         */
        private final HashMap arguments = new HashMap();

        private OpenAlertSettings() {
        }

        @NonNull
        public OpenAlertSettings setIsPlace(boolean isPlace) {
            this.arguments.put("isPlace", isPlace);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // A missing argument is written as false, so the receiving screen always finds isPlace
            // in its Bundle.
            if (arguments.containsKey("isPlace")) {
                boolean isPlace = (boolean) arguments.get("isPlace");
                __outBundle.putBoolean("isPlace", isPlace);
            } else {
                __outBundle.putBoolean("isPlace", false);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.openAlertSettings;
        }

        @SuppressWarnings("unchecked")
        public boolean getIsPlace() {
            return (boolean) arguments.get("isPlace");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            OpenAlertSettings that = (OpenAlertSettings) object;
            if (arguments.containsKey("isPlace") != that.arguments.containsKey("isPlace")) {
                return false;
            }
            if (getIsPlace() != that.getIsPlace()) {
                return false;
            }
            // Equality also covers the action ID, matching hashCode, which mixes it in after
            // isPlace.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getIsPlace() ? 1 : 0);
            // Example: isPlace false gives 31 * 31 + actionId, that is 961 + actionId.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "OpenAlertSettings(actionId=" + getActionId() + "){"
                    + "isPlace=" + getIsPlace()
                    + "}";
        }
    }
}
