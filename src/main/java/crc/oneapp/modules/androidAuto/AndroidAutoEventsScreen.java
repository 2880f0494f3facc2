/*
 * An Android Auto screen that shows the app's current event report as a single pane row, a
 * no-events row, or a permission prompt. The live-data observer stores each report, clears the
 * cached icon and description, and requests a redraw. onGetTemplate checks permissions, starts the
 * session service if it is not running, and builds the pane. For a non-detour event the first
 * build shows a loading pane and starts a Glide load. Its callback caches the bitmap and
 * description and redraws, so the next build shows the row.
 */
package crc.oneapp.modules.androidAuto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import crc.oneapp.MyAppInstance;
import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.helpers.AndroidAutoHelper;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.tellme.TellMeSessionService;
import crc.oneapp.util.Common;

public class AndroidAutoEventsScreen extends Screen {
    private EventReport currentEventReport;
    private Bitmap loadedBitmap;
    private String loadedEventDescription;
    /**
     * Set when invalidate has been requested and cleared at the start of onGetTemplate. Several
     * data or image changes before the next build therefore trigger only one invalidate.
     */
    private boolean isTemplateUpdatePending = false;

    public AndroidAutoEventsScreen(CarContext carContext) {
        super(carContext);

        // The cast requires the application object to be a MyAppInstance.
        MyAppInstance app = (MyAppInstance) carContext.getApplicationContext();

        //Notify the app that Android Auto has started
        app.notifyAndroidAutoStarted();

        //Subscribe to event report changes
        app.getEventReportLiveData().observe(this, new Observer<EventReport>() {
            // Observation is tied to this screen's lifecycle, so updates stop once the screen is
            // destroyed. A report with a null id is treated like no report and leads to the
            // default template.
            @Override
            public void onChanged(EventReport eventReport) {
                // Keep local copy of the current event report
                if (eventReport != null && eventReport.getId() != null) {
                    currentEventReport = eventReport;
                    // Since its a new report, reset the loaded bitmap and title
                    loadedBitmap = null;
                    loadedEventDescription = null;
                } else {
                    // If the event report is null, reset the loaded bitmap and event description
                    currentEventReport = null;
                    loadedBitmap = null;
                    loadedEventDescription = null;
                }

                //Refresh the UI when data change
                if (!isTemplateUpdatePending) {
                    isTemplateUpdatePending = true;
                    invalidate();
                }
            }
        });
    }

