/*
 * Controls audio playback for the conference: whether sound goes to the speakerphone or the
 * receiver, and the playout volume. Both setters act only while the part is bound to an engine,
 * and they cache what they applied. The getters return those cached values instead of querying the
 * engine. onBind applies the audio mode from the config, and onUnBind restores the defaults of
 * speaker mode and volume -1.
 */
package com.alivc.live.conf.impl;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfAudioOutputMode;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfSpeaker;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;
import com.alivc.live.conf.util.AlivcLogUtil;

public class AlivcVideoConfSpeakerImpl extends AlivcVideoConfPart implements AlivcVideoConfSpeaker {

    private static final String TAG = "AlivcVideoConfSpeakerImpl";

    public AlivcVideoConfSpeakerImpl(@NonNull AlivcVideoConf alivcVideoConf) {
        super(alivcVideoConf);
    }

    @Override
    @NonNull
    public AlivcVideoConfAudioOutputMode getAudioOutputMode() {
        AlivcLogUtil.logI(TAG, "getAudioOutputMode return " + mAudioOutPutMode);
        return mAudioOutPutMode;
    }

    @Override
    public int getPlayVolume() {
        AlivcLogUtil.logI(TAG, "getPlayVolume return " + mPlayVolume);
        return mPlayVolume;
    }

    @Override
    protected void onBind(@NonNull IAliRtcEngine aliRtcEngine, @NonNull AlivcVideoConfConfig conf) {
        AlivcLogUtil.logI(TAG, "onBind");
        // This takes effect only if mIsBind and mAliRtcEngine are already set when onBind runs,
        // because setAudioOutputMode returns early otherwise.
        setAudioOutputMode(conf.getAudioMode());
    }

    @Override
    protected void onUnBind() {
        AlivcLogUtil.logI(TAG, "onUnBind");
        mAudioOutPutMode = AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeSpeaker;
        mPlayVolume = -1;
    }

    @Override
    public void setAudioOutputMode(@NonNull AlivcVideoConfAudioOutputMode audioOutputMode) {
        AlivcLogUtil.logI(TAG, "setAudioOutputMode " + audioOutputMode);
        // Copied to a local so that the null check and the later calls use the same reference.
        IAliRtcEngine engine = mAliRtcEngine;
        if(!mIsBind || engine == null) {
            return;
        }
        // Any mode other than these two skips the engine call but is still cached below.
        if (audioOutputMode == AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeSpeaker) {
            engine.enableSpeakerphone(true);
        } else if (audioOutputMode == AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeReceiver) {
            engine.enableSpeakerphone(false);
        }
        mAudioOutPutMode = audioOutputMode;
    }

    @Override
    public void setPlayVolume(int volume) {
        AlivcLogUtil.logI(TAG, "setPlayVolume " + volume);
        IAliRtcEngine engine = mAliRtcEngine;
        if(!mIsBind || engine == null) {
            return;
        }
        // No range check happens here; the value goes to the engine and to the cache as given.
        engine.setPlayoutVolume(volume);
        mPlayVolume = volume;
    }

    private @NonNull AlivcVideoConfAudioOutputMode mAudioOutPutMode  = AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeSpeaker;

    /**
     * -1 means no volume has been set since construction or the last unbind.
     */
    private int mPlayVolume = -1;
}
