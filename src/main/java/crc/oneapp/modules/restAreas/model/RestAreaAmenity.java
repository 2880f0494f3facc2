/*
 * Holds one rest-area amenity's icon, label and slug, and can carry them in a Parcel. It also
 * builds the SVG file name of the amenity's icon from the slug.
 */
package crc.oneapp.modules.restAreas.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Amenities associated with rest area.
 */
public class RestAreaAmenity implements Parcelable {

    private static final String LOG_TAG = "RestAreaAmenity";
    private String icon;
    private String label;
    private String slug;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * A slug of "pet_area" gives "/icon-amenities-pet-area.svg". A null slug gives
     * "/icon-amenities-null.svg", since string concatenation turns null into "null".
     */
    public String getIconFilename() {
        String filename = "/icon-amenities-" + slug + ".svg";
        // The check runs on the whole file name, so any slug that contains this text maps to the
        // poi icon.
        if(filename.contains("point_of_interest")){//point_of_interest uses the poi icon
            filename = "/icon-amenities-poi.svg";
        }

        // replaceAll takes a regular expression, but an underscore has no special meaning there,
        // so each underscore simply becomes a hyphen.
        return filename.replaceAll("_", "-");
    }

    /*
    PARCELABLE STUFF GOES BELOW
     */

    public static final Creator<RestAreaAmenity> CREATOR = new Creator<RestAreaAmenity>() {
        @Override
        public RestAreaAmenity createFromParcel(Parcel in) {
            return new RestAreaAmenity(in);
        }

        @Override
        public RestAreaAmenity[] newArray(int size) {
            return new RestAreaAmenity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as label, slug, then icon, not in the order they are declared.
        // The Parcel constructor must read them in this same order, or the values land in the
        // wrong fields.
        dest.writeString(label);
        dest.writeString(slug);
        dest.writeString(icon);
    }

    public RestAreaAmenity() {

    }

    protected RestAreaAmenity(Parcel in) {
        this.label = in.readString();
        this.slug = in.readString();
        this.icon = in.readString();
    }

}
