/*
 * Runs the hands-free session as a location foreground service. onCreate posts the notification,
 * starts text to speech, the three announcement managers and the knowledge cone condition
 * observers, then asks for a high-accuracy fix every two seconds on the main looper. Each fix goes
 * to the managers and observers and then reshapes the cone; observers report back through
 * onKnowledgeConeObserverConditionsTriggered, which picks the active condition. Text reaching
 * speakText waits until text to speech is ready, and the ResultReceiver from the start intent
 * hears when speaking begins and ends. onDestroy undoes every step.
 */
package crc.oneapp.modules.tellme;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import crc.oneapp.MyAppInstance;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.geometries.GeoUtils;
import crc.oneapp.eventreportskit.models.KnowledgeConeSector;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.tellme.conditions.KnowledgeConeConditionObserver;
import crc.oneapp.modules.tellme.conditions.KnowledgeConeConditionObserverFactory;
import crc.oneapp.modules.tellme.conditions.KnowledgeConeConditionObserverListener;
import crc.oneapp.modules.tellme.eventReports.TellMeEventReportsManager;
import crc.oneapp.modules.tellme.restareas.TellMeRestAreasManager;
import crc.oneapp.modules.tellme.weatherStations.TellMeWeatherStationsManager;
import crc.oneapp.ui.root.MainActivity;
import crc.oneapp.util.AppModuleConfigurator;

/**
 * The TellMe hands-free session: a foreground service that follows the driver's location, feeds
 * the event report, rest area and weather station managers, speaks what they announce and keeps
 * the knowledge cone (the area ahead of the driver) up to date for the map.
 */
public class TellMeSessionService extends Service implements KnowledgeConeConditionObserverListener
{
    private static final String LOG_TAG = "TellMeSessionService";

    /** Intent extra holding the {@link ResultReceiver} told before and after each spoken text. */
    public static final String RESULT_RECEIVER_KEY = "TellMeResultReceiver";

    /**
     * startForeground needs a nonzero id; this one identifies the session notification.
     */
    private static final int NOTIFICATION_ID = 1101;
    /**
     * The update interval asked of the fused provider; fixes may still arrive faster or slower.
     */
    private static final long LOCATION_INTERVAL_MILLIS = 2000;

    /**
     * Static so isCurrentlyRunning can answer without a service instance; true from onCreate until
     * onDestroy.
     */
    private static boolean sIsRunning = false;
    /**
     * Static so the map can register before or after the service starts; updateKnowledgeCone reads
     * it once per fix.
     */
    private static TellMeKnowledgeConeListener sKnowledgeConeListener;

    /**
     * Cone reports are posted through this handler, so listeners always run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each entry is {text, utteranceId}, held until the text to speech init callback speaks it.
     */
    private final List<String[]> mPendingUtterances = new ArrayList<>();
    /**
     * A single sector, mutated on every fix; listeners receive the same instance each time.
     */
    private final KnowledgeConeSector mKnowledgeCone = new KnowledgeConeSector();

    private FusedLocationProviderClient mLocationClient;
    private LocationCallback mLocationCallback;
    private TextToSpeech mTextToSpeech;
    /**
     * Set only by a successful init callback; while false, speakText queues instead of speaking.
     */
    private boolean mTextToSpeechReady = false;
    /**
     * Null until a start intent carries one; sendResult does nothing until then.
     */
    private ResultReceiver mResultReceiver;

    private TellMeEventReportsManager mEventReportsManager;
    private TellMeRestAreasManager mRestAreasManager;
    private TellMeWeatherStationsManager mWeatherStationsManager;

    private ScheduledThreadPoolExecutor mExecutor;
    private List<KnowledgeConeConditionObserver> mConditionObservers = new ArrayList<>();
    /**
     * Only ever replaced by a condition of higher priority and never cleared, so the cone keeps
     * the highest priority seen in the session.
     */
    private KnowledgeConeConditionObserver mActiveCondition;

    public static boolean isCurrentlyRunning()
    {
        return sIsRunning;
    }

