/*
 * Maps bearing codes to eight compass points plus two fallback values, each carrying a long and a
 * short label for the UI. Lookup by name upper-cases the input and falls back to UNKNOWN when the
 * name is null or matches no constant. getOppositeDirection pairs each compass point with its
 * reverse, while ANY_OTHER and UNKNOWN map to themselves.
 */
package crc.oneapp.eventreportskit.models;

public enum CompassDirectionEnum
{
    N("N", "Northbound", "NB"),
    E("E", "Eastbound", "EB"),
    S("S", "Southbound", "SB"),
    W("W", "Westbound", "WB"),
    NE("NE", "North East", "NE"),
    SE("SE", "South East", "SE"),
    NW("NW", "North West", "NW"),
    SW("SW", "South West", "SW"),
    ANY_OTHER("ANY_OTHER", "", ""),
    UNKNOWN("UNKNOWN", "", "");

    private final String m_name;
    private final String m_longName;
    private final String m_shortName;

    CompassDirectionEnum(String name, String longDisplayName, String shortDisplayName)
    {
        m_name = name;
        m_longName = longDisplayName;
        m_shortName = shortDisplayName;
    }

    public static CompassDirectionEnum getCompassDirectionEnumByName(String name)
    {
        if (name != null)
        {
            for (CompassDirectionEnum cde : CompassDirectionEnum.values())
            {
                // The input is upper-cased but the constant names are not, so "ne" finds NE.
                // Matching is only against m_name, never the display labels, so "NB" or
                // "Northbound" yields UNKNOWN.
                if (cde.m_name.equals(name.toUpperCase()))
                {
                    return cde;
                }
            }
        }
        return UNKNOWN;
    }


    /**
     * Get a friendly name for use in the UI
     * @param isShort
     * @return
     */
    public String getDisplayName(boolean isShort)
    {
        // For example, N gives "NB" when isShort is true and "Northbound" when it is false.
        return isShort ? m_shortName : m_longName;
    }

    public CompassDirectionEnum getOppositeDirection()
    {
        CompassDirectionEnum cde;
        // The switch is on the code string rather than the constant, and every constant's m_name
        // has its own case.
        switch (m_name)
        {
            case "N":
                cde = S;
                break;
            case "S":
                cde = N;
                break;
            case "E":
                cde = W;
                break;
            case "W":
                cde = E;
                break;
            case "NE":
                cde = SW;
                break;
            case "NW":
                cde = SE;
                break;
            case "SE":
                cde = NW;
                break;
            case "SW":
                cde = NE;
                break;
            case "ANY_OTHER":
                cde = ANY_OTHER;
                break;
            case "UNKNOWN":
                cde = UNKNOWN;
                break;
            default:
                cde = UNKNOWN;
                break;
        }
        return cde;
    }
}
