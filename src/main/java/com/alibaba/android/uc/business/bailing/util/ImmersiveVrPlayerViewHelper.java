/*
 * Makes the VR player view fill its FrameLayout parent. setVideoProvider supplies the provider,
 * and resetPlayerViewLayout applies MATCH_PARENT layout params to that provider's player view.
 * destroy drops both references, and after that resetting does nothing until a provider is set
 * again.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.view.View;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * Immersive视频播放中VR播放器视图布局的辅助
 */
public class ImmersiveVrPlayerViewHelper {
    private static transient IpChange $ipChange;
    private FrameLayout.LayoutParams layoutParams;
    private IVideoProvider videoProvider;

    public void destroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65737")) {
            change.ipc$dispatch("65737", new Object[]{this});
            return;
        }
        // Clearing the params means a later provider gets a newly created params object.
        this.videoProvider = null;
        this.layoutParams = null;
    }

    public void resetPlayerViewLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65741")) {
            change.ipc$dispatch("65741", new Object[]{this});
            return;
        }
        // Returns without a provider or a player view, so a call before setVideoProvider or after
        // destroy has no effect.
        if (this.videoProvider == null) {
            return;
        }
        View playerView = this.videoProvider.getVideoPlayerView();
        if (playerView == null) {
            return;
        }
        // The same params object is reused on later
        // calls until destroy.
        if (this.layoutParams == null) {
            this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        playerView.setLayoutParams(this.layoutParams);
    }

    public void setVideoProvider(IVideoProvider videoProvider) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65744")) {
            change.ipc$dispatch("65744", new Object[]{this, videoProvider});
        } else {
            this.videoProvider = videoProvider;
        }
    }
}
