/*
 * Navigation directions for the reset request screen. The static factory returns an
 * OpenVerificationScreen, which a NavController navigates with by its action id and its empty
 * argument bundle.
 */
package crc.oneapp.ui.publicAccount.forgotPasswordFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import crc.oneapp.R;

/**
 * Navigation actions from the reset request screen; its only action opens the verification code
 * screen.
 */
public class RequestResetFragmentDirections {
    private RequestResetFragmentDirections() {
    }

    @NonNull
    public static OpenVerificationScreen openVerificationScreen() {
        return new OpenVerificationScreen();
    }

    /**
     * Action to the verification code screen. It carries no arguments.
     */
    public static class OpenVerificationScreen implements NavDirections {
        private OpenVerificationScreen() {
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // A fresh empty Bundle is returned on each call, since the action takes no arguments.
            return new Bundle();
        }

        @Override
        public int getActionId() {
            return R.id.openVerificationScreen;
        }
    }
}
