/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Cloud Messaging, a push
 * host): a Service whose intents are handed to zzm; a token-refresh intent calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    /** Handles one intent delivered to the service. */
    public void zzm(Intent intent) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        zzm(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
