/*
 * Defines a Binder callback interface that reports data, progress and errors for an API call
 * across processes, along with the Stub and Proxy pair that marshals each call. A caller holding a
 * remote IBinder gets a Proxy from Stub.asInterface. Each Proxy method writes the interface token
 * and its arguments into a Parcel, sends it with a fixed transaction code and reads the reply. On
 * the receiving side, Stub.onTransact checks the token, calls the matching method on the subclass
 * and writes the result back. IpcResult arguments travel only in the reply direction: the receiver
 * fills a fresh object, and the caller's object is overwritten from the reply.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public interface IApiEventListener extends IInterface {
    void onDataReceived(com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult ipcResult) throws RemoteException;

    void onException(java.lang.String str, java.lang.String str2) throws RemoteException;

    void onProgress(com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult ipcResult, int i) throws RemoteException;

    /**
     * Base class for the receiving side. A subclass implements the three callbacks, and this class
     * turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface in
         * onTransact. Both sides must use this exact string or enforceInterface fails.
         */
        private static final java.lang.String DESCRIPTOR = "com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener";
        /**
         * Transaction codes. The Proxy methods pass the same numbers as literals, so changing a
         * code here means changing the matching literal too.
         */
        static final int TRANSACTION_onDataReceived = 1;
        static final int TRANSACTION_onException = 3;
        static final int TRANSACTION_onProgress = 2;
        /**
         * Shared hook. When it is set and supports a method's key, that method hands its arguments
         * to ipc$dispatch and returns that result instead of running its own body.
         */
        private static transient IpChange $ipChange;

        public static class Proxy implements com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener {
            /**
             * Process-wide fallback used when remote.transact returns false. It is set once
             * through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener sDefaultImpl;
            private static transient IpChange $ipChange;
            /**
             * Binder of the other side; every call goes through its transact.
             */
            private android.os.IBinder remote;

            Proxy(android.os.IBinder iBinder) {
                this.remote = iBinder;
            }

            public android.os.IBinder asBinder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27193")) {
                    return (android.os.IBinder) ipChange.ipc$dispatch("27193", new Object[]{this});
                }
                return this.remote;
            }

            /**
             * Sends transaction 1 with only the interface token; itemType is not written. It acts
             * as an output: the receiver fills a new IpcResult, and the reply is copied back into
             * itemType, so itemType must be non-null when the reply carries a value.
             */
            public void onDataReceived(com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult itemType) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27287")) {
                    ipChange.ipc$dispatch("27287", new Object[]{this, itemType});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reply is skipped only when transact returns false and a default
                    // implementation exists. In every other case the reply is parsed, and
                    // readException rethrows any exception the remote side wrote.
                    if (this.remote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // A nonzero flag means an IpcResult follows. Stub.onTransact always writes
                        // 1 here, so itemType takes the receiver's class and value.
                        if (_reply.readInt() != 0) {
                            itemType.readFromParcel(_reply);
                        }
                        return;
                    }
                    // Fallback path: the call is delivered in-process to the default
                    // implementation with the same argument.
                    Stub.getDefaultImpl().onDataReceived(itemType);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same exchange as onDataReceived but on code 2. The progress int is the only argument
             * sent, and the filled IpcResult comes back the same way.
             */
            public void onProgress(com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult itemType, int progress) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27498")) {
                    ipChange.ipc$dispatch("27498", new Object[]{this, itemType, new Integer(progress)});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(progress);
                    if (this.remote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            itemType.readFromParcel(_reply);
                        }
                        return;
                    }
                    Stub.getDefaultImpl().onProgress(itemType, progress);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 3 sends both strings, msgId first and then error. The reply carries only the
             * exception header, so nothing is copied back.
             */
            public void onException(java.lang.String msgId, java.lang.String error) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27482")) {
                    ipChange.ipc$dispatch("27482", new Object[]{this, msgId, error});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(msgId);
                    _data.writeString(error);
                    if (this.remote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onException(msgId, error);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public java.lang.String getInterfaceDescriptor() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27237")) {
                    return (java.lang.String) ipChange.ipc$dispatch("27237", new Object[]{this});
                }
                return Stub.DESCRIPTOR;
            }
        }

        /**
         * Registers this object as the local implementation for DESCRIPTOR, which lets asInterface
         * return it directly within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local object itself when queryLocalInterface
         * finds an IApiEventListener, and otherwise a new Proxy that forwards calls over Binder.
         */
        public static com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener asInterface(android.os.IBinder iBinder) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27599")) {
                return (com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener) ipChange.ipc$dispatch("27599", new Object[]{iBinder});
            } else if (iBinder == null) {
                return null;
            } else {
                IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
                if (iin == null || !(iin instanceof com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener)) {
                    return new Proxy(iBinder);
                }
                return (com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener) iin;
            }
        }

        public android.os.IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27555")) {
                return (android.os.IBinder) ipChange.ipc$dispatch("27555", new Object[]{this});
            }
            return this;
        }

        /**
         * For codes 1 and 2 the reply is the no-exception header, the int 1, then the filled
         * IpcResult, which is exactly the order the Proxy reads. Unknown codes go to Binder's own
         * handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27679")) {
                return ((Boolean) ipChange.ipc$dispatch("27679", new Object[]{this, new Integer(code), data, reply, new Integer(flags)})).booleanValue();
            }
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is a new, empty IpcResult; whatever the subclass stores in it
                    // during onDataReceived is what the caller receives.
                    com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult _arg0 = new com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult();
                    onDataReceived(_arg0);
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg0.writeToParcel(reply, 1);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult _arg02 = new com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult();
                    onProgress(_arg02, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(1);
                    _arg02.writeToParcel(reply, 1);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first string read becomes
                    // msgId and the second becomes error, matching the Proxy's write order.
                    onException(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers this code with the descriptor string alone, without reading data or
                // writing an exception header.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sets the fallback only once. A call after a non-null impl has been stored throws
         * IllegalStateException. A null impl returns false and stores nothing, so a later call can
         * still set one.
         */
        public static boolean setDefaultImpl(com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener impl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27699")) {
                return ((Boolean) ipChange.ipc$dispatch("27699", new Object[]{impl})).booleanValue();
            } else if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns the stored fallback, or null if none has been set.
         */
        public static com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener getDefaultImpl() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27606")) {
                return (com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener) ipChange.ipc$dispatch("27606", new Object[0]);
            }
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: the three callbacks do nothing unless the hook takes over, and
     * asBinder returns null.
     */
    public static class Default implements com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener {
        private static transient IpChange $ipChange;

        public void onDataReceived(com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult binder) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27162")) {
                ipChange.ipc$dispatch("27162", new Object[]{this, binder});
                return;
            }
        }

        public void onProgress(com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult binder, int progress) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27184")) {
                ipChange.ipc$dispatch("27184", new Object[]{this, binder, new Integer(progress)});
                return;
            }
        }

        public void onException(java.lang.String msgId, java.lang.String error) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27176")) {
                ipChange.ipc$dispatch("27176", new Object[]{this, msgId, error});
                return;
            }
        }

        public android.os.IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "27157")) {
                return (android.os.IBinder) ipChange.ipc$dispatch("27157", new Object[]{this});
            }
            return null;
        }
    }
}
