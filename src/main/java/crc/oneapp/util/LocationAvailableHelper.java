/*
 * Reports whether location can be obtained: true when either the GPS provider or the network
 * provider is enabled in the system settings.
 */
package crc.oneapp.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationAvailableHelper
{
  public static boolean areLocationServicesAvailable(final Context context)
  {
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
  }

  private LocationAvailableHelper() {}
}
