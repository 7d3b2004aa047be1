/*
 * Stand-in for the OPPO / Heytap push SDK service base (com.heytap.msp.push.service.DataMessageCallbackService;
 * vendor push host, not served by any registry). The real SDK binds it from the Heytap push
 * service; there is none on this host, so processMessage is only reached when called directly.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
