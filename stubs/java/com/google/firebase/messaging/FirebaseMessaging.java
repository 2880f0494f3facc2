// Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase Cloud Messaging (it needs
// Firebase's servers, which are not reachable from these machines). The registration token is made
// once on this device and kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Gives this app install's push registration token. */
public final class FirebaseMessaging {

    private static final String PREFERENCES = "com.google.firebase.messaging.stand_in";
    private static final String TOKEN_KEY = "token";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The token: made and stored the first time, the stored one after that. */
    public Task<String> getToken() {
        Context context = currentApplication();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No application is running"));
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        synchronized (FirebaseMessaging.class) {
            String token = preferences.getString(TOKEN_KEY, null);
            if (token == null) {
                token = "fcm-stand-in:" + UUID.randomUUID();
                preferences.edit().putString(TOKEN_KEY, token).apply();
            }
            // The task is already complete when it is returned, whereas the SDK's getToken
            // completes later, after it reaches the messaging service.
            return Tasks.forResult(token);
        }
    }

    /** The running application (the real library gets it from its start-up provider). */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
