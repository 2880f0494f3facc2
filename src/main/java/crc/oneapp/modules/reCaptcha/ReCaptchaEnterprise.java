/*
 * Holds one shared reCAPTCHA Enterprise client and gets action tokens from it. getToken runs the
 * task right away if a client was built. Otherwise it calls buildRecaptcha, which stores the
 * client, and then calls itself again. Success and failure listeners are tied to the given
 * activity. Failures pass an error to the build listener or a null token to the token listener,
 * and show an alert dialog.
 */
package crc.oneapp.modules.reCaptcha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.maps.errors.ApiException;

import crc.oneapp.R;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class ReCaptchaEnterprise {

    /**
     * Broken-camera and create-account requests both use the SIGNUP action.
     */
    public static final RecaptchaAction BROKEN_CAMERA_ACTION = RecaptchaAction.SIGNUP;
    public static final RecaptchaAction CREATE_ACCOUNT_ACTION = RecaptchaAction.SIGNUP;
    public static final RecaptchaAction LOGIN_ACTION = RecaptchaAction.LOGIN;

    public interface buildListener {
        void onSuccess();
        void onFailure(Exception e);
    }

    public interface tokenListener {
        void onToken(String token);
    }

    /**
     * Assessment action types are separate from the client actions above; broken-camera maps to
     * GET_PRICE here.
     */
    public static final RecaptchaAssessmentEvent.ActionType BROKEN_CAMERA_ACTION_TYPE = RecaptchaAssessmentEvent.ActionType.GET_PRICE;
    public static final RecaptchaAssessmentEvent.ActionType LOGIN_ACTION_TYPE = RecaptchaAssessmentEvent.ActionType.LOGIN;
    public static final RecaptchaAssessmentEvent.ActionType CREATE_ACCOUNT_ACTION_TYPE = RecaptchaAssessmentEvent.ActionType.SIGNUP;

    /**
     * Created lazily by getShareInstance.
     */
    public static ReCaptchaEnterprise SHARE_INSTANCE = null;

    private RecaptchaTasksClient m_recaptchaTasksClient = null;

    /**
     * The 10-second timeout applies both to building the client and to each token request.
     */
    private final long m_recaptchaTimeoutInMillisec = 10000;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ReCaptchaEnterprise getShareInstance() {
        if (SHARE_INSTANCE == null) {
            SHARE_INSTANCE = new ReCaptchaEnterprise();
        }
        return SHARE_INSTANCE;
    }

    public void buildRecaptcha(final Activity activity,final buildListener listener){
        String siteKey = activity.getString(R.string.recaptcha_enterprise_key);
        Recaptcha.getTasksClient(activity.getApplication(), siteKey, m_recaptchaTimeoutInMillisec)
                .addOnSuccessListener(activity, new OnSuccessListener<RecaptchaTasksClient>() {
                    @Override
                    public void onSuccess(RecaptchaTasksClient client) {
                        // Stored client, reused by every later getToken call.
                        m_recaptchaTasksClient = client;
                        listener.onSuccess();
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The listener is notified before the error dialog is shown.
                        listener.onFailure(e);
                        handleRecaptchaError(activity, e);
                    }
                });
    }

    public void getToken(final Activity activity, final RecaptchaAction recaptchaAction, final tokenListener listener){
        if (m_recaptchaTasksClient != null) {
            m_recaptchaTasksClient.executeTask(recaptchaAction, m_recaptchaTimeoutInMillisec)
                    .addOnSuccessListener(activity, new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            listener.onToken(token);
                        }
                    }).addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed token request delivers null, so callers of getToken must
                            // handle a null token.
                            listener.onToken(null);
                            handleRecaptchaError(activity, e);
                        }
                    });
        } else {
            // Once the build succeeds the client field is set, so the recursive call takes the
            // execute branch. If the build fails, the caller gets null and buildRecaptcha's
            // failure handler shows the dialog.
            buildRecaptcha(activity, new buildListener() {
                @Override
                public void onSuccess() {
                    getToken(activity, recaptchaAction, listener);
                }

                @Override
                public void onFailure(Exception e) {
                    listener.onToken(null);
                }
            });
        }
    }


    private void handleRecaptchaError(Context context, Exception e) {
        String errorMessage;
        // The message depends on the exception class; anything unmatched falls through to the
        // generic text.
        if (e instanceof ApiException) {
            // API exception
            ApiException apiException = (ApiException) e;
            errorMessage = "An API error occurred: " + apiException.getMessage();
        } else if (e instanceof IOException) {
            // Network error
            errorMessage = "A network error occurred: " + e.getMessage();
        } else if (e instanceof TimeoutException) {
            // Timeout error
            errorMessage = "The request timed out. Please try again.";
        } else {
            // Unknown error
            errorMessage = "An unexpected error occurred: " + e.getMessage();
        }

        // Show a user-friendly message
        showErrorDialog(context, errorMessage);
    }

    private void showErrorDialog(Context context, String message) {
        // The context passed here is the activity given to buildRecaptcha or getToken, which the
        // dialog needs in order to show.
        new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

}
