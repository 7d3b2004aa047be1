/*
 * Sets up portrait live-room playback (replay) video on top of the channel video manager. When the
 * immersive flag is set, it uses one private MediaProvider per manager; otherwise it asks the
 * shared IVideoProviderManager for the "portrait_live_room" provider. Every source built here is
 * tagged as portrait live back and stamped with the configured player core id. After the base
 * play, exiting full screen is set not to restore the played state. A display-state listener shows
 * the replay view only in full screen once playback has completed, and removes it otherwise.
 */
package com.alibaba.android.uc.business.liveroom.video;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.IVideoStatHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.LiveRoomVideoStatHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.proxy.AuthUrlProxy;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.PortraitPlayerTipControllerView;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 定制竖屏直播回放播放管理器
 */
public class PortraitLiveRoomPlaybackVideoManager extends ChannelVideoManager {
    /**
     * Only set by getProvider while immersive is true. getDisplayStatus and getPlayStatus read
     * this field, not mVideoProvider, so they return null until it exists.
     */
    private IVideoProvider provider = null;
    private boolean immersive = false;
    /**
     * Stays 0 until setPlayerCoreId is called. It is copied into the player setting of each source
     * built afterwards.
     */
    private int playerCoreId;

    // 网络提示view
    public PortraitPlayerTipControllerView mNetTipsView;
    // 竖屏回放相关数据统计
    private LiveRoomVideoStatHelper liveRoomStatHelper;

    /**
     * Built on the first getDependentContext call and returned from then on. Later activity and
     * bizType arguments are ignored.
     */
    private IDependentContext dependentContext;

