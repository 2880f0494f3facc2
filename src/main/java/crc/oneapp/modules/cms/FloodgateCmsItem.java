/*
 * Bundles a flag with a floodgate item and a CMS message item so that both can travel together and
 * be sent through an Android Parcel. The caller sets the flag, and nothing here checks it against
 * which item is actually present. Writing and reading follow one fixed order: flag, then floodgate
 * item, then CMS item.
 */
package crc.oneapp.modules.cms;

import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.modules.floodgate.models.FloodgateItem;

public class FloodgateCmsItem implements Parcelable {

    private boolean isFloodgateItem;
    private FloodgateItem floodgateItem;
    private CMSMessageItem cmsMessageItem;

    public FloodgateCmsItem(boolean isFloodgateItem, FloodgateItem floodgateItem, CMSMessageItem cmsMessageItem) {
        this.isFloodgateItem = isFloodgateItem;
        this.floodgateItem = floodgateItem;
        this.cmsMessageItem = cmsMessageItem;
    }

    protected FloodgateCmsItem(Parcel in) {
        // The flag travels as a single byte: writeToParcel stores 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        this.isFloodgateItem = in.readByte() != 0;
        this.floodgateItem = in.readParcelable(FloodgateItem.class.getClassLoader());
        this.cmsMessageItem = in.readParcelable(CMSMessageItem.class.getClassLoader());
    }

    public boolean isFloodgateItem() {
        return isFloodgateItem;
    }

    /**
     * This overload takes a boolean and sets only the flag, while the overload below takes a
     * FloodgateItem and sets the item.
     */
    public void setFloodgateItem(boolean floodgateItem) {
        isFloodgateItem = floodgateItem;
    }

    public FloodgateItem getFloodgateItem() {
        return floodgateItem;
    }

    public void setFloodgateItem(FloodgateItem floodgateItem) {
        this.floodgateItem = floodgateItem;
    }

    public CMSMessageItem getCmsMessageItem() {
        return cmsMessageItem;
    }

    public void setCmsMessageItem(CMSMessageItem cmsMessageItem) {
        this.cmsMessageItem = cmsMessageItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isFloodgateItem ? 1 : 0));
        dest.writeParcelable(this.floodgateItem, flags);
        dest.writeParcelable(this.cmsMessageItem, flags);
    }

    public static final Creator<FloodgateCmsItem> CREATOR = new Creator<FloodgateCmsItem>() {
        @Override
        public FloodgateCmsItem createFromParcel(Parcel in) {
            return new FloodgateCmsItem(in);
        }

        @Override
        public FloodgateCmsItem[] newArray(int size) {
            return new FloodgateCmsItem[size];
        }
    };
}
