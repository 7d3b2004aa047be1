/*
 * Receiving-side base for the service manager. A subclass supplies getService, peekService,
 * addService and listServices; this class decodes incoming Binder transactions into those calls
 * and encodes their results. Clients get an IDDServiceManager through asInterface, which returns
 * the local object within its own process and a ServiceManagerProxy otherwise. The reply holds a
 * bare binder, or a count followed by a string array, with no exception header, which is the
 * layout ServiceManagerProxy reads.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class ServiceManagerNative extends Binder implements IDDServiceManager {
    private static transient IpChange $ipChange;

    /**
     * Registering under IDDServiceManager.DESCRIPTOR is what lets queryLocalInterface, and so
     * asInterface, find this object locally.
     */
    public ServiceManagerNative() {
        attachInterface(this, IDDServiceManager.DESCRIPTOR);
    }

    public static IDDServiceManager asInterface(IBinder obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28148")) {
            return (IDDServiceManager) ipChange.ipc$dispatch("28148", new Object[]{obj});
        } else if (obj == null) {
            return null;
        } else {
            // A missing or non-matching local interface falls through to a proxy. The null check
            // above matters because the ServiceManagerProxy constructor throws on a null binder.
            IInterface iin = obj.queryLocalInterface(IDDServiceManager.DESCRIPTOR);
            if (iin instanceof IDDServiceManager) {
                return (IDDServiceManager) iin;
            }
            return new ServiceManagerProxy(obj);
        }
    }

    public IBinder asBinder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28116")) {
            return (IBinder) ipChange.ipc$dispatch("28116", new Object[]{this});
        }
        return this;
    }

    /**
     * Returns false for null parcels, unknown codes, and any RemoteException thrown by the
     * subclass's method, so the transaction is reported as not handled. A failing enforceInterface
     * is not caught here.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28163")) {
            return ((Boolean) ipChange.ipc$dispatch("28163", new Object[]{this, new Integer(code), data, reply, new Integer(flags)})).booleanValue();
        }
        if (data == null || reply == null) {
            return false;
        }
        if (code == 1) {
            try {
                data.enforceInterface(IDDServiceManager.DESCRIPTOR);
                // If getService returns null, a null binder is written, and the proxy reads it
                // back as null.
                reply.writeStrongBinder(getService(data.readString()));
                return true;
            } catch (RemoteException e) {
                return false;
            }
        } else if (code != 2) {
            if (code != 3) {
                if (code != 4) {
                    return false;
                }
                try {
                    data.enforceInterface(IDDServiceManager.DESCRIPTOR);
                    java.lang.String[] names = listServices();
                    // A null list leaves the reply empty, so ServiceManagerProxy.listServices
                    // reads no positive count and returns null.
                    if (names == null) {
                        return true;
                    }
                    // The count comes before the array so the proxy can size its array before
                    // readStringArray fills it.
                    reply.writeInt(names.length);
                    reply.writeStringArray(names);
                    return true;
                } catch (RemoteException e2) {
                    return false;
                }
            } else {
                try {
                    data.enforceInterface(IDDServiceManager.DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    android.os.IBinder _arg1 = data.readStrongBinder();
                    // The flag arrives as an int, and any nonzero value means true.
                    if (data.readInt() != 0) {
                        addService(_arg0, _arg1, true);
                    } else {
                        addService(_arg0, _arg1, false);
                    }
                    return true;
                } catch (RemoteException e3) {
                    return false;
                }
            }
        } else {
            try {
                data.enforceInterface(IDDServiceManager.DESCRIPTOR);
                reply.writeStrongBinder(peekService(data.readString()));
                return true;
            } catch (RemoteException e4) {
                return false;
            }
        }
    }
}
