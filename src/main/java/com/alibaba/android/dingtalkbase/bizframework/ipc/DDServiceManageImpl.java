package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts the cross-process service registry: processes add named binders and look them up through
 * the IDDServiceManager binder this service returns. A binder whose process dies is dropped.
 * This one runs in the tools process; DDServiceManageImplMain is the same registry for the other
 * processes.
 */
public class DDServiceManageImpl extends Service {

    private final Map<String, IBinder> mServices = new ConcurrentHashMap<String, IBinder>();

    private final ServiceManagerNative mBinder = new ServiceManagerNative() {
        @Override
        public void addService(final String name, final IBinder service, boolean allowIsolated) throws RemoteException {
            if (name == null || service == null) {
                return;
            }
            mServices.put(name, service);
            try {
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        mServices.remove(name, service);
                    }
                }, 0);
            } catch (RemoteException e) {
                mServices.remove(name, service);
            }
        }

        @Override
        public IBinder getService(String name) throws RemoteException {
            return name == null ? null : mServices.get(name);
        }

        @Override
        public String[] listServices() throws RemoteException {
            return mServices.keySet().toArray(new String[0]);
        }

        @Override
        public IBinder peekService(String name) throws RemoteException {
            return getService(name);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
