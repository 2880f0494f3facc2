/*
 * Holds a favorite location's id, name, icon URL, type string and optional alert schedule as a
 * plain mutable object without Gson or Parcel support.
 */
package crc.oneapp.ui.favorites.fragments.model;

public class FavoriteLocation {

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    private Integer id;
    private String locationName;
    private String iconUrl;
    private String locationType;
    private AlertSchedule alertSchedule;

    public FavoriteLocation() {
    }

    /**
     * Leaves locationType and alertSchedule null; they stay null until the matching setters are
     * called.
     */
    public FavoriteLocation(Integer id, String locationName, String iconUrl) {
        this.id = id;
        this.locationName = locationName;
        this.iconUrl = iconUrl;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public AlertSchedule getAlertSchedule() {
        return alertSchedule;
    }

    public void setAlertSchedule(AlertSchedule alertSchedule) {
        this.alertSchedule = alertSchedule;
    }

}
