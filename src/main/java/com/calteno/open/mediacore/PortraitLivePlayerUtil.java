/*
 * Static cache that parks a player instance and a snapshot of its size and states under an integer
 * id, so a later view can adopt it. savePlayerById stores both parts. takePlayerById hands the
 * player out once and drops both entries, so getVideoInfo has to be read before the take. Both
 * maps are ConcurrentHashMaps.
 */
package com.calteno.open.mediacore;

import androidx.annotation.Nullable;

import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按id缓存竖屏直播的播放器实例及视频信息
 **/
public class PortraitLivePlayerUtil {

    /**
     * Keys of the info map that savePlayerById builds.
     */
    public static final String VIDEO_WIDTH = "video_width";
    public static final String VIDEO_HEIGHT = "video_height";
    public static final String PLAY_STATUS = "play_status";
    public static final String PLAY_EXTEND_STATUS = "play_extend_status";

    private static final ConcurrentHashMap<Integer, IVideoView> playerViews = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, HashMap<String, Object>> videoInfos = new ConcurrentHashMap<>();

    /**
     * Returns null when nothing is saved under playerId or the entry has already been taken.
     */
    public static HashMap<String, Object> getVideoInfo(int playerId) {
        return videoInfos.get(playerId);
    }

    /**
     * Overwrites any entry saved under the same id. videoView must be non-null because
     * ConcurrentHashMap rejects null values. Null sizes are allowed in the inner HashMap, and
     * readers treat them as 0.
     */
    public static void savePlayerById(int playerId, IVideoView videoView,
            PlayerStateData.PlayExtendStatus playExtendStatus,
            PlayerStateData.PlayStatus playStatus, Integer videoWidth, Integer videoHeight) {
        playerViews.put(playerId, videoView);
        HashMap<String, Object> videoInfo = new HashMap<>();
        videoInfo.put(VIDEO_WIDTH, videoWidth);
        videoInfo.put(VIDEO_HEIGHT, videoHeight);
        videoInfo.put(PLAY_STATUS, playStatus);
        videoInfo.put(PLAY_EXTEND_STATUS, playExtendStatus);
        videoInfos.put(playerId, videoInfo);
    }


    @Nullable
    public static IVideoView takePlayerById(int playerId) {
        // Returns null when no player is cached. Otherwise it clears the info entry and returns
        // the removed player.
        if (playerViews.get(playerId) != null) {
            videoInfos.remove(playerId);
            return playerViews.remove(playerId);
        }
        return null;
    }
}
