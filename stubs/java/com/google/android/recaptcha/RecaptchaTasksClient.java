// Stand-in for com.google.android.recaptcha.RecaptchaTasksClient of the reCAPTCHA Enterprise SDK for
// Android (it needs Google's reCAPTCHA server, which is not reachable from these machines).
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

/** Hands out reCAPTCHA tokens for actions; made by Recaptcha.getTasksClient. */
public interface RecaptchaTasksClient {

    /**
     * The SDK also offers executeTask without a timeout.
     */
    Task<String> executeTask(RecaptchaAction action, long timeout);
}
