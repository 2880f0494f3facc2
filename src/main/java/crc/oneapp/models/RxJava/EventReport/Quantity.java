/*
 * Read-only holder filled by Gson from JSON. The value is kept as a string, so a number arrives as
 * text and any parsing is up to the reader; a key absent from the JSON leaves its field null.
 */
package crc.oneapp.models.RxJava.EventReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One labelled quantity of an event report (for example a label "Lanes closed" with value "2"),
 * with an optional icon name.
 */
public class Quantity {

    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("icon")
    @Expose
    private String icon;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }
}
