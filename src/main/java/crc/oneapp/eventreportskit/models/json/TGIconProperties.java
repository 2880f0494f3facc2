/*
 * Holds an icon's image string, width and height, plus alternative inactive and verified image
 * strings, and passes them between Android components as a Parcelable. writeToParcel stores the
 * five fields in one Bundle by key, and the private Parcel constructor, reached via CREATOR, reads
 * them back by the same keys.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents properties of an icon.
 */
public class TGIconProperties implements Parcelable
{
    private String m_image;
    private int m_width;
    private int m_height;
    private String m_inactiveImage;
    private String m_verifiedImage;
    
    private static final String IMAGE_KEY   = "image";
    private static final String WIDTH_KEY   = "width";
    private static final String HEIGHT_KEY  = "height";
    private static final String IN_ACTIVE_IMAGE_KEY  = "inactiveImage";
    private static final String VERIFIED_IMAGE_KEY  = "verifiedImage";

    /**
     * Only the main image is set here; width and height start at 0, and the inactive and verified
     * images start at null.
     */
    public TGIconProperties ()
    {
        m_image = "";
    }

    // getters & setters
    //

    public String getImage ()
    {
        return m_image;
    }

    public void setImage (String image)
    {
        m_image = image;
    }

    public int getWidth ()
    {
        return m_width;
    }

    public void setWidth (int width)
    {
        m_width = width;
    }

    public int getHeight ()
    {
        return m_height;
    }

    public void setHeight (int height)
    {
        m_height = height;
    }

    public String getInactiveImage ()
    {
        return m_inactiveImage;
    }

    public void setInactiveImage (String image)
    {
        m_inactiveImage = image;
    }

    public String getVerifiedImage ()
    {
        return m_verifiedImage;
    }

    public void setVerifiedImage (String image)
    {
        m_verifiedImage = image;
    }

    // Parcelable Support
    //

    public static final Creator<TGIconProperties> CREATOR =
            new Creator<TGIconProperties>()
            {
                @Override
                public TGIconProperties createFromParcel(Parcel source)
                {
                    return new TGIconProperties (source);
                }

                @Override
                public TGIconProperties[] newArray(int size)
                {
                    return new TGIconProperties[size];
                }
            };

    /**
     * Rebuilds an icon from the single Bundle that writeToParcel wrote.
     */
    private TGIconProperties (Parcel source)
    {
        Bundle bundle = source.readBundle (TGIconProperties.class.getClassLoader ());

        // The three strings use an empty-string default, so any of them written as null comes back
        // as ""; for example, an icon with no verified image reads back with getVerifiedImage()
        // equal to "".
        m_image     = bundle.getString (IMAGE_KEY, "");
        // getInt gives 0 for a missing key, the same as a new icon's default size.
        m_width     = bundle.getInt (WIDTH_KEY);
        m_height    = bundle.getInt (HEIGHT_KEY);
        m_inactiveImage     = bundle.getString (IN_ACTIVE_IMAGE_KEY, "");
        m_verifiedImage     = bundle.getString (VERIFIED_IMAGE_KEY, "");
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // Only the Bundle's starting capacity; it grows to fit all five entries.
        Bundle bundle = new Bundle (3);

        bundle.putString (IMAGE_KEY, m_image);
        bundle.putInt (WIDTH_KEY, m_width);
        bundle.putInt (HEIGHT_KEY, m_height);
        bundle.putString (IN_ACTIVE_IMAGE_KEY, m_inactiveImage);
        bundle.putString (VERIFIED_IMAGE_KEY, m_verifiedImage);

        dest.writeBundle (bundle);
    }
}
