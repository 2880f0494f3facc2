/*
 * Plain bean filled field by field through its setters, with no checks. A field that is never set
 * stays null when the object is written out.
 */
package crc.oneapp.modules.brokenCamera;

/**
 * Body of a free-text feedback post (e.g. a broken camera report): the app id, a subject and the
 * text. Sent as JSON; the getters are what Jackson writes.
 */
public class FreeTextFeedbackRequest {
    private String appId;
    private String subject;
    private String body;

    public String getAppId() {
        return appId;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
