/*
 * Fetches event reports, cameras, road signs and rest areas that match a geometry filter through
 * the Retrofit service, and every function follows the same steps. Each suspend function moves to
 * the IO dispatcher and creates a RetrofitService from the Retrofit instance for the given
 * application. It then sends the filter and returns the response body. An unsuccessful status, a
 * null body or a thrown exception all give an empty list, so callers cannot tell failure apart
 * from no matches. The object keeps no state, so calls can be made in any order.
 */
package services

import android.app.Application

import com.fasterxml.jackson.databind.node.ObjectNode

import crc.oneapp.datalayer.network.RetrofitClientInstance
import crc.oneapp.eventreportskit.models.json.TGEventReport
import crc.oneapp.modules.camera.models.TGCamera
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter
import crc.oneapp.modules.restAreas.model.RestArea
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter
import crc.oneapp.modules.signs.models.json.TGRoadSign

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ApiService {

    suspend fun eventReportGeometryFilterCall(
        application: Application,
        filter: RequestParamsEventReportGeometryFilter
    ) : List<TGEventReport> {
        // withContext moves the network call and body parsing off the caller's thread, and the
        // value of the try expression becomes the function's result.
        return withContext(Dispatchers.IO) {
            try {
                // The service proxy is created again on every call from the instance returned for
                // this application.
                val retrofitService = RetrofitClientInstance
                    .getRetrofitInstance(application)
                    .create(RetrofitService::class.java)
                val response = retrofitService.fetchEventReportGeometryFilter(filter)
                if (response.isSuccessful) {
                    // A status in the 2xx range with no body still gives an empty list, never
                    // null.
                    response.body() ?: listOf()
                } else {
                    listOf()
                }
            } catch (e: Exception) {
                // Any exception is printed and swallowed, so the caller gets the same empty list
                // as for an error status.
                e.printStackTrace()
                listOf()
            }
        }
    }

    suspend fun cameraGeometryFilterCall(
        application: Application,
        filter: RequestParametersCameraGeometryFilter
    ) : List<TGCamera> {
        return withContext(Dispatchers.IO) {
            try {
                val retrofitService = RetrofitClientInstance
                    .getRetrofitInstance(application)
                    .create(RetrofitService::class.java)
                // Cameras use the same steps: a non-2xx status or a missing body both end as an
                // empty list.
                val response = retrofitService.fetchCamerasByGeometryFilter(filter)
                if (response.isSuccessful) {
                    response.body() ?: listOf()
                } else {
                    listOf()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                listOf()
            }
        }
    }

    /**
     * The filter here is a raw Jackson ObjectNode rather than a typed request class, so the caller
     * builds the request JSON directly.
     */
    suspend fun signGeometryFilterCall(
        application: Application,
        filter: ObjectNode
    ) : List<TGRoadSign> {
        return withContext(Dispatchers.IO) {
            try {
                val retrofitService = RetrofitClientInstance
                    .getRetrofitInstance(application)
                    .create(RetrofitService::class.java)
                val response = retrofitService.fetchSignsByGeometryFilter(filter)
                if (response.isSuccessful) {
                    response.body() ?: listOf()
                } else {
                    listOf()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                listOf()
            }
        }
    }

    suspend fun restAreaGeometryFilterCall(
        application: Application,
        filter: RequestParamsRestAreaGeometryFilter
    ) : List<RestArea> {
        return withContext(Dispatchers.IO) {
            try {
                val retrofitService = RetrofitClientInstance
                    .getRetrofitInstance(application)
                    .create(RetrofitService::class.java)
                // Rest areas are handled exactly like the other three feature types.
                val response = retrofitService.fetchRestAreasByGeometryFilter(filter)
                if (response.isSuccessful) {
                    response.body() ?: listOf()
                } else {
                    listOf()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                listOf()
            }
        }
    }

}
