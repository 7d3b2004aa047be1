/*
 * Closes the landscape immersive player when the device is turned back upright.
 * onScreenRotateChange reads the window and pause flags inherited from ScreenRotateStrategy and
 * checks the system auto-rotate setting. It then inspects the article at the window's current
 * adapter position, and isScreenRotateEnabled adds the player-setting check. Only when every gate
 * passes and the new orientation is Top or Bottom does it call the window's back handler.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.provider.Settings;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

public class LandscapeScreenRotateStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> extends ScreenRotateStrategy<V> {
    private static transient IpChange $ipChange;

    @Override
    public void onScreenRotateChange(PlayerExtendStateData.ScreenRotateStatus prestatus, PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
        Article article;
        IpChange ipChange = $ipChange;
        // When the runtime hook supports this key, the call is forwarded to the dispatcher and the
        // body below is skipped.
        if (AndroidInstantRuntime.support(ipChange, "63395")) {
            ipChange.ipc$dispatch("63395", new Object[]{this, prestatus, screenRotateStatus});
            return;
        }
        ImmersiveWindowContract.AbstractImmersiveWindow currentWindow = this.window;
        // Any one of these states suppresses rotation handling entirely: window not resumed,
        // dragging, a request in flight, rotation paused, next-play tips showing, a long press, or
        // the speed guide showing.
        if (currentWindow != null && currentWindow.getResumeStatus() && !this.window.getDragging() && !this.window.isRequesting() && !mPauseScreenRotate && !mPlayNextTipsShowing && !mLongClick && !mSpeedGuideShowing) {
            int accelerometerRotation = Settings.System.getInt(this.window.getContext().getContentResolver(), "accelerometer_rotation", 0);
            // A settings value of 1 means auto-rotate is on, and the default of 0 treats a missing
            // setting as locked. A null previous status, such as on a first callback, is ignored.
            if (accelerometerRotation == 1 && prestatus != null) {
                article = (Article) this.window.getAdapter().getItemByPosition(this.window.getCurrentPosition());
                // A paid article passes only when it needs no payment or is not locked. VR and
                // non-landscape videos never trigger the close.
                if (VideoUtil.isLandScapeVideo(article) && !VideoUtil.isVrType(article) && isScreenRotateEnabled(this.window) && (!PaidHelper.needPay(article) || !PaidHelper.isLock(article))) {
                    // rotating back to portrait leaves the landscape view
                    if (screenRotateStatus == PlayerExtendStateData.ScreenRotateStatus.Top || screenRotateStatus == PlayerExtendStateData.ScreenRotateStatus.Bottom) {
                        this.window.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the window, its player widget, the current video provider, its video
     * source and the player setting are all present and the setting allows rotation. Any null link
     * in that chain yields false.
     */
    private boolean isScreenRotateEnabled(ImmersiveWindowContract.AbstractImmersiveWindow v) {
        IVideoProvider currentVideoProvider;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63399")) {
            return ((Boolean) ipChange.ipc$dispatch("63399", new Object[]{this, v})).booleanValue();
        }
        if (v == null || v.getImmersivePlayerWidget() == null || (currentVideoProvider = v.getImmersivePlayerWidget().getCurrentVideoProvider()) == null) {
            return false;
        }
        if (currentVideoProvider.getVideoSource() == null || currentVideoProvider.getVideoSource().getPlayerSetting() == null || !currentVideoProvider.getVideoSource().getPlayerSetting().isScreenRotateEnable()) {
            return false;
        }
        return true;
    }
}
