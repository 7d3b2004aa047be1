package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback through which the Huawei Health service answers a write to a
 * wearable.
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface IWriteCallback extends IInterface {
    void onResult(int errCode, String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements IWriteCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IWriteCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWriteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWriteCallback) {
                return (IWriteCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
