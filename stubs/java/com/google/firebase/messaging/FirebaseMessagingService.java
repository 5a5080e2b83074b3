/*
 * Stand-in for Firebase Cloud Messaging's service, which no reachable registry serves: an
 * Android Service whose callbacks the messaging host (here, whoever binds or calls it) invokes
 * when a push message or a new device token arrives.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
