/*
 * Drives a full-screen listen-mode video card: it builds the player container with a black cover
 * layer, attaches a set of playback controller views, and reacts to player callbacks. Play state
 * changes show or hide the cover, send a redirection request early and, on completion, ask the
 * observer whether to play the next item. Progress callbacks send an article event when the
 * current whole second first equals the article's trigger second. Position callbacks pass episode
 * changes on only for the item now playing. The stored article and the redirection flag are shared
 * by these callbacks, so setArticle must run before playback callbacks arrive.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.VideoSpeedUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.plugins.VideoPlayStatController;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.video.controller.VideoViewAttributeController;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.function.AuthTimeoutController;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.DowngradeController;
import com.calteno.open.video.controller.function.DynamicBufferExpendController;
import com.calteno.open.video.controller.function.ErrorRetryController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.RecordReadStateController;
import com.calteno.open.video.controller.function.SeekController;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.seer.PlayRateTrack;

/**
 * @Description: 视频播放器逻辑控制层
 */
public class ImmersiveListenVideoControlView extends ImmersiveEmptyControlView {
    /**
     * Each method below first asks the runtime whether a dispatch is registered for its string
     * key; if one is, the call and its arguments go there and the method body is skipped.
     */
    private static transient IpChange $ipChange;

    private FrameLayout coverContainer;
    private ImageView coverImage;
    /**
     * Three-state result of the redirection request: null means no result since the last clear,
     * false means a failed request, true means success. Only true stops
     * sendRequestRedirectionEventIfNeed from sending again.
     */
    private Boolean redirectionDataSuccess;
    /**
     * Set by setArticle. notifyPlayTime, isPlayTimeTriggerReached and notifyPositionChanged call
     * methods on it directly, so it must be set before those callbacks arrive.
     */
    private Article article;
    /**
     * Whole second of the last progress time handled by notifyPlayTime, starting at 0. It changes
     * only when the second changes, so each second is checked against the trigger once.
     */
    private long lastReportedSecond = 0;

    public ImmersiveListenVideoControlView(Context context, IObserver observer, IVideoProvider videoProvider) {
        super(context, observer, videoProvider);
    }

    /**
     * True only on an exact match with the article's trigger second. A jump past it, such as from
     * second 29 straight to 31 with trigger 30, never matches.
     */
    private boolean isPlayTimeTriggerReached() {
        if (AndroidInstantRuntime.support($ipChange, "69252")) {
            return (boolean) $ipChange.ipc$dispatch("69252", new Object[]{this});
        }
        return lastReportedSecond == article.getVideoPlayTimeEnableTriggerRealTime();
    }

