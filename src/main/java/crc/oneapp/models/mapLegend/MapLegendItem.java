/*
 * Holds one legend entry, made up of its text, an image name and two image-width flags. The values
 * are read from an XML element's attributes and can be changed later through the setters.
 */
package crc.oneapp.models.mapLegend;

import android.util.AttributeSet;

public class MapLegendItem
{
    private String mText;
    private String mImageName;
    private boolean mFullLengthImage;
    private boolean mHalfLengthImage;

    /**
     * Absent attributes leave the text and image name null and both flags false. Other attribute
     * names are ignored, and a repeated attribute keeps its last value.
     */
    public MapLegendItem(AttributeSet setAttrs)
    {
        int attrCount = setAttrs.getAttributeCount();
        for (int i = 0; i < attrCount; ++i) {
            String attrName = setAttrs.getAttributeName(i);
            if ("text".equals(attrName)) {
                mText = setAttrs.getAttributeValue(i);
            } else if ("imageName".equals(attrName)) {
                mImageName = setAttrs.getAttributeValue(i);
            } else if ("fullLengthImage".equals(attrName)) {
                // getAttributeBooleanValue falls back to false when the value cannot be read as a
                // boolean. The two flags are parsed independently, so both can be true at once.
                mFullLengthImage = setAttrs.getAttributeBooleanValue(i, false);
            } else if ("halfLengthImage".equals(attrName)) {
                mHalfLengthImage = setAttrs.getAttributeBooleanValue(i, false);
            }
        }
    }

    public String getImageName()
    {
        return mImageName;
    }

    public String getText()
    {
        return mText;
    }

    public void setImageName(String imageName)
    {
        mImageName = imageName;
    }

    public void setText(String text)
    {
        mText = text;
    }

    public boolean isFullLengthImage()
    {
        return mFullLengthImage;
    }

    public void setFullLengthImage(boolean fullLengthImage)
    {
        this.mFullLengthImage = fullLengthImage;
    }

    public boolean isHalfLengthImage()
    {
        return mHalfLengthImage;
    }

    public void setHalfLengthImage(boolean halfLengthImage)
    {
        this.mHalfLengthImage = halfLengthImage;
    }
}
