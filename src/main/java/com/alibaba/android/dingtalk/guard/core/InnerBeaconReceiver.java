/*
 * Forwards Bluetooth adapter state broadcasts to DoorGuardImpl.startBeaconService, passing the
 * Bluetooth-state action that DeviceBeaconService.onStartCommand handles by re-reading whether
 * Bluetooth is enabled.
 */
package com.alibaba.android.dingtalk.guard.core;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.guard.DoorGuardImpl;
import com.alibaba.doraemon.Doraemon;
import com.pnf.dex2jar5;

public class InnerBeaconReceiver extends BroadcastReceiver {
    //inner broadcast Receiver
    @Override
    public void onReceive(Context context, Intent intent) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // Null arguments and any other action are ignored.
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            Doraemon.getDebugMode();
            DoorGuardImpl.getInterfaceImpl().startBeaconService(context, "com.alibaba.android.dingtalk.ACTION_BLUETHOOTH_STATE_CHANGED");
        }
    }
}
