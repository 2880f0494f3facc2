/*
 * Builds the report and voice view models for ViewModelProvider, giving each one the Application
 * its constructor takes.
 */
package viewModels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory (private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried in order. isAssignableFrom matches when the requested class is the
        // listed class or one of its supertypes, so a request for a broad type gets the first
        // listed model. An unlisted class throws IllegalArgumentException, and each unchecked cast
        // to T holds because its branch matched.
        return when {
            modelClass.isAssignableFrom(ReportHazardViewModel::class.java) -> {
                ReportHazardViewModel(application) as T
            }
            modelClass.isAssignableFrom(BadWeatherViewModel::class.java) -> {
                BadWeatherViewModel(application) as T
            }
            modelClass.isAssignableFrom(VoiceReportingViewModel::class.java) -> {
                VoiceReportingViewModel(application) as T
            }
            modelClass.isAssignableFrom(VoiceRecordViewModel::class.java) -> {
                VoiceRecordViewModel(application) as T
            }
            modelClass.isAssignableFrom(VoiceSubmitViewModel::class.java) -> {
                VoiceSubmitViewModel(application) as T
            }
            else -> throw IllegalArgumentException("Unknow ViewModel class")
        }
    }
}
