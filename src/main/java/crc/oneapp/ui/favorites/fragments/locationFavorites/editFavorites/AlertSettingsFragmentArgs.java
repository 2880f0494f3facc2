/*
 * Carries one boolean navigation argument, isPlace, between fragments. Values are read from a
 * Bundle or a SavedStateHandle, kept in a private map, and written back to either form. Both
 * readers and both writers fall back to false when the key is absent. The Builder fills or copies
 * an equivalent map and hands it to the private map constructor.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AlertSettingsFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name. After fromBundle or fromSavedStateHandle it always holds an
     * isPlace entry, but a Builder-built instance holds one only if setIsPlace was called.
     */
    private final HashMap arguments = new HashMap();

    private AlertSettingsFragmentArgs() {
    }

    private AlertSettingsFragmentArgs(
            @NonNull HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static AlertSettingsFragmentArgs fromBundle(
            @NonNull Bundle bundle) {
        AlertSettingsFragmentArgs __result = new AlertSettingsFragmentArgs();
        // The class loader is set before any read so the Bundle can unparcel its contents with
        // this app's classes.
        bundle.setClassLoader(AlertSettingsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("isPlace")) {
            boolean isPlace;
            isPlace = bundle.getBoolean("isPlace");
            __result.arguments.put("isPlace", isPlace);
        } else {
            __result.arguments.put("isPlace", false);
        }
        return __result;
    }

    @NonNull
    public static AlertSettingsFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        AlertSettingsFragmentArgs __result = new AlertSettingsFragmentArgs();
        if (savedStateHandle.contains("isPlace")) {
            boolean isPlace;
            // SavedStateHandle.get is generic, so the stored Boolean is unboxed here. The contains
            // check above keeps a missing key from reaching the unboxing.
            isPlace = savedStateHandle.get("isPlace");
            __result.arguments.put("isPlace", isPlace);
        } else {
            __result.arguments.put("isPlace", false);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsPlace() {
        // Unboxes the stored value, so it requires an isPlace entry. With a Builder that never
        // called setIsPlace, the lookup yields null and unboxing throws.
        return (boolean) arguments.get("isPlace");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __outBundle = new Bundle();
        // An absent key is written as false, so a Bundle produced here always carries isPlace and
        // reads back through fromBundle.
        if (arguments.containsKey("isPlace")) {
            boolean isPlace = (boolean) arguments.get("isPlace");
            __outBundle.putBoolean("isPlace", isPlace);
        } else {
            __outBundle.putBoolean("isPlace", false);
        }
        return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
        if (arguments.containsKey("isPlace")) {
            boolean isPlace = (boolean) arguments.get("isPlace");
            __outSavedStateHandle.set("isPlace", isPlace);
        } else {
            __outSavedStateHandle.set("isPlace", false);
        }
        return __outSavedStateHandle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AlertSettingsFragmentArgs that = (AlertSettingsFragmentArgs) object;
        // Presence of the key is compared before the value, so equal instances must agree on both.
        if (arguments.containsKey("isPlace") != that.arguments.containsKey("isPlace")) {
            return false;
        }
        if (getIsPlace() != that.getIsPlace()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: isPlace true gives 31 * 1 + 1 = 32, and false gives 31.
        result = 31 * result + (getIsPlace() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AlertSettingsFragmentArgs{"
                + "isPlace=" + getIsPlace()
                + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        public Builder(
                @NonNull AlertSettingsFragmentArgs original) {
            // Starting from an existing instance copies its map, so only fields later set on the
            // Builder differ from the original.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public AlertSettingsFragmentArgs build() {
            AlertSettingsFragmentArgs result = new AlertSettingsFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setIsPlace(boolean isPlace) {
            arguments.put("isPlace", isPlace);
            return this;
        }

        @SuppressWarnings("unchecked")
        public boolean getIsPlace() {
            return (boolean) arguments.get("isPlace");
        }
    }
}
