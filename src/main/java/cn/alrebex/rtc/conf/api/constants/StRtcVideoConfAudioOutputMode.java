/*
 * The two audio output routes accepted by StRtcVideoConfAudio.setAudioOutputMode.
 */
package cn.alrebex.rtc.conf.api.constants;

public enum StRtcVideoConfAudioOutputMode {

    Receiver,
    Speaker,

}
