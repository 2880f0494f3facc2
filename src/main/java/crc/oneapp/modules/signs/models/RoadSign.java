/*
 * RoadSign wraps one TGRoadSign parsed from the road sign feed and reads its location, properties
 * and display through delegating getters. It turns the raw status string into RoadSignStatus and
 * combines that status with the sign type to pick a map icon. It also sorts signs by route and
 * then by position along the route. Parcelling goes through a one-entry Bundle under
 * ROAD_SIGN_KEY, so writeToParcel and the Parcel constructor must use the same key. Most getters
 * dereference location, properties or display with no null checks, so the wrapped TGRoadSign must
 * have those parts set.
 */
package crc.oneapp.modules.signs.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.apikit.SortUtils;
import crc.oneapp.modules.signs.models.json.TGRoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSignDisplayPage;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.ArrayList;
import java.util.List;

public class RoadSign implements Comparable<RoadSign>, Parcelable {
    /**
     * Key shared by writeToParcel and the Parcel constructor. If it is changed on only one side,
     * the read returns null and the sign loses its data.
     */
    private static final String ROAD_SIGN_KEY = "tgRoadSign";

    /**
     * Built by getStatus from the raw status string. UNKNOWN covers any string that matches none
     * of the other four names, including null and empty.
     */
    public enum RoadSignStatus {
        DISPLAYING_MESSAGE,
        BLANK,
        OUT_OF_COMMUNICATION,
        ERROR_OR_FAILURE,
        UNKNOWN
    }

    /**
     * A new TGRoadSign already creates its location, properties and display, so the location and
     * display getters do not meet a null sub-object on a default RoadSign.
     */
    private TGRoadSign m_tgRoadSign = new TGRoadSign();

    public RoadSign() { }

    private RoadSign(Parcel in) {
        // readBundle needs a class loader that can find TGRoadSign so it can rebuild the value
        // stored under ROAD_SIGN_KEY.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        m_tgRoadSign = bundle.getParcelable(ROAD_SIGN_KEY);
    }

    public RoadSign(TGRoadSign roadSign) {
        m_tgRoadSign = roadSign;
    }

    /**
     * Replaces this sign's data with the incoming state.
     * The incoming tgRoadSign contains the entire updated state of the road sign.
     * After this is called, this RoadSign will have the incoming roadSign as it's m_tgRoadSign object.
     */
    public void updateWithSign(TGRoadSign roadSign) {
        m_tgRoadSign = roadSign;
    }


    @Override
    public int compareTo(RoadSign otherSign) {
        // The route comparison decides first, and the linear reference only breaks ties on the
        // same route. Sorting therefore groups signs by route and orders them along it.
        int value = SortUtils.routeDesignatorComparison(getRouteId(), otherSign.getRouteId());
        if(value == 0) {
            value = SortUtils.linearReferenceComparator(getLinearReference(), otherSign.getLinearReference());
        }

        return value;
    }

    public String getSignType(){
        return m_tgRoadSign.getProperties().getSignType();
    }

    public List<String> getLines() {
        // Joins the lines of every page in page order. For example, pages with 3 and 2 lines give
        // a list of 5, and no pages give an empty list.
        List<String> retLines = new ArrayList<>();
        for (TGRoadSignDisplayPage page: getPagesList()){
            retLines.addAll(page.getLines());
        }

        return retLines;
    }

    /**
     * Returns the display's own list, not a copy, so any change the caller makes alters this
     * sign's data. getPages returns the same list.
     */
    public ArrayList<TGRoadSignDisplayPage> getPagesList() {
        return m_tgRoadSign.getDisplay().getPages();
    }

    public TGRoadSign gettgRoadSign() { return m_tgRoadSign; }

    public String getId() {
        return m_tgRoadSign.getId();
    }

    public String getIdForDisplay() {
        return m_tgRoadSign.getIdForDisplay();
    }

    public String getName() {
        return m_tgRoadSign.getName();
    }

    public String getAgencyId() {
        return m_tgRoadSign.getAgencyId();
    }

