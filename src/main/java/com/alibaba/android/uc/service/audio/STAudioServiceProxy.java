/*
 * Wraps an STAudioPlayerServiceImpl and adds headset handling. Construction registers a
 * HeadsetReceiver with this object as its pausable element, and doPause is the callback that
 * pauses the current player. Config changes, player lookup and release pass through to the wrapped
 * service. onUnregister unregisters the receiver, drops the Context and discards the wrapped
 * service; after that the getters return null and the other calls do nothing.
 */
package com.alibaba.android.uc.service.audio;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.headset.HeadsetReceiver;
import com.alibaba.android.uc.service.headset.IPauseAbleElement;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.player.STAudioPlayerServiceImpl;
import com.calteno.open.foundation.utils.log.Logger;

/**
 * 音频服务代理，处理一些业务层面需要做的逻辑
 */
public class STAudioServiceProxy extends BaseSTServiceWrapper implements ISTAudioService, IPauseAbleElement {
    private static transient IpChange $ipChange;

    /**
     * 原始服务
     */
    private ISTAudioService audioService;

    /**
     * 耳机状态 广播接收
     */
    private HeadsetReceiver headsetReceiver;

    private Context context;

    /**
     * The Context is kept until onUnregister so the receiver can be unregistered with the same
     * Context it was registered with.
     */
    public STAudioServiceProxy(@NonNull Context context) {
        this.context = context;
        audioService = new STAudioPlayerServiceImpl();
        registerHeadsetReceiver();
    }


    private void registerHeadsetReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "93813")) {
            $ipChange.ipc$dispatch("93813", new Object[]{this});
            return;
        }

        // Both checks stop a second registration: a receiver already held is kept, and once
        // unregisterHeadsetReceiver has cleared the context no new receiver is created.
        if (null != context && headsetReceiver == null) {
            this.headsetReceiver = HeadsetReceiver.registerHeadsetReceiver(context, this);
        }
    }

    private void unregisterHeadsetReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "93815")) {
            $ipChange.ipc$dispatch("93815", new Object[]{this});
            return;
        }

        if (context != null && headsetReceiver != null) {
            HeadsetReceiver.unRegisterHeadsetReceiver(context, headsetReceiver);
        }
        // The fields are cleared even when nothing was registered, so the proxy cannot register a
        // receiver again afterwards.
        headsetReceiver = null;
        context = null;
    }

    @Override
    public void changeConfig(AudioConfig config) {
        if (AndroidInstantRuntime.support($ipChange, "93808")) {
            $ipChange.ipc$dispatch("93808", new Object[]{this, config});
            return;
        }

        if (audioService != null) {
            audioService.changeConfig(config);
        }
    }

    @Override
    public void doPause() {
        if (AndroidInstantRuntime.support($ipChange, "93809")) {
            $ipChange.ipc$dispatch("93809", new Object[]{this});
            return;
        }

        // After onUnregister the wrapped service is null and a pause request is ignored.
        if (audioService == null) {
            return;
        }

        IAudioPlayer audioPlayer = audioService.getPlayerInstance();
        int state = audioPlayer.getState();
        Logger.d("STAudioServiceProxy", "audio player state：" + state);
        // Pause is called only when getState returns 1, 2 or 3; any other state is logged and left
        // alone.
        if (state == 1 ||
                state == 2 ||
                state == 3) {
            Logger.d("STAudioServiceProxy", "do pause audio player");
            audioPlayer.pause();
        }
    }

    @Override
    public ISTAudioPlayer getPlayer(Business business) {
        if (AndroidInstantRuntime.support($ipChange, "93810")) {
            return (ISTAudioPlayer) $ipChange.ipc$dispatch("93810", new Object[]{this, business});
        }

        // This returns null once onUnregister has run, so callers must handle a missing player.
        return audioService != null ? audioService.getPlayer(business) : null;
    }

    @Override
    public ISTAudioPlayer getPlayerInstance() {
        if (AndroidInstantRuntime.support($ipChange, "93811")) {
            return (ISTAudioPlayer) $ipChange.ipc$dispatch("93811", new Object[]{this});
        }

        return audioService != null ? audioService.getPlayerInstance() : null;
    }

    @Override
    public void onUnregister() {
        if (AndroidInstantRuntime.support($ipChange, "93812")) {
            $ipChange.ipc$dispatch("93812", new Object[]{this});
            return;
        }

        unregisterHeadsetReceiver();
        // The receiver is removed before the service reference is dropped; this method does not
        // call release on the wrapped service.
        audioService = null;
    }


    @Override
    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "93814")) {
            $ipChange.ipc$dispatch("93814", new Object[]{this});
            return;
        }

        // Unlike onUnregister, release keeps the wrapped service reference, so the proxy's other
        // methods still reach it afterwards.
        if (audioService != null) {
            audioService.release();
        }
    }
}
