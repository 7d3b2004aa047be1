/*
 * Holds at most one video and one voip floating view and adds them to or removes them from the
 * window manager. Each show method returns at once if its view is already held, then checks the
 * overlay permission and builds and adds a new view. It keeps the view only if the base class
 * reports that view type as showing, then fills it from the current session's main window or
 * session info. Each hide method stops the notification service, then removes its held view and
 * drops it.
 */
package com.alibaba.android.teleconf.refactor.floatview;

import android.Manifest;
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
 * 浮窗管理
 *
 */
public class TeleConfFloatManger {

    public boolean mIsFloatWindowEnable = true;

    /**
     * Null unless showVoipFloatView added a view that registered as showing; hideVoipFloatView
     * clears it.
     */
    private TeleVoipFloatView voipFloatView;
    /**
     * Null unless showFloatView kept a registered view; hideFloatView clears it.
     */
    private TeleVideoFloatView videoFloatView;
    /**
     * The holder class loads on the first getInstance call, so the JVM builds the single instance
     * lazily and only once.
     */
    private static class InstanceHolder {
        static final TeleConfFloatManger instance = new TeleConfFloatManger();
    }

    public static TeleConfFloatManger getInstance() {
        return InstanceHolder.instance;
    }

    private TeleConfFloatManger() {

    }

    public void hideFloatView() {
        LogUtil.logD("TeleConfFloatManger", "hideFloatView " + videoFloatView);
        // Stopped before the null check, so this runs even when no video view is held.
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).stopNotificationService();
        if (videoFloatView == null) {
            return;
        }
        videoFloatView.removeFromWindowManager();
        videoFloatView = null;
    }

    public void hideVoipFloatView() {
        LogUtil.logD("TeleConfFloatManger", "hideVoipFloatView " + voipFloatView);
        // As with video, this is stopped even when no voip view is held.
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).stopNotificationService();
        if (voipFloatView == null) {
            return;
        }
        voipFloatView.removeFromWindowManager();
        voipFloatView = null;
    }

    public void showFloatView() {
        LogUtil.logD("TeleConfFloatManger", "showFloatView " + videoFloatView);
        // A held view is already on screen, so a second call adds nothing.
        if (null != videoFloatView)
            return;
        Application application = DingtalkBase.getInstance().getApplication();
        if (PermissionCompat.hasSelfPermissions(application, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            try {
                // Any exception here is logged at debug level. The field is set only after the
                // registered check, so an earlier failure leaves it null, but a failure while
                // filling the view keeps it.
                TeleVideoFloatView floatView = new TeleVideoFloatView(application);
                floatView.addToWindowManager();
                // addToWindowManager swallows a failing addView; only a registered view is kept.
                if (!BaseFloatView.isFloatingViewShowing(TeleVideoFloatView.class)) {
                    // The unregistered view is not kept, so the next call tries again.
                    return;
                }
                videoFloatView = floatView;
                VideoConfSession videoConfSession = VideoConfEngine.getInstance().getConfSession();
                // With no session, the view stays unfilled.
                if (null != videoConfSession) {
                    videoFloatView.updateFloatingView(application, videoConfSession.getMainWindowInfo());
                }
            } catch (Exception e) {
                LogUtil.logD("TeleConfFloatManger", "showFloatView " + e);
            }
        } else {
            // Without the overlay permission nothing is built and the field stays null.
            LogUtil.logD("TeleConfFloatManger", "showFloatView have not float permission");
        }
    }

    public void showVoipFloatView() {
        LogUtil.logD("TeleConfFloatManger", "showVoipFloatView " + voipFloatView);
        if (null != voipFloatView)
            return;
        Application application = DingtalkBase.getInstance().getApplication();
        if (PermissionCompat.hasSelfPermissions(application, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            try {
                // Mirrors the video path, filling the view from the voip session's main session
                // info.
                TeleVoipFloatView floatView = new TeleVoipFloatView(application);
                floatView.addToWindowManager();
                // addToWindowManager swallows a failing addView; only a registered view is kept.
                if (!BaseFloatView.isFloatingViewShowing(TeleVoipFloatView.class)) {
                    return;
                }
                voipFloatView = floatView;
                VoipConfSession voipConfSession = VoipConfEngine.getInstance().getConfSession();
                if (null != voipConfSession) {
                    voipFloatView.updateFloatingView(application, voipConfSession.getMainSessionInfo());
                }
            } catch (Exception e) {
                LogUtil.logD("TeleConfFloatManger", "showVoipFloatView " + e);
            }
        } else {
            LogUtil.logD("TeleConfFloatManger", "showVoipFloatView have not float permission");
        }
    }
}
