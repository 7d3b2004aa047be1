/*
 * Defines a cross-process binder interface for the service side, in the standard Android AIDL
 * layout. A caller gets an IAidlService from asInterface: if the binder lives in the same process
 * it gets the service object itself, otherwise an AidlServiceProxy. The proxy writes the interface
 * token and the arguments into a Parcel and calls transact with a numeric code. onTransact on the
 * stub side reads them back in the same order and calls the abstract method that the concrete
 * service implements. Proxy and stub must agree on DESCRIPTOR, the TRANSACTION_ codes and the
 * write and read order of each call's arguments.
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

/**
 * Every method is a blocking binder call, because the proxy passes flags 0, and a RemoteException
 * reports a failed call across processes.
 */
public interface IAidlService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class AidlServiceStub extends Binder implements com.selrovel.protocol.IAidlService {
        /**
         * Static, so all stub instances share it; each method consults it before running its own
         * body.
         */
        private static transient IpChange $ipChange;
        /**
         * Interface token that the proxy writes and onTransact enforces; if the two sides differ,
         * enforceInterface rejects the call with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.selrovel.protocol.IAidlService";
        /**
         * Transaction codes shared by proxy and stub, starting at 1, which is
         * IBinder.FIRST_CALL_TRANSACTION; changing a number on one side only would send calls to
         * the wrong method.
         */
        public static final int TRANSACTION_send = 1;
        public static final int TRANSACTION_logout = 2;
        public static final int TRANSACTION_disconnect = 3;
        public static final int TRANSACTION_tokenChanged = 4;
        public static final int TRANSACTION_deviceTokenChanged = 5;
        public static final int TRANSACTION_refreshCacheHeader = 6;
        public static final int TRANSACTION_refreshAladdinCaches = 7;
        public static final int TRANSACTION_setNotifier = 8;

