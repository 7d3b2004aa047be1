/*
 * Calling side of IDDServiceManager. Each method packs the interface token and its arguments into
 * a Parcel, sends it over the remote binder with the matching IDDServiceManager code, and decodes
 * the reply written by ServiceManagerNative.onTransact. Two Parcels are obtained per call and
 * recycled after the reply is read.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ServiceManagerProxy implements IDDServiceManager {
    private static transient IpChange $ipChange;
    private IBinder remote;

    /**
     * Throws a RuntimeException on a null binder; remote is set only here, so every later transact
     * has a target.
     */
    public ServiceManagerProxy(IBinder remote2) {
        this.remote = remote2;
        if (this.remote == null) {
            throw new RuntimeException("Invalid remote service");
        }
    }

    public IBinder asBinder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28262")) {
            return (IBinder) ipChange.ipc$dispatch("28262", new Object[]{this});
        }
        return this.remote;
    }

    public IBinder getService(java.lang.String name) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28294")) {
            return (IBinder) ipChange.ipc$dispatch("28294", new Object[]{this, name});
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // DESCRIPTOR is IDDServiceManager's, the same token ServiceManagerNative checks with
        // enforceInterface.
        _data.writeInterfaceToken(DESCRIPTOR);
        _data.writeString(name);
        this.remote.transact(1, _data, _reply, 0);
        // The reply holds just the binder with no exception header, so it is read directly.
        IBinder _result = _reply.readStrongBinder();
        _reply.recycle();
        _data.recycle();
        return _result;
    }

    public void addService(java.lang.String name, IBinder service, boolean allowIsolated) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28221")) {
            ipChange.ipc$dispatch("28221", new Object[]{this, name, service, new Boolean(allowIsolated)});
            return;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeInterfaceToken(DESCRIPTOR);
        _data.writeString(name);
        // The write order (name, binder, flag) must match the reads in ServiceManagerNative's case
        // 3. The boolean is sent as 1 or 0.
        _data.writeStrongBinder(service);
        _data.writeInt(allowIsolated ? 1 : 0);
        // Nothing is read back; the reply Parcel is only recycled.
        this.remote.transact(3, _data, _reply, 0);
        _reply.recycle();
        _data.recycle();
    }

    public IBinder peekService(java.lang.String name) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28336")) {
            return (IBinder) ipChange.ipc$dispatch("28336", new Object[]{this, name});
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeInterfaceToken(DESCRIPTOR);
        _data.writeString(name);
        // Same request layout as getService; only the transaction code differs.
        this.remote.transact(2, _data, _reply, 0);
        IBinder _result = _reply.readStrongBinder();
        _reply.recycle();
        _data.recycle();
        return _result;
    }

    public java.lang.String[] listServices() throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28308")) {
            return (java.lang.String[]) ipChange.ipc$dispatch("28308", new Object[]{this});
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeInterfaceToken(DESCRIPTOR);
        this.remote.transact(4, _data, _reply, 0);
        // A count of zero or less yields null rather than an empty array, so callers must handle
        // null. For example, a count of 3 gives a three-element array filled by readStringArray.
        int N = _reply.readInt();
        if (N > 0) {
            java.lang.String[] res = new java.lang.String[N];
            _reply.readStringArray(res);
            _reply.recycle();
            _data.recycle();
            return res;
        }
        _reply.recycle();
        _data.recycle();
        return null;
    }
}
