/*
 * Creates an Authenticator when the service starts and hands its binder to every client that binds
 * to the service.
 */
package com.alibaba.android.rimet.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


public class AuthenticatorService extends Service {
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
