/*
 * Lazily creates one LocationViewModel on the first request and returns that same instance on
 * every later call, whatever Application is passed.
 */
package oversized

import android.app.Application

object LocationViewModelSingleton{
    private var locationViewModel: LocationViewModel? = null
    fun getInstance(application: Application): LocationViewModel {
        if (locationViewModel == null) {
            locationViewModel = LocationViewModel(application)
        }
        return locationViewModel!!
    }
}
