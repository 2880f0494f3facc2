/*
 * Holds a string id, an Integer account id and a creation time kept as a Long count of
 * milliseconds. Gson maps the fields from JSON, and the object can be passed as a Parcelable.
 */
package crc.oneapp.ui.publicAccount.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewUserAccount implements Parcelable
{

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * A Long because millisecond counts past about 24.8 days exceed the int maximum of
     * 2,147,483,647; writeValue keeps the Long type, so the cast in the constructor holds.
     */
    @SerializedName("createdMillis")
    @Expose
    private Long createdMillis;
    @SerializedName("accountId")
    @Expose
    private Integer accountId;

    public final static Parcelable.Creator<NewUserAccount> CREATOR = new Parcelable.Creator<NewUserAccount>() {
        @Override
        public NewUserAccount createFromParcel(Parcel parcel)
        {
            return new NewUserAccount(parcel);
        }

        @Override
        public NewUserAccount[] newArray(int numberOfItesm)
        {
            return new NewUserAccount[numberOfItesm];
        }
    };

    /**
     * Reads id, createdMillis and accountId in writeToParcel's order. The three differ in type, so
     * a misordered read fails with a ClassCastException, unless the value read is null, instead of
     * loading wrong values.
     */
    protected NewUserAccount(Parcel parcel) {
        this.id = ((String) parcel.readValue((String.class.getClassLoader())));
        this.createdMillis = ((Long) parcel.readValue((Long.class.getClassLoader())));
        this.accountId = ((Integer) parcel.readValue((Integer.class.getClassLoader())));
    }

    public NewUserAccount(){
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCreatedMillis() {
        return createdMillis;
    }

    public void setCreatedMillis(Long createdMillis) {
        this.createdMillis = createdMillis;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(createdMillis);
        dest.writeValue(accountId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
