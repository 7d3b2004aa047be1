package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback through which the Huawei Health service answers a save, delete
 * or authorization status call.
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface IDataOperateListener extends IInterface {
    void onResult(int errorCode, List recData) throws RemoteException;

    abstract class Stub extends Binder implements IDataOperateListener {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IDataOperateListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataOperateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDataOperateListener) {
                return (IDataOperateListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
