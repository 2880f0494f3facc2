/*
 * Holds a LatLng in LiveData inside a ViewModel, so observers get the latest value;
 * setCurrentLocation uses setValue, which must be called on the main thread.
 */
package crc.oneapp.ui.search.fragments.route.fragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;

public class SearchMapRouteViewModel extends ViewModel {
    private MutableLiveData<LatLng> currentLocation;

    public SearchMapRouteViewModel() {
        currentLocation = new MutableLiveData<>();
    }

    public MutableLiveData<LatLng> getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(LatLng location) {
        currentLocation.setValue(location);
    }
}
