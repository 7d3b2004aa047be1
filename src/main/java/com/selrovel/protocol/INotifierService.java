/*
 * Defines a one-way binder callback with a single method, onReceive, that carries a string and an
 * optional Bundle from one process to another. A holder of the binder gets an INotifierService
 * from asInterface: the object itself within the same process, otherwise a NotifierServiceProxy.
 * Unlike IAidlService, the proxy sends with FLAG_ONEWAY and no reply parcel, so the caller does
 * not wait for the receiver and receives no result or exception back. This is the type that
 * IAidlService.setNotifier sends across, so the service side can push data back to the client.
 */
package com.selrovel.protocol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public interface INotifierService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class NotifierServiceStub extends Binder implements com.selrovel.protocol.INotifierService {
        private static transient IpChange $ipChange;
        private static final java.lang.String DESCRIPTOR = "com.selrovel.protocol.INotifierService";
        /**
         * The single call code; it equals IBinder.FIRST_CALL_TRANSACTION and must match on both
         * sides.
         */
        public static final int TRANSACTION_onReceive = 1;

        /**
         * Construct the stub at attach it to the interface.
         */
        public NotifierServiceStub() {
            // Registers under DESCRIPTOR so same-process lookups in asInterface return this
            // object.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selrovel.protocol.INotifierService interface,
         * generating a proxy if needed.
         */
        public static com.selrovel.protocol.INotifierService asInterface(android.os.IBinder obj) {
            // When the support check on $ipChange accepts the key, ipc$dispatch handles the call
            // and its result is returned in place of the body.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1870")) {
                return (com.selrovel.protocol.INotifierService) ipChange.ipc$dispatch("1870", new Object[]{obj});
            }
            // A null binder gives null, so a caller that passes no notifier ends up with null on
            // the receiving side.
            if ((obj == null)) {
                return null;
            }
            // Same-process binders skip marshalling and are returned as the object itself.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.selrovel.protocol.INotifierService))) {
                return ((com.selrovel.protocol.INotifierService) iin);
            }
            // Other binders are wrapped in a new proxy on each call.
            return new NotifierServiceProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1753")) {
                return (android.os.IBinder) ipChange.ipc$dispatch("1753", new Object[]{this});
            }
            return this;
        }

        /**
         * Fallback used when transact returns false; null until setDefaultImpl succeeds.
         */
        public static com.selrovel.protocol.INotifierService getDefaultImpl() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2002")) {
                return (com.selrovel.protocol.INotifierService) ipChange.ipc$dispatch("2002", new Object[0]);
            }
            return NotifierServiceProxy.defaultImpl;
        }

        /**
         * Reads the string first, then the presence-flagged Bundle, matching the proxy's write
         * order.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2013")) {
                return (boolean) ipChange.ipc$dispatch("2013", new Object[]{this, Integer.valueOf(code), data, reply, Integer.valueOf(flags)});
            }
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case TRANSACTION_onReceive:
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0 = data.readString();
                    Bundle _arg1;
                    // A flag of 0 means the sender passed a null Bundle; any other value means one
                    // follows.
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // No writeNoException here: the proxy sends this call one-way with a null
                    // reply, so there is nothing to write to.
                    this.onReceive(_arg0, _arg1);
                    return true;
                // Returns the descriptor without enforcing a token, for callers that ask which
                // interface this binder serves.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
            }
            // Unknown codes fall through to Binder, which returns false for codes it does not
            // handle.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the callback; each call is packed into one Parcel and sent without
         * waiting for an answer.
         */
        public static class NotifierServiceProxy implements com.selrovel.protocol.INotifierService {
            private static transient IpChange $ipChange;
            /**
             * The binder that onReceive calls are sent to.
             */
            public android.os.IBinder remote;
            /**
             * Static, shared by all notifier proxies, and set only through setDefaultImpl.
             */
            public static com.selrovel.protocol.INotifierService defaultImpl;

            public NotifierServiceProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "1501")) {
                    return (android.os.IBinder) ipChange.ipc$dispatch("1501", new Object[]{this});
                }
                // Returns the wrapped binder, so forwarding this proxy hands over the original
                // receiver.
                return remote;
            }

            @Override
            public void onReceive(java.lang.String pair, Bundle bundle) throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "1615")) {
                    ipChange.ipc$dispatch("1615", new Object[]{this, pair, bundle});
                    return;
                }
                // Only a data parcel is needed, since a one-way call has no reply; it is recycled
                // in finally.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pair);
                    // Same presence flag as on the stub side: 1 followed by the Bundle, or 0 alone
                    // for null.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for onReceive to run, so
                    // exceptions thrown by the receiver never reach this caller.
                    boolean _status = remote.transact(NotifierServiceStub.TRANSACTION_onReceive, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // With no reply to read, the fallback call simply runs and the method ends;
                    // there is no readException step to skip.
                    if (!(_status) && (NotifierServiceStub.getDefaultImpl() != null)) {
                        NotifierServiceStub.getDefaultImpl().onReceive(pair, bundle);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * One-shot setter: once a fallback is stored, any further call throws
         * IllegalStateException; null returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(com.selrovel.protocol.INotifierService impl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2260")) {
                return (boolean) ipChange.ipc$dispatch("2260", new Object[]{impl});
            }
            // The default implementation may only be set once.
            if ((NotifierServiceProxy.defaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                NotifierServiceProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * One-way call: the Bundle may be null, and returning from this method does not mean the
     * receiver has finished.
     */
    void onReceive(java.lang.String pair, Bundle bundle) throws RemoteException;
}
