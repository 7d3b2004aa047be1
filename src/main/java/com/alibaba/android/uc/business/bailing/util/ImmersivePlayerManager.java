/*
 * Wraps a shared video provider for the immersive feed player and ties its playback to the video
 * statistics helper. setCardData extracts the title and first video's URL and size from an article
 * card; bindVideoView then builds a VideoSource from those fields and attaches it to an anchor
 * view. play registers the three listeners, tags the card URL with a source parameter, records a
 * play event and starts playback. The listeners forward loading, state and error callbacks to
 * ImmersiveVideoStatHelper, and destroy closes the stat session, detaches the listeners and drops
 * the provider, after which every method becomes a no-op or returns its default.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.base.log.Log;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.HashMap;

public class ImmersivePlayerManager {
    private static final String LOG_TAG = "ImmersivePlayerManager";
    private Article cardData;
    /**
     * Elapsed-realtime stamp of the last play() call, read by isReplayCheckPassed; it starts at 0,
     * so the check passes before any play.
     */
    private long lastPlayTime;
    private String title;
    private String videoUrl;
    private String videoSize;
    /**
     * Obtained once at construction; destroy sets it to null, which is why every public method
     * null-checks it.
     */
    private IVideoProvider videoProvider = Services.get(IVideoProviderManager.class).getVideoProvider("feeds_immersive");
    private PlayerCallBack.LoadingListener loadingListener = new PlayerCallBack.LoadingListener() {

        @Override
        public void notifyLoadingChanged(boolean isLoading) {
            Log.d(LOG_TAG, "PlayerCallBack.LoadingListener isLoading = " + isLoading);
            ImmersiveVideoStatHelper.onVideoLoading(isLoading);
        }
    };
    /**
     * Maps each player state to one stat-helper call; states other than the five listed are
     * ignored.
     */
    private PlayerCallBack.PlayStateChangedListener playStateListener = new PlayerCallBack.PlayStateChangedListener() {
        @Override
        public void notifyPlayStateChanged(PlayerStateData.PlayStatus preStatus, PlayerStateData.PlayStatus curStatus) {
            Log.d(LOG_TAG, "PlayerCallBack.PlayStateChangedListener notifyPlayStateChanged curStatus = " + curStatus);
            switch (curStatus) {
                case Initialized:
                    ImmersiveVideoStatHelper.onVideoInitial();
                    break;
                case Playing:
                    // Covers playback that reaches Playing without a stat record, for instance
                    // after replay or a start not made through play(), by recording a half-screen
                    // play event before onVideoStart.
                    if (!ImmersiveVideoStatHelper.hasVideoStatData()) {
                        ImmersiveVideoStatHelper.onVideoPlay(cardData, videoUrl, false, ImmersiveVideoStatHelper.getPlayType(), EventArgs.MediaForm.HALF_SCREEN, "");
                    }
                    ImmersiveVideoStatHelper.onVideoStart();
                    break;
                case Paused:
                    ImmersiveVideoStatHelper.onVideoPause();
                    break;
                case Stopped:
                    ImmersiveVideoStatHelper.onVideoStop();
                    break;
                case Completed:
                    ImmersiveVideoStatHelper.onVideoComplete();
                    break;
                default:
                    break;
            }

        }
    };
    private PlayerCallBack.ErrorListener errorListener = new PlayerCallBack.ErrorListener() {
        @Override
        public void onError(int what, String extra) {
            Log.d(LOG_TAG, "PlayerCallBack.ErrorListener onError what = " + what + " extra = " + extra);
            ImmersiveVideoStatHelper.onVideoError(what, extra);
        }
    };

    /**
     * Called on every play(), so it runs each time a video starts; a null provider or missing
     * callback object is silently skipped.
     */
    private void registerListeners(IVideoProvider iVideoProvider) {
        if (iVideoProvider == null) {
            return;
        }
        PlayerCallBack playerCallBack = iVideoProvider.getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.registerListener(PlayerCallBack.ErrorListener.class, errorListener);
            playerCallBack.registerListener(PlayerCallBack.LoadingListener.class, loadingListener);
            playerCallBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
        }
    }

    /**
     * The caller must pass a non-null provider; destroy only calls this after its own null check.
     */
    private void unregisterListeners(IVideoProvider iVideoProvider) {
        PlayerCallBack playerCallBack = iVideoProvider.getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.unRegisterListener(PlayerCallBack.ErrorListener.class, errorListener);
            playerCallBack.unRegisterListener(PlayerCallBack.LoadingListener.class, loadingListener);
            playerCallBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
        }
    }

    /**
     * When the remote switch enables the check, stop is allowed only more than 500 ms after the
     * last play(). Example: play at 10,000 ms and stop at 10,300 gives 300, which is not above
     * 500, so the stop is ignored; with the switch off it always passes.
     */
    private boolean isReplayCheckPassed() {
        if (!ImmersiveAguaSwitcher.getImmersiveConfig().enableCheckReplay) {
            return true;
        }
        return SystemClock.elapsedRealtime() - lastPlayTime > 500;
    }

    /**
     * Rewrites every "key=..." run up to the next '&' to "key=value", e.g. key source, value list
     * turns "a?source=lark&b=1" into "a?source=list&b=1". An empty url or empty value returns the
     * url unchanged, and key is used inside a regular expression as given.
     */
    public static String replaceAccessTokenReg(String url, String key, String value) {
        String str = url;
        if (!TextUtils.isEmpty(url)) {
            str = url;
            if (!TextUtils.isEmpty(value)) {
                try {
                    str = url.replaceAll("(" + key + "=[^&]*)", key + "=" + value);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A regex failure falls back to the untouched url instead of propagating.
                    str = url;
                }
            }
        }
        return str;
    }

    /**
     * 添加自定义View
     */
    public void addCustomView(View view) {
        // Full-size background layer pinned to the top of the player container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        videoProvider.addCustomView(CustomLayer.Background, view, layoutParams);
    }

    /**
     * 添加播放器信息浮层
     */
    public void addVideoPlayerInfoView(View viewRoot) {
        // Full-size foreground layer aligned to the bottom, placed above the video surface.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        videoProvider.addCustomView(CustomLayer.Foreground, viewRoot, layoutParams);
    }

    /**
     * 视频播放器关联模块
     */
    public void bindVideoView(Context context, IVideoAnchor iVideoAnchor) {
        // The source is built from whatever setCardData last stored, so setCardData should run
        // before binding.
        VideoSource videoSource = buildVideoSource();
        if (videoProvider == null) {
            return;
        }

        // Skips rebinding only when there is no source and the provider is already attached to
        // this same anchor.
        if (videoSource == null && (videoProvider.getVideoAnchor() == iVideoAnchor)) {
            return;
        }
        Activity activity;
        // A non-Activity context falls back to the app's current foreground Activity for creating
        // the video proxy.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = STAppContext.instance().getCurrentActivity();
        }
        videoProvider.bindVideoView(VideoProxyFactory.create(activity, videoSource.getBizType()), videoSource, iVideoAnchor);
    }

    /**
     * True for any state from which a stop makes sense; Stopped, any other state, a null state or
     * a destroyed provider all give false.
     */
    public boolean canStop() {
        if (videoProvider != null) {
            PlayerStateData.PlayStatus playStatus = (PlayerStateData.PlayStatus) videoProvider.getState(PlayerStateData.PlayStatus.class);
            return playStatus == PlayerStateData.PlayStatus.Initialized ||
                    playStatus == PlayerStateData.PlayStatus.Prepare ||
                    playStatus == PlayerStateData.PlayStatus.Playing ||
                    playStatus == PlayerStateData.PlayStatus.Paused ||
                    playStatus == PlayerStateData.PlayStatus.Error ||
                    playStatus == PlayerStateData.PlayStatus.Completed;
        }
        return false;
    }

    /**
     * 播放状态销毁
     */
    public void destroy() {
        // The stat session is closed with stop then end before listeners are removed and the
        // provider is destroyed; the provider is nulled last so later calls do nothing.
        if (videoProvider != null) {
            ImmersiveVideoStatHelper.onVideoStop();
            ImmersiveVideoStatHelper.onVideoEnd(true);
            unregisterListeners(videoProvider);
            videoProvider.destroy();
            videoProvider = null;
        }
    }

    public AbstractCardData getCardData() {
        return cardData;
    }

    /**
     * 获取播放状态
     */
    public PlayerStateData.PlayStatus getPlayStatus() {
        if (videoProvider != null) {
            return (PlayerStateData.PlayStatus) videoProvider.getState(PlayerStateData.PlayStatus.class);
        }
        return null;
    }

    public IVideoProvider getVideoProvider() {
        return videoProvider;
    }

    /**
     * 获取View
     */
    public IVideoView getVideoView() {
        if (videoProvider != null) {
            return videoProvider.getVideoView();
        }
        return null;
    }

    /**
     * 是否播放结束
     */
    public boolean isPlayCompleted() {
        if (videoProvider != null) {
            PlayerStateData.PlayStatus playStatus = (PlayerStateData.PlayStatus) videoProvider.getState(PlayerStateData.PlayStatus.class);
            return playStatus == PlayerStateData.PlayStatus.Completed;
        }
        return false;
    }

    /**
     * 是否准备完成，对于异步动作，可以确保播放器可用性
     */
    public boolean isPlayerReady() {
        // Ready means the provider still exists and exposes a callback object, the same object
        // registerListeners needs.
        return videoProvider != null && videoProvider.getPlayerCallBack() != null;
    }

    public boolean isPlaying() {
        if (videoProvider != null) {
            PlayerStateData.PlayStatus playStatus = (PlayerStateData.PlayStatus) videoProvider.getState(PlayerStateData.PlayStatus.class);
            return playStatus == PlayerStateData.PlayStatus.Playing;
        }
        return false;
    }

    public void pause() {
        if (videoProvider != null) {
            videoProvider.pause();
        }
    }

    public void play(boolean fromListPage, int playType) {
        // Requires a prior setCardData that found a video URL, and a provider not yet destroyed.
        if (cardData == null || TextUtils.isEmpty(videoUrl) || videoProvider == null) {
            return;
        }
        registerListeners(videoProvider);

        // The card's bean URL is overwritten in place, so the source tag persists on the shared
        // card data; an empty card URL becomes null here.
        String newUrl = appendSourceParam(cardData.getUrl(), fromListPage);
        (cardData.getBean()).url = newUrl;

        Log.d(LOG_TAG, "play after process mCardData.getUrl = " + cardData.getUrl());
        // Records the play with the caller's playType, so the Playing callback later finds stat
        // data and does not log a second play event.
        ImmersiveVideoStatHelper.onVideoPlay(cardData, videoUrl, false, playType, EventArgs.MediaForm.HALF_SCREEN, "");
        videoProvider.clearScreen();
        videoProvider.start(true);
        // Stamped after start so the replay check in stop measures from the moment playback was
        // requested.
        lastPlayTime = SystemClock.elapsedRealtime();
    }

    public void replay() {
        if (videoProvider != null) {
            videoProvider.replay();
            ImmersiveVideoStatHelper.onVideoReplay();
        }
    }

    /**
     * The cast requires an Article; the title is taken even when the card has no video.
     */
    public void setCardData(AbstractCardData data) {
        cardData = (Article) data;
        title = cardData.getTitle();
        // Missing bean, empty video list or a null first entry leaves URL and size empty, which
        // makes play() return early.
        if ((cardData.getBean() == null) || (CollectionUtil.isEmpty((cardData.getBean()).videos)) || ((cardData.getBean()).videos.get(0) == null)) {
            videoUrl = "";
            videoSize = "";
            return;
        }
        // Only the first video of the article is ever played.
        videoUrl = (cardData.getBean()).videos.get(0).url;
        videoSize = (cardData.getBean()).videos.get(0).video_size;
    }

    public void stop() {
        if (videoProvider != null && isReplayCheckPassed()) {
            videoProvider.stop();
        }
    }

    /**
     * Without card data the extras fall back to an empty id and a channel id of -1, so binding can
     * still proceed.
     */
    private VideoSource buildVideoSource() {
        HashMap<String, Object> extraMap = new HashMap<>(2);
        extraMap.put("content_id", cardData != null ? cardData.getId() : "");
        extraMap.put("video_auth_extend_param_extra_map", STFeedsUtils.generateExtendMap(cardData == null ? -1L : cardData.getChannelId(), cardData == null ? "" : cardData
                .getId()));
        extraMap.put("VIDEO_AUTH_URL_ATTR", STFeedsUtils.getFeedAttr(cardData));

        VideoSource videoSource = new VideoSource.VideoSourceBuilder()
                .setVideoTitle(title)
                .setVideoId(cardData == null ? null : cardData.getId())
                .setVideoUrl(videoUrl)
                .setVideoSize(StringUtil.parseLong(videoSize))
                .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
                .setBizType(VideoSource.BizType.BIZ_TYPE_BAILING)
                .setRestoreProgress()
                .setSupportVps(true)
                .setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData())
                .setExtra(extraMap)
                .setNeedStopPlayer(ImmersiveAguaSwitcher.getImmersiveConfig().needStopPlayer)
                .build();

        return videoSource;
    }

    /**
     * With no "source" in the url it appends &source=list or &source=lark, e.g. "x?id=1" from the
     * list becomes "x?id=1&source=list". If "source" is already present, only a list-page call
     * rewrites its value to list; otherwise the url is returned as is, and an empty url returns
     * null.
     */
    private String appendSourceParam(String url, boolean fromListPage) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("source")) {
            if (fromListPage) {
                url = url + "&source=list";
            } else {
                url = url + "&source=lark";
            }
        } else if (fromListPage) {
            url = replaceAccessTokenReg(url, "source", "list");
        }
        return url;
    }
}
