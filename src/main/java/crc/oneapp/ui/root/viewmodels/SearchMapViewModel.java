/*
 * Hands out a lazily created LiveData of the current LatLng; setCurrentLocation replaces that
 * holder, so observers of the old instance see no later values.
 */
package crc.oneapp.ui.root.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;

public class SearchMapViewModel extends ViewModel {

    private MutableLiveData<LatLng> currentLocation;

    public MutableLiveData<LatLng> getCurrentLocation() {
        if (currentLocation == null) {
            currentLocation = new MutableLiveData<>();
        }
        return currentLocation;
    }

    public void setCurrentLocation(MutableLiveData<LatLng> currentLocation) {
        this.currentLocation = currentLocation;
    }
}
