/*
 * Declares the Binder contract for a registry that maps string names to IBinder services. It also
 * holds the shared descriptor and transaction codes used by ServiceManagerProxy on the calling
 * side and ServiceManagerNative on the receiving side.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDDServiceManager extends IInterface {
    int ADD_SERVICE_TRANSACTION = 3;
    String DESCRIPTOR = IDDServiceManager.class.getCanonicalName();
    int GET_SERVICE_TRANSACTION = 1;
    int LIST_SERVICES_TRANSACTION = 4;
    int PEEK_SERVICE_TRANSACTION = 2;

    void addService(java.lang.String str, IBinder iBinder, boolean z) throws RemoteException;

    IBinder getService(java.lang.String str) throws RemoteException;

    java.lang.String[] listServices() throws RemoteException;

    IBinder peekService(java.lang.String str) throws RemoteException;
}
