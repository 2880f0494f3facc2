/*
 * Speaks weather station warnings for stations ahead of the traveller on the current route.
 * setCurrentLocation passes a position on only after enough movement, and updateRoutePoint snaps
 * it to a RoutePoint. The RoutePoint reports back through onFetchableUpdate into
 * setCurrentRoutePoint. That method compares the new point with the previous one to choose
 * stations ahead, drops stations already announced, and speaks the rest. Separately, start runs a
 * timer that refetches the station data, and stop cancels the timer.
 */
package crc.oneapp.modules.tellme.weatherStations

import android.location.Location
import crc.oneapp.apikit.Fetchable
import crc.oneapp.models.routes.RoutePoint
import crc.oneapp.modules.rwis.collections.RwisCollection
import crc.oneapp.modules.tellme.TellMeSessionService
import crc.oneapp.modules.tellme.TellMeStringHelper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class TellMeWeatherStationsManager(private val mTellMeSessionService: TellMeSessionService) : Fetchable.FetchableListener {
    private var mWeatherStationUpdateTimer: Timer? = null
    private var mCurrentLocation: Location? = null
    private var mCurrentRoutePoint: RoutePoint? = null
    /**
     * This is initialised only in start. If setCurrentRoutePoint reaches the reject step before
     * start has been called, the lateinit access throws.
     */
    private lateinit var mAnnouncedWeatherStationIds: MutableSet<Int>

    val WEATHER_STATION_UTTERANCE_ID = "WeatherStation"
    val WEATHER_STATION_DISTANCE_AWAY_MILES: Double = 1.0
    /**
     * This is compared against Location.distanceTo, which is in metres, so 402 m is about a
     * quarter mile of movement.
     */
    val DISTANCE_CHANGE_MIN_THREHOLD = 402.0
    val ROUTE_SNAP_THRESHOLD_MILES = 0.05

    /**
     * The collection is created on first use and then shared between the timer-driven fetch and
     * route-point lookups.
     */
    private val mRwisCollection by lazy { RwisCollection() }
    private val rwisCollection
        get() = mRwisCollection

    fun setCurrentRoutePoint(currentRoutePoint: RoutePoint) {
        // The previous point is captured before it is overwritten, because the direction of travel
        // comes from comparing the two.
        val previousRoutePoint = mCurrentRoutePoint
        mCurrentRoutePoint = currentRoutePoint

        val hazardCollection = rwisCollection.rwisCollectionAlert
        // Is route advancing?
        val approachingWeatherStations: ApproachingWeatherStationCollection? = when (currentRoutePoint.linearDirectionFrom(previousRoutePoint)) {
            // When moving along increasing linear reference, the code looks for stations up to 1.0
            // mile after the point. When moving along decreasing reference, it looks before the
            // point. Any other comparison result skips the lookup.
            RoutePoint.RoutePointDirectionComparison.ASCENDING -> hazardCollection.getRwisAfterLinearRefOnRoute(currentRoutePoint, WEATHER_STATION_DISTANCE_AWAY_MILES)
            RoutePoint.RoutePointDirectionComparison.DESCENDING -> hazardCollection.getRwisBeforeLinearRefOnRoute(currentRoutePoint, WEATHER_STATION_DISTANCE_AWAY_MILES)
            else -> null
        }

        // Is there a Weather Station we know about?
        approachingWeatherStations?.apply {
            // Filtering out stations already spoken stops the same station from being announced
            // again on every route-point update.
            rejectWeatherStationWithIds(mAnnouncedWeatherStationIds)

            // Any weather stations found, lets go with it.
            if (size() > 0)
                // announceNextWeatherStation passes the whole filtered collection, not just a
                // single station.
                announceNextWeatherStation(approachingWeatherStations)
        }
    }

    private fun announceNextWeatherStation(nextWeatherStation: ApproachingWeatherStationCollection) {

        // Each sentence is escaped for speech and then queued under the same utterance id.
        val sentences = convertToSpeech(nextWeatherStation)
        sentences.forEach { sentence ->
            val escapedSentence = TellMeStringHelper.getEscapedStringForSpeech(mTellMeSessionService, sentence)
            mTellMeSessionService.speakText(escapedSentence, WEATHER_STATION_UTTERANCE_ID)
        }

        // Now, record that we *have* announced this...
        mAnnouncedWeatherStationIds.addAll(nextWeatherStation.allWeatherStationIds())
    }

    private fun convertToSpeech(nextWeatherStation: ApproachingWeatherStationCollection): List<String>{
        val approachingWeatherStations = mutableListOf<String>()
        // Sentences are concatenated station by station. Duplicates within a station are removed
        // by getAnnounces, but the same sentence can repeat across stations.
        for ( i in 0 until nextWeatherStation.size()){
            approachingWeatherStations.addAll(nextWeatherStation.mApproachingWeatherStations[i].getAnnounces())
        }
        return approachingWeatherStations
    }

    fun start() {
        // Release any current locations...
        mCurrentLocation = null
        mCurrentRoutePoint = null

        // Clearing the announced set here lets stations be spoken again in a new session.
        mAnnouncedWeatherStationIds = LinkedHashSet()
        mWeatherStationUpdateTimer = Timer(false)

        // Now, start us up..
        mWeatherStationUpdateTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                this@TellMeWeatherStationsManager.updateWeatherStations()
            }
        }, 0L, TimeUnit.MINUTES.toMillis(3))
    }

    fun stop() {
        // Reset any announces.
        mAnnouncedWeatherStationIds = LinkedHashSet()

        if (mWeatherStationUpdateTimer != null) {
            mWeatherStationUpdateTimer!!.cancel()
            mWeatherStationUpdateTimer = null
        }
    }


    /**
     * Refresh the weather station collection
     */
    private fun updateWeatherStations() {
        // This only refreshes the shared RWIS data. Announcements happen only when a new route
        // point arrives.
        rwisCollection.fetch(mTellMeSessionService)
    }

    /**
     * Snap the current location to a route point
     */
    private fun updateRoutePoint() {
        // With no known location there is nothing to snap, so no fetch is made.
        val currentLocation = mCurrentLocation ?: return
        RoutePoint().apply {
            // A new RoutePoint is created on each call, and this manager is registered as its
            // listener so that the fetch result comes back through onFetchableUpdate.
            addListener(this@TellMeWeatherStationsManager)
            fetchNear(
                    mTellMeSessionService,
                    currentLocation.latitude,
                    currentLocation.longitude,
                    ROUTE_SNAP_THRESHOLD_MILES)
        }
    }

    /**
     * Set the current location thats being updated by the TellMe Model
     * @param location Latest Android Location
     */
    fun setCurrentLocation(location: Location) {
        val currentLocation = mCurrentLocation
        // The first location is always accepted. After that, a fix less than 402 m from the last
        // accepted one is ignored and triggers no route lookup.
        if (currentLocation == null || location.distanceTo(currentLocation) >= DISTANCE_CHANGE_MIN_THREHOLD) {
            mCurrentLocation = location

            // Refresh the route point
            updateRoutePoint()
        }
    }

    /**
     * Only RoutePoint results are acted on. Other Fetchable updates, such as the RWIS refresh, are
     * ignored here.
     */
    override fun onFetchableUpdate(fetchable: Fetchable, data: Any?) {
        when (fetchable) {
            is RoutePoint -> setCurrentRoutePoint(fetchable)
            else -> {}
        }
    }

    /**
     * Failures are ignored, so the last route point and the last station data stay in use.
     */
    override fun onFetchableFailure(fetchable: Fetchable, errorCode: Int) {}
}
