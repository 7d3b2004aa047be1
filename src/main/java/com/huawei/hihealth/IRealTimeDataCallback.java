package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of a real-time reading or device command: onResult reports
 * the start or stop, onChange delivers each new value.
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface IRealTimeDataCallback extends IInterface {
    void onResult(int errCode) throws RemoteException;

    void onChange(int changeType, String data) throws RemoteException;

    abstract class Stub extends Binder implements IRealTimeDataCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IRealTimeDataCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRealTimeDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRealTimeDataCallback) {
                return (IRealTimeDataCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
