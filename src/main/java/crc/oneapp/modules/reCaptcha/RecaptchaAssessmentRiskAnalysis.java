package crc.oneapp.modules.reCaptcha;

/**
 * The risk analysis part of a reCAPTCHA assessment; the app reads none of it.
 */
public class RecaptchaAssessmentRiskAnalysis {
}
