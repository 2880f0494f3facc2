/*
 * Plain mutable holder for one rest area header field: a label, its value and an optional icon
 * flag, with getters and setters for each. hasIcon is a boxed Boolean, so it stays null unless the
 * three-argument constructor or setHasIcon sets it.
 */
package crc.oneapp.ui.restAreaAlbum;

public class RestAreaTopFields {
    private String topField;
    private String topFieldValue;
    private Boolean hasIcon;

    public Boolean getHasIcon() {
        return hasIcon;
    }

    public void setHasIcon(Boolean hasIcon) {
        this.hasIcon = hasIcon;
    }

    public RestAreaTopFields() {
    }

    public RestAreaTopFields(String topField, String topFieldValue) {
        this.topField = topField;
        this.topFieldValue = topFieldValue;
    }

    public RestAreaTopFields(String topField, String topFieldValue, Boolean hasIcon) {
        this.topField = topField;
        this.topFieldValue = topFieldValue;
        this.hasIcon = hasIcon;
    }

    public String getTopField() {
        return topField;
    }

    public void setTopField(String topField) {
        this.topField = topField;
    }

    public String getTopFieldValue() {
        return topFieldValue;
    }

    public void setTopFieldValue(String topFieldValue) {
        this.topFieldValue = topFieldValue;
    }
}
