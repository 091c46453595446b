/* Stand-in for Firebase, whose Google push service cannot be had here. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's push service extends this; a delivered message arrives in onMessageReceived. */
public class FirebaseMessagingService extends Service {

    /**
     * Never called here; Firebase calls it on delivery.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