    public String getAgencyName() {
        return m_tgRoadSign.getAgencyName();
    }

    public String getRouteId() {
        return m_tgRoadSign.getLocation().getRouteId();
    }

    public double getLinearReference() {
        return m_tgRoadSign.getLocation().getLinearReference();
    }

    public String getDescription() {
        return m_tgRoadSign.getLocation().getLocationDescription();
    }

    public String getCityReference() {
        return m_tgRoadSign.getLocation().getCityReference();
    }

    public Double getDistanceWeight() {
        return m_tgRoadSign.getDistanceWeight();
    }

    /**
     * Only an exact, case-sensitive match counts, so "blank" maps to UNKNOWN. The literal is the
     * receiver of equals, so a null status also gives UNKNOWN instead of throwing.
     */
    public RoadSignStatus getStatus() {
        RoadSignStatus roadSignStatus = RoadSignStatus.UNKNOWN;

        String status = m_tgRoadSign.getStatus();

        if ("DISPLAYING_MESSAGE".equals(status)) {
            roadSignStatus = RoadSignStatus.DISPLAYING_MESSAGE;
        } else if ("BLANK".equals(status)) {
            roadSignStatus = RoadSignStatus.BLANK;
        } else if ("OUT_OF_COMMUNICATION".equals(status)) {
            roadSignStatus = RoadSignStatus.OUT_OF_COMMUNICATION;
        } else if ("ERROR_OR_FAILURE".equals(status)) {
            roadSignStatus = RoadSignStatus.ERROR_OR_FAILURE;
        }

        return roadSignStatus;
    }

    /**
     * Chooses the icon in layers. It starts with the active icon, replaces it for an error or
     * blank status, and otherwise may replace it based on the sign type. Truck parking and bridge
     * weight signs then override that result. For example, a BLANK sign of type
     * OVERLAY_TRUCK_PARKING first gets the inactive icon and ends with the truck parking inactive
     * icon.
     */
    public String getIconName(Context context) {
        String icon = AppModuleConfigurator.getSharedInstance().getActiveSignIcon(context);
        if (isError()) {
            icon =  AppModuleConfigurator.getSharedInstance().getNoDataSignIcon(context);
        } else if (isBlank()) {
            icon =  AppModuleConfigurator.getSharedInstance().getInActiveSignIcon(context);
        } else {
            if(isOverlayType() || isVMSFull()) {
                icon = AppModuleConfigurator.getSharedInstance().getOverLayTravelTimeSignIcon(context);
            } else if (isTravelTimeImageSign()) {
                icon = AppModuleConfigurator.getSharedInstance().getTravelTimeSignIcon(context);
            }
        }
        // Runs after the status branch and repeats the same three-way status choice (error, then
        // blank, else active) with the truck parking icon set.
        if(isOverLayTruckParking()){
            icon = isError() ? AppModuleConfigurator.getSharedInstance().getOverLayTruckParkingNoDataSignIcon(context) : isBlank() ? AppModuleConfigurator.getSharedInstance().getOverLayTruckParkingInActiveSignIcon(context) : AppModuleConfigurator.getSharedInstance().getOverLayTruckParkingActiveSignIcon(context);
        }
        // Checked last, so this fixed file name replaces any icon chosen above, whatever the
        // status. equals is called on the sign type itself, so the type must be non-null here.
        if (getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
            icon =  "icon-posted-bridge-fill-solid.svg";
        }

        return icon;
    }

    public LatLng getLatLng() {
        // Latitude and longitude both default to 0 in TGRoadSignLocation, so a sign with no
        // coordinates is placed at 0,0.
        return new LatLng(m_tgRoadSign.getLocation().getLatitude(), m_tgRoadSign.getLocation().getLongitude());
    }

    public double getPerpendicularRadiansOffset() {
        return m_tgRoadSign.getLocation().getPerpendicularRadiansForDirectionOfTravel();
    }

    public ArrayList<TGRoadSignDisplayPage> getPages() {
        return m_tgRoadSign.getDisplay().getPages();
    }

