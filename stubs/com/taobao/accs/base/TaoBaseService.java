/*
 * Stand-in for com.taobao.accs.base.TaoBaseService of the ACCS push SDK (a push host). The app
 * extends it to hear about its ACCS service: bind/unbind results, send results, arriving data and
 * responses. Nothing here connects to an ACCS server, so the callbacks are only called by whoever
 * drives the service directly.
 */
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaoBaseService extends Service {

    /** Spare fields the SDK passes along with each callback. */
    public static class ExtraInfo {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);
}
