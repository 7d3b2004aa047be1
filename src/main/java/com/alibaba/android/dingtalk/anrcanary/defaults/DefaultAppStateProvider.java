package com.alibaba.android.dingtalk.anrcanary.defaults;

import android.app.Activity;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ACAppUtil;
import com.alibaba.android.dingtalk.anrcanary.data.AppState;
import com.alibaba.android.dingtalk.anrcanary.interfaces.IAppStateProvider;

/**
 * Works the app state out from the window views of the process: background when no activity
 * window is visible, and the top activity's class as the current page.
 */
public class DefaultAppStateProvider implements IAppStateProvider {

    private static final DefaultAppStateProvider INSTANCE = new DefaultAppStateProvider();

    public static DefaultAppStateProvider getInstance() {
        return INSTANCE;
    }

    private DefaultAppStateProvider() {
    }

    @Override
    public AppState getAppState() {
        Activity top = ACAppUtil.getForegroundTopActivityCompat();
        return AppState.Builder.newBuilder()
                .isBackground(ACAppUtil.isAppBackgroundCompat())
                .curPage(top == null ? "" : top.getClass().getName())
                .build();
    }
}
