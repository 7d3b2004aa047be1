package com.alibaba.android.dingtalk.anrcanary.interfaces;

import com.alibaba.android.dingtalk.anrcanary.data.AppState;

/**
 * Tells ANRCanary whether the app is in the background and which page is on top.
 */
public interface IAppStateProvider {

    AppState getAppState();
}
