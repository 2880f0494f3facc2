/*
 * Draws map polylines for models delivered by a fetch update and removes them when the update
 * reports them removed. onFetchableUpdate first removes overlays for removed models by id, then
 * adds polylines for new models, but only while m_shouldDisplayMarkers is set. Each model's
 * geometry type picks the single-line or multi-line path. Coordinate strings are decoded through
 * Common.decode, and the resulting polylines are stored per model id in m_polylines so removal can
 * find them later.
 */
package lordeTro

import android.content.Context
import android.graphics.Color

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.collections.MarkerManager

import crc.oneapp.apikit.CollectionUpdateData
import crc.oneapp.apikit.CrcLogger
import crc.oneapp.apikit.Fetchable
import crc.oneapp.overlayManagers.OverlayManager
import crc.oneapp.util.Common

import java.lang.ref.WeakReference

import lordeTro.model.Coordinates
import lordeTro.model.LordeTroObject

class LordeTroMarkerManager(
    context: Context,
    map: GoogleMap,
    winterDrivingLayerCollection: lordeTro.LordeTroLayerCollection?,
    collection: MarkerManager.Collection
): OverlayManager<LordeTroObject>() {

    /**
     * A null argument is replaced by a fresh empty collection, so setCollection in init always
     * gets a non-null value.
     */
    private var winterDrivingLayerCollection = winterDrivingLayerCollection ?: LordeTroLayerCollection()
    /**
     * Divisor in decode, for example 3850000 / 1e5 gives 38.5 degrees.
     */
    val PRECISION = 1e5
    private val logTag = "lordeTro.LordeTroMarkerManager"

    init {
        // The context is held weakly so this manager does not keep it alive.
        m_context = WeakReference(context)
        m_map = map
        setCollection(this.winterDrivingLayerCollection)
        m_normalMarkerCollection = collection
    }

    override fun onClusterClick() {

    }

    override fun onClusterItemClick() {

    }

    /**
     * Data of any other type fails the safe cast, giving null models, so nothing is removed or
     * added.
     */
    override fun onFetchableUpdate(fetchable: Fetchable, data: Any?) {
        if (data == null) {
            CrcLogger.LOG_ERROR(
                logTag,
                "Fetch of Regional winter driving collection returned with no data"
            )
            return
        }

        val models = (data as? CollectionUpdateData<LordeTroObject>)
        val newModels = models?.newModels
        val updatedModels = models?.updatedModels
        val removedModels = models?.removedModels

        CrcLogger.LOG_INFO(
            logTag,
            "express lanes total items returned - New:" + (newModels?.size
                ?: 0) + " Updated:" + (updatedModels?.size ?: 0) + " Removed:" + (removedModels?.size
                ?: 0)
        )

        // Removal runs before adding and does not depend on m_shouldDisplayMarkers, so hidden
        // overlays are still cleared.
        removeModels(models?.removedModels)

        if (m_shouldDisplayMarkers && models != null) {
            addOverlaysForModels(models.newModels)
        }
    }

    private fun removeModels(removed: MutableList<LordeTroObject>?) {
        removed?.forEach { winterDrivingObject ->
            val id = winterDrivingObject.id

            // remove both drops the entry and returns its overlays, so removing the same id twice
            // finds nothing the second time.
            m_markers.remove(id)?.let { wrapperList ->
                for (wrapper in wrapperList) {
                    wrapper.remove()
                }
            }
            m_polylines.remove(id)?.let { polylineList ->
                for (polyline in polylineList) {
                    polyline.remove()
                }
            }
        }
    }

    override fun onFetchableFailure(fetchable: Fetchable, errorCode: Int) {
    }

    override fun addOverlaysForModels(models: MutableList<LordeTroObject>?) {
        // Both the target collection and the map must be set before anything is drawn.
        if (m_normalMarkerCollection == null || m_map == null) return
        CrcLogger.LOG_INFO(logTag, "Starting addOverlaysForModels")

        // A null list becomes empty, and iterating a copy protects the loop from changes to the
        // caller's list.
        val modelsCopy = ArrayList(models ?: mutableListOf())

        modelsCopy.forEach { winterDrivingObject ->
                val geometry = winterDrivingObject.geometry
                // Geometry types other than these two draw nothing.
                if (geometry.type == "LineString") {
                    val coordinates = geometry.coordinates
                    addPolylineForLineString(coordinates, winterDrivingObject)
                } else if (geometry.type == "MultiLineString") {
                    val coordinates = geometry.coordinates
                    addPolylinesForMultiLineString(coordinates, winterDrivingObject)
                }
        }
        CrcLogger.LOG_INFO(logTag, "Finished addOverlaysForModels")
    }

    private fun addPolylineForLineString(coordinates: Coordinates?, winterDrivingObject: LordeTroObject) {
        if (coordinates != null) {
            // Color.parseColor below throws for a color string it cannot parse.
            val polylinePointsList = getCoordinatesValues(coordinates).map { encodedString -> Common.decode(encodedString) }
            // Only the first decoded list is drawn, so extra strings in a ListOfString are ignored
            // here. The check is on the outer list, so an empty first point list still adds a
            // polyline.
            if (polylinePointsList.isNotEmpty()) {
                val polylineOptions: PolylineOptions =
                    PolylineOptions()
                        .addAll(polylinePointsList[0])
                        .width(10f)
                        .color(Color.parseColor(winterDrivingObject.color))
                        .clickable(true)
                val polyline = m_map!!.addPolyline(polylineOptions)
                val newPolylineList: MutableList<Polyline> = mutableListOf()
                newPolylineList.add(polyline)
                // The one-element list replaces any list already stored under this id.
                m_polylines[winterDrivingObject.id] = newPolylineList
            }
        }
    }

    private fun addPolylinesForMultiLineString(coordinates: Coordinates?, winterDrivingObject: LordeTroObject) {
        if (coordinates != null) {
            val polylinePointsList = getCoordinatesValues(coordinates).map { encodedString -> Common.decode(encodedString) }
            polylinePointsList.forEach { latLonList ->
                if (latLonList.isNotEmpty()) {
                    val polylineOptions: PolylineOptions =
                        PolylineOptions()
                            .addAll(latLonList)
                            .width(10f)
                            .color(Color.parseColor(winterDrivingObject.color))
                            .clickable(true)
                    val polyline = m_map!!.addPolyline(polylineOptions)
                    // Segments are appended under the same id, so one removeModels call clears
                    // every line of the object.
                    val newPolylineList = m_polylines.getOrDefault(winterDrivingObject.id, mutableListOf<Polyline>())
                    newPolylineList.add(polyline)
                    m_polylines[winterDrivingObject.id] = newPolylineList
                }
            }
        }
    }

    private fun getCoordinatesValues(coordinates: Coordinates): List<String> {
        return when (coordinates) {
            is Coordinates.SingleString -> listOf(coordinates.value)
            is Coordinates.ListOfString -> coordinates.values
        }
    }

    data class LatLng(
        val latitude: Double,
        val longitude: Double
    )

    /**
     * Decoded values are deltas summed into lat and lon, for example pairs (100000, 200000) then
     * (-50000, 0) give points (1.0, 2.0) then (0.5, 2.0).
     */
    fun decode(value: String): List<LatLng> {
        val coordinates = mutableListOf<LatLng>()
        var lat = 0
        var lon = 0
        decodeIntegers(value) { lat1, lon1 ->
            lat += lat1
            lon += lon1
            coordinates.add(LatLng(lat / PRECISION, lon / PRECISION))
        }
        return coordinates
    }

    private fun decodeIntegers(input: String, callback: (Int, Int) -> Unit) {
        var result = 0
        var shift = 0
        var count = 0
        var lastInteger = 0

        for (char in input) {
            // Each character carries 5 data bits after subtracting 63, and bit 0x20 marks that
            // more chunks follow. For example '?' gives b = 0, a complete number 0.
            val b = char.code - 63
            result = result or ((b and 0x1f) shl shift)
            shift += 5

            if (b < 0x20) { // Last segment of a number
                count++
                if (count % 2 == 1) {
                    lastInteger = decodeSign(result)
                } else {
                    val decodedInteger = decodeSign(result)
                    callback(lastInteger, decodedInteger)
                }
                result = 0
                shift = 0
            }
        }
    }

    private fun decodeSign(value: Int): Int {
        // The low bit marks a negative value, for example 4 becomes 2 and 1 becomes (-2) shr 1 =
        // -1.
        return if (value and 1 == 1) (value.inv() shr 1) else (value shr 1)
    }

}
