/*
 * Lists link directions, each with a wire name, a long display label and a short display label.
 * getLinkDirectionEnumByName turns a name string into a constant, and getDisplayName picks which
 * label to show.
 */
package crc.oneapp.eventreportskit.models.json;

/**
 * Enumeration for the TGLinkDirectionEnum field
 */
public enum TGLinkDirectionEnum
{
    ANY_OTHER           ("ANY_OTHER",           "Any Other",            "Any Other"),
    N                   ("N",                   "North",                "N"),
    NE                  ("NE",                  "Northeast",            "NE"),
    E                   ("E",                   "East",                 "E"),
    SE                  ("SE",                  "Southeast",            "SE"),
    S                   ("S",                   "South",                "S"),
    SW                  ("SW",                  "Southwest",            "SW"),
    W                   ("W",                   "West",                 "W"),
    NW                  ("NW",                  "Northwest",            "NW"),
    NOT_DIRECTIONAL     ("NOT_DIRECTIONAL",     "Not Directional",      "Not Directional"),
    POSITIVE_DIRECTION  ("POSITIVE_DIRECTION",  "Positive Direction",   "Positive Direction"),
    NEGATIVE_DIRECTION  ("NEGATIVE_DIRECTION",  "Negative Direction",   "Negative Direction"),
    BOTH_DIRECTIONS     ("BOTH_DIRECTIONS",     "Both Directions",      "Both Directions");

    private final String    m_name;
    private final String    m_shortName;
    private final String    m_longName;

    /**
     * The middle argument is the long name and the last is the short one, so N gives "North" as
     * its long label and "N" as its short label.
     */
    TGLinkDirectionEnum (String name, String longName, String shortName)
    {
        m_name          = name;
        m_shortName     = shortName;
        m_longName      = longName;
    }

    /**
     * Scans the constants in declaration order and matches the wire name exactly and
     * case-sensitively. Any other input, including null or "ne", returns NOT_DIRECTIONAL rather
     * than ANY_OTHER.
     */
    public static TGLinkDirectionEnum getLinkDirectionEnumByName (String name)
    {
        for (TGLinkDirectionEnum linkEnum : TGLinkDirectionEnum.values ())
        {
            if (linkEnum.m_name.equals (name))
                return linkEnum;
        }

        return NOT_DIRECTIONAL;
    }

    /**
     * For NE, true gives "NE" and false gives "Northeast"; ANY_OTHER and the last four constants
     * use the same text for both.
     */
    public String getDisplayName (boolean isShort)
    {
        return isShort ? m_shortName : m_longName;
    }
}
