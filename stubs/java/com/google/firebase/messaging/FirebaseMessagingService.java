// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging (it
// needs Firebase's servers, which are not reachable from these machines). Nothing pushes here: a test
// delivers a message or a new token by calling onMessageReceived / onNewToken on the service, as the
// push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's push message receiver. */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
