/*
 * Process-wide facade over one AVDeviceManager built from the Context given to the first
 * getInstance call. Every public method forwards to that manager and guards against a null
 * manager. In that null case the headset queries return false and isSpeakerOn returns true.
 * initDeviceManager and releaseDeviceManager forward the register and destroy calls. The singleton
 * is never cleared, so getInstance after releaseDeviceManager returns the same object holding the
 * released manager.
 */
package com.alibaba.android.teleconf.legacy;

import android.content.Context;

public class AVDeviceStateManager {

    private AVDeviceManager deviceManager;

    /**
     * volatile so that a thread reading a non-null reference outside the lock also sees the fully
     * constructed object.
     */
    private static volatile AVDeviceStateManager instance;

    private AVDeviceStateManager(Context context) {
        deviceManager = new AVDeviceManager(context);
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static AVDeviceStateManager getInstance(Context context) {
        //双重判断,解决多线程问题
        if (instance == null) {
            synchronized (AVDeviceStateManager.class) {
                if (instance == null) {
                    instance = new AVDeviceStateManager(context);
                }
            }
        }
        return instance;
    }


    public void initDeviceManager() {
        if (deviceManager != null) {
            deviceManager.registerAVDeviceManager();
        }
    }

    public boolean isBluetoothHeadsetConnected() {
        return deviceManager == null?false:deviceManager.isBluetoothHeadsetConnected();
    }

    public boolean isHeadsetConnected() {
        return deviceManager == null?false:deviceManager.isHeadsetConnected();
    }

    public boolean isSpeakerOn() {
        // With no manager this reports the speaker as on, the opposite default to the headset
        // queries above.
        return deviceManager != null?deviceManager.isSpeakerOn():true;
    }

    public void registerDeviceStateListener(IAVService.IDeviceStateListener listener) {
        if (deviceManager != null) {
            deviceManager.registerDeviceStateListener(listener);
        }
    }

    public void releaseDeviceManager() {
        if (deviceManager != null) {
            deviceManager.destroyAVDeviceManager();
        }
    }

    public void turnOffSpeaker() {
        if (deviceManager != null) {
            deviceManager.turnOffSpeaker();
        }
    }

    public void turnOnSpeaker() {
        if (deviceManager != null) {
            deviceManager.turnOnSpeaker();
        }
    }

    public void unregisterDeviceStateListener(IAVService.IDeviceStateListener listener) {
        if (deviceManager != null) {
            deviceManager.unregisterDeviceStateListener(listener);
        }
    }

}
