/*
 * A play state listener that counts its own registrations on a player and unregisters only while
 * the count is below two. The count belongs to each instance and is separate from
 * OpportunityUtils.
 */
package com.alibaba.android.uc.service.audio.flutter.service;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.audio.flutter.listener.PlayerStateListenerImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;

/**
 * 统计注册次数的播放状态监听器
 */
public class PlayStateCountWrapperListener extends PlayerStateListenerImpl {
    private static transient IpChange $ipChange;

    /**
     * Incremented only when register receives a non-null player.
     */
    private int registerCount = 0;

    public void register(@Nullable ISTAudioPlayer player) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94293")) {
            change.ipc$dispatch("94293", new Object[]{this, player});
            return;
        }

        // A null player is ignored and not counted.
        if (player != null) {
            player.registerStateListener(this);
            registerCount++;
        }
    }

    public void safeUnregister(@Nullable ISTAudioPlayer player) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94294")) {
            change.ipc$dispatch("94294", new Object[]{this, player});
            return;
        }

        // With two or more counted registrations nothing happens and the count stays the same;
        // with one, the listener is removed and the count drops to 0.
        if (player != null && canSafelyUnregister()) {
            player.unRegisterStateListener(this);
            registerCount--;
        }
    }

    private boolean canSafelyUnregister() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94292")) {
            return (Boolean) change.ipc$dispatch("94292", new Object[]{this});
        }

        return registerCount < 2;
    }
}
