/*
 * Checks location permissions, turns the permission state into a status label, and logs label
 * changes to analytics. It reads the device's last known position in two ways: directly from the
 * GPS provider, or asynchronously from the fused provider through a callback. The locationStatus
 * field is per-instance state used only by writeGoogleAnalytic to detect changes.
 */
package crc.oneapp.modules.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.util.Common;

public class LocationPermission {
    /**
     * Mutable and static, so a change here affects every caller that reads it.
     */
    public static int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static String LOG_TAG = "LocationPermission";
    private String locationStatus = "notDetermined";

    /**
     * True only when both fine and coarse location are granted.
     */
    public boolean hasLocationPermission(Context context) {
        return (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Uses only the GPS provider's cached fix and never asks for a new one; it returns null when
     * GPS is disabled or no fix is cached, and it throws SecurityException if permission is
     * missing.
     */
    public LatLng getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null ) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    return new LatLng(latitude, longitude);
                }
            }
            return null;
    }

    /**
     * Worked cases: fine and background granted give "authorizedAlways"; fine only gives
     * "authorizedWhenInUse"; fine denied gives "notDetermined" or "denied" depending on the
     * rationale check. "unknown" is returned only if the check yields neither GRANTED nor DENIED.
     */
    public String getPermissionStatus(Activity activity) {
        int fineLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int backgroundLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if(fineLocation == PackageManager.PERMISSION_GRANTED){
            if(backgroundLocation == PackageManager.PERMISSION_GRANTED){
                return "authorizedAlways";
            }
            else{
                return "authorizedWhenInUse";
            }
        }
        else if(fineLocation == PackageManager.PERMISSION_DENIED){
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again, so both states map to "notDetermined".
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return "notDetermined";
            }
            else{
                return "denied";
            }
        }
        return "unknown";
    }

    public void writeGoogleAnalytic(Activity activity){
        // Logs only transitions. For example, the first call after a when-in-use grant logs
        // "notDetermined" to "authorizedWhenInUse", and repeated calls with no change log nothing.
        String oldStatus = locationStatus;
        String newStatus = getPermissionStatus(activity);
        if(!oldStatus.equals(newStatus)){
            GoogleAnalytics.locationPermissionsEvent(activity, oldStatus, newStatus);
            locationStatus = newStatus;
        }
    }

    public interface CurrentLocationListener {
        void onCurrentLocationReceived(LatLng location);
    }

    public void getCurrentLocation(Activity activity, CurrentLocationListener listener) {

        // Only fine location is checked here, unlike hasLocationPermission, which also requires
        // coarse.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Common.showDialogFailed(activity, "Error", "Location permission denied");
            listener.onCurrentLocationReceived(null);
            return;
        }

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // getLastLocation returns a cached fix that can be null, and it does not start location
        // updates.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            listener.onCurrentLocationReceived(new LatLng(latitude, longitude));
                        } else {
                            listener.onCurrentLocationReceived(null);
                            Common.showDialogFailed(activity, "Error", "Location not found");
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure, this only logs and shows a dialog; the listener is never
                        // called, so a caller waiting on it gets no callback.
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error: " + e.getMessage());
                        Common.showDialogFailed(activity, "Error", "Failed to get location");
                    }
                });
    }
}
