/*
 * Holds the drawing settings for a situation update on the map and carries them across Android
 * components as a Parcelable. These cover colours, line width and opacity, fill, icons, a z-order
 * offset and several visibility flags. Values arrive through the setters, and the @JsonProperty on
 * getDirectionIcons ties that property to the JSON name "directionalIcons". writeToParcel puts
 * each field into one Bundle under the keys below, and the private Parcel constructor, reached via
 * CREATOR, reads them back by the same keys. Adding a field therefore means adding a key, a put
 * and a get.
 */
package crc.oneapp.eventreportskit.models.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import crc.oneapp.modules.eventMapFeature.SymbolProperties;

/**
 * Event Representation can be used to customize graphical representation of the situation update on the map.
 */
public class TGEventRepresentation implements Parcelable
{
    private SymbolProperties m_symbolProperties;
    private String m_color;
    private double m_lineWidth;
    private double m_lineOpacity;
    private String m_fillColor;
    private double m_fillOpacity;
    private TGIconProperties m_iconProperties;
    private TGIconProperties m_delayIconProperties;
    private int m_zIndexOffset;
    private boolean m_extentAlwaysVisible;
    private boolean m_hideIcon;
    private TGDisplayConditions m_displayConditions;
    private boolean m_includeTrafficDisplay;
    private boolean m_directionIcons;
    String m_inactiveColor;

    private static final String COLOR_KEY                       = "color";
    private static final String LINE_WIDTH_KEY                  = "lineWidth";
    private static final String LINE_OPACITY_KEY                = "lineOpacity";
    private static final String FILL_COLOR_KEY                  = "fillColor";
    private static final String FILL_OPACITY_KEY                = "fillOpacity";
    private static final String ICON_PROPERTIES_KEY             = "iconProperties";
    private static final String DELAY_ICON_PROPERTIES_KEY       = "delayIconProperties";
    private static final String Z_INDEX_OFFSET_KEY              = "zIndexOffset";
    private static final String EXTENT_ALWAYS_VISIBLE_KEY       = "extentAlwaysVisible";
    private static final String HIDE_ICON_KEY                   = "hideIcon";
    private static final String DISPLAY_CONDITIONS_KEY          = "displayConditions";
    private static final String INCLUDE_TRAFFIC_DISPLAY_KEY     = "includeTrafficDisplay";
    private static final String DIRECTION_ICON_KEY              = "directionalIcons";
    private static final String SYMBOL_PROPERTIES_KEY           = "symbolProperties";
    private static final String IN_ACTIVE_COLOR_KEY           = "inactiveColor";

    /**
     * Sets line width 5, line opacity 0.7, fill opacity 0.2 and an empty colour. Fill colour,
     * inactive colour, icons, symbol properties and display conditions stay null, and the
     * remaining numbers and flags stay 0 or false.
     */
    public TGEventRepresentation ()
    {
        m_color                     = "";
        m_includeTrafficDisplay     = false;
        // The float literals widen to double, so the stored value is the float nearest 0.7 (about
        // 0.699999988), not the double 0.7; the same holds for 0.2 below.
        m_lineOpacity               = 0.7f;
        m_lineWidth                 = 5;
        m_fillOpacity               = 0.2f;
    }

    // getters & setters
    //

    public SymbolProperties getSymbolProperties() {
        return m_symbolProperties;
    }

    public void setSymbolProperties(SymbolProperties symbolProperties) {
        m_symbolProperties = symbolProperties;
    }

    public String getColor ()
    {
        return m_color;
    }

    public void setColor (String color)
    {
        m_color = color;
    }

    public double getLineWidth ()
    {
        return m_lineWidth;
    }

    public void setLineWidth (double lineWidth)
    {
        m_lineWidth = lineWidth;
    }

    public double getLineOpacity ()
    {
        return m_lineOpacity;
    }

    public void setLineOpacity (double lineOpacity)
    {
        m_lineOpacity = lineOpacity;
    }

    public String getFillColor ()
    {
        return m_fillColor;
    }

    public void setFillColor (String fillColor)
    {
        m_fillColor = fillColor;
    }

    public double getFillOpacity ()
    {
        return m_fillOpacity;
    }

    public void setFillOpacity (double fillOpacity)
    {
        m_fillOpacity = fillOpacity;
    }

    public TGIconProperties getIconProperties ()
    {
        return m_iconProperties;
    }

    public void setIconProperties (TGIconProperties iconProperties)
    {
        m_iconProperties = iconProperties;
    }

    public TGIconProperties getDelayIconProperties ()
    {
        return m_delayIconProperties;
    }

    public void setDelayIconProperties (TGIconProperties delayIconProperties)
    {
        m_delayIconProperties = delayIconProperties;
    }

    public int getZIndexOffset ()
    {
        return m_zIndexOffset;
    }

    public void setZIndexOffset (int zIndexOffset)
    {
        m_zIndexOffset = zIndexOffset;
    }

    public boolean getExtentAlwaysVisible ()
    {
        return m_extentAlwaysVisible;
    }

    public void setExtentAlwaysVisible (boolean extentAlwaysVisible)
    {
        m_extentAlwaysVisible = extentAlwaysVisible;
    }

    public boolean getHideIcon ()
    {
        return m_hideIcon;
    }

