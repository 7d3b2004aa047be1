/*
 * Reuses the paid-content control behaviour of ImmersiveListenVideoPaidControlView for audio
 * albums in listen mode. It builds no control layer of its own and ignores requests to show or
 * hide the cover.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

import android.content.Context;

import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoPaidControlView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 沉浸式主模式-听模式 - 音频专辑-付费控制view
 */
public class ImmersiveListenAudioPaidControlView extends ImmersiveListenVideoPaidControlView {
    /**
     * When support reports a replacement for a method's key, that method hands its arguments to
     * $ipChange and returns without running its own body.
     */
    private static transient IpChange $ipChange;

    public ImmersiveListenAudioPaidControlView(Context context, IObserver eventObserver, IVideoProvider videoProvider) {
        super(context, eventObserver, videoProvider);
    }

    @Override
    protected void createView() {
        if (AndroidInstantRuntime.support($ipChange, "75619")) {
            $ipChange.ipc$dispatch("75619", new Object[]{this});
            return;
        }
        // 不需要播放控制层
    }

    @Override
    public void hideCover() {
        // Empty override, like showCover below: calls to hide or show the cover leave this view
        // unchanged.
        if (AndroidInstantRuntime.support($ipChange, "75621")) {
            $ipChange.ipc$dispatch("75621", new Object[]{this});
            return;
        }
        // nothing
    }

    @Override
    public void showCover() {
        if (AndroidInstantRuntime.support($ipChange, "75623")) {
            $ipChange.ipc$dispatch("75623", new Object[]{this});
            return;
        }
        // nothing
    }
}
