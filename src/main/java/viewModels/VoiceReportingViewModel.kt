/*
 * Keeps the Application it is given but declares no state or behavior.
 */
package viewModels

import android.app.Application

import androidx.lifecycle.ViewModel

class VoiceReportingViewModel(private val application: Application) : ViewModel() {
}