    // Handling UI
    @NonNull
    @Override
    public Template onGetTemplate() {
        //Reset flag
        isTemplateUpdatePending = false;

        CrcLogger.LOG_INFO("AndroidAutoEventsScreen", "onGetTemplate() called");

        // Check permissions first before proceeding with any UI logic
        boolean hasNotifPerm = Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(getCarContext().getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        // Notification permission is checked only on API 33 and later, and granted automatically
        // below that; fine location is required on every version.
        boolean hasLocPerm = ContextCompat.checkSelfPermission(getCarContext().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!hasNotifPerm || !hasLocPerm) {
            // Both permissions must be granted before the service is started or any event is
            // shown.
            return getPermissionsRequiredTemplate();
        }

        // The check runs on every build, so a permission granted after a Refresh starts the
        // foreground service here on the next build.
        if (!TellMeSessionService.isCurrentlyRunning()) {
            Intent tellMeServiceIntent = new Intent(getCarContext().getApplicationContext(), TellMeSessionService.class);
            getCarContext().getApplicationContext().startForegroundService(tellMeServiceIntent);
        }

        if(currentEventReport != null){
            return createPaneTemplateForEvent(currentEventReport);
        } else {
            return getDefaultTemplate();
        }
    }

    private Template getPermissionsRequiredTemplate() {
        Pane pane = new Pane.Builder()
                .addRow(new Row.Builder()
                        .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.notification_icon)).build())
                        .setTitle("Permissions Required")
                        .addText("Please allow location sharing and notification permissions for KanDrive on your connected device.")
                        .build())
                .build();

        // Refresh only requests a rebuild on the main thread; onGetTemplate then checks the
        // permissions again.
        Action refreshAction = new Action.Builder()
                .setTitle("Refresh")
                .setOnClickListener(() -> getCarContext().getMainExecutor().execute(() -> {
                    isTemplateUpdatePending = true;
                    invalidate();
                }))
                .build();

        return new PaneTemplate.Builder(pane)
                .setTitle("Permission Check")
                .setActionStrip(new ActionStrip.Builder().addAction(refreshAction).build())
                .build();
    }

    // Build pane for a single event
    private Template createPaneTemplateForEvent(EventReport event) {
        Pane.Builder paneBuilder = new Pane.Builder();

        // The distance text is read again on each build; when the helper returns null, the row
        // shows "Location unavailable" instead.
        String distanceToStart = AndroidAutoHelper.readLocationStringFromSharedPreferences(getCarContext());

        // Detour events use a fixed local icon and string title, so they need no network load.
        if (event.getDetourIncluded()) {
            paneBuilder.addRow(new Row.Builder()
                    .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.detour_event_icon)).build())
                    .setTitle(getCarContext().getString(R.string.detour_text))
                    .addText(distanceToStart != null ? distanceToStart : "Location unavailable")
                    .build());
        } else {
            // Both cached values are filled together by the Glide callbacks and cleared together
            // when a new report arrives, so they belong to the current report.
            if (loadedBitmap != null && loadedEventDescription != null) {
                // Bitmap and description are already loaded for this event, display immediately
                paneBuilder.addRow(new Row.Builder()
                        .setImage(new CarIcon.Builder(IconCompat.createWithBitmap(loadedBitmap)).build())
                        .setTitle(loadedEventDescription)
                        .addText(distanceToStart != null ? distanceToStart : "Location unavailable")
                        .build());
            } else {
                // Either it's the first time loading this event, or the previous load failed.
                // Set the pane to loading and trigger the Glide request with callbacks.
                paneBuilder.setLoading(true);
                // When the load finishes it requests a rebuild, and that rebuild takes the cached
                // branch above.
                loadIconAndDescriptionAsync(event);
            }
        }

        return new PaneTemplate.Builder(paneBuilder.build()).build();
    }

    private void loadIconAndDescriptionAsync(EventReport event) {
        // The description is captured now, and a callback arriving after the report changed
        // writes nothing.
        String eventDescription = event.getEventDescription() != null ? event.getEventDescription().getTellMeText() : "Event description unavailable";
        // The URL is the base string resource plus the icon's image name, with an empty name when
        // there is no icon. For example, an image named roadwork.png is requested below as
        // roadwork.svg.
        String urlString = getCarContext().getString(R.string.tg_event_icon_api_base) + (event.getIcon() != null ? event.getIcon().getImage() : "");

        Glide.with(getCarContext())
                .load(urlString.replace(".png", ".svg"))
                .error(R.drawable.no_event_icon) // Fallback icon if SVG fails
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The identity check drops results for a report that has since been
                        // replaced or cleared, so a slow load cannot put an old icon on a newer
                        // event.
                        if (event != currentEventReport) return;
                        loadedBitmap = Common.drawableToBitmap(resource);
                        loadedEventDescription = eventDescription;

                        if (!isTemplateUpdatePending) {
                            isTemplateUpdatePending = true;
                            invalidate();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (event != currentEventReport) return;
                        // Shown as a cleared load is, with the error drawable in place.
                        onLoadCleared(errorDrawable);
                    }

                    // This method runs both from onLoadFailed and directly when Glide clears the
                    // target. The given drawable becomes the cached bitmap together with the
                    // captured description, and then a rebuild is requested.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Fallback to standard placeholder
                        loadedBitmap = Common.drawableToBitmap(placeholder);
                        loadedEventDescription = eventDescription;

                        if (!isTemplateUpdatePending) {
                            isTemplateUpdatePending = true;
                            invalidate();
                        }
                    }
                });
    }

    // Show a single row stating that there are no major events ahead
    private Template getDefaultTemplate() {
        Pane.Builder paneBuilder = new Pane.Builder();

        paneBuilder.addRow(new Row.Builder()
                .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(), R.drawable.no_event_icon)).build())
                .setTitle("No Major Events Ahead")
                .build());

        return new PaneTemplate.Builder(paneBuilder.build()).build();
    }
}
