/*
 * Builds the player VideoSource for paid content in the landscape immersive player by overriding
 * createVideoSource from ImmersiveLandscapePlayerManager. It reads inherited state (mCardData,
 * mTitle, mVideoUrl, mVideoSize, mIsVR, mIsEpisodePage, mPlayerContextCode) and packs auth and
 * reporting values into an extras map. PaidHelper supplies the paid URL, auth data and quality
 * lists, and switcher and config singletons supply timeouts, retries, play rates and HEVC
 * downgrade data. A null mCardData is tolerated at every step, with "", -1, null or empty lists
 * used instead.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.VideoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImmersivePayLandscapePlayerManager extends ImmersiveLandscapePlayerManager {
    /**
     * Dispatcher checked at the start of createVideoSource; when AndroidInstantRuntime reports
     * support for the method key, the dispatcher's result is returned and the body below never
     * runs.
     */
    private static transient IpChange $ipChange;

    @Override
    VideoSource createVideoSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65407")) {
            return (VideoSource) ipChange.ipc$dispatch("65407", new Object[]{this});
        }
        // The map is filled with five entries, so it grows past the capacity of 2 passed here.
        HashMap<String, Object> extraData = new HashMap<>(2);
        // Still "" while the extras are filled, so without card data content_id and the extend-map
        // id fall back to ""; it is only later overwritten with the cover URL.
        String videoId = "";
        extraData.put("content_id", mCardData != null ? mCardData.getId() : videoId);
        // With no card, generateExtendMap gets channel id -1 and id "".
        extraData.put("video_auth_extend_param_extra_map", STFeedsUtils.generateExtendMap((mCardData == null ? -1 : mCardData.getChannelId()), (mCardData == null ? videoId : mCardData.getId())));
        extraData.put("VIDEO_AUTH_URL_ATTR", STFeedsUtils.getFeedAttr(mCardData));
        // 剧集页标记
        extraData.put("video_episode_flag_extra_int", mIsEpisodePage ? 1 : 0);
        // The item type is stored as a string, for example 3 becomes "3", or "" when there is no
        // card.
        extraData.put("video_item_type", (mCardData == null) ? "" : String.valueOf(mCardData.getItem_type()));

        // If getVideoCover returns null, videoId keeps "" and the source gets an empty image URL.
        Thumbnail thumbnail = STFeedsUtils.getVideoCover(mCardData);
        if (thumbnail != null) {
            videoId = thumbnail.getUrl();
        }
        Video video = null;
        // video stays null without card data, which makes both definition lists empty below.
        if(mCardData != null) {
            video = VideoUtil.getVideoByArticle(mCardData.getBean());
        }
        // The card's episode type is used on an episode page or when the switcher enables episode
        // choice; otherwise the source is NORMAL_VIDEO.
        boolean isEpisode = mIsEpisodePage || ImmersiveAguaSwitcher.enableVideoChoiceEpisode();
        // isPaid is evaluated twice: once to disable multiscreen and once to mark the source paid.
        // Auth data is built with index 0, and full-screen gesture is off. Screen rotation needs
        // all three of the global switch, a landscape video and a non-VR type.
        return new VideoSource.VideoSourceBuilder()
            .setVideoTitle(mTitle)
            .setVideoId(mCardData != null ? mCardData.getId() : null)
            .setVideoUrl(PaidHelper.getPaidVideoUrl(mVideoUrl, mCardData))
            .setImageUrl(videoId)
            .setVideoSize(StringUtil.parseLong(mVideoSize))
            .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
            .setBizType(VideoSource.BizType.BIZ_TYPE_BAILING)
            .setRestoreProgress()
            .setSupportVps(true)
            .setDisableHardCode(VideoUtil.videoIsDisableHardDecode(mCardData))
            .setIsVr(mIsVR)
            .setDisableMultiscreen(PaidHelper.isPaid(mCardData))
            .setIsPaid(PaidHelper.isPaid(mCardData))
            .setAuthData(PaidHelper.createAuthData(mCardData, 0))
            .setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData())
            .setFullScreenGesture(false)
            .setPlayRates(PlayRateAguaConfig.getInstance().getPlayRateArray())
            .setVideoPlayRateEnable(VideoSpeedUtil.getSpeedEnable(mCardData))
            .setExtra(extraData)
            .setNetworkTimeOut(ImmersiveAguaSwitcher.getImmersivePlayerNetworkTimeout())
            .setNetworkRetryCount(ImmersiveAguaSwitcher.getImmersivePlayerNetworkRetryCount())
            .setVideoDefinitions(video == null ? new ArrayList<>() :
                    PaidHelper.transferFromQualities(video.qualities, video.url, mCardData))
            .setVideoClearDefinitions(video == null ? new ArrayList<>() :
                    PaidHelper.transferFromClearQualities(video.qualities, mCardData))
            .setLogArgs(SpeedStatUtil.parseJson(mCardData))
            .setReusePlayerContextCode(mPlayerContextCode)
            .setVideoEpisodesType(isEpisode ? VideoSourceUtils.getVideoEpisodeType(mCardData) : VideoSource.VideoEpisodeType.NORMAL_VIDEO)
            .setSupportScreenRotate(VideoUtil.screenRotateEnable() && VideoUtil.isLandScapeVideo(mCardData) && !VideoUtil.isVrType(mCardData))
            .setPlayerType(0)
            .build();
    }
}
