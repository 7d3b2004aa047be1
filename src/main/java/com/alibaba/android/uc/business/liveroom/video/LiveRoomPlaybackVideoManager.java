/*
 * Configures the shared channel video manager for live room playback. The constructor stores the
 * context that getProvider() later uses to fetch a provider under the "broadcast_room" key. Every
 * source is tagged as live playback whatever business type is passed in. Statistics go to one
 * lazily created LiveRoomVideoStatHelper, and starting playback leaves other cards' players
 * running.
 */
package com.alibaba.android.uc.business.liveroom.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.IVideoStatHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.LiveRoomVideoStatHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoProvider;

public class LiveRoomPlaybackVideoManager extends ChannelVideoManager {

    private LiveRoomVideoStatHelper statHelper;

    public LiveRoomPlaybackVideoManager(@NonNull Context context) {
        super();
        // Set after super() so the no-argument getProvider() has a context; a later setContext
        // call replaces it.
        mContext = context;
    }

    @Override
    public IVideoProvider getProvider() {
        return Services.get(IVideoProviderManager.class)
                .getVideoProvider(mContext, "broadcast_room");
    }

    @Override
    public IVideoProvider getProvider(Context context) {
        return Services.get(IVideoProviderManager.class)
                .getVideoProvider(context, "broadcast_room");
    }

    @Override
    public void setContext(Context context, ICardVideoAnchor anchor) {
        mContext = context;
        mAnchor = anchor;
    }

    @Override
    public IVideoStatHelper getVideoStatHelper() {
        // Created on first use and then reused, so all stat calls on this manager share one
        // helper.
        if (statHelper == null) {
            statHelper = new LiveRoomVideoStatHelper();
        }
        return statHelper;
    }

    @Override
    protected VideoSource.BizType transferVideoBizType(VideoSource.BizType bizType) {
        // The incoming type is ignored, so no caller can change the playback business type.
        return VideoSource.BizType.BIZ_TYPE_LIVE_BACK;
    }

    @Override
    protected void stopOtherCardPlayer() {
        // 不暂停其他卡片播放
    }
}
