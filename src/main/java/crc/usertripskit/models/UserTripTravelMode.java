/*
 * Holds the settings of one travel mode a user trip can offer: an icon resource id, default and
 * enabled flags, a Google name, a display name, a destination limit and whether a departure time
 * is required. The getters and setters read and write these fields directly. writeToParcel packs
 * all seven into a keyed Bundle, and the private Parcel constructor, reached through CREATOR,
 * reads them back by the same keys, so the two key lists must change together.
 */
package crc.usertripskit.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class UserTripTravelMode implements Parcelable
{
	/**
	 * The four mode strings are exposed as constants, but nothing in this class checks that
	 * m_googleName holds one of them.
	 */
	public final static String GOOGLE_WALKING_MODE = "WALKING";
	public final static String GOOGLE_BICYCLING_MODE = "BICYCLING";
	public final static String GOOGLE_DRIVING_MODE = "DRIVING";
	public final static String GOOGLE_TRANSIT_MODE = "TRANSIT";

	/**
	 * writeToParcel and the Parcel constructor both use these keys; renaming one makes data
	 * parcelled under the old key read back as its fallback value.
	 */
	private static final String USER_TRIP_TRAVEL_MODE_ICON_RESOURCE_KEY = "iconResourceId";
	private static final String USER_TRIP_TRAVEL_MODE_IS_DEFAULT_KEY = "isDefault";
	private static final String USER_TRIP_TRAVEL_MODE_IS_ENABLED_KEY = "enabled";
	private static final String USER_TRIP_TRAVEL_MODE_GOOGLE_NAME_KEY = "googleName";
	private static final String USER_TRIP_TRAVEL_MODE_DISPLAY_NAME_KEY = "displayName";
	private static final String USER_TRIP_TRAVEL_MODE_MAX_DESTINATIONS_KEY = "maxDestinations";
	private static final String USER_TRIP_TRAVEL_MODE_REQUIRES_DEPARTURE_TIME_KEY = "requiresDepartureTime";

	/**
	 * A new instance starts with zeros, false and empty strings. The Parcel constructor has its
	 * own fallbacks, and two of the flags fall back differently.
	 */
	private int m_iconResourceId = 0;
	private boolean m_isDefault = false;
	private boolean m_enabled = false;
	private String m_googleName = "";
	private String m_displayName = "";
	private int m_maxDestinations = 0;
	private boolean m_requiresDepartureTime = false;

	public int getIconResource()
	{
		return m_iconResourceId;
	}

	public void setIconResource(int value)
	{
		m_iconResourceId = value;
	}

	public boolean isDefault()
	{
		return m_isDefault;
	}

	public void setIsDefault(boolean value)
	{
		m_isDefault = value;
	}

	public boolean isEnabled()
	{
		return m_enabled;
	}

	public void setIsEnabled(boolean value)
	{
		m_enabled = value;
	}

	public String getGoogleName()
	{
		return m_googleName;
	}

	public void setGoogleName(String value)
	{
		m_googleName = value;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	public void setDisplayName(String value)
	{
		m_displayName = value;
	}

	public int getMaxDestinations()
	{
		return m_maxDestinations;
	}

	public void setMaxDestinations(int value)
	{
		m_maxDestinations = value;
	}

	public boolean requiresDepartureTime()
	{
		return m_requiresDepartureTime;
	}

	public void setRequiresDepartureTime(boolean value)
	{
		m_requiresDepartureTime = value;
	}

	/**
	 * Rebuilds an instance from the Bundle written by writeToParcel, and each get supplies a value
	 * for when its key is absent. A missing enabled or requiresDepartureTime key reads as true,
	 * while the no-argument constructor starts both at false.
	 */
	private UserTripTravelMode(Parcel in)
	{
		Bundle bundle = in.readBundle(UserTripTravelMode.class.getClassLoader());

		m_iconResourceId = bundle.getInt(USER_TRIP_TRAVEL_MODE_ICON_RESOURCE_KEY, 0);
		m_isDefault = bundle.getBoolean(USER_TRIP_TRAVEL_MODE_IS_DEFAULT_KEY, false);
		m_enabled = bundle.getBoolean(USER_TRIP_TRAVEL_MODE_IS_ENABLED_KEY, true);
		m_googleName = bundle.getString(USER_TRIP_TRAVEL_MODE_GOOGLE_NAME_KEY, "");
		m_displayName = bundle.getString(USER_TRIP_TRAVEL_MODE_DISPLAY_NAME_KEY, "");
		m_maxDestinations = bundle.getInt(USER_TRIP_TRAVEL_MODE_MAX_DESTINATIONS_KEY, 0);
		m_requiresDepartureTime = bundle.getBoolean(USER_TRIP_TRAVEL_MODE_REQUIRES_DEPARTURE_TIME_KEY, true);
	}

	/**
	 * Leaves every field at its initialiser value; callers fill the mode in through the setters.
	 */
	public UserTripTravelMode()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Seven is only the initial capacity, matching the seven entries put below; the Bundle
		// grows if more are added.
		Bundle bundle = new Bundle(7);

		bundle.putInt(USER_TRIP_TRAVEL_MODE_ICON_RESOURCE_KEY, m_iconResourceId);
		bundle.putBoolean(USER_TRIP_TRAVEL_MODE_IS_DEFAULT_KEY, m_isDefault);
		bundle.putBoolean(USER_TRIP_TRAVEL_MODE_IS_ENABLED_KEY, m_enabled);
		bundle.putString(USER_TRIP_TRAVEL_MODE_GOOGLE_NAME_KEY, m_googleName);
		bundle.putString(USER_TRIP_TRAVEL_MODE_DISPLAY_NAME_KEY, m_displayName);
		bundle.putInt(USER_TRIP_TRAVEL_MODE_MAX_DESTINATIONS_KEY, m_maxDestinations);
		bundle.putBoolean(USER_TRIP_TRAVEL_MODE_REQUIRES_DEPARTURE_TIME_KEY, m_requiresDepartureTime);

		// The values go out as one Bundle rather than as raw fields, so the reader finds them by
		// key and their order in the parcel does not matter.
		out.writeBundle(bundle);
	}

	/**
	 * Android calls CREATOR to rebuild parcelled instances; createFromParcel hands the parcel to
	 * the private constructor, and newArray only allocates an array.
	 */
	public static final Parcelable.Creator<UserTripTravelMode> CREATOR
			= new Parcelable.Creator<UserTripTravelMode>()
	{
		public UserTripTravelMode createFromParcel(Parcel in)
		{
			return new UserTripTravelMode(in);
		}

		public UserTripTravelMode[] newArray(int size)
		{
			return new UserTripTravelMode[size];
		}
	};
}
