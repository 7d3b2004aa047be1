/*
 * Stand-in for the Honor push SDK message service base (com.hihonor.push.sdk.HonorMessageService;
 * vendor push host, not served by any registry). The real SDK binds it from the Honor push
 * service; there is none on this host, so onNewToken is never called by it.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
