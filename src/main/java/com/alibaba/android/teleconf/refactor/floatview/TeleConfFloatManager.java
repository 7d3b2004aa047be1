/*
 * Tracks a video and a voip floating window through one shared instance. Each show method returns
 * if its field is already set, checks the overlay permission, builds the view on the application
 * context, adds it to the window manager and fills it from the current engine session. Each hide
 * method first stops the conference notification service, even when no view is held, then removes
 * its view and clears the field so the next show builds a fresh one. The video and voip paths are
 * independent: hiding one leaves the other's view in place.
 */
package com.alibaba.android.teleconf.refactor.floatview;

import android.app.Application;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSession;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.BaseFloatView;
import com.alibaba.android.teleconf.voiprefactor.floatview.TeleVoipFloatView;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfEngine;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSession;

/**
 * 浮窗小视图管理类
 */
public class TeleConfFloatManager {
    /**
     * Non-null only after a successful add; show uses it to skip duplicates and hide uses it to
     * remove the view.
     */
    private TeleVideoFloatView videoFloatView;
    private TeleVoipFloatView voipFloatView;
    /**
     * 浮窗小视图初始默认开启
     */
    public boolean mIsFloatWindowEnable = true;

    /**
     * The holder class loads on the first call, so the instance is built lazily and the JVM's
     * class initialization makes that construction happen once.
     */
    public static TeleConfFloatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void hideFloatView() {
        LogUtil.logD("TeleConfFloatManager", "hideFloatView " + videoFloatView);
        final Application application = DingtalkBase.getInstance().getApplication();
        TeleConfNotificationListeners.getInstance(application).stopNotificationService();
        if (videoFloatView == null) {
            return;
        }
        videoFloatView.removeFromWindowManager();
        videoFloatView = null;
    }

    public void hideVoipFloatView() {
        LogUtil.logD("TeleConfFloatManager", "hideVoipFloatView " + voipFloatView);
        final Application application = DingtalkBase.getInstance().getApplication();
        TeleConfNotificationListeners.getInstance(application).stopNotificationService();
        if (voipFloatView == null) {
            return;
        }
        voipFloatView.removeFromWindowManager();
        voipFloatView = null;
    }

    /**
     * Without the permission it returns after a debug log; the user is not prompted here.
     */
    public void showFloatView() {
        LogUtil.logD("TeleConfFloatManager", "showFloatView " + videoFloatView);
        if (videoFloatView != null) {
            return;
        }

        final Application application = DingtalkBase.getInstance().getApplication();
        // SYSTEM_ALERT_WINDOW is the Android overlay permission needed to add a window over other
        // apps.
        final boolean hasFloatPermission = PermissionCompat.hasSelfPermissions(application, "android.permission.SYSTEM_ALERT_WINDOW");
        if (hasFloatPermission) {
            try {
                // The field is set only after addToWindowManager succeeds, so a failed add leaves
                // it null and a later call can try again.
                final TeleVideoFloatView floatView = new TeleVideoFloatView(application);
                floatView.addToWindowManager();
                // addToWindowManager swallows a failing addView; only a registered view is kept.
                if (!BaseFloatView.isFloatingViewShowing(TeleVideoFloatView.class)) {
                    return;
                }
                videoFloatView = floatView;

                final VideoConfSession confSession = VideoConfEngine.getInstance().getConfSession();
                // With no active session the view stays up without being filled.
                if (confSession != null) {
                    videoFloatView.updateFloatingView(application, confSession.getMainWindowInfo());
                }
            } catch (Exception e) {
                LogUtil.logD("TeleConfFloatManager", "showFloatView " + e);
            }
        } else {
            LogUtil.logD("TeleConfFloatManager", "showFloatView have not float permission");
        }
    }

    /**
     * Mirrors showFloatView for the voip view, filling it from the voip engine's main session
     * info.
     */
    public void showVoipFloatView() {
        LogUtil.logD("TeleConfFloatManager", "showVoipFloatView " + voipFloatView);
        if (voipFloatView != null) {
            return;
        }

        final Application application = DingtalkBase.getInstance().getApplication();
        final boolean hasFloatPermission = PermissionCompat.hasSelfPermissions(application, "android.permission.SYSTEM_ALERT_WINDOW");
        if (hasFloatPermission) {
            try {
                // The field is set only after addToWindowManager succeeds, so a failed add leaves
                // it null and a later call can try again.
                final TeleVoipFloatView floatView = new TeleVoipFloatView(application);
                floatView.addToWindowManager();
                // addToWindowManager swallows a failing addView; only a registered view is kept.
                if (!BaseFloatView.isFloatingViewShowing(TeleVoipFloatView.class)) {
                    return;
                }
                voipFloatView = floatView;

                final VoipConfSession confSession = VoipConfEngine.getInstance().getConfSession();
                if (confSession != null) {
                    voipFloatView.updateFloatingView(application, confSession.getMainSessionInfo());
                }
            } catch (Exception e) {
                LogUtil.logD("TeleConfFloatManager", "showVoipFloatView " + e);
            }
        } else {
            LogUtil.logD("TeleConfFloatManager", "showVoipFloatView have not float permission");
        }
    }

    private static class InstanceHolder {
        final static TeleConfFloatManager INSTANCE = new TeleConfFloatManager();
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private TeleConfFloatManager() {}
}
