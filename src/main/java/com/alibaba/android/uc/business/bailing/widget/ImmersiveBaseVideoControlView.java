/*
 * Abstract base for the control layer of an immersive video player, built around a FrameLayout
 * that holds a stack of player function controllers. The constructor has the subclass build the
 * container, adds the controllers to it, then registers this object as each of nine player
 * callback listeners on the provider's environment. Subclasses supply cover, progress, replay,
 * like and favorite sync and config UI, while most optional hooks are empty defaults to override.
 * onDestroy must be called to undo the listener registration made in the constructor. Helpers save
 * episode records for drama articles and send event 1325 when an episode nears its end and
 * real-time replacement is enabled.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.listener.OnLiveInfoTipsClickListener;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.video.controller.VideoViewAttributeController;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.ImmersionInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.RealTimeReqScene;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.hybrid.style.model.BizConfigManager;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.controller.function.AuthTimeoutController;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.DialogController;
import com.calteno.open.video.controller.function.DowngradeController;
import com.calteno.open.video.controller.function.DynamicBufferExpendController;
import com.calteno.open.video.controller.function.ErrorRetryController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 视频播放器 UI 抽象
 */
public abstract class ImmersiveBaseVideoControlView extends AbstractViewController implements PlayerCallBack.PositionListener, PlayerCallBack.BufferChangedListener, PlayerCallBack.PlayStateChangedListener, PlayerCallBack.SeekListener, PlayerCallBack.RenderListener,
        PlayerCallBack.PlayTimeListener, PlayerCallBack.DisplayStateChangedListener, PlayerCallBack.AudioFocusLossListener, PlayerCallBack.PlayerCallStartListener, AppStateListener {
    /**
     * Starts as an empty string until setVideoCardScene replaces it.
     */
    protected String mScene = "";
    protected IObserver mObserver;
    protected IVideoProvider mVideoProvider;
    /**
     * Root view returned by getView; initView assigns it and initFunctions fills it, so it is null
     * until the constructor reaches initView.
     */
    protected FrameLayout mPlayerContainer;

    public abstract void hideCover();

    public abstract void setCoverUrl(String coverUrl, int width, int height);

    public abstract void showCover();

    public abstract void enableProgress(boolean show);

    public abstract void showReplay();

    public abstract void setNextTitle(String nextTitle);

    public abstract void notifySyncArticleLikeStatus(String itemIdLocal, int reason, int likeCount, boolean isLike);

    public abstract void notifySyncArticleFavoriteStatus(String itemIdLocal, boolean isFavor);

    public abstract List<TagInfo> getExposeTags();

    public abstract void reset();

    /**
     * Called from the base constructor before subclass field initializers have run, so an
     * implementation cannot rely on its own class's fields being set yet.
     */
    public abstract FrameLayout buildPlayerContainer();

    public abstract void nofityDialogShowingState(boolean isShow);

    public abstract void setArticle(Article article);

    public abstract void setConfig(ImmersiveAguaItem config);

    public abstract View getPlayerInfoView();

    /**
     * The order matters: initView must assign mPlayerContainer before initFunctions adds
     * controllers to it, and listeners are registered last. videoProvider must be non-null,
     * because getVideoEnv is called on it before any null check.
     */
    public ImmersiveBaseVideoControlView(Context context, IObserver observer, IVideoProvider videoProvider) {
        super(context, observer, videoProvider.getVideoEnv());
        this.mVideoProvider = videoProvider;
        this.mObserver = observer;
        initView();
        initFunctions();
        registerPlayerCallBackListener();
    }

    /**
     * Returns an unstarted image request builder, or null when there is no context, so callers
     * must check for null. When the ignore-image-size switch is on, width and height are dropped
     * and no size is requested.
     */
    public KnifeRequest.Builder loadCover(String coverUrl, int width, int height) {
        if (mContext == null) {
            return null;
        }

        if (ImmersiveAguaSwitcher.enableIgnoreImageSizePoint()) {
            return ImageKnife.with(mContext).url(coverUrl);
        } else {
            return ImageKnife.with(mContext).url(coverUrl).setSize(width, height);
        }
    }

    /**
     * This and the following empty methods are default no-ops for subclasses to override;
     * selectPanelIsShowing reports false unless overridden.
     */
    public void setRedirectionDataInfo(Article article) {
    }

    public void clearRedirectionDataInfo() {
    }

    public void sendRequestRedirectionEventIfNeed() {

    }

    public void setRequestRedirectionDataSuccess(boolean success) {

    }

    public void setBlurBackgroundUrl(String blurBackgroundUrl, int darkColor, int lightColor) {

    }

    public void setIsResume(boolean isResume) {

    }

    public void resetWhenReplay() {

    }

    public boolean selectPanelIsShowing() {
        return false;
    }

    public void showPlayerConfigChangeHintView(String hints) {

    }

    public void showSubscribeRecommendView() {

    }

    public void showVideoConfView() {

    }

    public void hidVideoConfView() {

    }

    public void showSpeedSwitchHintView(float speed, boolean changeSpeed) {

    }

    public void hidePlayNextAnimation() {

    }


    public void notifyRecommendLayoutChange(boolean show) {

    }


    public void hideCustomView() {

    }


    public void updateInfoTipsViewVisibility(boolean isLiveEnd, boolean visible, OnLiveInfoTipsClickListener infoTipsClickListener) {

    }

    public void bindPlayer() {
    }

    /**
     * Saves a play record only for an Article whose bean has an extension with a non-empty partId.
     * The record's sn joins the item id and the subset index, so item id "a1" with subsetIndex 3
     * gives "a1_3". The record is upserted through the feed data service.
     */
    protected void saveArticleWhenPlayEpisodeArticle(AbstractCardData cardData) {
        if (!(cardData instanceof Article)) {
            return;
        }

        Article article = (Article) cardData;
        if (article.getBean() == null || article.getBean().extension == null) {
            return;
        }

        Extension extension = article.getBean().extension;
        if (TextUtils.isEmpty(extension.partId)) {
            return;
        }

        DramaRecord dramaRecord = new DramaRecord();
        dramaRecord.setId = extension.partId;
        dramaRecord.setItemId = article.getId();
        dramaRecord.setItemUrl = article.getUrl();
        dramaRecord.setSn = article.getId() + "_" + extension.subsetIndex;
        if (!BizConfigManager.getInstance().isStyleIdValid(dramaRecord.setItemUrl)) {
            //免播不保存播放记录
            return;
        }

        IFeedDataService dataService = Services.get(IFeedDataService.class);
        dataService.getDramaRecordService().upsert(dramaRecord);
    }

    /**
     * Sends the extend event once the time left falls below the scene's threshold. getPlayTime is
     * in seconds and the times are in milliseconds, hence the multiplication by 1000. For example,
     * with getPlayTime 10 and duration 60000, playingTime 52000 leaves 8000 < 10000 and sends the
     * event, while playingTime 50000 leaves exactly 10000 and returns. A negative threshold, a
     * zero duration or a zero position skips the check. The method keeps no state, so each call
     * inside that window sends the event again.
     */
    protected void checkAllowChangeEpisodeAtLocal(Article articleInfo, long playingTime, long duration) {
        if (articleInfo == null || articleInfo.getBean() == null || articleInfo.getBean().immersionInfo == null) {
            return;
        }

        ImmersionInfo immersionInfo = articleInfo.getBean().immersionInfo;
        if (immersionInfo.getVideoReplaceScene() == null || !immersionInfo.getVideoReplaceScene().isRealTimeEnable()) {
            return;
        }

        RealTimeReqScene realTimeReqScene = immersionInfo.getVideoReplaceScene();
        if (realTimeReqScene.getPlayTime() < 0 || duration <= 0 || playingTime <= 0 || (duration - playingTime) >= realTimeReqScene.getPlayTime() * 1000) {
            return;
        }

        sendEpisodeExpendTime(articleInfo);
    }

    /**
     * 拉延长Event
     *
     * @param nextArticle 当前的剧集
     */
    protected void sendEpisodeExpendTime(Article nextArticle) {
        // params is recycled as soon as handleEvent returns, so the receiver should not hold on to
        // it after the call.
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ArticleKey, nextArticle);
        mObserver.handleEvent(1325, params, null);
        params.recycle();
    }

    /**
     * Releases function controllers that are direct children of parentView; nested children are
     * not visited. The whole pass is skipped while the release switch is off.
     */
    protected void dispatchRelease(View parentView, boolean releaseAll) {
        if (parentView == null) {
            return;
        }

        if (!ImmersiveAguaSwitcher.enableReleaseFunctionController()) {
            return;
        }
        // Children are copied into a list first, because removing views while looping over
        // getChildCount by index would shift the indices and skip children.
        List<View> viewList = new ArrayList<>();
        if (parentView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parentView).getChildCount(); i++) {
                viewList.add(((ViewGroup) parentView).getChildAt(i));
            }
            for (View curView : viewList) {
                if (curView instanceof AbstractFunctionController) {
                    // With releaseAll false, RecordPositionController and
                    // DynamicBufferExpendController are kept attached, and every other controller
                    // is released and detached.
                    if (releaseAll || (!(curView instanceof RecordPositionController) && !(curView instanceof DynamicBufferExpendController))) {
                        ((AbstractFunctionController) curView).release();
                        ViewUtils.removeViewFromParent(curView);
                    }
                }
            }
        }
    }

    @Override
    public View getView() {
        return mPlayerContainer;
    }

    @Override
    public boolean handleEvent(int event, EventParams data, @Nullable EventParams out) {
        // On event 10104 the shared mute state is applied again to the video view. The method
        // returns false in every case, so the event is never marked as consumed here.
        if (event == 10104) {
            if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
                mVideoProvider.getVideoView().setMuted(VideoMutePlayManagerImpl.getInstance().isMute());
            }
        }
        return false;
    }

    public void initView() {
        mPlayerContainer = buildPlayerContainer();
    }

    /**
     * Controllers are added in a fixed order, which becomes their child order in the container.
     * ErrorRetryController and VideoViewAttributeController are added only when their switches are
     * on. The two factory methods let subclasses substitute their own auth URL and position
     * controllers.
     */
    public void initFunctions() {
        mPlayerContainer.addView(onCreateAuthUrlController());
        mPlayerContainer.addView(new DowngradeController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        mPlayerContainer.addView(new DialogController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        mPlayerContainer.addView(onCreatePositionController());
        mPlayerContainer.addView(new ExternalStatusController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        mPlayerContainer.addView(new AuthTimeoutController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        if (ImmersiveAguaSwitcher.enableImmersivePlayErrorRetry()) {
            mPlayerContainer.addView(new ErrorRetryController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        } 
        mPlayerContainer.addView(new MonitorController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        if (StatDataUtils.enablePositionTracker()) {
            mPlayerContainer.addView(new VideoViewAttributeController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        }
    }

    @NonNull
    protected AuthUrlController onCreateAuthUrlController() {
        return new AuthUrlController(mContext, mVideoProvider.getVideoView(), mPlayerEnv);
    }

    protected PositionController onCreatePositionController() {
        return new PositionController(mContext, mVideoProvider.getVideoView(), mPlayerEnv);
    }

    /**
     * Only unregisters the player listeners; releasing controllers is done separately through
     * dispatchRelease.
     */
    public void onDestroy() {
        unRegisterPlayerCallBackListener();
    }

    @Override
    public void onEnterBackground() {

    }

    @Override
    public void onEnterForeground() {

    }

    /**
     * Does nothing if the provider, its environment or its callback is null, in which case this
     * view receives no player events.
     */
    public void registerPlayerCallBackListener() {
        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null && mVideoProvider.getVideoEnv().getPlayerCallBack() != null) {
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.BufferChangedListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.SeekListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.RenderListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.PlayTimeListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.DisplayStateChangedListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.AudioFocusLossListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.PlayerCallStartListener.class, this);
        }
    }

    public void unRegisterPlayerCallBackListener() {
        if (mVideoProvider != null && mVideoProvider.getVideoEnv() != null && mVideoProvider.getVideoEnv().getPlayerCallBack() != null) {
            mVideoProvider.getVideoEnv().getPlayerCallBack();
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.PositionListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.BufferChangedListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.SeekListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.RenderListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayTimeListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.AudioFocusLossListener.class, this);
            mVideoProvider.getVideoEnv().getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayerCallStartListener.class, this);
        }
    }

    public void setVideoCardScene(String scene) {
        mScene = scene;

    }
}
