/*
 * Turns the system screen-off broadcast into a callback. Constructing the helper registers a
 * receiver on the application context for ACTION_SCREEN_OFF, and each matching broadcast calls
 * whatever listener is set at that moment. The listener can be replaced or cleared at any time,
 * and release undoes the registration.
 */
package com.alibaba.android.uc.service.video.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.text.StringUtil;

/**
 * 拦截灭屏事件，如果出现灭屏事件，则通知监听者
 *
 */
public class VideoFloatingScreenOffHelper {
    /**
     * When AndroidInstantRuntime.support reports a method id as handled, each method passes its
     * arguments to $ipChange and returns without running its own body.
     */
    private static transient IpChange $ipChange;

    @Nullable
    private ScreenBroadcastReceiver screenOffReceiver;

    @Nullable
    private IScreenOffListener screenOffListener;

    public VideoFloatingScreenOffHelper() {
        // The receiver is live from construction, before any listener is attached; broadcasts that
        // arrive meanwhile are dropped by the null check in onReceive.
        registerScreenOffReceiver();
    }

    private void registerScreenOffReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "98275")) {
            $ipChange.ipc$dispatch("98275", new Object[]{this});
            return;
        }
        screenOffReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the application context rather than on an Activity, so the registration
        // outlives any single screen and is only undone by release.
        Foundation.getApplication().registerReceiver(screenOffReceiver, filter);
    }

    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "98276")) {
            $ipChange.ipc$dispatch("98276", new Object[]{this});
            return;
        }
        // Clearing the listener means nothing is called back even if a broadcast is still
        // delivered.
        screenOffListener = null;
        if (screenOffReceiver != null) {
            Foundation.getApplication().unregisterReceiver(screenOffReceiver);
        }
    }

    public void setScreenOffListener(@Nullable IScreenOffListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "98277")) {
            $ipChange.ipc$dispatch("98277", new Object[]{this, listener});
            return;
        }
        screenOffListener = listener;
    }

    /**
     * 获取到灭屏事件
     */
    public interface IScreenOffListener {

        public void onScreenOffCallback();
    }

    /**
     * 广播接收者
     */
    public class ScreenBroadcastReceiver extends BroadcastReceiver {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AndroidInstantRuntime.support($ipChange, "98274")) {
                $ipChange.ipc$dispatch("98274", new Object[]{this, context, intent});
                return;
            }
            String action = intent.getAction();
            if (StringUtil.equals(action, Intent.ACTION_SCREEN_OFF)) {
                // The listener field is read at delivery time, so a listener set after
                // construction still receives later broadcasts.
                if (screenOffListener != null) {
                    screenOffListener.onScreenOffCallback();
                }
            }
        }
    }
}
