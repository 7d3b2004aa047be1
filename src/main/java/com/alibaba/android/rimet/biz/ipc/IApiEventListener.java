/*
 * Defines a Binder callback interface through which one process reports results, progress and
 * errors to a listener object that may live in another process. The sending side gets a listener
 * from Stub.asInterface: inside the same process it receives the Stub subclass itself, and
 * otherwise a Proxy that writes each call into a Parcel and sends it as a one-way transaction. On
 * the receiving side, Stub.onTransact reads the fields back in the same order and calls the
 * matching method on the subclass. Proxy.sDefaultImpl is static state shared by all proxies and
 * serves as the fallback when a transaction goes unhandled.
 */
package com.alibaba.android.rimet.biz.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public interface IApiEventListener extends IInterface {
    void onDataReceived(IpcResult ipcResult) throws RemoteException;

    void onException(String str, String str2) throws RemoteException;

    void onProgress(IpcResult ipcResult, int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IApiEventListener {
        /**
         * These codes must match the branches in onTransact and the codes the Proxy methods pass
         * to transact; onException is 3 and onProgress is 2, so the numbering does not follow the
         * order of declaration.
         */
        static final int TRANSACTION_onDataReceived = 1;
        static final int TRANSACTION_onException = 3;
        static final int TRANSACTION_onProgress = 2;
        /**
         * In every method, when AndroidInstantRuntime.support reports this key, the call is handed
         * to $ipChange, and its result is returned instead of running the code that follows.
         */
        private static transient IpChange $ipChange;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it inside
            // the same process, which is how asInterface avoids wrapping a local listener in a
            // Proxy.
            attachInterface(this, "com.alibaba.android.rimet.biz.ipc.IApiEventListener");
        }

        public static IApiEventListener asInterface(IBinder iBinder) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "49988")) {
                return (IApiEventListener) ipChange.ipc$dispatch("49988", new Object[]{iBinder});
            } else if (iBinder == null) {
                return null;
            } else {
                // A binder from this process yields the Stub itself, so calls become direct Java
                // calls without parceling; a remote binder yields null here and is wrapped in a
                // new Proxy.
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.alibaba.android.rimet.biz.ipc.IApiEventListener");
                if (queryLocalInterface == null || !(queryLocalInterface instanceof IApiEventListener)) {
                    return new Proxy(iBinder);
                }
                return (IApiEventListener) queryLocalInterface;
            }
        }

        @Override
        public IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "49983")) {
                return (IBinder) ipChange.ipc$dispatch("49983", new Object[]{this});
            }
            return this;
        }

        public static class Proxy implements IApiEventListener {
            private static transient IpChange $ipChange = null;
            /**
             * Set at most once through Stub.setDefaultImpl and read through Stub.getDefaultImpl by
             * every Proxy method whose transaction is not handled.
             */
            public static IApiEventListener sDefaultImpl = null;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50977")) {
                    return (IBinder) ipChange.ipc$dispatch("50977", new Object[]{this});
                }
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50985")) {
                    return (String) ipChange.ipc$dispatch("50985", new Object[]{this});
                }
                return "com.alibaba.android.rimet.biz.ipc.IApiEventListener";
            }

            @Override // com.alibaba.android.rimet.biz.ipc.IApiEventListener
            public void onDataReceived(IpcResult ipcResult) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50991")) {
                    ipChange.ipc$dispatch("50991", new Object[]{this, ipcResult});
                    return;
                }
                // The parcel comes from a pool, and the finally block returns it even when
                // writeToParcel or transact throws.
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alibaba.android.rimet.biz.ipc.IApiEventListener");
                    // A presence flag precedes the object so that the receiver can rebuild a null
                    // result: a 0 here makes onTransact pass null without reading any IpcResult
                    // fields.
                    if (ipcResult != null) {
                        obtain.writeInt(1);
                        ipcResult.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flag 1 is a one-way call, so no reply parcel is passed and the caller does
                    // not wait for the listener. A false return means the code was not handled,
                    // and the call is then repeated on the default implementation, if one was set.
                    if (!this.mRemote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDataReceived(ipcResult);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.alibaba.android.rimet.biz.ipc.IApiEventListener
            public void onProgress(IpcResult ipcResult, int i) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51008")) {
                    ipChange.ipc$dispatch("51008", new Object[]{this, ipcResult, Integer.valueOf(i)});
                    return;
                }
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alibaba.android.rimet.biz.ipc.IApiEventListener");
                    if (ipcResult != null) {
                        obtain.writeInt(1);
                        ipcResult.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // The progress value follows the optional result, and onTransact reads them in
                    // the same order: first the flag, then the result if present, then this int.
                    obtain.writeInt(i);
                    if (!this.mRemote.transact(2, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onProgress(ipcResult, i);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.alibaba.android.rimet.biz.ipc.IApiEventListener
            public void onException(String str, String str2) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50999")) {
                    ipChange.ipc$dispatch("50999", new Object[]{this, str, str2});
                    return;
                }
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alibaba.android.rimet.biz.ipc.IApiEventListener");
                    // Order matters here: the receiver reads the first string into the first
                    // parameter and the second into the second.
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (!this.mRemote.transact(3, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onException(str, str2);
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }

        public static IApiEventListener getDefaultImpl() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "49995")) {
                return (IApiEventListener) ipChange.ipc$dispatch("49995", new Object[0]);
            }
            return Proxy.sDefaultImpl;
        }

        /**
         * The order of checks decides the outcome: once a default is stored, any later call
         * throws, even with null; before that, null returns false and stores nothing, and the
         * first non-null listener is stored and yields true.
         */
        public static boolean setDefaultImpl(IApiEventListener iApiEventListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "50008")) {
                return ((Boolean) ipChange.ipc$dispatch("50008", new Object[]{iApiEventListener})).booleanValue();
            } else if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iApiEventListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iApiEventListener;
                return true;
            }
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "50001")) {
                return ((Boolean) ipChange.ipc$dispatch("50001", new Object[]{this, Integer.valueOf(i), parcel, parcel2, Integer.valueOf(i2)})).booleanValue();
            } else if (i == 1) {
                // The token written by the Proxy is checked first, so a parcel written for a
                // different interface is rejected before any field is read.
                parcel.enforceInterface("com.alibaba.android.rimet.biz.ipc.IApiEventListener");
                // Reads mirror the Proxy's writes: a non-zero flag means an IpcResult follows and
                // is built through its CREATOR; otherwise the listener receives null.
                onDataReceived(parcel.readInt() != 0 ? IpcResult.CREATOR.createFromParcel(parcel) : null);
                return true;
            } else if (i == 2) {
                parcel.enforceInterface("com.alibaba.android.rimet.biz.ipc.IApiEventListener");
                IpcResult createFromParcel = parcel.readInt() != 0 ? IpcResult.CREATOR.createFromParcel(parcel) : null;
                int readInt = parcel.readInt();
                onProgress(createFromParcel, readInt);
                return true;
            } else if (i == 3) {
                parcel.enforceInterface("com.alibaba.android.rimet.biz.ipc.IApiEventListener");
                String readString = parcel.readString();
                String readString2 = parcel.readString();
                onException(readString, readString2);
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString("com.alibaba.android.rimet.biz.ipc.IApiEventListener");
                return true;
            }
        }
    }

    /**
     * A listener whose three callbacks do nothing unless the runtime hook takes over, and whose
     * asBinder returns null, so it has no binder to hand to another process.
     */
    public static class Default implements IApiEventListener {
        private static transient IpChange $ipChange;

        @Override
        public IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "50452")) {
                return (IBinder) ipChange.ipc$dispatch("50452", new Object[]{this});
            }
            return null;
        }

        @Override // com.alibaba.android.rimet.biz.ipc.IApiEventListener
        public void onDataReceived(IpcResult ipcResult) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "50460")) {
                ipChange.ipc$dispatch("50460", new Object[]{this, ipcResult});
            }
        }

        @Override // com.alibaba.android.rimet.biz.ipc.IApiEventListener
        public void onException(String str, String str2) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "50466")) {
                ipChange.ipc$dispatch("50466", new Object[]{this, str, str2});
            }
        }

        @Override // com.alibaba.android.rimet.biz.ipc.IApiEventListener
        public void onProgress(IpcResult ipcResult, int i) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "50473")) {
                ipChange.ipc$dispatch("50473", new Object[]{this, ipcResult, Integer.valueOf(i)});
            }
        }
    }
}
