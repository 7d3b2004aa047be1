/*
 * Provides one lazily created instance of the live room status service, which registers itself
 * with the app lifecycle monitor as an app state listener when that instance is built.
 */
package com.alibaba.android.uc.business.liveroom.service;

import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

/**
 * The holder's field is implicitly static final and is created on the first call to instance(), so
 * the registration happens once at that point.
 */
public class FloatingLiveStatusService extends LiveRoomStatusService {

    public static FloatingLiveStatusService instance() {
        return FloatingLiveStatusService.SingletonHolder.INSTANCE;
    }

    private FloatingLiveStatusService() {
        AppLifeCycleMonitor.registerAppStateListener(this);
    }

    private interface SingletonHolder {
        FloatingLiveStatusService INSTANCE = new FloatingLiveStatusService();
    }
}
