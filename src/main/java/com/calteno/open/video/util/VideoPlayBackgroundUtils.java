/*
 * Decides whether a video may keep playing in the background: both isSupportBackgroundPlay
 * overloads require the user's stored background-play switch and a live-room source. One overload
 * takes the source directly, the other reaches it through the environment, and both treat null as
 * unsupported. checkMute separately reports whether playback is effectively silent.
 */
package com.calteno.open.video.util;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * <pre>
 * 视频后台播放工具类
 * </pre>
 */
public class VideoPlayBackgroundUtils {

    private static boolean isLiveSource(VideoSource videoSource) {
        if (videoSource == null) {
            return false;
        }
        return videoSource.isLiveRoomType();
    }

    public static boolean checkBizEnable(IVideoEnv videoEnv) {
        if (videoEnv == null) {
            return false;
        }

        if (videoEnv.getMediaSource() == null) {
            return false;
        }
        return videoEnv.getMediaSource().isLiveRoomType();
    }


    public static boolean checkCanBackgroundPlay() {
        return getPlayBackgroundSwitch();
    }


    /**
     * Returns false when the view is null or in mute-play mode; otherwise true when the view is
     * muted or the system volume reads 0.
     */
    public static boolean checkMute(IVideoView videoView) {
        if (videoView == null) return false;
        if (videoView.isMutePlay()) return false;
        return videoView.isMute() || MuteUtils.getSystemVolume(Foundation.getApplication().getApplicationContext()) == 0;
    }


    /**
     * 后台播放跟随用户设置，未设置时默认开启
     */
    public static boolean getPlayBackgroundSwitch() {
        return PreferenceUtils.getBoolean(Foundation.getApplication().getApplicationContext(), "livePlayBackgroundConfig", true);
    }


    public static boolean isSupportBackgroundPlay(VideoSource videoSource) {
        boolean result = false;
        // Short-circuits, so the source is not inspected when the background switch is off.
        result = checkCanBackgroundPlay() && isLiveSource(videoSource);
        return result;
    }

    public static boolean isSupportBackgroundPlay(IVideoEnv videoEnv) {
        boolean result = false;
        // Same rule as the VideoSource overload, but a null environment or media source yields
        // false through checkBizEnable.
        result = checkCanBackgroundPlay() && checkBizEnable(videoEnv);
        return result;
    }
}
