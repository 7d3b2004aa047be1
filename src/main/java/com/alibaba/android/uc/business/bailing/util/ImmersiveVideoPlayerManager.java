/*
 * Builds the VideoSource for an immersive video player whose layout is not full screen, using the
 * current card data. onCardDataChanged picks the play URL and size from the article's first video.
 * createVideoSource combines these with the title, duration, quality lists, values from
 * ImmersiveAguaSwitcher and a map of auth and tracking extras. resetPlayerContextCode stores a
 * context code that every source built afterwards carries as its reuse code.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.VideoSource;

import java.util.ArrayList;
import java.util.HashMap;

public class ImmersiveVideoPlayerManager extends ImmersiveBasePlayerManager {
    private static transient IpChange $ipChange;
    /**
     * Passed to setReusePlayerContextCode in every built source. It stays 0 until
     * resetPlayerContextCode stores a code while a video provider exists.
     */
    protected int mPlayerContextCode;

    @Override
    VideoSource createVideoSource() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65714")) {
            return (VideoSource) change.ipc$dispatch("65714", new Object[]{this});
        }
        // A null mCardData still fills every key: an empty id, channel id -1 for the extend map
        // and an empty item type.
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("content_id", mCardData != null ? mCardData.getId() : "");
        map.put("video_auth_extend_param_extra_map", STFeedsUtils.generateExtendMap(mCardData == null ? -1L : mCardData.getChannelId(), mCardData != null ? mCardData.getId() : ""));
        map.put("VIDEO_AUTH_URL_ATTR", STFeedsUtils.getFeedAttr(mCardData));
        map.put("video_data_from_card", ArticleHelper.isFromList(mCardData) ? "1" : "0");
        map.put("video_item_type", mCardData != null ? String.valueOf(mCardData.getItem_type()) : "");
        ArticleItem item = mCardData != null ? mCardData.getBean() : null;
        Video video = null;
        // Duration and quality lists come from this video; when it is null, the duration is 0 and
        // both definition lists are empty.
        if (mCardData != null) {
            video = VideoUtil.getVideoByArticle(item);
        }
        VideoSource.VideoSourceBuilder builder = new VideoSource.VideoSourceBuilder().setVideoTitle(mTitle);
        // mVideoSize is a string parsed here with StringUtil.parseLong, so the empty value set by
        // onCardDataChanged reaches that parser. Screen rotation is offered only when rotation is
        // enabled, the video is landscape and it is not VR.
        return builder.setVideoId(mCardData != null ? mCardData.getId() : null).setVideoUrl(mVideoUrl).setVideoSize(StringUtil.parseLong(mVideoSize)).setVideoDuration(video == null ? 0L : video.length).setVideoReferer(STServiceConstant.XUE_XI_REFERER).setBizType(VideoSource.BizType.BIZ_TYPE_BAILING).setRestoreProgress().setSupportVps(true).setDisableHardCode(VideoUtil.videoIsDisableHardDecode(mCardData)).setIsVr(mIsVR).setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData()).setExtra(map).setVideoDefinitions(video == null ? new ArrayList<>() : VideoSourceUtils.transferFromQualities(video.qualities, video.url)).setVideoClearDefinitions(video == null ? new ArrayList<>() : VideoSourceUtils.transferFromClearQualities(video.qualities)).setSupportScreenRotate((!VideoUtil.screenRotateEnable() || !VideoUtil.isLandScapeVideo(mCardData) || VideoUtil.isVrType(mCardData)) ? false : true).setNeedStopPlayer(ImmersiveAguaSwitcher.getImmersiveConfig().needStopPlayer).setNetworkTimeOut(ImmersiveAguaSwitcher.getImmersivePlayerNetworkTimeout()).setNetworkRetryCount(ImmersiveAguaSwitcher.getImmersivePlayerNetworkRetryCount()).setPlayerType(0).setReusePlayerContextCode(this.mPlayerContextCode).setPartId(ArticleHelper.getPartId(mCardData)).build();
    }

    @Override
    boolean isFullScreenLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65721")) {
            return ((Boolean) change.ipc$dispatch("65721", new Object[]{this})).booleanValue();
        }
        // Always false, so this player is never treated as a full-screen layout.
        return false;
    }

    @Override
    boolean isVrArticle(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65722")) {
            return ((Boolean) change.ipc$dispatch("65722", new Object[]{this, article})).booleanValue();
        }
        return VideoUtil.isVrType(article);
    }

    @Override
    void onCardDataChanged(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65725")) {
            change.ipc$dispatch("65725", new Object[]{this, article});
        } else if (article == null || article.getBean() == null || CollectionUtil.isEmpty(article.getBean().videos) || article.getBean().videos.get(0) == null) {
            this.mVideoUrl = "";
            this.mVideoSize = "";
        } else {
            // With a usable first video, the definition chosen by VideoUtil.getVideoDefinition
            // supplies the URL and size; if it returns null, the video's own url and video_size
            // are used. A missing article, bean, video list or first video clears both to empty
            // strings.
            VideoStorage defaultVideoStorage = VideoUtil.getVideoDefinition(article.getBean().videos.get(0));
            if (defaultVideoStorage == null) {
                this.mVideoUrl = article.getBean().videos.get(0).url;
                this.mVideoSize = article.getBean().videos.get(0).video_size;
                return;
            }
            this.mVideoUrl = defaultVideoStorage.getUrl();
            // The size is stored as a string so both branches fill the same field.
            this.mVideoSize = String.valueOf(defaultVideoStorage.getSize());
        }
    }

    /**
     * The code is kept only when getVideoProvider returns non-null; otherwise the call is ignored
     * and the previous code stays.
     */
    public void resetPlayerContextCode(int code) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65728")) {
            change.ipc$dispatch("65728", new Object[]{this, Integer.valueOf(code)});
        } else if (getVideoProvider() != null) {
            this.mPlayerContextCode = code;
        }
    }
}
