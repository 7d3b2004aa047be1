/*
 * Adapts the live widget player manager to the live room. Providers come from the same
 * "broadcast_room" key as the playback manager, using either the stored context or one passed in,
 * and tracking goes to the STTvTracker singleton.
 */
package com.alibaba.android.uc.business.liveroom.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.live.STLiveWidgetPlayerManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.ISTTvTracker;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.STTvTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.calteno.open.video.interfaces.IVideoProvider;

public class LiveRoomVideoLoader extends STLiveWidgetPlayerManager {

    public LiveRoomVideoLoader(@NonNull Context context) {
        super();
        // Stored after super() so the no-argument getProvider() has a context to pass.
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
        // Assigns both fields directly, replacing whatever context the constructor stored.
        mContext = context;
        mAnchor = anchor;
    }

    @Override
    protected void stopOtherCardPlayer() {
        // 不暂停其他卡片播放
    }

    @Override
    public ISTTvTracker getSTTvTracker() {
        return STTvTracker.getInstance();
    }

}
