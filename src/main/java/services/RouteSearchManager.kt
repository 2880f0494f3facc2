/*
 * Builds geometry-filter requests from a route's coordinates and fetches road features along that
 * route: event reports, cameras, signs, rest areas, RWIS stations and snowplows. Most fetch
 * methods build a filter that wraps the model's coordinates as a MultiLineString padded by
 * GEOMETRY_PADDING, pass it to ApiService, and wrap each returned item in a model type, using an
 * empty list when the call returns null. Events come from three requests with different
 * classification sets and date offsets, merged in order without repeating an id. RWIS and snowplow
 * fetches instead start a fetch on a caller-supplied collection and suspend until its listener
 * reports the outcome.
 */
package services

import android.app.Application
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import crc.oneapp.R
import crc.oneapp.apikit.CrcLogger
import crc.oneapp.collections.MapLayerCollection
import crc.oneapp.eventreportskit.models.EventReport
import crc.oneapp.eventreportskit.models.json.TGEventReport
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel
import crc.oneapp.modules.camera.models.Camera
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter
import crc.oneapp.modules.eventReports.models.Geometry
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter
import crc.oneapp.apikit.GeometryCollection
import crc.oneapp.modules.restAreas.model.RestArea
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter
import crc.oneapp.modules.rwis.collections.RwisGeometryCollection
import crc.oneapp.modules.signs.models.RoadSign
import crc.oneapp.modules.snowplows.SnowplowGeometryCollection
import java.util.Arrays
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class RouteSearchManager(application: Application) {
    private val LOG_TAG = "RouteSearchManager"

    /**
     * Sent as geometryPadding in every filter built here, including the JSON filter for signs.
     */
    private val GEOMETRY_PADDING = 0.001
    private val EVENT_BEARING_MARGIN_OF_ERROR = 10
    /**
     * Geometry type for the request classes; the sign filter writes the same text as a literal.
     */
    private val TYPE_MULTI = "MultiLineString"
    private val  MAX_BEGIN_DATE_OFFSET = 5184000000.0
    private var  MIN_END_DATE_OFFSET = 0
    /**
     * Copied into the publicOnly flag of every camera request.
     */
    private var  PUBLIC_ONLY = false

    // =================================================================================================
    // Properties
    // =================================================================================================

    private val application: Application

    init {
        this.application = application
    }

   /**
    * maxBeginDateOffset is always assigned, even when null, but minBeginDateOffset is only
    * overwritten when non-null, so a null leaves the request's own default in place.
    */
   fun createRequestParametersGeometryFilter(model: RouteGoogleDirectionModel, classification: List<String>, maxBeginDataOffset: String?, minBeginDataOffset: String?): RequestParamsEventReportGeometryFilter {
        val geometryCoordinates = model.coordinates
        val requestParams = RequestParamsEventReportGeometryFilter()
        requestParams.maxBeginDateOffset = maxBeginDataOffset
        if (minBeginDataOffset != null) {
            requestParams.minBeginDateOffset = minBeginDataOffset
        }
        requestParams.geometryPadding = GEOMETRY_PADDING
        requestParams.eventBearingMarginOfError = EVENT_BEARING_MARGIN_OF_ERROR
        // An empty selection is replaced by a new empty list, so the request never shares the
        // caller's list object.
        if (classification.isNotEmpty()) {
            requestParams.eventClassifications = classification
        } else {
            requestParams.eventClassifications = ArrayList()
        }
        val geometry = Geometry()
        geometry.type = TYPE_MULTI
        // The ArrayList constructor copies the outer coordinate list, so later changes to
        // model.coordinates do not alter this request.
        geometry.coordinates = ArrayList(geometryCoordinates)
        requestParams.geometry = geometry
        // The query parameters are built here only for the log line; the request object itself is
        // returned.
        val queryParams = requestParams.getQueryParams()
        CrcLogger.LOG_INFO(LOG_TAG, "query params = " + queryParams)
        return requestParams
    }

    suspend fun fetchEventsAlongGeometry(routeGoogleDirectionModel: RouteGoogleDirectionModel): List<EventReport> {
        val selectedEventClassifications = MapLayerCollection.getSharedInstance(this.application).selectedEventClassifications

        // Intersects each resource array with the user's selection, so a classification reaches a
        // request only if it is both listed in that array and selected.
        val currentAndFutureClassifications = getClassifications(R.array.currentAndFutureEventClassifications, selectedEventClassifications)
        val currentClassifications = getClassifications(R.array.currentEventClassifications, selectedEventClassifications)

        val currentAndFuturesRequest: RequestParamsEventReportGeometryFilter? = createRequestParametersGeometryFilter(routeGoogleDirectionModel, currentAndFutureClassifications, application.resources.getString(R.string.setMaxBeginDateOffset), null)
        // This request uses futureOffsetUntilIconChange as its maximum begin offset, where the
        // other two use setMaxBeginDateOffset.
        val currentRequest: RequestParamsEventReportGeometryFilter? = createRequestParametersGeometryFilter(routeGoogleDirectionModel, currentClassifications, application.resources.getString(R.string.futureOffsetUntilIconChange), null)
        val futureRequest: RequestParamsEventReportGeometryFilter? = createRequestParametersGeometryFilter(routeGoogleDirectionModel, selectedEventClassifications, application.resources.getString(R.string.setMaxBeginDateOffset), null)

        // The three calls run one after another, each awaited before the next starts; a null
        // result becomes an empty list.
        val currentAndFutureApiListener =  if(currentAndFuturesRequest== null) emptyList() else ApiService.eventReportGeometryFilterCall(application, currentAndFuturesRequest) ?: emptyList()
        val currenApiListener = if(currentRequest==null)emptyList() else  ApiService.eventReportGeometryFilterCall(application, currentRequest  ) ?: emptyList()
        val futureApiListener = if(futureRequest== null)  emptyList() else ApiService.eventReportGeometryFilterCall(application, futureRequest ) ?: emptyList()

        // Argument order matters: reports from earlier lists win when ids repeat in later ones.
        return combineReports(currentAndFutureApiListener,currenApiListener,futureApiListener)
    }

    /**
     * Keeps the resource array's order and entries that appear in preFilter; for array [A, B, C]
     * and selection [C, A] the result is [A, C], and an empty selection gives an empty list.
     */
    private fun getClassifications(id: Int, preFilter: List<String>): MutableList<String> {
        val mutableList = application.resources.getStringArray(id).toMutableList()
        mutableList.retainAll(preFilter)
        return mutableList
    }

    // Merges the three result lists in order, skipping reports whose id is already present.
    private fun combineReports(currentAndFutureApiListener: List<TGEventReport>, currenApiListener: List<TGEventReport>, futureApiListener: List<TGEventReport>) :List<EventReport>{

        // Insertion order is kept, so the merged result lists current-and-future reports first,
        // then current, then future.
        val combinedList = LinkedHashSet<TGEventReport>()
        combinedList.addAll(currentAndFutureApiListener)

        // Each later list is compared with the set as it stood before that list was added, so for
        // ids [1, 2], [2, 3] and [3, 4] the result holds ids 1, 2, 3 and 4.
        var filtered = currenApiListener.filter { currentReport: TGEventReport ->
            combinedList.none {
                it.id == currentReport.id
            }
        }
        combinedList.addAll(filtered)

        filtered =futureApiListener.filter { currentReport: TGEventReport ->
            combinedList.none {
                it.id == currentReport.id
            }
        }

        combinedList.addAll(filtered)
        // Each merged report is wrapped in an EventReport, keeping the merged order.
        return combinedList.map(::EventReport).toMutableList()
    }

    /**
     * Uses the whole futureEventClassifications array regardless of the user's selection, and
     * assigns both date offsets even when they are null.
     */
    fun createRequestGeometryFilterForFutureEvent (model: RouteGoogleDirectionModel, maxBeginDate: String?, minBeginDate: String?): RequestParamsEventReportGeometryFilter {

        val eventClassifications = ArrayList<String>()
        val res = application.resources.getStringArray(R.array.futureEventClassifications)
        val list = Arrays.asList(*res)
        eventClassifications.addAll(list)

        val geometryCoordinates = model.coordinates
        val requestParams = RequestParamsEventReportGeometryFilter()
        requestParams.maxBeginDateOffset = maxBeginDate
        requestParams.minBeginDateOffset = minBeginDate
        requestParams.geometryPadding = GEOMETRY_PADDING
        requestParams.eventBearingMarginOfError = EVENT_BEARING_MARGIN_OF_ERROR
        requestParams.eventClassifications = eventClassifications
        val geometry = Geometry()
        geometry.type = TYPE_MULTI
        geometry.coordinates = ArrayList(geometryCoordinates)
        requestParams.geometry = geometry

        return requestParams
    }


    suspend fun fetchFutureEventsAlongGeometry(routeGoogleDirectionModel: RouteGoogleDirectionModel): List<EventReport> {
        // The window runs from futureOffsetUntilIconChange as the minimum to setMaxBeginDateOffset
        // as the maximum, picking up where the current request in fetchEventsAlongGeometry stops.
        val requestFuture = createRequestGeometryFilterForFutureEvent(routeGoogleDirectionModel, application.resources.getString(R.string.setMaxBeginDateOffset), application.resources.getString(R.string.futureOffsetUntilIconChange))
        val apiService = if(requestFuture == null)emptyList() else ApiService.eventReportGeometryFilterCall(application, requestFuture)  ?:emptyList()

        val list =  ArrayList<EventReport>()
        for (report in apiService ){
            list.add(EventReport(report))
        }
        return list
    }

    /**
     * Camera filters carry geometry, padding and the publicOnly flag, but no date or
     * classification fields.
     */
    fun createCameraRequestGeometryFilter(model: RouteGoogleDirectionModel): RequestParametersCameraGeometryFilter {
        val geometryCoordinates = model.coordinates
        val requestParams = RequestParametersCameraGeometryFilter()
        requestParams.geometryPadding = GEOMETRY_PADDING
        requestParams.publicOnly = PUBLIC_ONLY
        val geometry = Geometry()
        geometry.type = TYPE_MULTI
        geometry.coordinates = ArrayList(geometryCoordinates)
        requestParams.geometry = geometry
        return requestParams
    }

    suspend fun fetchCamerasAlongGeometry( model: RouteGoogleDirectionModel ):List<Camera>{
        val requestParams = createCameraRequestGeometryFilter(model)
        // A null response becomes an empty list; each result is wrapped in a Camera.
        val apiService = ApiService.cameraGeometryFilterCall(application, requestParams)?: emptyList()
        val camera = ArrayList<Camera>()
        for(tgCamera in apiService){
            camera.add(Camera(tgCamera))
        }
        return camera
    }

    /**
     * Signs take a raw Jackson object instead of a request class; it has only geometry and
     * geometryPadding.
     */
    private fun createSignsRequestGeometryFilter(route: RouteGoogleDirectionModel): ObjectNode {
        val geometryCoordinates = route.coordinates
        val geometry: ObjectNode = JsonNodeFactory.instance.objectNode()

        geometry.put("type", "MultiLineString")
        // The whole coordinate list becomes one element of the coordinates array, so [[x1, y1],
        // [x2, y2]] is written as [[[x1, y1], [x2, y2]]].
        geometry.putArray("coordinates").add(ObjectMapper().valueToTree<ArrayNode>(geometryCoordinates))

        val filter: ObjectNode = JsonNodeFactory.instance.objectNode()
        filter.set<ObjectNode>("geometry", geometry)
        filter.put("geometryPadding", GEOMETRY_PADDING)

        return filter
    }


    suspend fun fetchSignsAlongGeometry( model: RouteGoogleDirectionModel): List<RoadSign>{
        val  geometryFilter = createSignsRequestGeometryFilter(model)
        // A null response becomes an empty list; each result is wrapped in a RoadSign.
        val apiService = ApiService.signGeometryFilterCall(application, geometryFilter)?: emptyList()
        val signs = ArrayList<RoadSign>()
        for(sign in apiService){
            signs.add(RoadSign(sign))
        }
        return signs

    }

    // Suspends until the collection reports that its fetch completed or failed.
    suspend fun fetchRwisAlongRoute(collection: RwisGeometryCollection, model: RouteGoogleDirectionModel, isRoadWay: Boolean, roadwayCoordinates: ArrayList<Any>) {
        // When isRoadWay is true the filter comes from roadwayCoordinates and model is not used.
        val params = if (isRoadWay) {
            collection.createGeometryFilterForRoadways(roadwayCoordinates)
        } else {
            collection.createGeometryFilter(model)
        }
        // The coroutine resumes only from the listener: onFetchComplete returns normally and
        // onFetchFailed makes this function throw an Exception carrying the error message; a
        // continuation can be resumed once, so a second callback would throw.
        suspendCoroutine<Unit> {
            collection.fetchAlongGeometry(params)
            // Assigning the listener replaces any listener already set on the collection.
            collection.listener = object : GeometryCollection.GeometryCollectionListener {
                override fun onFetchComplete(collection: GeometryCollection<*>) {
                    it.resume(Unit)
                }

                override fun onFetchFailed(collection: GeometryCollection<*>, errorMessage: String) {
                    it.resumeWithException(java.lang.Exception("Fetch failed with error $errorMessage"))
                }
            }
        }
    }

    // Suspends until the collection reports that its fetch completed or failed.
    suspend fun fetchPlowsAlongRoute(collection: SnowplowGeometryCollection, model: RouteGoogleDirectionModel, isRoadWay: Boolean, roadwayCoordinates: ArrayList<Any>) {
        // When isRoadWay is true the filter comes from roadwayCoordinates and model is not used.
        val params = if (isRoadWay) {
            collection.createGeometryFilterForRoadway(roadwayCoordinates)
        } else {
            collection.createGeometryFilter(model)
        }
        // Resumes normally on onFetchComplete and throws from this function on onFetchFailed; any
        // earlier listener on the collection is replaced.
        suspendCoroutine<Unit> {
            collection.fetchAlongGeometry(params)
            collection.listener = object : GeometryCollection.GeometryCollectionListener {
                override fun onFetchComplete(collection: GeometryCollection<*>) {
                    it.resume(Unit)
                }

                override fun onFetchFailed(collection: GeometryCollection<*>, errorMessage: String) {
                    it.resumeWithException(java.lang.Exception("Fetch failed with error $errorMessage"))
                }
            }
        }
    }

    /**
     * Rest area filters carry only the padded route geometry.
     */
    fun createRestAreaRequestGeometryFilter(model: RouteGoogleDirectionModel) :RequestParamsRestAreaGeometryFilter{
        val geometryCoordinates = model.coordinates
        val requestParams = RequestParamsRestAreaGeometryFilter()
        requestParams.geometryPadding = GEOMETRY_PADDING
        val geometry = Geometry()
        geometry.coordinates = ArrayList(geometryCoordinates)
        geometry.type = TYPE_MULTI
        requestParams.geometry = geometry
        return requestParams
    }

    suspend fun fetchRestAreaAlongGeometry(model: RouteGoogleDirectionModel):MutableList<RestArea>{
        val request = createRestAreaRequestGeometryFilter(model)
        // A returned list is copied with toMutableList; a null response yields a new empty
        // ArrayList.
        return ApiService.restAreaGeometryFilterCall(application, request)?.toMutableList() ?:ArrayList<RestArea>()
    }

}
