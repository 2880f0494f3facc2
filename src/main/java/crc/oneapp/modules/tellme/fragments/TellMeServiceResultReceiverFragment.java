package crc.oneapp.modules.tellme.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.fragment.app.Fragment;

import crc.oneapp.modules.tellme.TellMeConstants;

/**
 * Fragment that persists a result receiver for the duration that TellMe is active.  This fragment isn't an actual UI, but provides utility functions
 * to the rest of the Hands-Free UI, namely creating and retaining a Result Receiver that will deliver callback messages from the TellMe Session
 * Service.
 */
public class TellMeServiceResultReceiverFragment extends Fragment
{
    public interface TellMeServiceResultReceiverFragmentListener
    {
        void onTellMeServiceWillSpeak(final String dialog);
        void onTellMeServiceDoneSpeaking();
    }

    private ResultReceiver m_resultReceiver;

    public TellMeServiceResultReceiverFragment()
    {
        // Retained so the same ResultReceiver survives activity recreation and the service keeps
        // delivering to a live object.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Create ResultReceiver instance to send / receive messages from the Tell Me service.
        m_resultReceiver = new TellMeSessionResultReceiver(new Handler());
    }

    /**
     * Get the result receiver.
     */
    public ResultReceiver getResultReceiver()
    {
        return m_resultReceiver;
    }

    /**
     * Result receiver that will execute callbacks passed from the Tell Me session service on the hosting activity.
     */
    private class TellMeSessionResultReceiver extends ResultReceiver
    {
        public TellMeSessionResultReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData)
        {
            // Results can arrive while the fragment is detached, when getActivity() would be null;
            // those results are dropped.
            if (!isAdded())
            {
                return;
            }

            // The hosting activity must implement TellMeServiceResultReceiverFragmentListener.
            TellMeServiceResultReceiverFragmentListener handsFreeSessionActivity = (TellMeServiceResultReceiverFragmentListener) getActivity();

            // Unknown result codes are ignored.
            switch(resultCode)
            {
                case TellMeConstants.FINISHED_SPEAKING_RESULT_CODE:
                    // Done speaking.
                    handsFreeSessionActivity.onTellMeServiceDoneSpeaking();
                    break;
                case TellMeConstants.WILL_SPEAK_RESULT_CODE:
                    // About to speak.
                    String speechText = resultData.getString("text", "");
                    handsFreeSessionActivity.onTellMeServiceWillSpeak(speechText);
                    break;
            }

        }
    }
}
