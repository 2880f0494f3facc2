/*
 * Carries the server's reply to a feedback submission (a creation date, numeric id, app id,
 * subject, body and email), with a getter and setter for each, and lets Android pass it between
 * components as a Parcel. writeToParcel stores the six fields in a fixed order, and both the
 * Parcel constructor and readFromParcel read them back in that same order.
 */
package crc.oneapp.modules.brokenCamera;

import android.os.Parcel;
import android.os.Parcelable;

public class FreeTextFeedbackResponse implements Parcelable {
    private String createDate;
    private int id;
    private String appId;
    private String subject;
    private String body;
    private String email;

    public int getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAppId() {
        return appId;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getEmail() {
        return email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<FreeTextFeedbackResponse> CREATOR = new Creator<FreeTextFeedbackResponse>() {
        @Override
        public FreeTextFeedbackResponse createFromParcel(Parcel source) {
            return new FreeTextFeedbackResponse(source);
        }

        @Override
        public FreeTextFeedbackResponse[] newArray(int size) {
            return new FreeTextFeedbackResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: createDate, id, appId, subject, body, email. Changing it,
     * or adding a field, means changing both readers too, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(createDate);
        parcel.writeInt(id);
        parcel.writeString(appId);
        parcel.writeString(subject);
        parcel.writeString(body);
        parcel.writeString(email);
    }

    public void readFromParcel(Parcel source) {
        createDate = source.readString();
        id = source.readInt();
        appId = source.readString();
        subject = source.readString();
        body = source.readString();
        email = source.readString();
    }

    public FreeTextFeedbackResponse() {

    }

    protected FreeTextFeedbackResponse(Parcel in) {
        createDate = in.readString();
        id = in.readInt();
        appId = in.readString();
        subject = in.readString();
        body = in.readString();
        email = in.readString();
    }
}
