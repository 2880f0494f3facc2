package crc.apikit;

import android.os.Parcelable;

/**
 * Located item ordered by distance weight, then route designator, then linear reference.
 */
public abstract class ItemWithLocation extends Fetchable implements Parcelable, Comparable<ItemWithLocation> {
    /**
     * Indicates the distance of this item along an arbitrary path.  Null indicates that it cannot be ordered against others in the arbitrary path.  This is compared against other ItemWithLocation instances, so as long as your collection of ItemWithLocation all have a value here, they will order.
     *
     * @return double the measure you would like to be used for ordering against other items.
     */
    public abstract Double getDistanceWeight();

    /**
     * The image resource used as this item's icon.
     */
    public abstract int getIconImageResource();

    public abstract String getIconName();

    /**
     * The human readable function-based id.
     */
    public abstract String getRouteDesignator();

    /**
     * The ordering along a linear referenced route.
     */
    public abstract Double getPrimaryPointLinearReference();

    /**
     * A short description for the content being retrieved.
     *
     * @return description
     */

    public abstract String getShortDescription();

    /**
     * Whether the icon comes from a local image resource.
     */
    public boolean hasLocalIcon() {
        return true;
    }

    /**
     * The distance weight only counts when both items have one; otherwise the route designator and
     * linear reference decide. Mixing null and non-null weights can break transitivity, so sorts
     * may behave inconsistently.
     */
    @Override
    public int compareTo(ItemWithLocation another) {
        int comparison = 0;
        if (getDistanceWeight() != null && another.getDistanceWeight() != null)
            comparison = SortUtils.distanceWeightComparator(getDistanceWeight(), another.getDistanceWeight());

        if (comparison != 0)
            return comparison;
        else {
            comparison = SortUtils.routeDesignatorComparison(getRouteDesignator(), another.getRouteDesignator());
            if (comparison != 0) {
                return comparison;
            } else {
                return SortUtils.linearReferenceComparator(getPrimaryPointLinearReference(), another.getPrimaryPointLinearReference());
            }
        }
    }
}
