package com.calteno.open.video.interfaces;

import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoData;
import com.calteno.open.video.bean.VideoSource;

public interface IVideoEnv extends IPlayerEnv {
    /**
     * The _2 getters return the video-layer types. The overrides below keep the mediacore types
     * that IPlayerEnv declares.
     */
    default VideoData getPlayerData_2() {
        PlayerData data = getPlayerData();
        return data instanceof VideoData ? (VideoData) data : null;
    }

    default VideoSource getMediaSource_2() {
        return getMediaSource();
    }

    PlayerCallBack getPlayerCallBack();

    IDependentContext getDependentContext();

    @Override
    VideoSource getMediaSource();

    default VideoSource getVideoMediaSource() {
        return getMediaSource();
    }

    /** The source now playing: the same object getMediaSource() hands out. */
    default VideoSource getCurrentMediaSource() {
        return getMediaSource();
    }

    @Override
    PlayerData getPlayerData();

    /** The player's data as the video-layer type, or null when it is no VideoData. */
    default VideoData getVideoPlayerData() {
        return getPlayerData_2();
    }
}
