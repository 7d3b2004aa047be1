/*
 * Keeps at most one video and one voice floating window, one field each, owned by the process-wide
 * singleton from getInstance. A show method creates a window only when none is held and overlay
 * permission is granted. It keeps the window only if it was really registered with the window
 * manager, then fills it from the current conference session. A hide method stops the notification
 * service, removes the held window and clears the field, so a later show can create a fresh one.
 */
package com.alibaba.android.teleconf.conf.video.floatview;

import android.Manifest;
import android.app.Application;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSession;
import com.alibaba.android.teleconf.conf.voip.floatview.TeleVoipFloatView;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfEngine;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSession;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.BaseFloatView;

public class TeleConfFloatManager {

    /**
     * Holder idiom: the instance is built on the first call, and class loading makes that one-time
     * initialization thread-safe.
     */
    public static TeleConfFloatManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static final TeleConfFloatManager instance = new TeleConfFloatManager();
    }

    /**
     * Non-null only after the matching window was added; show calls return early while it is set,
     * so repeated calls never stack a duplicate.
     */
    private TeleVideoFloatView videoFloatView;
    private TeleVoipFloatView voipFloatView;

    public boolean mIsFloatWindowEnable = true;


    private TeleConfFloatManager() { }


    /**
     * Stops the notification service even when no video window is held.
     */
    public void hideFloatView() {
        LogUtil.logD("TeleConfFloatManager", "hideFloatView " + videoFloatView);
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).stopNotificationService();
        BaseFloatView view = videoFloatView;
        if(view == null){
            return;
        }

        // Removed before the field is cleared; afterwards showFloatView can create a new window.
        view.removeFromWindowManager();
        videoFloatView = null;
    }

    public void hideVoipFloatView() {
        LogUtil.logD("TeleConfFloatManager", "hideVoipFloatView " + voipFloatView);
        // Both hide methods stop the same notification service, so hiding one window stops it even
        // while the other may still be showing.
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).stopNotificationService();
        BaseFloatView view = voipFloatView;
        if(view == null){
            return;
        }

        view.removeFromWindowManager();
        voipFloatView = null;
    }

    public void showFloatView() {
        LogUtil.logD("TeleConfFloatManager", "showFloatView " + videoFloatView);
        if(videoFloatView != null){
            return;
        }

        Application application = DingtalkBase.getInstance().getApplication();
        // Without overlay permission nothing is created, and only a log line records the refusal.
        boolean hasPermission = PermissionCompat.hasSelfPermissions(application, Manifest.permission.SYSTEM_ALERT_WINDOW);
        if(hasPermission){
            // Any exception from construction, adding or filling is logged and swallowed; if it is
            // thrown after the field was set, the field still holds the window.
            try {
                TeleVideoFloatView floatView = new TeleVideoFloatView(application);
                floatView.addToWindowManager();
                // addToWindowManager swallows a failing addView; only a registered view is kept.
                if (!BaseFloatView.isFloatingViewShowing(TeleVideoFloatView.class)) {
                    return;
                }
                videoFloatView = floatView;
                // With no active session the window stays registered but is not filled here.
                VideoConfSession confSession = VideoConfEngine.getInstance().getConfSession();
                if(confSession != null){
                    videoFloatView.updateFloatingView(application, confSession.getMainWindowInfo());
                }
            } catch (Exception e) {
                LogUtil.logD("TeleConfFloatManager", "showFloatView " + e);
            }
        }else{
            LogUtil.logD("TeleConfFloatManager", "showFloatView have not float permission");
        }
    }

    public void showVoipFloatView() {
        LogUtil.logD("TeleConfFloatManager", "showVoipFloatView " + voipFloatView);
        if(voipFloatView != null){
            return;
        }

        Application application = DingtalkBase.getInstance().getApplication();
        boolean hasPermission = PermissionCompat.hasSelfPermissions(application, Manifest.permission.SYSTEM_ALERT_WINDOW);
        if(hasPermission){
            try {
                TeleVoipFloatView floatView = new TeleVoipFloatView(application);
                floatView.addToWindowManager();
                // addToWindowManager swallows a failing addView; only a registered view is kept.
                if (!BaseFloatView.isFloatingViewShowing(TeleVoipFloatView.class)) {
                    return;
                }
                voipFloatView = floatView;
                // Voice windows are filled from getMainSessionInfo, where video windows use
                // getMainWindowInfo.
                VoipConfSession confSession = VoipConfEngine.getInstance().getConfSession();
                if(confSession != null){
                    voipFloatView.updateFloatingView(application, confSession.getMainSessionInfo());
                }
            } catch (Exception e) {
                LogUtil.logD("TeleConfFloatManager", "showVoipFloatView " + e);
            }
        }else{
            LogUtil.logD("TeleConfFloatManager", "showVoipFloatView have not float permission");
        }
    }
}
