/*
 * Process-wide list of permission-change receivers: registerReceiver appends,
 * notifyPermissionChanged calls each in registration order on the caller's thread, clearReceiver
 * drops all.
 */
package com.alibaba.android.qgsport.step.permission;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PermissionChangedBroadcaster {
    /**
     * Not synchronized and allows duplicates; a receiver added twice is notified twice, and single
     * receivers cannot be removed.
     */
    private List<IPermissionChangedBroadcastReceiver> mReceiverList = new ArrayList<>(2);

    public static PermissionChangedBroadcaster getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PermissionChangedBroadcaster() {
    }

    public void clearReceiver() {
        mReceiverList.clear();
    }

    public void notifyPermissionChanged() {
        if (mReceiverList.isEmpty()) {
            return;
        }
        for (IPermissionChangedBroadcastReceiver iPermissionChangedBroadcastReceiver : mReceiverList) {
            iPermissionChangedBroadcastReceiver.onPermissionChanged();
        }
    }

    public void registerReceiver(@NonNull IPermissionChangedBroadcastReceiver receiver) {
        mReceiverList.add(receiver);
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it.
     */
    private static class SingletonHolder {
        static PermissionChangedBroadcaster INSTANCE = new PermissionChangedBroadcaster();
    }
}