    /**
     * Sets who draws the knowledge cone (the map); null stops the reports.
     */
    public static void setKnowledgeConeListener(TellMeKnowledgeConeListener listener)
    {
        sKnowledgeConeListener = listener;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        sIsRunning = true;

        // A service started with startForegroundService must call startForeground promptly, and
        // the location type is what lets this foreground service keep receiving location.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);

        // Init finishes later through this callback; until then the engine exists but cannot
        // speak.
        mTextToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS)
            {
                mTextToSpeech.setLanguage(Locale.US);
                mTextToSpeech.setOnUtteranceProgressListener(new SpeechProgressListener());
                // Ready is set before the loop, so speakText speaks the queued texts instead of
                // queuing them again; the loop walks a copy and the list is cleared afterwards.
                mTextToSpeechReady = true;
                for (String[] utterance : new ArrayList<>(mPendingUtterances))
                {
                    speakText(utterance[0], utterance[1]);
                }
                mPendingUtterances.clear();
            }
            else
            {
                // On failure mTextToSpeechReady stays false, so every later speakText call only
                // queues and nothing is ever spoken.
                CrcLogger.LOG_ERROR(LOG_TAG, "Text to speech could not start: " + status);
            }
        });

        mEventReportsManager = new TellMeEventReportsManager(this);
        mRestAreasManager = new TellMeRestAreasManager(this);
        mWeatherStationsManager = new TellMeWeatherStationsManager(this);
        // The managers get locations only through onLocationChanged, after these starts.
        mEventReportsManager.start();
        mRestAreasManager.start();
        mWeatherStationsManager.start();

        // A single-thread executor handed to the condition observers; onDestroy shuts it down
        // after their timers stop.
        mExecutor = new ScheduledThreadPoolExecutor(1);
        // This service is passed as the listener, so fired conditions come back to
        // onKnowledgeConeObserverConditionsTriggered.
        mConditionObservers = KnowledgeConeConditionObserverFactory.createConditionObservers(this,
                AppModuleConfigurator.getSharedInstance().isMetroEnabled(this), mExecutor, this);

        mLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult)
            {
                // Only the newest fix of a batch is used; earlier ones in it are dropped.
                Location location = locationResult.getLastLocation();
                if (location != null)
                {
                    onLocationChanged(location);
                }
            }
        };
        // Without location permission requestLocationUpdates throws SecurityException; the session
        // then stays up but never gets a fix, so managers see no location and no cone is drawn.
        try
        {
            LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, LOCATION_INTERVAL_MILLIS).build();
            // Callbacks run on the main looper, so onLocationChanged and everything it calls run
            // on the main thread.
            mLocationClient.requestLocationUpdates(request, mLocationCallback, Looper.getMainLooper());
        }
        catch (SecurityException exception)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Location permission missing, TellMe cannot follow the driver");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each start intent may replace the receiver; an intent without the extra keeps the
        // previous one.
        if (intent != null && intent.hasExtra(RESULT_RECEIVER_KEY))
        {
            mResultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_KEY);
        }
        // The system does not recreate the service after killing it, so a session only resumes
        // through a new start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is started, never bound.
        return null;
    }

    @Override
    public void onDestroy()
    {
        sIsRunning = false;
        if (mLocationClient != null)
        {
            mLocationClient.removeLocationUpdates(mLocationCallback);
        }
        // The managers, observers and executor are all created in onCreate, so this teardown
        // relies on onCreate having run.
        mEventReportsManager.stop();
        mRestAreasManager.stop();
        mWeatherStationsManager.stop();
        for (KnowledgeConeConditionObserver observer : mConditionObservers)
        {
            observer.stopTimer();
        }
        // Observer timers stop first, then shutdownNow cancels queued tasks and interrupts a
        // running one.
        mExecutor.shutdownNow();
        if (mTextToSpeech != null)
        {
            // stop drops whatever text is still queued, so the listener's finished report may
            // never arrive.
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
        // Sent directly because speech was just stopped, so a receiver still hears that speaking
        // ended.
        sendResult(TellMeConstants.FINISHED_SPEAKING_RESULT_CODE, null);
        // An empty report tells the car screen that no event is announced any more.
        ((MyAppInstance) getApplication()).getEventReportLiveData().postValue(new EventReport());
        // STOP_FOREGROUND_REMOVE also takes the notification away.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    /**
     * Speaks the text after whatever is already queued. Text handed in before text to speech is
     * ready waits and is spoken as soon as it is.
     */
    public void speakText(String text, String utteranceId)
    {
        // Null, empty or whitespace-only text is dropped: nothing is queued and the receiver hears
        // nothing.
        if (text == null || text.trim().isEmpty())
        {
            return;
        }
        if (!mTextToSpeechReady)
        {
            // The id is kept with the text, so the later call speaks it under the same utterance
            // id.
            mPendingUtterances.add(new String[]{text, utteranceId});
            return;
        }
        Bundle resultData = new Bundle();
        resultData.putString("text", text);
        // The receiver hears the text when it is queued, not when speech of it actually starts.
        sendResult(TellMeConstants.WILL_SPEAK_RESULT_CODE, resultData);
        // QUEUE_ADD appends rather than interrupting the current text; the id is what
        // SpeechProgressListener receives back.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    private void onLocationChanged(Location location)
    {
        // Every manager and then every observer sees the fix before the cone is rebuilt, so a
        // condition that fires during updateWithLocation can already shape this fix's cone.
        mEventReportsManager.setCurrentLocation(location);
        mRestAreasManager.setCurrentLocation(location);
        mWeatherStationsManager.setCurrentLocation(location);

        for (KnowledgeConeConditionObserver observer : mConditionObservers)
        {
            observer.updateWithLocation(location);
        }
        updateKnowledgeCone(location);
    }

    /**
     * The highest-priority condition that has fired shapes the cone.
     */
    @Override
    public void onKnowledgeConeObserverConditionsTriggered(KnowledgeConeConditionObserver observer)
    {
        // Ties keep the earlier condition. Example: with an active priority of 2, a trigger of
        // priority 2 or 1 is ignored and one of priority 3 takes over.
        if (mActiveCondition == null || observer.getPriority() > mActiveCondition.getPriority())
        {
            mActiveCondition = observer;
        }
    }

    /**
     * The cone opens from the driver's position along the heading, with the angle (degrees) and
     * radius (meters) of the active condition. Nothing is reported before a condition has fired
     * or while the heading is unknown.
     */
    private void updateKnowledgeCone(Location location)
    {
        if (mActiveCondition == null || !location.hasBearing())
        {
            return;
        }
        double radius = mActiveCondition.getRadius();
        // The modulo folds a bearing of 360 or more back into 0–360, so 360 becomes 0.
        double bearing = location.getBearing() % 360.0;
        mKnowledgeCone.setOriginLocation(location);
        mKnowledgeCone.setRadius(radius);
        // The condition gives its angle in degrees; the sector stores radians.
        mKnowledgeCone.setAngle(Math.toRadians(mActiveCondition.getAngle()));
        mKnowledgeCone.setDirectionWithCompassBearing(bearing);

        double latitude = location.getLatitude();
        double bearingRadians = Math.toRadians(bearing);
        LatLng origin = new LatLng(latitude, location.getLongitude());
        // The second coordinate is the point radius meters straight ahead: the north part (cos)
        // becomes degrees of latitude and the east part (sin) degrees of longitude, each divided
        // by the meters per degree at this latitude. Example: bearing 90 gives cos 0 and sin 1, so
        // only the longitude moves, by radius over the east-west meters per degree.
        LatLng ahead = new LatLng(
                latitude + radius * Math.cos(bearingRadians) / GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(latitude),
                location.getLongitude() + radius * Math.sin(bearingRadians) / GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(latitude));
        mKnowledgeCone.setFirstCoordinate(origin);
        mKnowledgeCone.setSecondCoordinate(ahead);

        // Read once into a local, so a listener set to null meanwhile cannot be called; the posted
        // sector is the shared instance, so the listener sees whatever it holds when the post
        // runs.
        TellMeKnowledgeConeListener listener = sKnowledgeConeListener;
        if (listener != null)
        {
            mMainHandler.post(() -> listener.knowledgeConeChanged(mKnowledgeCone));
        }
    }

    private void sendResult(int resultCode, Bundle resultData)
    {
        // With no receiver, results are dropped.
        if (mResultReceiver != null)
        {
            mResultReceiver.send(resultCode, resultData);
        }
    }

    private Notification buildNotification()
    {
        Intent openApp = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity; a PendingIntent must state its mutability,
        // and this one cannot be changed by its receiver.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the user from swiping the notification away while the session runs.
        return new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.tellme_first_run_title))
                .setContentText(getString(R.string.tellme_intro_text))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * Tells the receiver when the last queued text has been spoken.
     */
    private class SpeechProgressListener extends UtteranceProgressListener
    {
        @Override
        public void onStart(String utteranceId) {}

        @Override
        public void onDone(String utteranceId)
        {
            // With two texts queued, the first onDone still sees isSpeaking true and sends
            // nothing; only the second sends FINISHED.
            if (!mTextToSpeech.isSpeaking())
            {
                sendResult(TellMeConstants.FINISHED_SPEAKING_RESULT_CODE, null);
            }
        }

        @Override
        public void onError(String utteranceId)
        {
            // An error counts as a finish, so a failed text still lets the receiver hear that
            // speaking ended.
            onDone(utteranceId);
        }
    }
}