    /**
     * Returns an empty frame that fills its parent in both directions.
     */
    @Override
    public FrameLayout buildPlayerContainer() {
        if (AndroidInstantRuntime.support($ipChange, "69251")) {
            return (FrameLayout) $ipChange.ipc$dispatch("69251", new Object[]{this});
        }
        FrameLayout rootView = new FrameLayout(mContext);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    // 清除重定向数据请求成功的标记
    public void clearRequestRedirectionDataSuccessFlag() {
        if (AndroidInstantRuntime.support($ipChange, "69253")) {
            $ipChange.ipc$dispatch("69253", new Object[]{this});
            return;
        }
        // Resets to null rather than false, so the next sendRequestRedirectionEventIfNeed sends
        // the request again; reset calls this.
        redirectionDataSuccess = null;
    }

    /**
     * Looks only at direct children, not deeper descendants, and returns false when the view is
     * not a ViewGroup. isInstance also matches subclasses of cls.
     */
    protected boolean hasChildOfClass(View container, Class<?> cls) {
        if (AndroidInstantRuntime.support($ipChange, "69255")) {
            return (boolean) $ipChange.ipc$dispatch("69255", new Object[]{this, container, cls});
        }

        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (cls.isInstance(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a black, full-size layer to mPlayerContainer with the cover image inside, scaled by
     * FIT_CENTER so it is letterboxed. showCover and hideCover toggle this layer, and setCoverUrl
     * loads into the image.
     */
    protected void createView() {
        if (AndroidInstantRuntime.support($ipChange, "69254")) {
            $ipChange.ipc$dispatch("69254", new Object[]{this});
            return;
        }
        coverContainer = new FrameLayout(mContext);
        coverContainer.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        mPlayerContainer.addView(coverContainer, params);
        coverImage = new ImageView(mContext);
        coverImage.setId(PlayerViewId.VIDEO_CONTROL_VIEW_COVER);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        coverContainer.addView(coverImage, coverParams);
    }

    @Override
    public void hideCover() {
        if (AndroidInstantRuntime.support($ipChange, "69257")) {
            $ipChange.ipc$dispatch("69257", new Object[]{this});
            return;
        }
        // Null until createView runs. clearAnimation stops a running fade-in before the fade-out
        // starts, so the two don't overlap.
        if (coverContainer != null) {
            coverContainer.clearAnimation();
            ViewUtils.setViewGoneWithAlphaAnimation(coverContainer);
        }
    }

    @Override
    public void initFunctions() {
        if (AndroidInstantRuntime.support($ipChange, "69258")) {
            $ipChange.ipc$dispatch("69258", new Object[]{this});
            return;
        }

        // Runs before any controller is added in this call, so it sees only the children the
        // container already held.
        dispatchRelease(mPlayerContainer, false);

        mPlayerContainer.setTag("video_view");

        // 播放状况
        mPlayerContainer.addView(new VideoPlayStatController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        // 获取视频url
        mPlayerContainer.addView(new AuthUrlController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        // 降级
        mPlayerContainer.addView(new DowngradeController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        // 保存视频播放进度
        mPlayerContainer.addView(new PositionController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        // 鉴权超时处理
        mPlayerContainer.addView(new AuthTimeoutController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        // 播放相关的外部消息处理
        mPlayerContainer.addView(new ExternalStatusController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        // With the switch off, no retry controller is attached and playback errors get no retry
        // from this view.
        if (ImmersiveAguaSwitcher.enableImmersivePlayErrorRetry()) {
            // 播放出错时重试
            mPlayerContainer.addView(new ErrorRetryController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        }

        // 多媒体端日志监控
        mPlayerContainer.addView(new MonitorController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        // 视频属性获取
        if (StatDataUtils.enablePositionTracker()) {
            mPlayerContainer.addView(new VideoViewAttributeController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        }

        // 记录播放位置
        mPlayerContainer.addView(new RecordPositionController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));

        // 动态扩展缓冲区，避免重复添加
        if (!hasChildOfClass(mPlayerContainer, DynamicBufferExpendController.class)) {
            // This is the only controller guarded by a class check, so repeated initFunctions
            // calls keep a single instance of it. The others are added on every call.
            mPlayerContainer.addView(new DynamicBufferExpendController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        }
        // 拖动控制
        mPlayerContainer.addView(new SeekController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));

        // Added last; the order of addView calls also sets the child order in the container.
        mPlayerContainer.addView(new RecordReadStateController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
    }

    @Override
    public void initView() {
        if (AndroidInstantRuntime.support($ipChange, "69260")) {
            $ipChange.ipc$dispatch("69260", new Object[]{this});
            return;
        }

        // createView runs after the base setup and adds the cover layer to mPlayerContainer.
        super.initView();

        createView();
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "69262")) {
            $ipChange.ipc$dispatch("69262", new Object[]{this, oldStatus, newStatus});
            return;
        }
        // Prepare has no break, so it falls into the Initialized case, which only breaks; Prepare
        // therefore just sends the request. Paused and Playing hide the cover, and Stopped shows
        // it.
        switch (newStatus) {
            case Prepare:
                // 尽早请求视频重定向服务
                sendRequestRedirectionEventIfNeed();
            case Initialized:
                break;
            case Paused:
                hideCover();
                break;
            case Playing:
                hideCover();
                break;
            case Stopped:
                showCover();
                break;
            case Completed: {
                // Runs only when an observer and an article exist and the media service is not
                // playing in the background. The flag is true only if the previous state was
                // Playing; for example, Paused to Completed sends false.
                if (mObserver != null && article != null && !Services.get(IMediaControlService.class).isPlayingOnBg()) {
                    EventParams paramds = EventParams.obtain();
                    paramds.put(EventParamsKey.SHOULD_NEED_PLAY_NEXT, oldStatus == PlayerStateData.PlayStatus.Playing);
                    mObserver.handleEvent(30001, paramds, null);
                    // Recycled right after handleEvent returns, so the observer must not keep the
                    // params.
                    paramds.recycle();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 视频进度的监听
     *
     * @param playProgress 视频播放的时长
     * @param playPosition 视频播放位置
     */
    @Override
    public void notifyPlayTime(long playProgress, long playPosition) {
        if (AndroidInstantRuntime.support($ipChange, "69265")) {
            $ipChange.ipc$dispatch("69265", new Object[]{this, playProgress, playPosition});
            return;
        }
        // Returns early when the switch is off, when the trigger second is zero or negative, or
        // when VideoSpeedUtil gives a negative time.
        if (!ImmersiveAguaSwitcher.enableListenVideoPositive()) {
            return;
        }
        if (article.getVideoPlayTimeEnableTriggerRealTime() <= 0) {
            return;
        }
        long backNotifyTime = VideoSpeedUtil.getPositiveBackNotifyPlayTime(article, playProgress, playPosition);
        if (backNotifyTime < 0) {
            return;
        }
        // backNotifyTime is in milliseconds. Values 30500 and 30999 both give second 30, so only
        // the first callback in that second updates lastReportedSecond and checks the trigger.
        // With trigger 30, the event is sent once each time playback enters second 30.
        if (lastReportedSecond != backNotifyTime / 1000) {
            lastReportedSecond = backNotifyTime / 1000;
            if (isPlayTimeTriggerReached()) {
                sendArticleEvent();
            }
        }
    }

    /**
     * 回调剧集位置变化
     *
     * @param isClick    是否点击的剧集条目
     * @param isDragging 当前是否拖拽状态
     * @param position   剧集位置
     * @param offset     偏移值
     * @param absolute   是否绝对位置
     */
    @Override
    public void notifyPositionChanged(boolean isClick, boolean isDragging, int position, int offset, boolean absolute) {
        if (AndroidInstantRuntime.support($ipChange, "69268")) {
            $ipChange.ipc$dispatch("69268", new Object[]{this, isClick, isDragging, position, offset, absolute});
            return;
        }
        // Positions of zero or below are dropped before the observer is consulted with event 1326.
        if (position <= 0) {
            return;
        }
        boolean consume = mObserver.handleEvent(1326, null, null);
        //如果是false阻断事件
        if (!consume) {
            return;
        }
        if (ImmersiveAguaSwitcher.enableAddFilterArticle()) {
            // 过滤不是当前播放卡片的回调
            AbstractCardData onPlayArticle = Services.get(IMediaControlService.class).getCurrentPlayItem();
            // A null current item from the media service is logged and dropped the same way as an
            // item with a different id.
            if (onPlayArticle == null || !TextUtils.equals(article.getId(), onPlayArticle.getId())) {
                MediaTrackerHelper.reportLog("ImmersiveListenVideoControlView.notifyPositionChanged 不是当前播放的内容");
                return;
            }
        }
        checkAllowChangeEpisodeAtLocal(article, offset, position);
    }

    @Override
    public void notifyRenderingStart() {
        if (AndroidInstantRuntime.support($ipChange, "69270")) {
            $ipChange.ipc$dispatch("69270", new Object[]{this});
            return;
        }
        // The observer gets event 1317 first. Hiding the cover is posted through ThreadManager as
        // a separate task instead of running inside this callback.
        if (mObserver != null) {
            mObserver.handleEvent(1317, null, null);
        }

        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "69248")) {
                    $ipChange.ipc$dispatch("69248", new Object[]{this});
                    return;
                }
                hideCover();
            }
        });
    }

    @Override
    public void reset() {
        if (AndroidInstantRuntime.support($ipChange, "69271")) {
            $ipChange.ipc$dispatch("69271", new Object[]{this});
            return;
        }
        // Clearing the flag after the base reset makes the next setArticle or Prepare send the
        // redirection request again. Controllers are released with true only when the memory-leak
        // switch is on.
        super.reset();

        clearRequestRedirectionDataSuccessFlag();

        if (mPlayerContainer != null
            && ImmersiveAguaSwitcher.enableFixMemoryLeak()) {
            dispatchRelease(mPlayerContainer, true);
        }
    }

    @Override
    public void sendRequestRedirectionEventIfNeed() {
        if (AndroidInstantRuntime.support($ipChange, "69273")) {
            $ipChange.ipc$dispatch("69273", new Object[]{this});
            return;
        }
        // Sends event 30011 with the article when there is no result yet or the last one failed. A
        // true value from setRequestRedirectionDataSuccess suppresses it until the flag is
        // cleared.
        if (redirectionDataSuccess == null || !redirectionDataSuccess) {
            EventParams.obtain().put(EventParamsKey.ArticleKey, article).send(30011, mObserver).recycle();
        }
    }

    @Override
    public void setArticle(Article model) {
        if (AndroidInstantRuntime.support($ipChange, "69274")) {
            $ipChange.ipc$dispatch("69274", new Object[]{this, model});
            return;
        }
        // The article is stored before the request so the event carries the new article. Prepare
        // can later trigger the same request again if no success has been recorded.
        super.setArticle(model);
        this.article = model;
        sendRequestRedirectionEventIfNeed();
    }

    @Override
    public void setCoverUrl(String coverUrl, int coverWidth, int coverHeight) {
        if (AndroidInstantRuntime.support($ipChange, "69275")) {
            $ipChange.ipc$dispatch("69275", new Object[]{this, coverUrl, coverWidth, coverHeight});
            return;
        }
        // Does nothing before createView has built the image view. When loadCover returns null,
        // nothing is loaded.
        if (coverImage == null) {
            return;
        }
        KnifeRequest.Builder request = loadCover(coverUrl, coverWidth, coverHeight);
        if (request != null) {
            request.into(coverImage);
        }
    }

    @Override
    public void setRequestRedirectionDataSuccess(boolean success) {
        if (AndroidInstantRuntime.support($ipChange, "69276")) {
            $ipChange.ipc$dispatch("69276", new Object[]{this, success});
            return;
        }
        this.redirectionDataSuccess = success;
    }

    @Override
    public void showCover() {
        if (AndroidInstantRuntime.support($ipChange, "69278")) {
            $ipChange.ipc$dispatch("69278", new Object[]{this});
            return;
        }
        // Visibility is set to VISIBLE before the fade-in so a hidden container can be seen.
        // clearAnimation first stops a running fade-out.
        if (coverContainer != null) {
            coverContainer.clearAnimation();
            coverContainer.setVisibility(View.VISIBLE);
            ViewUtils.setViewVisibleWithAlphaAnimation(coverContainer);
        }
    }

    @Override
    public void showPlayerConfigChangeHintView(String content) {
        if (AndroidInstantRuntime.support($ipChange, "69280")) {
            $ipChange.ipc$dispatch("69280", new Object[]{this, content});
            return;
        }
        ToastManager.getInstance().showToast(content, Toast.LENGTH_SHORT);
    }

    @Override
    public void showSpeedSwitchHintView(float targetSpeed, boolean needHint) {
        if (AndroidInstantRuntime.support($ipChange, "69281")) {
            $ipChange.ipc$dispatch("69281", new Object[]{this, targetSpeed, needHint});
            return;
        }
        // The base hint runs first. The speed is applied only when a video view exists: the click
        // is tracked with the speed as text (1.5f is sent as "1.5"), the speed is switched through
        // the media service, a paused video is started again, and a toast shows the formatted hint
        // string.
        super.showSpeedSwitchHintView(targetSpeed, needHint);
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            ArticleStatHelper.composePlayAccessToLocalExt(article, true);
            PlayRateTrack.PlayRateInfo info = PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN;
            SpeedStatUtil.trackPlayRateItemClick(info.getModule(), info.getElement(), String.valueOf(targetSpeed), "0", false, SpeedStatUtil.parseJson(article));
            Services.get(IMediaControlService.class).switchSpeed(targetSpeed);
            if (mVideoProvider.getVideoView().isPaused()) {
                mVideoProvider.getVideoView().start();
            }
            showPlayerConfigChangeHintView(ResHelper.getString(R.string.st_immersive_speed_switch_hint, targetSpeed));
        }
    }

    /**
     * Sends event 1313 with the stored article to mObserver. In this class it is reached only from
     * notifyPlayTime when the trigger second matches, and the params are recycled once handleEvent
     * returns.
     */
    private void sendArticleEvent() {
        if (AndroidInstantRuntime.support($ipChange, "69272")) {
            $ipChange.ipc$dispatch("69272", new Object[]{this});
            return;
        }
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ArticleKey, article);
        mObserver.handleEvent(1313, params, null);
        params.recycle();
    }
}
