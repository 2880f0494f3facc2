// Stand-in for com.google.android.recaptcha.RecaptchaAction of the reCAPTCHA Enterprise SDK for
// Android (it needs Google's reCAPTCHA server, which is not reachable from these machines).
package com.google.android.recaptcha;

/** The user action a reCAPTCHA token is asked for. */
public final class RecaptchaAction {

    /**
     * Only these two exist; the SDK also allows custom actions.
     */
    public static final RecaptchaAction LOGIN = new RecaptchaAction("login");
    public static final RecaptchaAction SIGNUP = new RecaptchaAction("signup");

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return action;
    }
}
