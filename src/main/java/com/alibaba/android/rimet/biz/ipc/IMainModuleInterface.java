/*
 * Declares an eight-call interface that one process can invoke on another through Android Binder,
 * with both sides that carry those calls. A caller gets an instance from Stub.asInterface. In the
 * same process this is the implementing object itself; otherwise it is a Proxy that writes an
 * interface token and the arguments into a Parcel and sends them under a numeric transaction code.
 * Stub.onTransact switches on that code, reads the arguments back in the same order, calls the
 * abstract method on the concrete subclass and writes a reply. Only getUid returns a value
 * directly, and six of the other calls pass an IApiEventListener binder along. When the remote
 * side reports a code unhandled, Proxy falls back to a process-wide default that setDefaultImpl
 * installs once.
 */
package com.alibaba.android.rimet.biz.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * A service exposes this interface by returning a Stub subclass, while clients hold whatever
 * Stub.asInterface hands back; asBinder comes from IInterface and is how either form is written
 * into a Parcel.
 */
public interface IMainModuleInterface extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMainModuleInterface {
        // Hot-patch hook: when a patch is installed, calls are redirected through it.
        private static transient IpChange $ipChange;

        /**
         * Names this interface on both sides. Proxy writes it as the token of every request,
         * onTransact checks it with enforceInterface, and the Stub registers itself under it for
         * local lookup. Changing it on one side only makes every call fail the token check.
         */
        private static final String DESCRIPTOR = "com.alibaba.android.rimet.biz.ipc.IMainModuleInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it, so same-process callers receive the object directly rather than
            // a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMainModuleInterface interface,
         * generating a proxy if needed.
         */
        public static IMainModuleInterface asInterface(android.os.IBinder obj) {
            // Every method below except the two constructors starts with this guard. It reads the
            // static hook into a local. When AndroidInstantRuntime.support accepts it for the
            // method's key string, the arguments are boxed into an array and ipc$dispatch runs in
            // place of the body, with its result cast to the return type. Static methods pass no
            // receiver; instance methods put this first.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50951")) {
                return (IMainModuleInterface) change.ipc$dispatch("50951", new Object[]{obj});
            }
            // A null binder yields a null interface rather than a Proxy wrapped around nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only when the
            // binder lives in this process; for a remote binder it returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is returned as it is, so its methods run directly on the caller's
            // thread with no parceling.
            if (((iin != null) && (iin instanceof IMainModuleInterface))) {
                return ((IMainModuleInterface) iin);
            }
            // A remote binder gets a fresh Proxy on each call, since nothing is cached here, and
            // every method on it crosses the process boundary.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50738")) {
                return (android.os.IBinder) change.ipc$dispatch("50738", new Object[]{this});
            }
            // The Stub is itself the Binder, so asBinder hands out this object for writing into a
            // Parcel.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50957")) {
                return (Boolean) change.ipc$dispatch("50957", new Object[]{this, code, data, reply, flags});
            }
            // Each case must read fields in exactly the order the matching Proxy method wrote
            // them, because a Parcel carries no field names. Returning true marks the code as
            // handled.
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's query for the descriptor. It carries no
                // token, so it is answered before any enforceInterface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getUid: {
                    // enforceInterface reads the token Proxy wrote first and throws
                    // SecurityException when it differs from DESCRIPTOR, so the implementation
                    // never runs on a mismatched request.
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getUid();
                    // writeNoException must come before the result because Proxy.getUid calls
                    // readException before readLong; the long is the only payload in this reply.
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_bridge: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.alibaba.android.rimet.biz.ipc.IApiEventListener _arg1;
                    // The listener arrives as a raw binder and is wrapped by
                    // IApiEventListener.Stub.asInterface before being passed on, so the
                    // implementation receives an interface it can call.
                    _arg1 = com.alibaba.android.rimet.biz.ipc.IApiEventListener.Stub.asInterface(data.readStrongBinder());
                    this.bridge(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.alibaba.android.rimet.biz.ipc.IApiEventListener _arg1;
                    _arg1 = com.alibaba.android.rimet.biz.ipc.IApiEventListener.Stub.asInterface(data.readStrongBinder());
                    this.checkUrl(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Two ints come off first, eventID and then configID, followed by the listener,
                // mirroring the write order in Proxy.dauLog.
                case TRANSACTION_dauLog: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    com.alibaba.android.rimet.biz.ipc.IApiEventListener _arg2;
                    _arg2 = com.alibaba.android.rimet.biz.ipc.IApiEventListener.Stub.asInterface(data.readStrongBinder());
                    this.dauLog(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // This request holds nothing past the token, and the reply holds only the
                // no-exception marker.
                case TRANSACTION_updateHpmConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    this.updateHpmConfig();
                    reply.writeNoException();
                    return true;
                }
                // key is read before group, matching both the parameter order and the write order
                // in Proxy.getCloudSettingValue.
                case TRANSACTION_getCloudSettingValue: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.alibaba.android.rimet.biz.ipc.IApiEventListener _arg2;
                    _arg2 = com.alibaba.android.rimet.biz.ipc.IApiEventListener.Stub.asInterface(data.readStrongBinder());
                    this.getCloudSettingValue(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Five values are read: groupName, groupVersion and key as strings, source as an
                // int, then the listener binder. Swapping two of the string reads would hand
                // values to the wrong parameters with no error raised.
                case TRANSACTION_updateCloudSettingValue: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    int _arg3;
                    _arg3 = data.readInt();
                    com.alibaba.android.rimet.biz.ipc.IApiEventListener _arg4;
                    _arg4 = com.alibaba.android.rimet.biz.ipc.IApiEventListener.Stub.asInterface(data.readStrongBinder());
                    this.updateCloudSettingValue(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recognizeNameCard: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.alibaba.android.rimet.biz.ipc.IApiEventListener _arg1;
                    _arg1 = com.alibaba.android.rimet.biz.ipc.IApiEventListener.Stub.asInterface(data.readStrongBinder());
                    this.recognizeNameCard(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any code not listed, the framework's own codes included, goes to Binder.onTransact,
            // which returns false for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each interface call becomes a blocking transact on the remote binder
         * followed by decoding of the reply, so callers see ordinary methods that may throw
         * RemoteException.
         */
        public static class Proxy implements com.alibaba.android.rimet.biz.ipc.IMainModuleInterface {
            private static transient IpChange $ipChange;

            /**
             * Binder of the serving object, supplied by asInterface. Every request is sent to it,
             * and asBinder returns it.
             */
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50109")) {
                    return (android.os.IBinder) change.ipc$dispatch("50109", new Object[]{this});
                }
                return remote;
            }

            /**
             * Returns the same constant the Stub checks, so a holder of a Proxy can confirm which
             * interface it speaks.
             */
            public java.lang.String getInterfaceDescriptor() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50159")) {
                    return (java.lang.String) change.ipc$dispatch("50159", new Object[]{this});
                }
                return DESCRIPTOR;
            }

            @Override
            public long getUid() throws android.os.RemoteException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50165")) {
                    return (Long) change.ipc$dispatch("50165", new Object[]{this});
                }
                // Both Parcels come from the framework pool through obtain and go back through
                // recycle in the finally block. They are released on a normal return, on an
                // exception and on the early default-impl return alike.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    // The token must be written first because onTransact's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: the thread blocks until the remote
                    // onTransact returns and the reply is filled.
                    boolean _status = remote.transact(Stub.TRANSACTION_getUid, _data, _reply, 0);
                    // A false status means the remote side did not handle the code. If a default
                    // was installed through setDefaultImpl, that object serves the call locally
                    // and its result is returned instead.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUid();
                    }
                    // readException rethrows an exception the remote side wrote in place of
                    // writeNoException; the payload is read only after it passes.
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void bridge(java.lang.String param, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50116")) {
                    change.ipc$dispatch("50116", new Object[]{this, param, listener});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(param);
                    // A null listener is sent as a null binder; otherwise its binder is sent so
                    // the far side can reach it.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_bridge, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().bridge(param, listener);
                        return;
                    }
                    // Void calls carry no payload, so the reply is read only to surface a remote
                    // exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkUrl(java.lang.String banUrl, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50124")) {
                    change.ipc$dispatch("50124", new Object[]{this, banUrl, listener});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(banUrl);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_checkUrl, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().checkUrl(banUrl, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dauLog(int eventID, int configID, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50131")) {
                    change.ipc$dispatch("50131", new Object[]{this, eventID, configID, listener});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // eventID, configID, listener: this write order is the read order in the
                    // TRANSACTION_dauLog case.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventID);
                    _data.writeInt(configID);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_dauLog, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().dauLog(eventID, configID, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateHpmConfig() throws android.os.RemoteException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50420")) {
                    change.ipc$dispatch("50420", new Object[]{this});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, since updateHpmConfig takes no arguments.
                    boolean _status = remote.transact(Stub.TRANSACTION_updateHpmConfig, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateHpmConfig();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getCloudSettingValue(java.lang.String key, java.lang.String group, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50152")) {
                    change.ipc$dispatch("50152", new Object[]{this, key, group, listener});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(group);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_getCloudSettingValue, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getCloudSettingValue(key, group, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateCloudSettingValue(java.lang.String groupName, java.lang.String groupVersion, java.lang.String key, int source, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50173")) {
                    change.ipc$dispatch("50173", new Object[]{this, groupName, groupVersion, key, source, listener});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The write order groupName, groupVersion, key, source, listener has to stay
                    // aligned with the TRANSACTION_updateCloudSettingValue case.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupName);
                    _data.writeString(groupVersion);
                    _data.writeString(key);
                    _data.writeInt(source);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_updateCloudSettingValue, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateCloudSettingValue(groupName, groupVersion, key, source, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void recognizeNameCard(java.lang.String data, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "50169")) {
                    change.ipc$dispatch("50169", new Object[]{this, data, listener});
                    return;
                }
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    boolean _status = remote.transact(Stub.TRANSACTION_recognizeNameCard, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().recognizeNameCard(data, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Process-wide fallback shared by every Proxy. It is written only through
             * setDefaultImpl, read through getDefaultImpl, and stays null until installed.
             */
            public static com.alibaba.android.rimet.biz.ipc.IMainModuleInterface sDefaultImpl;
        }

        /**
         * Codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so getUid is code 1
         * and recognizeNameCard is code 8. Proxy and onTransact both use these constants, and a
         * peer in another process must number the calls the same way. Reordering or inserting
         * entries changes which method a given code reaches.
         */
        static final int TRANSACTION_getUid = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_bridge = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_checkUrl = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_dauLog = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_updateHpmConfig = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_getCloudSettingValue = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_updateCloudSettingValue = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_recognizeNameCard = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Installs the fallback Proxy uses when a remote transact goes unhandled. It works once
         * per process: a second call throws even when the argument is null. A null first call
         * returns false and leaves the slot empty, so a later non-null call can still succeed.
         */
        public static boolean setDefaultImpl(com.alibaba.android.rimet.biz.ipc.IMainModuleInterface impl) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50964")) {
                return (Boolean) change.ipc$dispatch("50964", new Object[]{impl});
            }
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the installed fallback or null. Proxy methods consult it only after a false
         * transact status.
         */
        public static com.alibaba.android.rimet.biz.ipc.IMainModuleInterface getDefaultImpl() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50954")) {
                return (com.alibaba.android.rimet.biz.ipc.IMainModuleInterface) change.ipc$dispatch("50954", new Object[0]);
            }
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation.
     */
    public static class Default implements com.alibaba.android.rimet.biz.ipc.IMainModuleInterface {
        /**
         * Do-nothing implementation of every call, usable for example as the argument to
         * setDefaultImpl; none of its methods touches a binder.
         */
        private static transient IpChange $ipChange;

        @Override
        public android.os.IBinder asBinder() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50484")) {
                return (android.os.IBinder) change.ipc$dispatch("50484", new Object[]{this});
            }
            // No Binder backs this object, so asBinder has nothing to return.
            return null;
        }

        @Override
        public void bridge(java.lang.String param, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
            // The void methods in Default only offer the call to the hook. Without it they do
            // nothing, and the listener is never called.
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50489")) {
                change.ipc$dispatch("50489", new Object[]{this, param, listener});
            }
        }

        @Override
        public void checkUrl(java.lang.String banUrl, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50495")) {
                change.ipc$dispatch("50495", new Object[]{this, banUrl, listener});
            }
        }

        @Override
        public void dauLog(int eventID, int configID, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50499")) {
                change.ipc$dispatch("50499", new Object[]{this, eventID, configID, listener});
            }
        }

        @Override
        public void getCloudSettingValue(java.lang.String key, java.lang.String group, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50506")) {
                change.ipc$dispatch("50506", new Object[]{this, key, group, listener});
            }
        }

        @Override
        public long getUid() throws android.os.RemoteException {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50510")) {
                return (Long) change.ipc$dispatch("50510", new Object[]{this});
            }
            // The UID comes out as 0 whenever the hook does not take the call.
            return 0L;
        }

        @Override
        public void recognizeNameCard(java.lang.String data, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50515")) {
                change.ipc$dispatch("50515", new Object[]{this, data, listener});
            }
        }

        @Override
        public void updateCloudSettingValue(java.lang.String groupName, java.lang.String groupVersion, java.lang.String key, int source, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50546")) {
                change.ipc$dispatch("50546", new Object[]{this, groupName, groupVersion, key, source, listener});
            }
        }

        @Override
        public void updateHpmConfig() throws android.os.RemoteException {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "50648")) {
                change.ipc$dispatch("50648", new Object[]{this});
            }
        }
    }

    /**
     * The only call that returns its result directly; over Binder the value is read back as a long
     * from the reply.
     */
    long getUid() throws android.os.RemoteException;

    /**
     * Nothing comes back in the reply except the exception marker, so any other outcome can reach
     * the caller only through listener, which may be null.
     */
    void bridge(java.lang.String param, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException;

    void checkUrl(java.lang.String banUrl, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException;

    void dauLog(int eventID, int configID, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException;

    void updateHpmConfig() throws android.os.RemoteException;

    void getCloudSettingValue(java.lang.String key, java.lang.String group, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException;

    /**
     * source is the only int among these arguments, and on the wire it follows the three strings.
     */
    void updateCloudSettingValue(java.lang.String groupName, java.lang.String groupVersion, java.lang.String key, int source, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException;

    void recognizeNameCard(java.lang.String data, com.alibaba.android.rimet.biz.ipc.IApiEventListener listener) throws android.os.RemoteException;
}
