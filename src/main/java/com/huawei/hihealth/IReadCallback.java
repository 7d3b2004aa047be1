package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback through which the Huawei Health service hands back data read
 * from a wearable.
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface IReadCallback extends IInterface {
    void onResult(int errCode, String result, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IReadCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IReadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IReadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IReadCallback) {
                return (IReadCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