    public boolean isBlank() {
        return getStatus() == RoadSignStatus.BLANK;
    }

    public boolean isActive() {
        return getStatus() == RoadSignStatus.DISPLAYING_MESSAGE;
    }

    /**
     * Out of communication and error or failure both count as errors, so both get the no-data
     * icons in getIconName.
     */
    public boolean isError() {
        return getStatus() == RoadSignStatus.ERROR_OR_FAILURE
               || getStatus() == RoadSignStatus.OUT_OF_COMMUNICATION;
    }

    public boolean isImageSign() {
       // Lists the types that always count as image signs. EMBEDDED_IMAGE_SIGN is not among them
       // and is decided page by page in hasImage.
       return "VMS_IMAGE".equals(m_tgRoadSign.getProperties().getSignType())   ||
              "VMS_IMAGE_TRAVEL_TIME".equals(m_tgRoadSign.getProperties().getSignType()) ||
              "OVERLAY_TRAVEL_TIME".equals(m_tgRoadSign.getProperties().getSignType()) ||
              "COMBO_TEXT_IMAGE_SIGN".equals(m_tgRoadSign.getProperties().getSignType()) ||
              "OVERLAY_TRAVEL_TIME_VERTICAL".equals(m_tgRoadSign.getProperties().getSignType()) ||
              "OVERLAY_TRUCK_PARKING".equals(m_tgRoadSign.getProperties().getSignType());
    }

    /**
     * Only EMBEDDED_IMAGE_SIGN reads the page's own flag. An index past the end, or a null flag,
     * falls back to isImageSign, which is false for that type. For example, with 2 pages and
     * pageIndex 5 the result is false. A negative index reaches pages.get and throws.
     */
    public boolean hasImage(int pageIndex) {
        if ("EMBEDDED_IMAGE_SIGN".equals(m_tgRoadSign.getProperties().getSignType())) {
            ArrayList<TGRoadSignDisplayPage> pages = getPages();

            if (pageIndex < pages.size()) {
                Boolean hasImage = pages.get(pageIndex).getHasImage();

                if (hasImage != null){
                    return hasImage;
                }
            }
        }

        return isImageSign();
    }

    public boolean isCMSType() {
        return "CMS".equals(m_tgRoadSign.getProperties().getSignType());
    }

    public boolean isOverlayType() {
        return "OVERLAY_TRAVEL_TIME".equals(m_tgRoadSign.getProperties().getSignType()) ||
                "OVERLAY_TRAVEL_TIME_VERTICAL".equals(m_tgRoadSign.getProperties().getSignType());
    }

    public boolean isVMSFull() {
        return "VMS_FULL".equals(m_tgRoadSign.getProperties().getSignType());
    }
    public boolean isOverLayTruckParking() {
        return "OVERLAY_TRUCK_PARKING".equals(m_tgRoadSign.getProperties().getSignType());
    }

    public boolean isTravelTimeImageSign() {
        // isImageSign already includes VMS_IMAGE_TRAVEL_TIME, so this is true for exactly that one
        // type.
        return isImageSign() && "VMS_IMAGE_TRAVEL_TIME".equals(m_tgRoadSign.getProperties().getSignType());
    }

    /**
     * For bridge weight limit signs, returns the first line of the first page, so there must be at
     * least one page with one line or the get calls throw. Every other type returns null.
     */
    public String getNearestTown(){
        if(getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")){
          return getPages().get(0).getLines().get(0);
        }
        return null;
    }

    // region -parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sized for the single entry it holds.
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(ROAD_SIGN_KEY, m_tgRoadSign);

        dest.writeBundle(bundle);
    }

    /**
     * Android uses this to rebuild RoadSign objects from a Parcel through the private Parcel
     * constructor.
     */
    public static final Creator<RoadSign> CREATOR = new Creator<RoadSign>() {
        @Override
        public RoadSign createFromParcel(Parcel in) {
            return new RoadSign(in);
        }
        @Override
        public RoadSign[] newArray(int size) {
            return new RoadSign[size];
        }
    };

    // endregion

}
