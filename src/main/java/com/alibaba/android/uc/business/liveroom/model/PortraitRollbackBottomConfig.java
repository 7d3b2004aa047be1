/*
 * Bundles a video view, an observer, a player environment and a player setting that are supplied
 * together at construction, and returns each through its own getter. The fields have package
 * access, so code in the same package can read or replace them without going through the getters.
 */
package com.alibaba.android.uc.business.liveroom.model;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.interfaces.IVideoEnv;

public class PortraitRollbackBottomConfig {

    public PortraitRollbackBottomConfig(IVideoView videoView, IObserver observer, IVideoEnv playerEnv,
                                        PlayerSetting playerSetting) {
        this.videoView = videoView;
        this.observer = observer;
        this.playerEnv = playerEnv;
        this.playerSetting = playerSetting;
    }

    IVideoView videoView;
    IObserver observer;
    IVideoEnv playerEnv;
    PlayerSetting playerSetting;

    public IObserver getObserver() {
        return observer;
    }

    public IVideoEnv getPlayerEnv() {
        return playerEnv;
    }

    public PlayerSetting getPlayerSetting() {
        return playerSetting;
    }

    public IVideoView getVideoView() {
        return videoView;
    }
}
