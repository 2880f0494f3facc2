/*
 * Holds the most recently set oversized-load location in LiveData, so observers get each new value
 * as it is set; only this class can write it, through setLocationData.
 */
package oversized

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import oversized.model.OverSizedLoadLocation

class LocationViewModel(application: Application) : AndroidViewModel(application) {
    private val _locationData = MutableLiveData<OverSizedLoadLocation?>()
    val locationData: LiveData<OverSizedLoadLocation?> get() = _locationData

    /**
     * Assigning value must happen on the main thread; a background caller would need postValue
     * instead.
     */
    fun setLocationData(location: OverSizedLoadLocation) {
        _locationData.value = location
    }
}
