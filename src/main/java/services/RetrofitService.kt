/*
 * Declares the HTTP endpoints called through Retrofit: four suspend POSTs send a geometry filter
 * and get back a list of cameras, signs, event reports or rest areas, and two submit a public
 * report, either as JSON or as a multipart voice upload. An implementation comes from a Retrofit
 * instance, and the relative paths are joined to that instance's base URL. Each method returns a
 * Response, so a non-2xx status comes back as a value to check with isSuccessful, while transport
 * failures are thrown from the suspend call.
 */
package services

import com.fasterxml.jackson.databind.node.ObjectNode

import crc.oneapp.eventreportskit.models.json.TGEventReport
import crc.oneapp.modules.camera.models.TGCamera
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter
import crc.oneapp.modules.restAreas.model.RestArea
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter
import crc.oneapp.modules.signs.models.json.TGRoadSign

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface RetrofitService {    //NetworkDataSource
    //FetchCameraGeometryFilter
    @POST("cameras_v1/api/cameras/geometryFilter")
    suspend fun fetchCamerasByGeometryFilter(
        @Body request: RequestParametersCameraGeometryFilter
    ): Response<List<TGCamera>>

    //FetchTrafficSignagesGeometryFilter
    @POST("signs_v1/api/signs/geometryFilter")
    suspend fun fetchSignsByGeometryFilter(@Body request: ObjectNode): Response<List<TGRoadSign>>

    //FetchEventReportGeometryFilter
    @Headers("Content-Type: application/json")
    @POST("events_v1/api/eventReports/geometryFilter")
    suspend fun fetchEventReportGeometryFilter(@Body filter: RequestParamsEventReportGeometryFilter): Response<List<TGEventReport>>

    //FetchRestAreasGeometryFilter
    @POST("rest-areas_v1/api/restAreas/geometryFilter")
    suspend fun fetchRestAreasByGeometryFilter(@Body request: RequestParamsRestAreaGeometryFilter): Response<List<RestArea>>

    /**
     * Takes a body that is already serialized, so the caller chooses its content and media type,
     * as the report view models do with a JSON string.
     */
    @POST("publicreporting_v1/api/reports")
    suspend fun submitReport(@Body reportRequest: RequestBody): Response<Unit>

    /**
     * The caller builds every part, including its form field name, and the server reply is
     * returned unparsed as a ResponseBody.
     */
    @Multipart
    @POST("publicreporting_v1/api/reports/publicReport/voiceRecording")
    suspend fun submitVoiceReport(
        @Part latitude: MultipartBody.Part,
        @Part longitude: MultipartBody.Part,
        @Part voiceRecording: MultipartBody.Part
    ): Response<ResponseBody>
}
