/*
 * Audio playback settings: the output route, picked from the Receiver and Speaker values of the
 * mode enum, and a playback volume read and written as a plain int.
 */
package cn.alrebex.rtc.conf.api;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfAudioOutputMode;

public interface StRtcVideoConfAudio {

    @NonNull StRtcVideoConfAudioOutputMode getAudioOutputMode();

    void setAudioOutputMode(@NonNull StRtcVideoConfAudioOutputMode outputMode);

    /**
     * 调节播放信号音量大小
     * @param play_volume 播放音量
     */
    void setPlayVolume(int play_volume);
    int getPlayVolume();

}
