/*
 * Sets up portrait live-room live streaming on top of STLiveWidgetPlayerManager, in the same way
 * as the playback manager. The provider is a private MediaProvider in immersive mode, or the
 * shared "portrait_live_room" provider otherwise. Sources built from the scene list are tagged
 * BIZ_TYPE_PORTRAIT_LIVE and stamped with the configured core id. Controller setup adds a network
 * tip view after the base controller. Play disables restoring the played state on exiting full
 * screen, and business reporting uses a lazily created LiveSTTvTracker.
 */
package com.alibaba.android.uc.business.liveroom.video;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.live.STLiveWidgetPlayerManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.ISTTvTracker;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.LiveSTTvTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.proxy.AuthUrlProxy;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.view.PortraitPlayerTipControllerView;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.List;

public class PortraitLiveRoomPlayerManager extends STLiveWidgetPlayerManager {
    /**
     * Created on first getProvider call while immersive is true, then reused.
     */
    private IVideoProvider provider = null;
    private boolean immersive = false;
    private int playerCoreId;
    // 网络提示view
    public PortraitPlayerTipControllerView mNetTipsView;

    /**
     * Built once. Later calls return it regardless of the activity passed.
     */
    private IDependentContext dependentContext;


    // 业务统计上报
    private ISTTvTracker tvTracker;

    public PortraitLiveRoomPlayerManager(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public IVideoProvider getProvider() {
        // Immersive mode reuses the single private MediaProvider; otherwise the shared provider is
        // looked up with mContext.
        if (immersive) {
            if (provider == null) {
                provider = new MediaProvider();
            }
            return provider;
        }
        return Services.get(IVideoProviderManager.class).getVideoProvider(mContext, "portrait_live_room");
    }

    @Override
    public IVideoProvider getProvider(Context context) {
        // Like getProvider(), but the shared lookup uses the given context.
        if (immersive) {
            if (provider == null) {
                provider = new MediaProvider();
            }
            return provider;
        }
        return Services.get(IVideoProviderManager.class).getVideoProvider(context, "portrait_live_room");
    }

    @Override
    public IDependentContext getDependentContext(Activity activity) {
        if (dependentContext != null) {
            return dependentContext;
        }
        // Created without a biz type, unlike the playback manager.
        dependentContext = VideoProxyFactory.create(activity);
        AuthUrlProxy authUrlProxy = (AuthUrlProxy) dependentContext.getAuthUrl();
        // Forwards auth monitor events to the base class's mAuthListener.
        authUrlProxy.setOnAuthUrlMonitorListener(mAuthListener);
        return dependentContext;
    }


    @Override
    protected VideoSource.BizType transferVideoBizType(VideoLine firstLive) {
        // firstLive is ignored; every live source is tagged BIZ_TYPE_PORTRAIT_LIVE.
        return VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE;
    }

    @Override
    protected VideoSource buildVideoSource(List<LiveScene> sceneList, VideoSource.BizType videoBizType) {
        VideoSource source = super.buildVideoSource(sceneList, videoBizType);
        // Stamps the core id on the source the base built from the scene list. The value is 0
        // unless setPlayerCoreId ran first.
        source.getPlayerSetting().setPlayerCoreId(playerCoreId);
        return source;
    }

    @Override
    public IVideoView.ScaleMode adaptiveScaleMode(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        // View and video sizes are ignored; the mode comes from mVideoProvider.
        return VideoSourceUtils.getPortraitAdaptiveScaleMode(mVideoProvider);
    }

    @Override
    protected void stopOtherCardPlayer() {

    }

    @Override
    public void setContext(Context context, ICardVideoAnchor anchor) {
        // Only stores the context and anchor for later provider and play calls.
        mContext = context;
        mAnchor = anchor;
    }

    @Override
    protected void initController(Context context) {
        // The base runs first. The tip view is then added only when the provider, its view and its
        // environment all exist.
        super.initController(context);
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null && mVideoProvider.getVideoEnv() !=null) {
            mNetTipsView = new PortraitPlayerTipControllerView(context,
                    mVideoProvider.getVideoView(),
                    null,
                    mVideoProvider.getVideoEnv());
        }
    }

    public void setPlayerCoreId(int playerCoreId) {
        // Affects only sources built after this call.
        this.playerCoreId = playerCoreId;
    }

    public void setIsPortraitLiveRoomImmersive(boolean immersive) {
        // Checked on each getProvider call.
        this.immersive = immersive;
    }

    // 业务统计上报
    @Override
    public ISTTvTracker getSTTvTracker() {
        // Created on first request and shared by all later reports.
        if (tvTracker == null) {
            tvTracker = new LiveSTTvTracker();
        }
        return tvTracker;
    }

    @Override
    public void play(Context context, ICardVideoAnchor anchor, Article article, boolean reportPlay,
                     VideoSource.BizType outerBizType) {
        super.play(context, anchor, article, reportPlay, outerBizType);

        // Checked link by link, so a play that produced no source or setting is skipped safely.
        if (mVideoProvider != null &&
                mVideoProvider.getVideoSource() != null &&
                mVideoProvider.getVideoSource().getPlayerSetting() != null) {
            mVideoProvider.getVideoSource().getPlayerSetting().setNeedRestorePlayedWhenExitFullScreen(false);
        }
    }
}
