package crc.oneapp.modules.reCaptcha;

/**
 * The token properties part of a reCAPTCHA assessment; the app reads none of it.
 */
public class RecaptchaAssessmentTokenProperties {
}