    public void setHideIcon (boolean hideIcon)
    {
        m_hideIcon = hideIcon;
    }

    public TGDisplayConditions getDisplayConditions ()
    {
        return m_displayConditions;
    }
    public void setDisplayConditions (TGDisplayConditions displayConditions)
    {
        m_displayConditions = displayConditions;
    }

    public boolean getIncludeTrafficDisplay ()
    {
        return m_includeTrafficDisplay;
    }
    
    public void setIncludeTrafficDisplay (boolean includeTrafficDisplay)
    {
        m_includeTrafficDisplay = includeTrafficDisplay;
    }

    /**
     * Jackson takes the JSON name from this annotation. The matching setter has no annotation but
     * shares the same property, so reading and writing both use "directionalIcons".
     */
    @JsonProperty(DIRECTION_ICON_KEY)
    public boolean getDirectionIcons ()
    {
        return m_directionIcons;
    }

    public void setDirectionIcons(boolean directionIcons)
    {
        m_directionIcons = directionIcons;
    }

    public String getInactiveColor() {
        return m_inactiveColor;
    }

    public void setInactiveColor(String inactiveColor) {
        m_inactiveColor = inactiveColor;
    }

    // Parcelable Support
    //

    public static final Creator<TGEventRepresentation> CREATOR =
            new Creator<TGEventRepresentation>()
            {
                @Override
                public TGEventRepresentation createFromParcel(Parcel source)
                {
                    return new TGEventRepresentation (source);
                }

                @Override
                public TGEventRepresentation[] newArray(int size)
                {
                    return new TGEventRepresentation[size];
                }
            };

    /**
     * Reads the Bundle written by writeToParcel. Missing numeric keys give 0 and missing booleans
     * give false, so a field absent from the Bundle does not keep the constructor's default; for
     * example, the line width reads as 0.0, not 5.
     */
    private TGEventRepresentation (Parcel source)
    {
        Bundle bundle = source.readBundle (TGEventRepresentation.class.getClassLoader ());

        // Colour falls back to "" when it is missing or null, while fill colour and inactive
        // colour can come back null.
        m_color                     = bundle.getString (COLOR_KEY, "");
        m_lineWidth                 = bundle.getDouble (LINE_WIDTH_KEY);
        m_lineOpacity               = bundle.getDouble (LINE_OPACITY_KEY);
        m_fillColor                 = bundle.getString (FILL_COLOR_KEY);
        m_fillOpacity               = bundle.getDouble (FILL_OPACITY_KEY);
        m_iconProperties            = bundle.getParcelable (ICON_PROPERTIES_KEY);
        m_delayIconProperties       = bundle.getParcelable (DELAY_ICON_PROPERTIES_KEY);
        m_zIndexOffset              = bundle.getInt (Z_INDEX_OFFSET_KEY);
        m_extentAlwaysVisible       = bundle.getBoolean (EXTENT_ALWAYS_VISIBLE_KEY);
        m_hideIcon                  = bundle.getBoolean (HIDE_ICON_KEY);
        m_displayConditions         = bundle.getParcelable (DISPLAY_CONDITIONS_KEY);
        m_includeTrafficDisplay     = bundle.getBoolean (INCLUDE_TRAFFIC_DISPLAY_KEY, false);
        m_directionIcons            = bundle.getBoolean (DIRECTION_ICON_KEY);
        // Symbol properties are stored as a nested Parcelable, so the class loader passed to
        // readBundle must be able to load that type.
        m_symbolProperties          = bundle.getParcelable (SYMBOL_PROPERTIES_KEY);
        m_inactiveColor             = bundle.getString(IN_ACTIVE_COLOR_KEY);
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // Only a starting capacity; the Bundle grows to hold every entry put below.
        Bundle bundle = new Bundle (13);

        bundle.putString (COLOR_KEY, m_color);
        bundle.putDouble (LINE_WIDTH_KEY, m_lineWidth);
        bundle.putDouble (LINE_OPACITY_KEY, m_lineOpacity);
        bundle.putString (FILL_COLOR_KEY, m_fillColor);
        bundle.putDouble (FILL_OPACITY_KEY, m_fillOpacity);
        bundle.putParcelable (ICON_PROPERTIES_KEY, m_iconProperties);
        bundle.putParcelable (DELAY_ICON_PROPERTIES_KEY, m_delayIconProperties);
        bundle.putInt (Z_INDEX_OFFSET_KEY, m_zIndexOffset);
        bundle.putBoolean (EXTENT_ALWAYS_VISIBLE_KEY, m_extentAlwaysVisible);
        bundle.putBoolean (HIDE_ICON_KEY, m_hideIcon);
        bundle.putParcelable (DISPLAY_CONDITIONS_KEY, m_displayConditions);
        bundle.putBoolean(INCLUDE_TRAFFIC_DISPLAY_KEY,m_includeTrafficDisplay);
        bundle.putBoolean (DIRECTION_ICON_KEY, m_directionIcons);
        bundle.putParcelable (SYMBOL_PROPERTIES_KEY, m_symbolProperties);
        bundle.putString (IN_ACTIVE_COLOR_KEY,m_inactiveColor);

        // One Bundle carries all the fields, matching the single readBundle on the reading side.
        dest.writeBundle (bundle);
    }
}
