package com.huawei.hihealth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of the real-time workout data: onResult reports the
 * registration, onDataChanged each new sport state with its values.
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface ISportDataCallback extends IInterface {
    void onResult(int resultCode) throws RemoteException;

    void onDataChanged(int sportState, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements ISportDataCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.ISportDataCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISportDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISportDataCallback) {
                return (ISportDataCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
