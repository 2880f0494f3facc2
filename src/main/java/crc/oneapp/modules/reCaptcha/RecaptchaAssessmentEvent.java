/*
 * Maps each reCAPTCHA action to a fixed lower-case string returned by getValue().
 */
package crc.oneapp.modules.reCaptcha;

/**
 * The event part of a reCAPTCHA assessment. Its ActionType names the action a token was asked
 * for; getValue() is the action string sent with the token to the backend, which checks it
 * against the action the token was issued for.
 */
public class RecaptchaAssessmentEvent {

    public enum ActionType {
        GET_PRICE("get_price"),
        LOGIN("login"),
        SIGNUP("signup");

        /**
         * The string is fixed per constant and differs from name(): LOGIN.getValue() returns
         * "login", while LOGIN.name() returns "LOGIN".
         */
        private final String value;

        ActionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
