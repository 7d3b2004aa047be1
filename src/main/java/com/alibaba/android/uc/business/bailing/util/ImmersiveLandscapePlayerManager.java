/*
 * Landscape, full-screen player manager built on ImmersiveVideoPlayerManager. createVideoSource
 * turns the current card plus the inherited title, url, size and VR flag into a VideoSource,
 * adding an auth and extra map, log args, quality lists and rotation and episode settings.
 * mPlayerContextCode and mIsEpisodePage are set through resetPlayerContextCode and
 * setIsEpisodePage and read only when the source is built. Only values set before
 * createVideoSource runs reach the player. destroy releases the video provider, and play resets
 * the display state after the base class starts playback.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.VideoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 横屏沉浸式播放器管理器
 */
public class ImmersiveLandscapePlayerManager extends ImmersiveVideoPlayerManager {

    /**
     * Written into the source as its reuse-player context code.
     */
    protected int     mPlayerContextCode;
    protected boolean mIsEpisodePage;

    @Override
    VideoSource createVideoSource() {
        // A null card still yields a complete map. Its ids become empty strings and its channel id
        // becomes -1, and the episode flag is stored as 1 or 0.
        HashMap<String, Object> extra = new HashMap<>(2);

        extra.put("content_id", mCardData != null ? mCardData.getId() : "");

        extra.put("video_auth_extend_param_extra_map"
                , STFeedsUtils.generateExtendMap(mCardData == null ? -1L : mCardData.getChannelId(), mCardData == null ? "" : mCardData.getId()));

        extra.put("VIDEO_AUTH_URL_ATTR"
                , STFeedsUtils.getFeedAttr(mCardData));

        extra.put("video_episode_flag_extra_int", mIsEpisodePage ? 1 : 0);

        extra.put("video_item_type"
                , mCardData == null ? "" : String.valueOf(mCardData.getItem_type()));

        String imageUrl = "";
        // The image url stays empty when the card has no video cover.
        Thumbnail thumbnail = STFeedsUtils.getVideoCover(mCardData);
        if (thumbnail != null) {
            imageUrl = thumbnail.getUrl();
        }

        // With no card or video, both definition lists passed to the builder are empty ArrayLists.
        Video video = mCardData != null ? VideoUtil.getVideoByArticle(mCardData.getBean()) : null;

        // The map returned by composeContentArgs must accept put, because horizontal watch markers
        // are added to it.
        Map<String, String> logArgs = ArticleStatHelper.composeContentArgs(mCardData);
        logArgs.put("play_direction", "horizontal");
        logArgs.put("play_access", "watch");

        // An episode type is resolved from the card when this is an episode page or the
        // video-choice switch is on. Otherwise the source is marked NORMAL_VIDEO.
        boolean isVideoEpisode = mIsEpisodePage || ImmersiveAguaSwitcher.enableVideoChoiceEpisode();
        // Screen rotation is enabled only when rotation is enabled globally and the card is a
        // landscape video that is not VR.
        return new VideoSource.VideoSourceBuilder()
            .setVideoTitle(mTitle)
            .setVideoId(mCardData != null ? mCardData.getId() : null)
            .setVideoUrl(mVideoUrl)
            .setImageUrl(imageUrl)
            .setVideoSize(StringUtil.parseLong(mVideoSize))
            .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
            .setBizType(VideoSource.BizType.BIZ_TYPE_BAILING)
            .setRestoreProgress()
            .setSupportVps(true)
            .setDisableHardCode(VideoUtil.videoIsDisableHardDecode(mCardData))
            .setIsVr(mIsVR)
            .setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData())
            .setFullScreenGesture(false)
            .setPlayRates(PlayRateAguaConfig.getInstance().getPlayRateArray())
            .setVideoPlayRateEnable(VideoSpeedUtil.getSpeedEnable(mCardData))
            .setExtra(extra)
            .setNetworkTimeOut(ImmersiveAguaSwitcher.getImmersivePlayerNetworkTimeout())
            .setNetworkRetryCount(ImmersiveAguaSwitcher.getImmersivePlayerNetworkRetryCount())
            .setVideoDefinitions(video != null
                ? VideoSourceUtils.transferFromQualities(video.qualities, video.url)
                : new ArrayList<>())
            .setVideoClearDefinitions(video != null
                ? VideoSourceUtils.transferFromClearQualities(video.qualities)
                : new ArrayList<>())
            .setLogArgs(logArgs)
            .setReusePlayerContextCode(mPlayerContextCode)
            .setVideoEpisodesType(isVideoEpisode ? VideoSourceUtils.getVideoEpisodeType(mCardData) : VideoSource.VideoEpisodeType.NORMAL_VIDEO)
            .setSupportScreenRotate(VideoUtil.screenRotateEnable() && VideoUtil.isLandScapeVideo(mCardData) && !VideoUtil.isVrType(mCardData))
            .setPlayerType(0)
            .setPartId(ArticleHelper.getPartId(mCardData))
            .build();
    }

    @Override
    public void destroy() {
        // The listener is unregistered before the cache is cleared and the provider is nulled. A
        // second call does nothing because of the null check.
        if (mVideoProvider != null) {
            unregisterListener(mVideoProvider);
            mVideoProvider.clearCache();
            mVideoProvider = null;
        }
    }

    @Override
    public void play(boolean openFromUserAction, int autoPlayStrategy) {
        super.play(openFromUserAction, autoPlayStrategy);
        // Passes true to resetDisplayState after the base play has run.
        resetDisplayState(true);//重置状态

    }

    @Override
    public void resetPlayerContextCode(int playerContextCode) {
        // With no video provider the new code is dropped, so a code set before the provider exists
        // never reaches the source.
        if (getVideoProvider() == null) {
            return;
        }

        this.mPlayerContextCode = playerContextCode;
    }

    public void setIsEpisodePage(boolean isEpisodePage) {
        mIsEpisodePage = isEpisodePage;
    }

    /**
     * Always reports a full-screen layout.
     */
    @Override
    boolean isFullScreenLayout() {
        return true;
    }
}
