/*
 * Callback contract for wired headset, Bluetooth headset, phone call and network state changes.
 * AVDeviceStateManager passes listeners of this type to its device manager for registration and
 * removal.
 */
package com.alibaba.android.teleconf.legacy;

public interface IAVService {

    interface IDeviceStateListener {

        /**
         * 耳机插拔监听
         */
        void onHandsetStateChanged(boolean headsetConnected, boolean isMicrophone);

        /**
         * 蓝牙耳机连接状态监听
         */
        void onBluetoothHeadsetStateChanged(boolean headsetConnected, boolean interrupted, boolean btHeadSetActive);

        /**
         * 电话状态监听
         */
        void onCallStateChanged(int stateCode, String phone);

        /**
         * 网络状态监听
         */
        void onNetworkStateChanged(boolean isForeground);
    }
}
