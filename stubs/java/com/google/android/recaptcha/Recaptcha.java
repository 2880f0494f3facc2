// Stand-in for com.google.android.recaptcha.Recaptcha of the reCAPTCHA Enterprise SDK for Android
// (it needs Google's reCAPTCHA server, which is not reachable from these machines). Its client hands
// tokens of the form recaptcha-stand-in:<action>:<random>, which the stub server accepts.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/** Makes the reCAPTCHA client for a site key. */
public final class Recaptcha {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Recaptcha() {
    }

    /** A client for the site key; fails when the key is empty. */
    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey, long timeout) {
        if (siteKey == null || siteKey.trim().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("reCAPTCHA site key is empty"));
        }
        // Both timeouts are ignored here, while the SDK fails its task when setup or token
        // execution takes longer than they allow.
        return Tasks.forResult((action, actionTimeout) -> Tasks.forResult("recaptcha-stand-in:" + action.getAction() + ":" + randomHex()));
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
