/*
 * An abstract fetchable, parcelable item with a location. Its natural order compares distance
 * weight when both items have one, then route designator, then primary point linear reference, and
 * moves to each later key only on a tie. LINEAR_REFERENCE_COMPARATOR orders by linear reference
 * alone.
 */
package crc.oneapp.apikit;

import android.os.Parcelable;

import java.util.Comparator;

public abstract class ItemWithLocation extends Fetchable implements Parcelable, Comparable<ItemWithLocation>
{
    public abstract String getShortDescription();
    public abstract Double getPrimaryPointLinearReference();

    public abstract String getRouteDesignator();
    public abstract String getIconName();
    public abstract int getIconImageResource();

    public boolean hasLocalIcon()
    {
        // Subclasses override this when their icon is not a local resource.
        return true;
    }


    public abstract Double getDistanceWeight();

    @Override
    public int compareTo(ItemWithLocation c)
    {
        int comparison = 0;
        // If either weight is null, the comparison stays 0 and falls through to the route
        // designator.
        if (getDistanceWeight() != null && c.getDistanceWeight() != null)
        {
            comparison = SortUtils.distanceWeightComparator(getDistanceWeight(), c.getDistanceWeight());
        }

        if (comparison == 0)
        {
            comparison = SortUtils.routeDesignatorComparison(getRouteDesignator(), c.getRouteDesignator());
        }

        if (comparison == 0)
        {
            comparison = SortUtils.linearReferenceComparator(getPrimaryPointLinearReference(), c.getPrimaryPointLinearReference());
        }

        return comparison;
    }

    public static final Comparator<ItemWithLocation> LINEAR_REFERENCE_COMPARATOR = new Comparator<ItemWithLocation>()
    {
        @Override
        public int compare(ItemWithLocation location1, ItemWithLocation location2)
        {
            // Ignores distance weight and route designator.
            return SortUtils.linearReferenceComparator(location1.getPrimaryPointLinearReference(), location2.getPrimaryPointLinearReference());
        }
    };
}
