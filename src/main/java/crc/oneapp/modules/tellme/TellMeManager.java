package crc.oneapp.modules.tellme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.modules.tellme.fragments.ExplainTellMeDialogFragment;
import crc.oneapp.util.LocationAvailableHelper;

/**
 * The manager that controls starting and stopping the TellMe service.
 */
public class TellMeManager
{
    /**
     * Tag for logging
     */
    private static final String LOG_TAG = "TellMeManager";

    /**
     * Key for the variable that is stored in preferences.
     */
    public static final String TELL_ME_RUN_PREVIOUSLY_KEY = "HasTellMeRunPreviously";

    /**
     * Starts the TellMeSessionService if certain conditions are met.
     *
     * @param parent the activity used to start the service and show dialogs
     * @param force if true, the service will start without checking if the service is already running.
     * @return true if the service can successfully be started assuming it was not already running prior
     */
    public static boolean startTellMe(FragmentActivity parent, boolean force)
    {
        // Passing force skips the first run check, the location check and the already running
        // check, and never shows a dialog.
        if (force || hasTellMeRunPreviously(parent))
        {

            // Check to see if location is enabled
            if (force || LocationAvailableHelper.areLocationServicesAvailable(parent))
            {
                // Returns true whenever the checks pass, even when the service was already running
                // and was not started again.
                boolean shouldStartService = true;
                // If the TellMeService is already started, and the start service is not being forced,
                // then we don't need to start it again. We only want multiple services if they are explicitly
                // called.
                final boolean isTellMeServiceRunning = TellMeSessionService.isCurrentlyRunning();
                if (!force && isTellMeServiceRunning)
                {
                    shouldStartService = false;
                    CrcLogger.LOG_INFO(LOG_TAG,"TellMe service is already running.");
                }

                if (shouldStartService)
                {
                    // Start the tell me service
                    Intent getDataService = new Intent(parent, TellMeSessionService.class);
                    parent.startService(getDataService);

                    CrcLogger.LOG_INFO(LOG_TAG,"TellMe service started " + (force ? "forcefully" : "with checks") + ".");
                }

                return true;
            }
            else
            {
                // The location dialog is shown only on the non-forced path; a forced start never
                // reaches this branch.
                if (!force)
                {
                    new AlertDialog.Builder(parent).setMessage("Locations Services must be enabled to use Tell Me features.").show();
                }
            }
        }
        else
        {
            if(!force)
            {
                // Until the preference flag is set, a non-forced start shows the introduction
                // dialog and returns false.
                explainTellMeDialog(parent);
            }
        }
        return false;
    }

    /**
     * Stops the TellMeSessionService if it running.
     */
    public static void stopTellMe(FragmentActivity parent)
    {
        parent.stopService(new Intent(parent, TellMeSessionService.class));
    }

    /**
     * Convenience method for pulling from the shared prefs.
     * @param parent activity used to access the shared preferences
     * @return true if TellMe has run before
     */
    public static boolean hasTellMeRunPreviously(FragmentActivity parent)
    {
        // Reads from the "CARSAPPPrefs" file; the flag defaults to false when it has never been
        // written.
        return parent.getSharedPreferences("CARSAPPPrefs", Context.MODE_PRIVATE).getBoolean(TELL_ME_RUN_PREVIOUSLY_KEY, false);
    }

    /**
     * Can show the explain tellme dialog.
     */
    private static void explainTellMeDialog(FragmentActivity parent)
    {
        //check if parent is in a bad state
        if(!parent.isFinishing())
        {
            // Only shown while the activity is not finishing, because a dialog cannot be shown in
            // an activity that is going away.
            ExplainTellMeDialogFragment tellMeDialog = new ExplainTellMeDialogFragment();
            tellMeDialog.show(parent.getSupportFragmentManager(), "tellMeFirstTimeIntro");
        }
        else
        {
            CrcLogger.LOG_INFO(LOG_TAG, "Cannot show explain TellMe dialog as activity is going away");
        }
    }
}
