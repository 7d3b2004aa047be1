/*
 * The stream choices for subscribing to a remote user: audio only, or large or small video.
 */
package cn.alrebex.rtc.conf.api.constants;

public enum StRtcVideoConfStreamType {

    AudioOnly,
    VideoLarge,
    VideoSmall,

}
