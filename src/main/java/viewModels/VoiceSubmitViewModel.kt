/*
 * Sends a recorded WAV voice report, tagged with the current location, as a multipart upload and
 * publishes the outcome as a Boolean LiveData. submitReport runs in viewModelScope. It reads the
 * location from AppModuleConfigurator and the recording path from the WavRecorder singleton,
 * builds latitude, longitude and audio parts, then calls submitVoiceReport. Observers of
 * isReportSuccessful receive false for a missing location, a missing file or any exception, and
 * otherwise the response's success flag.
 */
package viewModels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import crc.oneapp.apikit.CrcLogger
import crc.oneapp.datalayer.network.RetrofitClientInstance
import crc.oneapp.util.AppModuleConfigurator
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import services.RetrofitService
import views.publicReport.WavRecorder

class VoiceSubmitViewModel(private val application: Application) : AndroidViewModel(application) {

    private val retrofitService: RetrofitService = RetrofitClientInstance.getRetrofitInstance(application).create(RetrofitService::class.java)
    /**
     * Only this class writes it. Writes happen inside viewModelScope, which runs on the main
     * thread, so setting value directly is allowed.
     */
    private val _isReportSuccessful = MutableLiveData<Boolean>()
    private val LOG_TAG = "VoiceSubmitViewModel"

    fun isReportSuccessful(): LiveData<Boolean> {
        return _isReportSuccessful
    }

    fun submitReport() {
        viewModelScope.launch {
            val wavRecorder = WavRecorder.getInstance(application)
            try {
                val locationLatLng = AppModuleConfigurator.getSharedInstance().getPublicReportCurrentLocation()
                // A missing location ends the coroutine early with false, before any file access
                // or network call.
                if (locationLatLng == null) {
                    Log.e("SubmitReport", "Current location is null")
                    _isReportSuccessful.value = false
                    return@launch
                }

                val latitude = MultipartBody.Part.createFormData("latitude", locationLatLng.latitude.toString())
                val longitude = MultipartBody.Part.createFormData("longitude", locationLatLng.longitude.toString())

                // Assigned before the existence check, so the catch block can delete the file if a
                // later step throws.
                audioFile = File(wavRecorder.getOutputFilePath())
                if (!audioFile.exists()) {
                    _isReportSuccessful.value = false
                    return@launch
                }

                // The whole recording is read into memory and sent as audio/wav under the part
                // name "voiceRecording", using the file's own name.
                val audioBytes = audioFile.readBytes()
                val requestFile = audioBytes.toRequestBody("audio/wav".toMediaTypeOrNull())
                val audio = MultipartBody.Part.createFormData("voiceRecording", audioFile.name, requestFile)

                val response = retrofitService.submitVoiceReport(latitude, longitude, audio)

                // Any HTTP response lands here: a 2xx code gives true and any other code gives
                // false. The file is deleted either way.
                _isReportSuccessful.value = response.isSuccessful
                audioFile.delete()
            } catch (exception: Exception) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error submitting report: " + exception.message)
                _isReportSuccessful.value = false
                // An exception thrown before audioFile is first assigned, such as one from the
                // location lookup, leaves it uninitialized, and reading it would throw again.
                if (::audioFile.isInitialized) {
                    audioFile.delete()
                }
            }
        }
    }

    /**
     * Shared between the try and catch blocks and reassigned on each call, so it refers to the
     * most recent recording.
     */
    private lateinit var audioFile: File
}
