/*
 * Holds the legend items for one map layer. The constructor takes the layer id from the element's
 * id attribute, and items are appended afterwards through addMapLegendItem in the order they are
 * given.
 */
package crc.oneapp.models.mapLegend;

import android.util.AttributeSet;

import java.util.ArrayList;

public class MapLegendGroup
{
    private final ArrayList<MapLegendItem> mItems;
    private String mLayerId;

    public MapLegendGroup(AttributeSet setAttrs)
    {
        mItems = new ArrayList<MapLegendItem>();

        int attrCount = setAttrs.getAttributeCount();
        for (int i = 0; i < attrCount; ++i) {
            String attrName = setAttrs.getAttributeName(i);
            if ("id".equals(attrName)) {
                mLayerId = setAttrs.getAttributeValue(i);
                // Stops at the first id attribute; without one, the layer id stays null.
                break;
            }
        }
    }

    public void addMapLegendItem(MapLegendItem item)
    {
        mItems.add(item);
    }

    public String getLayerId()
    {
        return mLayerId;
    }

    public ArrayList<MapLegendItem> getItems()
    {
        return mItems;
    }
}
