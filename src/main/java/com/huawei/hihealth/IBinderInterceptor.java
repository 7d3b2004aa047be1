package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the Huawei Health kit service's entry point: it hands out
 * the binder of a named kit interface ("KIT_EXTEND" for IHiHealthKitEx).
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface IBinderInterceptor extends IInterface {
    IBinder getServiceBinder(String name) throws RemoteException;

    abstract class Stub extends Binder implements IBinderInterceptor {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IBinderInterceptor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderInterceptor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBinderInterceptor) {
                return (IBinderInterceptor) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
