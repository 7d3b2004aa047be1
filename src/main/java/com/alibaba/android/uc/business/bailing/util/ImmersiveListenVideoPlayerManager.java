/*
 * Runs listen-video playback through IMediaControlService: the service builds the video source
 * from playerContextCode, supplies the video provider, binds the article and switches the player
 * form. onCardDataChanged picks mVideoUrl and mVideoSize from the article's first video,
 * preferring the definition VideoUtil selects. play and reusePlayerPlay both need card data, a
 * non-empty URL and a provider. Each re-syncs the service to the provider, starts playback and
 * stamps mLastPlayTime. setCardData also binds the article as soon as it arrives.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.timer.MediaTimedShutdownManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;

public class ImmersiveListenVideoPlayerManager extends ImmersiveBasePlayerManager {


    /**
     * Passed to buildVideoSource. It is 0 until resetPlayerContextCode changes it, and a new value
     * only affects sources built afterwards.
     */
    private int playerContextCode;

    /**
     * Makes the video view follow the speed the media service reports, writing only when the two
     * differ.
     */
    private void syncPlaybackSpeed() {

        if (mVideoProvider == null || mVideoProvider.getVideoView() == null) {
            return;
        }

        //调整播放速度
        float speed = Services.get(IMediaControlService.class).getCurrentSpeed();
        if (speed != mVideoProvider.getVideoView().getSpeed()) {
            mVideoProvider.getVideoView().setSpeed(speed);
        }
    }

    @Override
    VideoSource createVideoSource() {
        return Services.get(IMediaControlService.class)
            .buildVideoSource(playerContextCode);
    }

    @Override
    public void createVideoProvider() {
        mVideoProvider = Services.get(IMediaControlService.class).createNewVideoProvider();
    }


    @Override
    boolean isFullScreenLayout() {
        return false;
    }

    @Override
    boolean isVrArticle(Article item) {
        return VideoUtil.isVrType(item);
    }

    @Override
    void onCardDataChanged(Article item) {
        // 视频数据置空
        if (item == null || item.getBean() == null || CollectionUtil.isEmpty(item.getBean().videos)
            || item.getBean().videos.get(0) == null) {
            mVideoUrl = "";
            mVideoSize = "";
            return;
        }

        VideoStorage videoDefinition = VideoUtil.getVideoDefinition(item.getBean().videos.get(0));
        // With no selected definition, the raw url and video_size of the first video are used
        // instead.
        if (videoDefinition == null) {
            mVideoUrl = item.getBean().videos.get(0).url;
            mVideoSize = item.getBean().videos.get(0).video_size;
            return;
        }

        mVideoUrl = videoDefinition.getUrl();
        mVideoSize = String.valueOf(videoDefinition.getSize());
    }

    @Override
    public void play(boolean isFromUser, int triggerTag) {
        if (mCardData == null
            || TextUtils.isEmpty(mVideoUrl)
            || mVideoProvider == null) {
            return;
        }

        ArticleItem articleItem = mCardData.getBean();
        // The processed URL is written back into the article bean before bindArticle, so the
        // service receives the processed URL.
        String processUrl = processUrl(mCardData.getUrl(), isFromUser);
        articleItem.url = processUrl;
        // Only cards that are neither portrait nor landscape recommendations get their screen
        // cleared.
        if (!mCardData.isPortraitRecommend() && !mCardData.isLandscapeRecommend()) {
            mVideoProvider.clearScreen();
        }
        //绑定文章
        Services.get(IMediaControlService.class).bindArticle(mCardData);
        // Chooses the background play form when the app is in the background and the common form
        // otherwise.
        PlayerStateData.BizExpandStatus needToChangeToStatus = AppLifeCycleMonitor.isBackground()
            ? PlayerStateData.BizExpandStatus.CommonPlayBackground
            : PlayerStateData.BizExpandStatus.CommonModel;
        Services.get(IMediaControlService.class).switchPlayerForm(needToChangeToStatus);
        //重新绑定播放器
        Services.get(IMediaControlService.class).syncPlayer(mVideoProvider);
        //取消定时关闭
        MediaTimedShutdownManager.getInstance().cancelTimerWhenModelCurrentStop();
        mVideoProvider.start();
        // elapsedRealtime is monotonic, so this timestamp is unaffected by wall-clock changes.
        mLastPlayTime = SystemClock.elapsedRealtime();
        //调整播放速度
        syncPlaybackSpeed();
    }

    public void resetPlayerContextCode(int code) {
        // Without a provider the code is ignored and the previous value stays.
        if (this.getVideoProvider() == null) {
            return;
        }
        playerContextCode = code;
    }

    @Override
    public void reusePlayerPlay(boolean isFromUser) {
        if (mCardData == null
                || TextUtils.isEmpty(mVideoUrl)
                || mVideoProvider == null) {
            return;
        }
        // Unlike play, this path syncs the player before switching form, always uses CommonModel
        // even in the background, and does not resync the playback speed.
        resetDisplayState(isFromUser);
        //重新绑定播放器
        Services.get(IMediaControlService.class).syncPlayer(mVideoProvider);
        Services.get(IMediaControlService.class).switchPlayerForm(PlayerStateData.BizExpandStatus.CommonModel);
        mVideoProvider.reusePlayerStart();
        mLastPlayTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setCardData(AbstractCardData cardData) {
        super.setCardData(cardData);
        // Only Article cards are bound; other card types are just stored by the superclass.
        if(cardData instanceof Article){
            Services.get(IMediaControlService.class).bindArticle((Article) cardData);
        }
    }
}
