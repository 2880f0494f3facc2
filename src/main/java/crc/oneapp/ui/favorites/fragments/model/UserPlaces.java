/*
 * Holds a record mapped from JSON: ids, a name, an ordinal, a normal duration, a custom shape
 * source string, and nested bounds, polygon and embedded objects. Gson fills the fields by the
 * annotated keys. As a Parcelable it writes all nine fields with writeValue and reads them back in
 * the same order, recursing into Polygon through its own Parcelable code.
 */
package crc.oneapp.ui.favorites.fragments.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPlaces implements Parcelable {

    @SerializedName("bounds")
    @Expose
    private Bounds bounds;
    /**
     * id and accountId are separate Integer values stored as received; nothing here checks that
     * either is set or that they relate.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("accountId")
    @Expose
    private Integer accountId;
    /**
     * A nested Parcelable shape. When null it is written as a null tag and restored as null, not
     * as an empty Polygon.
     */
    @SerializedName("polygon")
    @Expose
    private Polygon polygon;
    @SerializedName("customAreaShapeSource")
    @Expose
    private String customAreaShapeSource;
    /**
     * Stored as received; no sorting or uniqueness check on userOrdinal happens here.
     */
    @SerializedName("userOrdinal")
    @Expose
    private Integer userOrdinal;
    @SerializedName("normalDuration")
    @Expose
    private Integer normalDuration;
    /**
     * The value is passed to writeValue as is, so it must be a kind of object that
     * Parcel.writeValue accepts, or writing fails with a RuntimeException.
     */
    @SerializedName("embedded")
    @Expose
    private Embedded embedded;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Android finds this field by name to rebuild instances. newArray yields an array of nulls.
     */
    public final static Creator<UserPlaces> CREATOR = new Creator<UserPlaces>() {


        public UserPlaces createFromParcel(Parcel in) {
            return new UserPlaces(in);
        }

        public UserPlaces[] newArray(int size) {
            return (new UserPlaces[size]);
        }

    };

    /**
     * Reads the nine values in writeToParcel's order. Polygon's class loader lets readValue find
     * that class's CREATOR by name. Since id, accountId, userOrdinal and normalDuration are all
     * Integers, a misordered read among them would not fail: with id 5 and accountId 9, it would
     * silently swap them to 9 and 5.
     */
    protected UserPlaces(Parcel in) {
        this.bounds = ((Bounds) in.readValue((Bounds.class.getClassLoader())));
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.accountId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.polygon = ((Polygon) in.readValue((Polygon.class.getClassLoader())));
        this.customAreaShapeSource = ((String) in.readValue((String.class.getClassLoader())));
        this.userOrdinal = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.normalDuration = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.embedded = ((Embedded) in.readValue((Embedded.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Constructor
     */
    public UserPlaces() {
    }

    /**
     * @return The bounds
     */
    public Bounds getBounds() {
        return bounds;
    }

    /**
     * @param bounds The bounds
     */
    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The accountId
     */
    public Integer getAccountId() {
        return accountId;
    }

    /**
     * @param accountId The accountId
     */
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * @return The polygon
     */
    public Polygon getPolygon() {
        return polygon;
    }

    /**
     * @param polygon The polygon
     */
    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    /**
     * @return The customAreaShapeSource
     */
    public String getCustomAreaShapeSource() {
        return customAreaShapeSource;
    }

    /**
     * @param customAreaShapeSource The customAreaShapeSource
     */
    public void setCustomAreaShapeSource(String customAreaShapeSource) {
        this.customAreaShapeSource = customAreaShapeSource;
    }

    /**
     * @return The userOrdinal
     */
    public Integer getUserOrdinal() {
        return userOrdinal;
    }

    /**
     * @param userOrdinal The userOrdinal
     */
    public void setUserOrdinal(Integer userOrdinal) {
        this.userOrdinal = userOrdinal;
    }

    /**
     * @return The normalDuration
     */
    public Integer getNormalDuration() {
        return normalDuration;
    }

    /**
     * @param normalDuration The normalDuration
     */
    public void setNormalDuration(Integer normalDuration) {
        this.normalDuration = normalDuration;
    }

    /**
     * @return The embedded
     */
    public Embedded getEmbedded() {
        return embedded;
    }

    /**
     * @param embedded The embedded
     */
    public void setEmbedded(Embedded embedded) {
        this.embedded = embedded;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The write sequence is the format the Parcel constructor reads, so adding a field means
     * inserting it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(bounds);
        dest.writeValue(id);
        dest.writeValue(accountId);
        dest.writeValue(polygon);
        dest.writeValue(customAreaShapeSource);
        dest.writeValue(userOrdinal);
        dest.writeValue(normalDuration);
        dest.writeValue(embedded);
        dest.writeValue(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
