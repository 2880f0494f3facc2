/*
 * Builds a public report from the location and submit time held on AppModuleConfigurator's shared
 * instance, posts it through RetrofitService.submitReport, and publishes the outcome as a Boolean
 * in isReportSuccessful. Both shared values must be set before submitReport is called; if either
 * is null, no request is sent and the result is false. A non-2xx status or a thrown exception also
 * yields false, so observers see only success or failure.
 */
package viewModels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fasterxml.jackson.databind.ObjectMapper

import crc.oneapp.datalayer.network.RetrofitClientInstance
import crc.oneapp.util.AppModuleConfigurator

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import services.RetrofitService
import services.models.publicReport.EVENT_CATEGORY

class BadWeatherViewModel(private val application: Application) : ViewModel() {
    private val retrofitService: RetrofitService
    /**
     * Holds no value until the first submission finishes, so observers receive nothing before
     * then.
     */
    private val _isReportSuccessful = MutableLiveData<Boolean>()
    val isReportSuccessful : LiveData<Boolean> = _isReportSuccessful

    init {
        val retrofitInstance = RetrofitClientInstance.getRetrofitInstance(application)
        retrofitService = retrofitInstance.create(RetrofitService::class.java)
    }

    fun submitReport(eventCategory: EVENT_CATEGORY) {
        // viewModelScope runs on the main dispatcher, which is why value can be set directly here;
        // the job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val requestParams = createParamsForSubmitReport(eventCategory)
                if (requestParams == null) {
                    _isReportSuccessful.value = false
                    return@launch
                }

                val response = retrofitService.submitReport(requestParams)
                _isReportSuccessful.value = response.isSuccessful
            } catch(e: Exception) {
                _isReportSuccessful.value = false
            }
        }
    }

    private fun createParamsForSubmitReport(eventCategory: EVENT_CATEGORY) : RequestBody? {
        val objectMapper = ObjectMapper()
        val rootNode = objectMapper.createObjectNode()

        val currentLatLng = AppModuleConfigurator.getSharedInstance().publicReportCurrentLocation
        val currentTime = AppModuleConfigurator.getSharedInstance().publicReportSubmitTime

        return if (currentLatLng != null && currentTime != null) {
            // The trailing Z is a quoted literal, not a zone pattern, so the text is correct UTC
            // only because the next line sets the formatter's zone; without it, local time would
            // be written with a Z. A new formatter per call keeps a SimpleDateFormat from being
            // shared.
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
            val formattedTimestamp = dateFormatter.format(currentTime)

            rootNode.put("type", "PUBLIC_REPORT")
            rootNode.put("reportSubmitTime", formattedTimestamp)
            // Submit time and occurrence time get the same timestamp.
            rootNode.put("eventOccuredTime", formattedTimestamp)
            rootNode.put("latitude", currentLatLng.latitude)
            rootNode.put("longitude", currentLatLng.longitude)
            rootNode.put("eventCategory", eventCategory.toDisplayString())

            val jsonString = objectMapper.writeValueAsString(rootNode)
            // The body is marked as application/json, and submitReport passes it on unchanged.
            jsonString.toRequestBody("application/json".toMediaTypeOrNull())
        } else {
            null
        }
    }
}
