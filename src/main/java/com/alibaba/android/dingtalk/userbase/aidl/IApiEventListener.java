/*
 * Defines a Binder callback interface that reports results, progress and errors across processes.
 * Stub is the receiving side: it registers itself under the descriptor string, and onTransact
 * unpacks incoming Parcels by transaction code into the three callback methods. Proxy is the
 * sending side: it writes the descriptor token and arguments into a Parcel and sends each call
 * with the one-way flag, so the caller never waits for a reply. asInterface chooses between the
 * local object and a Proxy, and a process-wide default implementation receives a call when
 * transact returns false. Each method first checks the shared $ipChange hook and, when the runtime
 * supports that method's key, hands the call to ipc$dispatch instead of running its body.
 */
package com.alibaba.android.dingtalk.userbase.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Every method is void, and Proxy sends each one one-way, so no call returns data to the caller;
 * RemoteException is the only declared failure.
 */
public interface IApiEventListener extends IInterface {
    void onDataReceived(IpcResult ipcResult) throws RemoteException;

    void onException(String str, String str2) throws RemoteException;

    void onProgress(IpcResult ipcResult, int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IApiEventListener {
        /**
         * When the runtime reports support for a method's key through this hook, that method
         * passes its arguments to ipc$dispatch and returns that result, skipping its own body.
         */
        private static transient /* synthetic */ IpChange $ipChange = null;
        /**
         * onTransact and Proxy share these codes, which do not follow declaration order:
         * onProgress is 2 and onException is 3. Both sides must change together.
         */
        static final int TRANSACTION_onDataReceived = 1;
        static final int TRANSACTION_onException = 3;
        static final int TRANSACTION_onProgress = 2;

        public Stub() {
            // Registering this object under the descriptor lets asInterface return it directly
            // when caller and implementation share a process.
            attachInterface(this, "com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
        }

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds an
         * IApiEventListener under the descriptor, and a new Proxy wrapping the binder otherwise.
         */
        public static IApiEventListener asInterface(IBinder iBinder) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24306")) {
                return (IApiEventListener) ipChange.ipc$dispatch("24306", new Object[]{iBinder});
            }
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IApiEventListener)) {
                return new Proxy(iBinder);
            }
            return (IApiEventListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24206")) {
                return (IBinder) ipChange.ipc$dispatch("24206", new Object[]{this});
            }
            return this;
        }

        /**
         * Each case checks the interface token first, then reads arguments in the order Proxy
         * wrote them. Nothing is written to the reply, matching the null reply Parcel that Proxy
         * passes.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24322")) {
                return ((Boolean) ipChange.ipc$dispatch("24322", new Object[]{this, Integer.valueOf(i), parcel, parcel2, Integer.valueOf(i2)})).booleanValue();
            } else if (i != 1598968902) {
                switch (i) {
                    case 1:
                        parcel.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                        // A leading int of 0 means the sender passed null; any other value means
                        // an IpcResult follows and is built with its CREATOR.
                        onDataReceived(parcel.readInt() != 0 ? IpcResult.CREATOR.createFromParcel(parcel) : null);
                        return true;
                    case 2:
                        parcel.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                        // Java evaluates arguments left to right, so the presence flag and the
                        // optional IpcResult are read before the progress int, the same order
                        // onProgress writes them.
                        onProgress(parcel.readInt() != 0 ? IpcResult.CREATOR.createFromParcel(parcel) : null, parcel.readInt());
                        return true;
                    case 3:
                        parcel.enforceInterface("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                        // The two strings are read in the order Proxy.onException wrote them.
                        onException(parcel.readString(), parcel.readString());
                        return true;
                    default:
                        // Unknown codes fall through to Binder's own handling.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel2.writeString("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                return true;
            }
        }

        /**
         * Client side that holds the remote binder and turns each callback into a one-way
         * transaction.
         */
        public static class Proxy implements IApiEventListener {
            private static transient /* synthetic */ IpChange $ipChange = null;
            /**
             * Process-wide fallback, set once through Stub.setDefaultImpl and read through
             * getDefaultImpl.
             */
            public static IApiEventListener sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "24099")) {
                    return (IBinder) ipChange.ipc$dispatch("24099", new Object[]{this});
                }
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "24140")) {
                    return (String) ipChange.ipc$dispatch("24140", new Object[]{this});
                }
                return "com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener";
            }

            @Override // com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener
            public void onDataReceived(IpcResult ipcResult) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "24145")) {
                    ipChange.ipc$dispatch("24145", new Object[]{this, ipcResult});
                    return;
                }
                // The Parcel comes from the pool and goes back in finally, even when writeToParcel
                // or transact throws.
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    if (ipcResult != null) {
                        obtain.writeInt(1);
                        ipcResult.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flag 1 sends the call one-way with a null reply Parcel. If transact returns
                    // false and a default implementation is set, the same call is repeated on that
                    // default within this process.
                    if (!this.remote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDataReceived(ipcResult);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener
            public void onProgress(IpcResult ipcResult, int i) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "24178")) {
                    ipChange.ipc$dispatch("24178", new Object[]{this, ipcResult, Integer.valueOf(i)});
                    return;
                }
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    if (ipcResult != null) {
                        obtain.writeInt(1);
                        ipcResult.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // The progress value goes after the optional result, matching the read order
                    // of onTransact case 2.
                    obtain.writeInt(i);
                    if (!this.remote.transact(2, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onProgress(ipcResult, i);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener
            public void onException(String str, String str2) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "24167")) {
                    ipChange.ipc$dispatch("24167", new Object[]{this, str, str2});
                    return;
                }
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener");
                    // Either string may be null, because Parcel.writeString accepts null and
                    // readString returns it on the other side.
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (!this.remote.transact(3, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onException(str, str2);
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }

        public static IApiEventListener getDefaultImpl() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24317")) {
                return (IApiEventListener) ipChange.ipc$dispatch("24317", new Object[0]);
            }
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation. It returns false and leaves the field
         * unchanged when one is already set or the argument is null, so this method cannot replace
         * or clear the fallback.
         */
        public static boolean setDefaultImpl(IApiEventListener iApiEventListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24355")) {
                return ((Boolean) ipChange.ipc$dispatch("24355", new Object[]{iApiEventListener})).booleanValue();
            } else if (Proxy.sDefaultImpl != null || iApiEventListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iApiEventListener;
                return true;
            }
        }
    }

    /**
     * Every callback here only runs the hook check and otherwise does nothing. asBinder returns
     * null, so this object has no binder to send to another process.
     */
    public static class Default implements IApiEventListener {
        private static transient /* synthetic */ IpChange $ipChange = null;

        @Override // com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener
        public IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "23925")) {
                return (IBinder) ipChange.ipc$dispatch("23925", new Object[]{this});
            }
            return null;
        }

        @Override // com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener
        public void onDataReceived(IpcResult ipcResult) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "23972")) {
                ipChange.ipc$dispatch("23972", new Object[]{this, ipcResult});
            }
        }

        @Override // com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener
        public void onProgress(IpcResult ipcResult, int i) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24024")) {
                ipChange.ipc$dispatch("24024", new Object[]{this, ipcResult, Integer.valueOf(i)});
            }
        }

        @Override // com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener
        public void onException(String str, String str2) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "23997")) {
                ipChange.ipc$dispatch("23997", new Object[]{this, str, str2});
            }
        }
    }
}
