package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback through which the Huawei Health service hands back the
 * results of a query, in one or more chunks (isFinished 1 marks the last).
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface IDataReadResultListener extends IInterface {
    void onResult(List recData, int errorCode, int isFinished) throws RemoteException;

    abstract class Stub extends Binder implements IDataReadResultListener {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IDataReadResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataReadResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDataReadResultListener) {
                return (IDataReadResultListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
