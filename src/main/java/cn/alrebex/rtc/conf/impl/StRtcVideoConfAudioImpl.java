/*
 * Keeps the audio output route and playback volume and forwards changes to the engine. Each call
 * copies the inherited bind flag and engine reference into locals and acts only when bound with a
 * non-null engine. The cached value changes only when the engine returns 0. Unbinding resets the
 * cache to Speaker and -1.
 */
package cn.alrebex.rtc.conf.impl;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfAudio;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfAudioOutputMode;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

/**
 * 音频通信实例实现
 */
public class StRtcVideoConfAudioImpl extends StRtcVideoConfPart implements StRtcVideoConfAudio {

    private static final String TAG = "StRtcVideoConfAudioImpl";

    /**
     * 音频输出模式
     */
    @NonNull
    private StRtcVideoConfAudioOutputMode audioOutputMode;

    /**
     * 音频播放音量
     */
    private int playVolume ;

    /**
     * Speaker and -1 are the same values onUnBind restores. The reported volume stays -1 until a
     * bound read or a successful set replaces it.
     */
    public StRtcVideoConfAudioImpl(@NonNull StRtcVideoConf mRtcVideoConf) {
        super(mRtcVideoConf);
        this.audioOutputMode = StRtcVideoConfAudioOutputMode.Speaker;
        this.playVolume = -1;
    }

    @NonNull
    @Override
    public StRtcVideoConfAudioOutputMode getAudioOutputMode() {
        StRtcConfLogUtil.logI(TAG, "getAudioOutputMode return " + this.audioOutputMode);
        return this.audioOutputMode;
    }

    @Override
    public int getPlayVolume() {
        StRtcConfLogUtil.logI(TAG, "getPlayVolume");
        // Copying the fields into locals makes the check and the engine call use the same
        // reference, even if the fields change in between.
        final boolean isBind = this.mIsBind;
        final IStRtcEngine engine = this.mRtcEngine;
        if (isBind && engine != null) {
            // When bound, the engine's value is cached and returned whatever it is. When unbound,
            // the last cached value is returned, for example -1 after onUnBind.
            int result = engine.getPlayOutVolume();
            StRtcConfLogUtil.logI(TAG, "getPlayOutVolume result = " + result);
            this.playVolume = result;
        }
        return this.playVolume;
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoConfConfig config) {
        StRtcConfLogUtil.logI(TAG, "onBind");
    }

    @Override
    protected void onUnBind() {
        StRtcConfLogUtil.logI(TAG, "onUnBind");
        this.audioOutputMode = StRtcVideoConfAudioOutputMode.Speaker;
        this.playVolume = -1;
    }

    public void setAudioOutputMode(@NonNull StRtcVideoConfAudioOutputMode audioOutputMode) {
        StRtcConfLogUtil.logI(TAG, "setAudioOutputMode " + audioOutputMode);
        final boolean isBind = this.mIsBind;
        final IStRtcEngine engine = this.mRtcEngine;
        if (isBind && engine != null) {
            int result = -1;
            // A mode other than Speaker or Receiver leaves result at -1, so the cached mode does
            // not change.
            if (audioOutputMode == StRtcVideoConfAudioOutputMode.Speaker) {
                result = engine.enableSpeakerphone(true);
            } else if (audioOutputMode == StRtcVideoConfAudioOutputMode.Receiver) {
                result = engine.enableSpeakerphone(false);
            }
            StRtcConfLogUtil.logI(TAG, "enableSpeakerphone result = " + result);
            if (result == 0) {
                this.audioOutputMode = audioOutputMode;
            }
        }
    }

    @Override
    public void setPlayVolume(int playVolume) {
        StRtcConfLogUtil.logI(TAG, "setPlayVolume " + playVolume);
        final boolean isBind = this.mIsBind;
        final IStRtcEngine engine = this.mRtcEngine;
        if (isBind && engine != null) {
            int result = engine.setPlayOutVolume(playVolume);
            StRtcConfLogUtil.logI(TAG, "setPlayVolume result = " + result);
            // An unbound call or a non-zero result keeps the old cached volume, and getPlayVolume
            // returns that value while unbound.
            if (result == 0) {
                this.playVolume = playVolume;
            }
        }
    }
}
