package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback through which the Huawei Health service answers a user profile
 * read (birthday, gender, height, weight).
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface ICommonListener extends IInterface {
    void onSuccess(int errorCode, List recData) throws RemoteException;

    void onFailure(int errorCode, List recData) throws RemoteException;

    abstract class Stub extends Binder implements ICommonListener {
        private static final String DESCRIPTOR = "com.huawei.hihealth.ICommonListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommonListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICommonListener) {
                return (ICommonListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
