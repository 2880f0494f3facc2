/*
 * Plain mutable holder for a reCAPTCHA assessment's name, event, token properties and risk
 * analysis, each read and written through a getter and setter.
 */
package crc.oneapp.modules.reCaptcha;

public class RecaptchaAssessment {
    /**
     * All four fields stay null until their setters are called. The setters store values as given,
     * with no checks.
     */
    private String name;
    private RecaptchaAssessmentEvent event;
    private RecaptchaAssessmentTokenProperties tokenProperties;
    private RecaptchaAssessmentRiskAnalysis riskAnalysis;

    // Getters and setters

    public String getName() {
        return name;
    }

    public RecaptchaAssessmentEvent getEvent() {
        return event;
    }

    public RecaptchaAssessmentTokenProperties getTokenProperties() {
        return tokenProperties;
    }

    public RecaptchaAssessmentRiskAnalysis getRiskAnalysis() {
        return riskAnalysis;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEvent(RecaptchaAssessmentEvent event) {
        this.event = event;
    }

    public void setTokenProperties(RecaptchaAssessmentTokenProperties tokenProperties) {
        this.tokenProperties = tokenProperties;
    }

    public void setRiskAnalysis(RecaptchaAssessmentRiskAnalysis riskAnalysis) {
        this.riskAnalysis = riskAnalysis;
    }

}