    public PortraitLiveRoomPlaybackVideoManager(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public IVideoProvider getProvider() {
        // In immersive mode, one MediaProvider is made on first use and the same instance is
        // returned on every later call. Otherwise the shared provider is looked up with mContext.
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
        // Same choice as getProvider(), but the shared lookup uses the passed context instead of
        // mContext.
        if (immersive) {
            if (provider == null) {
                provider = new MediaProvider();
            }
            return provider;
        }
        return Services.get(IVideoProviderManager.class).getVideoProvider(context, "portrait_live_room");
    }

    @Override
    public IDependentContext getDependentContext(Activity activity, VideoSource.BizType bizType) {
        if (dependentContext != null) {
            return dependentContext;
        }

        dependentContext = VideoProxyFactory.create(activity, bizType);
        // The cast assumes the factory's auth URL object is an AuthUrlProxy.
        AuthUrlProxy authUrlProxy = (AuthUrlProxy) dependentContext.getAuthUrl();
        // mOnAuthMonitorListener is read each time an event fires, so a listener set after this
        // context was built still receives the start and end events.
        authUrlProxy.setOnAuthUrlMonitorListener(new IAuthService.IAuthMonitorListener() {
            @Override
            public void monitorStart(int networkType, int status) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorStart(networkType, status);
                }
            }

            @Override
            public void monitorEnd(int i, int i2) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorEnd(i, i2);
                }
            }
        });

        return dependentContext;
    }

    @Override
    protected VideoSource.BizType transferVideoBizType(VideoSource.BizType defaultBizType) {
        // The default is ignored, so every source built by this manager is tagged
        // BIZ_TYPE_PORTRAIT_LIVE_BACK.
        return VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK;
    }

    @Override
    protected void onVideoSourceBuildComplete(VideoSource source) {
        super.onVideoSourceBuildComplete(source);
        // Runs after the base build, so this core id wins over anything the base put in the player
        // setting.
        source.getPlayerSetting().setPlayerCoreId(playerCoreId);

    }

    @Override
    public IVideoView.ScaleMode adaptiveScaleMode(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        // The sizes are ignored; the mode comes only from the current mVideoProvider.
        return VideoSourceUtils.getPortraitAdaptiveScaleMode(mVideoProvider);
    }

    @Override
    public void registerListener(IVideoProvider videoProvider) {
        super.registerListener(videoProvider);
        // Pairs with unRegisterListener. Both pass the same final listener instance, so
        // unregistering removes exactly what was registered.
        if (videoProvider != null) {
            PlayerCallBack callBack = videoProvider.getPlayerCallBack();
            if (callBack == null) {
                return;
            }
            callBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateListener2);
        }
    }

    @Override
    public void unRegisterListener(IVideoProvider videoProvider) {
        super.unRegisterListener(videoProvider);
        if (videoProvider != null) {
            PlayerCallBack callBack = videoProvider.getPlayerCallBack();
            if (callBack == null) {
                return;
            }
            callBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateListener2);
        }
    }

    /**
     * On a change to FullScreen, the replay view is shown only if play status is Completed. Any
     * other new status removes it. showReplayView checks FullScreen a second time against the
     * private provider.
     */
    private final PlayerCallBack.DisplayStateChangedListener displayStateListener2 = new PlayerCallBack.DisplayStateChangedListener() {
        @Override
        public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus,
                                              PlayerExtendStateData.DisplayStatus newStatus) {
            if (newStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
                if (getPlayStatus() == PlayerStateData.PlayStatus.Completed) {
                    showReplayView();
                }
            } else {
                removeReplayView();
            }
        }
    };

    /**
     * 播放后设置退出全屏时不恢复播放状态
     */
    @Override
    public void play(Context context, ICardVideoAnchor anchor, Article article, boolean reportPlay,
                     VideoSource.BizType outerBizType) {
        super.play(context, anchor, article, reportPlay, outerBizType);

        // Each link is checked, so a play that set up no provider, source or setting skips this
        // step instead of throwing.
        if (mVideoProvider != null &&
                mVideoProvider.getVideoSource() != null &&
                mVideoProvider.getVideoSource().getPlayerSetting() != null) {
            mVideoProvider.getVideoSource().getPlayerSetting().setNeedRestorePlayedWhenExitFullScreen(false);
        }
    }

    @Override
    protected void startProvider() {
        // Starts the provider only when mStart is true; otherwise the call does nothing.
        if (mStart) {
            mVideoProvider.start();
        }
    }

    /**
     * Left empty, so playing here stops no other card players through this hook.
     */
    @Override
    protected void stopOtherCardPlayer() {

    }

    @Override
    public void setContext(Context context, ICardVideoAnchor anchor) {
        // Only the context and anchor are stored. They are used by later calls such as
        // getProvider() and play.
        mContext = context;
        mAnchor = anchor;
    }

    @Override
    protected void initController(Context context) {
        // 初始化播放器控制面板
        if (mController == null && mVideoProvider != null) {
            // The controller is created only once, the first time this runs with a provider set.
            // It fills the background layer of the provider.
            mController = PlayerContollerFactory.createPlayerController(context, mVideoProvider);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mVideoProvider.addCustomView(CustomLayer.Background, mController.getView(), lp);

            // The network tip view needs both the video view and the environment; without either,
            // mNetTipsView keeps its previous value.
            if (mVideoProvider.getVideoView() != null && mVideoProvider.getVideoEnv() != null) {
                mNetTipsView = new PortraitPlayerTipControllerView(context,
                        mVideoProvider.getVideoView(),
                        null,
                        mVideoProvider.getVideoEnv());
            }
        }
    }

    /**
     * Walks provider, then environment, then state manager, and returns null if any step is
     * missing.
     */
    private PlayerExtendStateData.DisplayStatus getDisplayStatus() {
        if (provider != null) {
            if (provider.getVideoEnv() != null) {
                if (provider.getVideoEnv().getStateManager() != null) {
                    return (PlayerExtendStateData.DisplayStatus) provider.getVideoEnv().getStateManager()
                            .getState(PlayerExtendStateData.DisplayStatus.class);
                }
            }
        }
        return null;
    }

    private PlayerStateData.PlayStatus getPlayStatus() {
        if (provider != null) {
            if (provider.getVideoEnv() != null) {
                if (provider.getVideoEnv().getStateManager() != null) {
                    return (PlayerStateData.PlayStatus) provider.getVideoEnv().getStateManager()
                            .getState(PlayerStateData.PlayStatus.class);
                }
            }
        }
        return null;
    }

    @Override
    public void showReplayView() {
        // Besides the listener's check, this override blocks the replay view whenever the display
        // is not full screen, whoever calls it.
        if (getDisplayStatus() == PlayerExtendStateData.DisplayStatus.FullScreen) {
            super.showReplayView();
        }
    }

    /**
     * 播放数据统计助手
     */
    @Override
    public IVideoStatHelper getVideoStatHelper() {
        // Created on first request; the same helper is returned afterwards.
        if (liveRoomStatHelper == null) {
            liveRoomStatHelper = new LiveRoomVideoStatHelper();
        }
        return liveRoomStatHelper;
    }

    /**
     * Only sources built after this call get the new id.
     */
    public void setPlayerCoreId(int playerCoreId) {
        this.playerCoreId = playerCoreId;
    }

    /**
     * Read on every getProvider call. Once a MediaProvider has been created, it is reused whenever
     * the flag is true again.
     */
    public void setIsPortraitLiveRoomImmersive(boolean immersive) {
        this.immersive = immersive;
    }
}
