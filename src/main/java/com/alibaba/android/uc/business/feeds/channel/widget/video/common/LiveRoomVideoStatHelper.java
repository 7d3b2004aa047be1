/*
 * Reports live-room video statistics by handing each IVideoStatHelper callback, with its arguments
 * unchanged, to one LiveChannelVideoStatHelper created in the constructor. The constructor also
 * registers an app state listener, so foreground and background transitions reach the same helper.
 * All statistics state lives in that helper, and this class adds none of its own, so the delegate
 * alone decides what each call records.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;

/**
 * live room video stat, delegates to LiveChannelVideoStatHelper
 */
public class LiveRoomVideoStatHelper implements IVideoStatHelper {

    /**
     * The only holder of statistics state. It is assigned once in the constructor and never set to
     * null, so the forwarding methods below need no null check.
     */
    private LiveChannelVideoStatHelper liveChannelStatHelper;

    public LiveRoomVideoStatHelper() {
        liveChannelStatHelper = new LiveChannelVideoStatHelper();
        // The anonymous listener captures this instance, so lifecycle events reach the helper for
        // as long as the monitor keeps the listener registered. Each new instance registers one
        // more listener.
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterForeground() {
                liveChannelStatHelper.enterForeground();
            }

            @Override
            public void onEnterBackground() {
                liveChannelStatHelper.enterBackground();
            }
        });
    }

    @Override
    public boolean hasVideoStatData() {
        // Answered entirely by the delegate, so the result reflects everything it has gathered
        // from the playback callbacks and the lifecycle events.
        return liveChannelStatHelper.hasVideoStatData();
    }

    @Override
    public void onMultiScreenConnectChange(DeviceItem deviceItem, boolean isConnect) {
        liveChannelStatHelper.onMultiScreenConnectChange(deviceItem, isConnect);
    }

    @Override
    public void onVideoComplete() {
        liveChannelStatHelper.onVideoComplete();
    }

    @Override
    public void onVideoDisplayChange(boolean isPlaying) {
        liveChannelStatHelper.onVideoDisplayChange(isPlaying);
    }

    @Override
    public void onVideoEnd() {
        liveChannelStatHelper.onVideoEnd();
    }

    @Override
    public void onVideoError(int errorCode, String errorMsg) {
        liveChannelStatHelper.onVideoError(errorCode, errorMsg);
    }

    @Override
    public void onVideoFloatingChange(boolean isPlaying) {
        liveChannelStatHelper.onVideoFloatingChange(isPlaying);
    }

    @Override
    public void onVideoInitial() {
        liveChannelStatHelper.onVideoInitial();
    }

    @Override
    public void onVideoLoading(boolean isFirst) {
        liveChannelStatHelper.onVideoLoading(isFirst);
    }

    @Override
    public void onVideoPause() {
        liveChannelStatHelper.onVideoPause();
    }

    @Override
    public void onVideoPlay(Article article, VideoSource videoSource, boolean isAutoPlay, String playForm) {
        // Article, source, auto-play flag and play form pass through unchanged, and only the
        // delegate interprets them.
        liveChannelStatHelper.onVideoPlay(article, videoSource, isAutoPlay, playForm);
    }


    @Override
    public void onVideoReplay() {
        liveChannelStatHelper.onVideoReplay();
    }

    @Override
    public void onVideoSpeedChange(float speedMode) {
        liveChannelStatHelper.onVideoSpeedChange(speedMode);
    }

    @Override
    public void onVideoStart() {
        liveChannelStatHelper.onVideoStart();
    }

    @Override
    public void onVideoStop() {
        liveChannelStatHelper.onVideoStop();
    }
}