        /**
         * Construct the stub at attach it to the interface.
         */
        public AidlServiceStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
            // return it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selrovel.protocol.IAidlService interface,
         * generating a proxy if needed.
         */
        public static com.selrovel.protocol.IAidlService asInterface(android.os.IBinder obj) {
            // When the support check on $ipChange accepts this key, the call goes to ipc$dispatch
            // with the same arguments and its result is returned instead of running the body
            // below; every method in this file uses the same guard.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "971")) {
                return (com.selrovel.protocol.IAidlService) ipChange.ipc$dispatch("971", new Object[]{obj});
            }
            // A null binder, such as a service that is not bound, yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // In the same process, queryLocalInterface finds the object registered by the
            // constructor, so calls run directly without any Parcel marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.selrovel.protocol.IAidlService))) {
                return ((com.selrovel.protocol.IAidlService) iin);
            }
            // Any other binder is wrapped in a new proxy; each call creates a separate proxy
            // around the same binder.
            return new AidlServiceProxy(obj);
        }

        /**
         * The stub is itself the Binder, so it returns this.
         */
        @Override
        public android.os.IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "875")) {
                return (android.os.IBinder) ipChange.ipc$dispatch("875", new Object[]{this});
            }
            return this;
        }

        /**
         * Fallback used by proxies when transact returns false; it stays null until setDefaultImpl
         * succeeds.
         */
        public static com.selrovel.protocol.IAidlService getDefaultImpl() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "991")) {
                return (com.selrovel.protocol.IAidlService) ipChange.ipc$dispatch("991", new Object[0]);
            }
            return AidlServiceProxy.defaultImpl;
        }

        /**
         * Service-side entry for incoming calls. Each case checks the interface token, reads
         * arguments in exactly the order the proxy wrote them, calls the abstract method, then
         * writes a no-exception header so the proxy's readException returns normally.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1119")) {
                return (boolean) ipChange.ipc$dispatch("1119", new Object[]{this, Integer.valueOf(code), data, reply, Integer.valueOf(flags)});
            }
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case TRANSACTION_send:
                    data.enforceInterface(descriptor);
                    Bundle arg0;
                    // A leading int flags presence: 0 means the caller passed null, and any other
                    // value means a Bundle follows in the parcel.
                    if ((0 != data.readInt())) {
                        arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.send(arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logout:
                    data.enforceInterface(descriptor);
                    this.logout();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(descriptor);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_tokenChanged:
                    data.enforceInterface(descriptor);
                    // Read in the order written: the old token first, then the new token.
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    this.tokenChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deviceTokenChanged:
                    data.enforceInterface(descriptor);
                    // Same two-string layout as tokenChanged, read into separate locals because
                    // both cases share one switch scope.
                    java.lang.String _arg0_1 = data.readString();
                    java.lang.String _arg1_1 = data.readString();
                    this.deviceTokenChanged(_arg0_1, _arg1_1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_refreshCacheHeader:
                    data.enforceInterface(descriptor);
                    this.refreshCacheHeader();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_refreshAladdinCaches:
                    data.enforceInterface(descriptor);
                    this.refreshAladdinCaches();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setNotifier:
                    data.enforceInterface(descriptor);
                    com.selrovel.protocol.INotifierService _arg0_2;
                    // Reads a binder reference and wraps it; a null binder gives a null notifier,
                    // and a binder from this process gives the notifier object itself.
                    _arg0_2 = com.selrovel.protocol.INotifierService.NotifierServiceStub.asInterface(data.readStrongBinder());
                    this.setNotifier(_arg0_2);
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor without enforcing a token, so a caller can ask which
                // interface this binder serves.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
            }
            // Unknown codes go to Binder, which handles its own system codes and returns false for
            // the rest, and that false triggers the proxy fallback.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation: each method packs its arguments into a Parcel and sends it
         * through remote with flags 0, so the caller's thread waits until the service's onTransact
         * returns.
         */
        public static class AidlServiceProxy implements com.selrovel.protocol.IAidlService {
            private static transient IpChange $ipChange;
            /**
             * The binder that every call is sent to.
             */
            public android.os.IBinder remote;
            /**
             * Static, so one fallback serves all proxies of this interface; set it only through
             * setDefaultImpl.
             */
            public static com.selrovel.protocol.IAidlService defaultImpl;

            public AidlServiceProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "73")) {
                    return (android.os.IBinder) ipChange.ipc$dispatch("73", new Object[]{this});
                }
                // Returns the remote binder, not this proxy, so passing the proxy on to another
                // process hands over the service itself.
                return remote;
            }

            @Override
            public void send(Bundle data) throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "474")) {
                    ipChange.ipc$dispatch("474", new Object[]{this, data});
                    return;
                }
                // Both parcels come from the platform pool and are recycled in finally, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Must be written first, because onTransact calls enforceInterface before it
                    // reads anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the Bundle, or 0 alone for null, matching the presence
                    // check in onTransact.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact returns false when the remote side did not handle the code; only in
                    // that case, and only with a fallback set, is the call rerouted to the
                    // fallback.
                    boolean _status = remote.transact(AidlServiceStub.TRANSACTION_send, _data, _reply, 0);
                    if (!(_status) && (AidlServiceStub.getDefaultImpl() != null)) {
                        AidlServiceStub.getDefaultImpl().send(data);
                        // The early return skips readException, which would otherwise read a reply
                        // the service never wrote; finally still recycles both parcels.
                        return;
                    }
                    // Rethrows any exception the service recorded in the reply; after
                    // writeNoException it only consumes the header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void logout() throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "284")) {
                    ipChange.ipc$dispatch("284", new Object[]{this});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same pattern as send, with no arguments after the token.
                    boolean _status = remote.transact(AidlServiceStub.TRANSACTION_logout, _data, _reply, 0);
                    if (!(_status) && (AidlServiceStub.getDefaultImpl() != null)) {
                        AidlServiceStub.getDefaultImpl().logout();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect() throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "232")) {
                    ipChange.ipc$dispatch("232", new Object[]{this});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same pattern as logout, with its own transaction code.
                    boolean _status = remote.transact(AidlServiceStub.TRANSACTION_disconnect, _data, _reply, 0);
                    if (!(_status) && (AidlServiceStub.getDefaultImpl() != null)) {
                        AidlServiceStub.getDefaultImpl().disconnect();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void tokenChanged(java.lang.String oldToken, java.lang.String newToken) throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "637")) {
                    ipChange.ipc$dispatch("637", new Object[]{this, oldToken, newToken});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Write order must match the stub's reads: old token first, then new token.
                    _data.writeString(oldToken);
                    _data.writeString(newToken);
                    boolean _status = remote.transact(AidlServiceStub.TRANSACTION_tokenChanged, _data, _reply, 0);
                    if (!(_status) && (AidlServiceStub.getDefaultImpl() != null)) {
                        AidlServiceStub.getDefaultImpl().tokenChanged(oldToken, newToken);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deviceTokenChanged(java.lang.String oldToken, java.lang.String newToken) throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "186")) {
                    ipChange.ipc$dispatch("186", new Object[]{this, oldToken, newToken});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same two-string layout as tokenChanged, under a different code.
                    _data.writeString(oldToken);
                    _data.writeString(newToken);
                    boolean _status = remote.transact(AidlServiceStub.TRANSACTION_deviceTokenChanged, _data, _reply, 0);
                    if (!(_status) && (AidlServiceStub.getDefaultImpl() != null)) {
                        AidlServiceStub.getDefaultImpl().deviceTokenChanged(oldToken, newToken);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshCacheHeader() throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "381")) {
                    ipChange.ipc$dispatch("381", new Object[]{this});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments; only the token and the code reach the service.
                    boolean _status = remote.transact(AidlServiceStub.TRANSACTION_refreshCacheHeader, _data, _reply, 0);
                    if (!(_status) && (AidlServiceStub.getDefaultImpl() != null)) {
                        AidlServiceStub.getDefaultImpl().refreshCacheHeader();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshAladdinCaches() throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "333")) {
                    ipChange.ipc$dispatch("333", new Object[]{this});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same empty-argument pattern as refreshCacheHeader.
                    boolean _status = remote.transact(AidlServiceStub.TRANSACTION_refreshAladdinCaches, _data, _reply, 0);
                    if (!(_status) && (AidlServiceStub.getDefaultImpl() != null)) {
                        AidlServiceStub.getDefaultImpl().refreshAladdinCaches();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNotifier(com.selrovel.protocol.INotifierService notifyer) throws android.os.RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "543")) {
                    ipChange.ipc$dispatch("543", new Object[]{this, notifyer});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the notifier's binder so the service can call back into this process;
                    // a null notifier is sent as a null binder, and the stub turns that back into
                    // null.
                    _data.writeStrongBinder((((notifyer != null)) ? (notifyer.asBinder()) : (null)));
                    boolean _status = remote.transact(AidlServiceStub.TRANSACTION_setNotifier, _data, _reply, 0);
                    if (!(_status) && (AidlServiceStub.getDefaultImpl() != null)) {
                        AidlServiceStub.getDefaultImpl().setNotifier(notifyer);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * One-shot setter: once a fallback is stored, any further call throws
         * IllegalStateException. Passing null stores nothing and returns false, so a later call
         * can still succeed.
         */
        public static boolean setDefaultImpl(com.selrovel.protocol.IAidlService impl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1435")) {
                return (boolean) ipChange.ipc$dispatch("1435", new Object[]{impl});
            }
            // The default implementation may only be set once.
            if ((com.selrovel.protocol.IAidlService.AidlServiceStub.AidlServiceProxy.defaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                com.selrovel.protocol.IAidlService.AidlServiceStub.AidlServiceProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * The Bundle may be null; the service then receives null.
     */
    void send(Bundle data) throws RemoteException;

    void logout() throws RemoteException;

    void disconnect() throws RemoteException;

    /**
     * Both strings cross the process boundary by value, old token first.
     */
    void tokenChanged(java.lang.String oldToken, java.lang.String newToken) throws RemoteException;

    void deviceTokenChanged(java.lang.String oldToken, java.lang.String newToken) throws RemoteException;

    void refreshCacheHeader() throws RemoteException;

    void refreshAladdinCaches() throws RemoteException;

    /**
     * Null is allowed and arrives as null on the service side.
     */
    void setNotifier(INotifierService notifyer) throws RemoteException;

}
