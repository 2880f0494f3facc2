/*
 * The title is fixed at construction and only the checked flag can change, through setChecked.
 * Nothing here notifies the list, so whoever toggles the flag must also refresh the view.
 */
package crc.oneapp.models.mapLayer;

/**
 * One row of the layer filter list: the layer's title and whether it is checked. The list's
 * checkboxes mirror this flag, so it is updated when a row is toggled.
 */
public class MapLayerRow
{
    private String mTitle;
    private boolean mChecked;

    public MapLayerRow(String title, boolean checked)
    {
        mTitle = title;
        mChecked = checked;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    public void setChecked(boolean checked)
    {
        mChecked = checked;
    }
}
