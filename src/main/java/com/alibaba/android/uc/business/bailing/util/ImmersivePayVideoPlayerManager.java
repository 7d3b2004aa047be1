/*
 * Builds the VideoSource for paid content in the immersive video player by overriding
 * createVideoSource from ImmersiveVideoPlayerManager. It follows the same path as the landscape
 * variant: inherited card and player fields plus PaidHelper's paid URL, auth data and quality
 * lists feed one builder chain. It differs by adding a card-origin flag, the video duration and
 * the needStopPlayer setting. It sets no image URL, play rates, log args or episode type. A null
 * mCardData is handled with "", -1, null, 0 or empty lists.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.VideoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImmersivePayVideoPlayerManager extends ImmersiveVideoPlayerManager {
    /**
     * Checked first in createVideoSource; a supported method key returns the dispatcher's result
     * instead of running the body.
     */
    private static transient IpChange $ipChange;

    @Override
    VideoSource createVideoSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65419")) {
            return (VideoSource) ipChange.ipc$dispatch("65419", new Object[]{this});
        }
        HashMap<String, Object> extraData = new HashMap<>(2);
        // cover is never reassigned; it only serves as the "" fallback for content_id.
        String cover = "";
        extraData.put("content_id", mCardData != null ? mCardData.getId() : cover);
        // With no card, generateExtendMap gets channel id -1 and a null id.
        extraData.put("video_auth_extend_param_extra_map", STFeedsUtils.generateExtendMap((mCardData == null ? -1 : mCardData.getChannelId()), (mCardData == null ? null : mCardData.getId())));
        extraData.put("VIDEO_AUTH_URL_ATTR", STFeedsUtils.getFeedAttr(mCardData));
        // "1" when ArticleHelper.isFromList reports the card came from a list, "0" otherwise.
        extraData.put("video_data_from_card", ArticleHelper.isFromList(mCardData) ? "1" : "0");
        extraData.put("video_item_type", mCardData != null ? String.valueOf(mCardData.getItem_type()) : "");

        // video stays null without card data, giving a duration of 0 and empty definition lists.
        Video video = null;
        if(mCardData != null) {
            video = VideoUtil.getVideoByArticle(mCardData.getBean());
        }
        // isPaid drives both multiscreen disabling and the paid flag, and auth data uses index 0.
        // Rotation needs the global switch, a landscape video and a non-VR type. needStopPlayer is
        // read from the current immersive config each time a source is built.
        return new VideoSource.VideoSourceBuilder()
                .setVideoTitle(mTitle)
                .setVideoId(mCardData != null ? mCardData.getId() : null)
                .setVideoUrl(PaidHelper.getPaidVideoUrl(mVideoUrl, mCardData))
                .setVideoSize(StringUtil.parseLong(mVideoSize))
                .setVideoDuration(video == null ? 0L : video.length)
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
                .setExtra(extraData)
                .setVideoDefinitions(video == null ? new ArrayList<>() :
                        PaidHelper.transferFromQualities(video.qualities, video.url, mCardData))
                .setVideoClearDefinitions(video == null ? new ArrayList<>() :
                        PaidHelper.transferFromClearQualities(video.qualities, mCardData))
                .setSupportScreenRotate(VideoUtil.screenRotateEnable() && VideoUtil.isLandScapeVideo(mCardData) && !VideoUtil.isVrType(mCardData))
                .setNeedStopPlayer(ImmersiveAguaSwitcher.getImmersiveConfig().needStopPlayer)
                .setNetworkTimeOut(ImmersiveAguaSwitcher.getImmersivePlayerNetworkTimeout())
                .setNetworkRetryCount(ImmersiveAguaSwitcher.getImmersivePlayerNetworkRetryCount())
                .setPlayerType(0)
                .setReusePlayerContextCode(mPlayerContextCode)
                .build();
    }

}
