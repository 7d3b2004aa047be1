/*
 * Exposes one SyncAdapter through a bound service. The adapter is kept in a static field and built
 * at most once per process, no matter how many times the service is created.
 */
package com.alibaba.android.rimet.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pnf.dex2jar6;


public class SyncService extends Service {
    /**
     * Guards the null check and the creation together, so that two onCreate calls cannot both see
     * null and each build an adapter.
     */
    private static final Object lock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.onCreate();
        synchronized (lock) {
            // The adapter is built from the application context, not from the service, because the
            // static field outlives this service instance.
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
