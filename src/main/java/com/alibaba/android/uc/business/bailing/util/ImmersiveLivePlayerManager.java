/*
 * Builds player sources for live cards and chooses their stream URL. createVideoSource combines
 * the content id, a channel-based extend map, feed attributes and the item type into an extra map.
 * It fills a VideoSource with the live biz type, VPS support, the HEVC downgrade config, and
 * network retry, timeout, demote and error-code settings taken from the card. onCardDataChanged
 * uses the live default definition unless the live status is 3, in which case it uses the back
 * definition. mVideoSize is always empty. stop also asks ImmersiveLiveService to stop the card's
 * id.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.bailing.live.ImmersiveLiveService;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.utils.ArticleVideoAttributeUtil;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;

import java.util.HashMap;

public class ImmersiveLivePlayerManager extends ImmersiveBasePlayerManager {

    @Override
    VideoSource createVideoSource() {
        // Capacity 2 is only a hint; the map grows to hold the four entries.
        HashMap<String, Object> extra = new HashMap<>(2);
        // A null card yields empty strings here and a channel id of -1 for the extend map.
        extra.put("content_id", mCardData != null ? mCardData.getId() : "");
        extra.put("video_auth_extend_param_extra_map", STFeedsUtils
                .generateExtendMap(mCardData == null ? -1L : mCardData.getChannelId(), mCardData != null ? mCardData.getId() : ""));
        extra.put("VIDEO_AUTH_URL_ATTR", STFeedsUtils.getFeedAttr(mCardData));
        extra.put("video_item_type", mCardData != null ? String.valueOf(mCardData.getItem_type()) : "");
        return new VideoSource.VideoSourceBuilder()
                .setVideoTitle(mTitle)
                .setVideoId(mCardData == null ? null : mCardData.getId())
                .setVideoUrl(mVideoUrl)
                .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
                .setBizType(VideoSource.BizType.BIZ_TYPE_BAILING_LIVE)
                .setSupportVps(true)
                .setIsVr(mIsVR)
                .setRestoreProgress()
                .setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData())
                .setExtra(extra)
                .setNeedStopPlayer(ImmersiveAguaSwitcher.getImmersiveConfig().needStopPlayer)
                .setPlayerType(1)
                .setNetworkRetryCount(ArticleVideoAttributeUtil.getNetworkRetryCount(mCardData))
                .setNetworkTimeOut(ArticleVideoAttributeUtil.getNetworkTimeout(mCardData))
                .setLiveDemoteInfo(VideoUtil.getDemoteInfoList(mCardData))
                .setPlayerTimerDiff(LWP.currentServerTime() - System.currentTimeMillis())
                .setLiveErrorCodes(ArticleVideoAttributeUtil.getLiveErrorCodes(mCardData))
                .build();
    }

    @Override
    boolean isFullScreenLayout() {
        return false;
    }

    @Override
    boolean isVrArticle(Article item) {
        return VideoUtil.isVrLiveType(item);
    }

    @Override
    void onCardDataChanged(Article item) {
        // 非回放状态时取直播默认清晰度
        if (item == null || item.getBean() == null
            || item.getBean().liveRoom == null
            || item.getBean().liveRoom.getLiveStatus() != 3) {
            // Also reached with a null item or bean, which is passed on to
            // findLiveDefaultDefinition as is.
            VideoDefinition definition = VideoUtil.findLiveDefaultDefinition(item);
            // A missing definition clears both fields, leaving no URL to play.
            if (definition == null) {
                mVideoUrl = "";
                mVideoSize = "";
                return;
            }

            mVideoUrl = definition.getUrl();
            mVideoSize = "";
        } else {
            Video video = VideoUtil.findLiveBackDefaultDefinition(item);
            // A null replay video leaves the URL empty.
            mVideoUrl = video != null ? video.url : "";
            mVideoSize = "";
        }
    }

    @Override
    public void stop() {
        // The live service is told to stop only when a provider exists and card data is set.
        if (mVideoProvider != null) {
            mVideoProvider.stop();
            if (mCardData != null) {
                ImmersiveLiveService.instance().stop(mCardData.getId());
            }
        }
    }
}
