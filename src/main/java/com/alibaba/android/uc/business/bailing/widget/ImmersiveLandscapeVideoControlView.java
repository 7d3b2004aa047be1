/*
 * Drives the landscape layer of an immersive video player: it stacks a speed-up overlay, a replay
 * mask and a controller view from the factory in one container, and passes player state on to that
 * controller. Player callbacks steer it: long-press raises the speed and release restores the
 * saved speed, and position updates show or hide a play-next animation near the end of the video.
 * Play-time updates save an episode record once per article and ask the observer for real-time
 * data once per second when the trigger second is reached. initView builds the views, bindPlayer
 * registers the listeners again, reset unregisters them and onDestroy drops the controller.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ScreenRotateUtil;
import com.alibaba.android.uc.business.bailing.util.VideoSpeedUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.controller.AbstractPlayerContolHolder;
import com.alibaba.android.uc.service.video.controller.ImmersiveVideoPlayerControllerHolder;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.controller.VideoPlayerContolHolder;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.uc.utils.ViewUtils;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.ReplayMaskLayer;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.seer.PlayRateTrack;

import java.util.List;

/**
 * 横屏视频具体层级内容
 */
public class ImmersiveLandscapeVideoControlView extends ImmersiveBaseVideoControlView implements PlayerCallBack.VideoPlayerLongClickListener, PlayerCallBack.PlayerRateChangeListener {

    private static final String TAG = ImmersiveLandscapeVideoControlView.class.getSimpleName();

    /**
     * Play-next window in ms before the end, scaled by mCurrentSpeed in notifyPositionChanged. At
     * speed 2.0 the window reaches 6000 ms of remaining time.
     */
    protected static final int PERIOD = 3000;

    /**
     * Lower bound of the play-next window. With less than 700 ms left the prompt is not shown, and
     * an open prompt is hidden.
     */
    protected static final int MIN_PERIOD = 700;

    /**
     * Last whole second seen by notifyPlayTime. It is compared for exact equality with the
     * article's trigger second.
     */
    private long lastPlaySecond = 0;

    /**
     * Overlay shown while a long press speeds the video up. It is created in initSpeedUpLayer.
     */
    private PlayerSpeedUpLayer speedUpLayer;

    /**
     * Speed to restore when a long press ends. It also stretches PERIOD, and long-press down and
     * rate-change callbacks update it.
     */
    protected float mCurrentSpeed = 1.0f;

    /**
     * True from long-press down until processLongClickUp runs. While it is set, rate-change
     * callbacks are ignored so the long-press rate never replaces the saved speed.
     */
    protected boolean mRateLayoutTouching;

    /**
     * Created at most once in initPlayerController. It stays null for VR or live sources or when
     * there is no provider, and onDestroy sets it back to null.
     */
    protected AbstractViewController mController;

    /**
     * Cover image found by id inside the controller view. It is null when the controller or its
     * view is missing, and every cover method checks for that.
     */
    protected ImageView mCover;

    protected Article mArticle;

    /**
     * Article whose episode record has already been saved. It is compared by identity, so each
     * article is saved at most once.
     */
    private Article mSavedArticle;

    private ReplayMaskLayer replayLayer;

    /**
     * Recomputed on every size change of the player container from the device aspect ratio.
     */
    private boolean isFoldScreenExpanded;

    /**
     * With loopMode 1, canShowNext suppresses the play-next prompt.
     */
    private ImmersiveAguaItem immersiveConfig;

    /**
     * Set by showPlayNextAnimation and cleared by hidePlayNextAnimation, so callers only hide a
     * prompt that is showing.
     */
    protected boolean mPlayNextIsShowing;

    /**
     * Set on Error. It is cleared on Playing, or when setArticle receives the same article again.
     * While it is set, Initialized and Prepare skip the speed reset.
     */
    protected boolean isPlayError = false;

    public ImmersiveLandscapeVideoControlView(Context context, IVideoProvider provider, IObserver observer) {
        super(context, observer, provider);
    }

    /**
     * Uses exact equality, so a second skipped by a seek never fires. With a trigger of 15, only
     * lastPlaySecond 15 returns true.
     */
    private boolean isRealTimeTriggerReached() {
        if (this.lastPlaySecond == mArticle.getVideoPlayTimeEnableTriggerRealTime()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isEpisodeRecordSaveTime(long position) {
        // Position is in ms and is truncated to seconds. A save time of 30 matches every callback
        // from 30000 ms on; the caller saves once per article.
        if (ImmersiveAguaSwitcher.getEpisodePlayRecordSaveTime() <= position / 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The speed-up layer is added first and the replay mask second. The controller view is added
     * later in initPlayerController, so it sits above both in z-order.
     */
    private void addPlayerViews() {
        initSpeedUpLayer();
        mPlayerContainer.addView(speedUpLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        replayLayer = new ReplayMaskLayer(mContext);
        replayLayer.setVisibility(View.GONE);
        View rlView = replayLayer.getReplayView();
        if (rlView != null) {
            rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mask is hidden before event 30004 goes to the observer, so a synchronous
                    // replay starts with the mask gone.
                    hideReplayLayer();
                    if (mObserver != null) {
                        mObserver.handleEvent(30004, null, null);
                    }
                }
            });
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mPlayerContainer.addView(replayLayer, lp);
    }

    private void hideReplayLayer() {
        if (replayLayer != null) {
            replayLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Overridable hook. The default asks the factory to build a controller from the provider and
     * observer.
     */
    protected AbstractViewController createPlayerController(@NonNull Context context) {
        return PlayerContollerFactory.createPlayerController(context, mVideoProvider, mObserver);
    }

    /**
     * Returns early when a controller already exists, so repeated calls never add a second view.
     * If the factory returns a controller without a view, mController stays set but nothing is
     * added and mCover stays null.
     */
    private void initPlayerController(Context context) {
        if (mController != null) {
            return;
        }
        if (mVideoProvider == null || mVideoProvider.getVideoSource() == null) {
            return;
        }

        if (mVideoProvider.getVideoSource().isVr() || mVideoProvider.getVideoSource().isLiveVideo()) {
            return;
        }

        mController = createPlayerController(context);

        if (mController == null || mController.getView() == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        mPlayerContainer.addView(mController.getView(), lp);
        mCover = (ImageView) mController.getView().findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER);
    }

    /**
     * Registers this view for long-click and rate-change callbacks and seeds mCurrentSpeed from
     * the video view's current speed. This happens only when the provider and its callback exist.
     */
    private void initSpeedUpLayer() {
        speedUpLayer = new PlayerSpeedUpLayer(mContext);
        speedUpLayer.setShowOnTop(true);
        if (mVideoProvider != null && mVideoProvider.getPlayerCallBack() != null) {
            mVideoProvider.getPlayerCallBack().registerListener(PlayerCallBack.VideoPlayerLongClickListener.class, this);
            mVideoProvider.getPlayerCallBack().registerListener(PlayerCallBack.PlayerRateChangeListener.class, this);
            mCurrentSpeed = mVideoProvider.getVideoView().getSpeed();
        }
    }


    /**
     * The pooled params are recycled as soon as handleEvent returns, so they are valid only during
     * that call.
     */
    private void requestRealTimeData() {
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ArticleKey, mArticle);
        mObserver.handleEvent(1313, eventParams, null);
        eventParams.recycle();
    }


    /**
     * 底层作为容器 所以可以安全的创建子view
     */

    @Override
    public FrameLayout buildPlayerContainer() {

        // Anonymous container that tracks the fold-screen state whenever its size changes.
        FrameLayout ret = new FrameLayout(mContext) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // A 2200x2480 device gives a ratio of about 0.887. The screen counts as expanded
                // only if the configured threshold is below that value.
                if (FoldScreenUtil.isFoldingScreenDevice() && w > 0 && h > 0) {
                    /**
                     * 是折叠屏设备
                     */
                    float v = (DisplayUtil.getDeviceWidth() * 1.0f) / DisplayUtil.getDeviceHeight();
                    Logger.d("ImmersiveControlView", "threshold = " + v);
                    isFoldScreenExpanded = v > ImmersiveAguaSwitcher.getImmersiveConfig().getFoldScreenExpandThreshold();

                    // Sets the controller view to match-parent again so it fills the resized
                    // container.
                    if (mController != null && mController.getView() != null) {
                        mController.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                } else {
                    /**
                     * 如果不是折叠屏设备或者长 宽 值非法 则是折叠前的状态
                     */
                    isFoldScreenExpanded = false;
                }
            }
        };
        ret.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return ret;
    }


    /**
     * The overlay layers are added before the controller, which puts the controller view on top.
     */
    @Override
    public void initView() {
        super.initView();
        addPlayerViews();
        initPlayerController(mContext);
    }

    // 这个类中所有的状态处理，有controller处理
    @Override
    public void initFunctions() {
        //使用controller直接转发状态
        if (mController != null) {
            // Release comes before register so the controller's listeners are not registered
            // twice. The cast requires the controller to be a VideoPlayerContolHolder.
            mController.release();
            ((VideoPlayerContolHolder) mController).register();
        }
    }

    @Override
    protected void initPlayerStateData(PlayerStateData dataCenter) {

    }

    @Override
    protected void initConcernedState(List list) {

    }

    /**
     * Consumes no events; all state handling goes through the controller.
     */
    @Override
    public boolean handleEvent(int event, EventParams params, @Nullable EventParams eventParams) {
        return false;
    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams result) {
        return false;
    }

    @Override
    public View getPlayerInfoView() {
        return null;
    }

    @Override
    public List<TagInfo> getExposeTags() {
        return null;
    }

    /**
     * Registers again only when the controller is an AbstractPlayerContolHolder. This undoes the
     * unregistering that reset performs.
     */
    @Override
    public void bindPlayer() {
        super.bindPlayer();
        if (mController instanceof AbstractPlayerContolHolder) {
            AbstractPlayerContolHolder controller = (AbstractPlayerContolHolder)mController;
            controller.release();
            controller.register();

            if(mVideoProvider != null && mVideoProvider.getPlayerCallBack() != null){
                mVideoProvider.getPlayerCallBack().registerListener(PlayerCallBack.VideoPlayerLongClickListener.class,this);
                mVideoProvider.getPlayerCallBack().registerListener(PlayerCallBack.PlayerRateChangeListener.class,this);
            }
        }
    }

    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {

    }

    @Override
    public void notifyOnCallStart() {

    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
        // Paused, Stopped and Completed end an active long press, so processLongClickUp restores
        // the saved speed.
        boolean needHandleLongClickUp = false;
        switch (newStatus) {
            case Paused:
                needHandleLongClickUp = true;
                break;
            case Stopped:
                showCover();
                needHandleLongClickUp = true;
                break;
            case Playing:
                isPlayError = false;
                if (replayLayer != null && replayLayer.getVisibility() == View.VISIBLE) {
                    replayLayer.setVisibility(View.GONE);
                }
                break;
            case Initialized:
            case Prepare:
                // After an error, re-initialisation leaves the speed unchanged.
                if (isPlayError) {
                    return;
                }
                if (mVideoProvider != null) {
                    boolean needResetSpeed = true;
                    VideoSource videoSource = mVideoProvider.getVideoSource();
                    // A true video_keep_current_speed extra keeps the current speed. On Prepare
                    // the flag is set back to FALSE so it applies once. Initialized leaves it
                    // alone, so the Prepare that follows still sees true.
                    if (videoSource != null && videoSource.getExtra() != null && videoSource.getExtra().containsKey("video_keep_current_speed")) {
                        needResetSpeed = !(Boolean) videoSource.getExtra().get("video_keep_current_speed");
                        if (newStatus == PlayerStateData.PlayStatus.Prepare) {
                            videoSource.getExtra().put("video_keep_current_speed", Boolean.FALSE);
                        }
                    }
                    if (needResetSpeed) {
                        mVideoProvider.getVideoView().setSpeed(1.0f);
                    }
                }
                break;
            case Completed:
                needHandleLongClickUp = true;

                if (mObserver == null) {
                    break;
                }

                // Subclasses can return true here to stop the completion event from reaching the
                // observer.
                if (interceptPostCompleted()) {
                    break;
                }

                // The observer gets event 30001 when landscape data requests are enabled, and
                // 30004 otherwise.
                mObserver.handleEvent(ImmersiveAguaSwitcher.requestLandscapeDataEnable() ? 30001 : 30004, null, null);
                break;
            case Error:
                // The cover is hidden on error so it does not cover the player's error view.
                isPlayError = true;
                hideCover();
                break;
            default:
                break;
        }

        if (mRateLayoutTouching && needHandleLongClickUp) {
            processLongClickUp();
        }
    }

    /**
     * Default hook that never intercepts completion.
     */
    protected boolean interceptPostCompleted() {
        return false;
    }

    /**
     * Saves the episode record, then throttles real-time data requests to one per played second.
     */
    @Override
    public void notifyPlayTime(long position, long duration) {
        if (mObserver == null) {
            return;
        }
        if (mArticle == null) {
            return;
        }
        // Identity check plus the time check: the first callback past the save time for a new
        // article saves once and records the article.
        if (mArticle != mSavedArticle && isEpisodeRecordSaveTime(position)) {
            mSavedArticle = mArticle;
            saveArticleWhenPlayEpisodeArticle(mArticle);
        }
        // A trigger of zero or less turns real-time requests off for this article.
        if (mArticle.getVideoPlayTimeEnableTriggerRealTime() <= 0) {
            return;
        }
        // A negative result means this position should not be notified.
        long positiveBackNotifyPlayTime = VideoSpeedUtil.getPositiveBackNotifyPlayTime(mArticle, position, duration);
        if (positiveBackNotifyPlayTime < 0) {
            return;
        }
        // only react once per played second
        long playSecond = positiveBackNotifyPlayTime / 1000;
        // Callbacks at 15200 ms and 15700 ms both give second 15, so only the first one gets past
        // this check.
        if (lastPlaySecond != playSecond) {
            lastPlaySecond = playSecond;
            if (mArticle == null) {
                return;
            }
            // The config switch is checked after lastPlaySecond is updated, so seconds are still
            // tracked while requests are disabled.
            if (!ImmersiveAguaSwitcher.getImmersiveConfig().enablePositiveRealTimeReq) {
                return;
            }
            if (isRealTimeTriggerReached()) {
                requestRealTimeData();
            }
        }
    }

    /**
     * Shows or hides the play-next prompt near the end, hides a visible cover during playback and
     * checks local episode switching.
     */
    @Override
    public void notifyPositionChanged(boolean playing, boolean engineEnable, int duration, int position, boolean engineUpdate) {
        if (!playing) {
            return;
        }

        if (duration <= 0) {
            return;
        }

        // Goes no further unless the observer accepts event 1326.
        if (!mObserver.handleEvent(1326, null, null)) {
            return;
        }

        // With duration 60000, position 57500 and speed 1.0, restTime is 2500, which is inside
        // 700..3000, so the prompt shows. At position 59500 it is 500 and the prompt is hidden.
        int restTime = duration - position;
        if (restTime >= MIN_PERIOD && restTime <= PERIOD * mCurrentSpeed && canShowNext()) {
            // The animation is shown only when the observer does not handle event 1318.
            if (!mObserver.handleEvent(1318, null, null)) {
                showPlayNextAnimation();
            }
        } else {
            if (mPlayNextIsShowing) {
                hidePlayNextAnimation();
            }
        }

        // 播放中封面仍可见时隐藏封面
        if (playing && mCover != null) {
            if (mCover.getVisibility() == View.VISIBLE) {
                hideCover();
            }
        }

        checkAllowChangeEpisodeAtLocal(mArticle, position, duration);
    }

    @Override
    public void notifyBufferChanged(boolean busy, boolean engineEnable, int percent) {

    }

    @Override
    public void notifySeekComplete() {

    }

    /**
     * Must run on the UI thread. When the context is not the top activity and the first-rendering
     * check is on, playback is stopped and the cover stays.
     */
    @Override
    public void notifyRenderingStart() {
        AssertUtil.mustInUiThread();

        if (AppLifeCycleMonitor.getTopActivity() != mContext
                && ImmersiveAguaSwitcher.getImmersiveConfig().enableFirstRenderingCheck) {
            if (mVideoProvider != null) {
                mVideoProvider.stop();
            }
            return;
        }

        if (mObserver != null) {
            mObserver.handleEvent(1317, null, null);
        }

        // After the UI-thread assertion the direct call is the normal path. The posted runnable
        // covers the other case.
        if (ThreadManager.isMainThread()) {
            hideCover();
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    hideCover();
                }
            });
        }
    }

    @Override
    public void nofityDialogShowingState(boolean show) {

    }

    @Override
    public void onAudioFocusLoss(boolean permanent) {

    }

    /**
     * The controller is released and set to null so later calls skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            mController.release();
            mController = null;
        }
    }

    @Override
    public void enableProgress(boolean enable) {
    }

    /**
     * Works only when speed-up is enabled for the article and the player is playing or paused. Any
     * extend state outside the four listed ones is switched back to None instead.
     */
    @Override
    public void notifyPlayerLongClick(boolean down) {
        if (!VideoSpeedUtil.getSpeedEnable(mArticle)) {
            return;
        }
        if (mVideoProvider == null || mVideoProvider.getVideoView() == null || mPlayerEnv == null || mPlayerEnv.getStateManager() == null) {
            return;
        }

        IState state = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class);
        if (state == PlayerExtendStateData.ExtendStatus.None || state == PlayerExtendStateData.ExtendStatus.MultiScreen
                || state == PlayerExtendStateData.ExtendStatus.OneShotMultiScreen || state == PlayerExtendStateData.ExtendStatus.ShowLoadingCover) {
            if (!mVideoProvider.getVideoView().isPlaying() && !mVideoProvider.getVideoView().isPaused()) {
                return;
            }
            if (down) {
                // The current speed is saved before the long-press rate is set, so release can
                // restore it.
                mCurrentSpeed = mVideoProvider.getVideoView().getSpeed();
                mRateLayoutTouching = true;
                //这里还是要控制一下手势长按快进的展示位的变化时机，非可变状态，立即展示
                ScreenRotateUtil.handlePauseScreenRotateEvent(mObserver, EventParamsKey.IMMERSIVE_LONG_CLICK_LISTENER);
                float speedTemp = PlayRateAguaConfig.getInstance().getLongPressPlayRate();
                //上报一下
                ArticleStatHelper.composePlayAccessToLocalExt(mArticle, false);
                SpeedStatUtil.trackPlayRateItemClick(PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN.getModule()
                        , PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN.getElement()
                        , String.valueOf(speedTemp), "1", true, SpeedStatUtil.parseJson(mArticle));
                ImmersiveVideoStatHelper.onVideoSpeedChange(speedTemp);
                mVideoProvider.getVideoView().setSpeed(speedTemp);
                // A paused video starts playing so the speed-up can be seen.
                if (mVideoProvider.getVideoView().isPaused()) {
                    mVideoProvider.getVideoView().start();
                }
                speedUpLayer.speedUpWhenTouch(speedUpLayer,false);
            } else {
                processLongClickUp();
            }
        } else {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        }
    }

    /**
     * Runs on long-press release, and from notifyPlayStateChanged on pause, stop or completion
     * while a press is active. It restores mCurrentSpeed and clears the touching flag.
     */
    protected void processLongClickUp() {
        ScreenRotateUtil.handleResumeScreenRotateEvent(mObserver, EventParamsKey.IMMERSIVE_LONG_CLICK_LISTENER);
        ImmersiveVideoStatHelper.onVideoSpeedChange(mCurrentSpeed);
        mVideoProvider.getVideoView().setSpeed(mCurrentSpeed);
        speedUpLayer.hideSpeedUpHintView();
        mRateLayoutTouching = false;
    }

    /**
     * Records a user rate change as the speed to restore and resumes a paused video.
     */
    @Override
    public void notifyPlayerRateChange(float speed) {
        if (mRateLayoutTouching) {
            return;
        }
        ImmersiveVideoStatHelper.onVideoSpeedChange(speed);
        mCurrentSpeed = speed;
        if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
            if (mVideoProvider.getVideoView().isPaused()) {
                mVideoProvider.getVideoView().start();
            }
        }
    }

    /**
     * Hides play-next and unregisters both listeners. It resets the extend state to None when a
     * state manager exists and releases the controller but keeps it.
     */
    @Override
    public void reset() {
        hidePlayNextAnimation();
        if (mVideoProvider != null && mVideoProvider.getPlayerCallBack() != null) {
            mVideoProvider.getPlayerCallBack().unRegisterListener(PlayerCallBack.VideoPlayerLongClickListener.class, this);
            mVideoProvider.getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayerRateChangeListener.class, this);
            if (mVideoProvider.getVideoEnv() != null && mVideoProvider.getVideoEnv().getStateManager() != null) {
                mVideoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            }
        }
        if (mController != null) {
            mController.release();
        }
    }

    /**
     * Passing the same article only clears the error flag. A new article must be non-null; it
     * hides the cover for portrait recommendations and is pushed to the controller.
     */
    @Override
    public void setArticle(Article article) {
        if (article == mArticle) {
            isPlayError = false;
            return;
        }
        mArticle = article;

        if (article.isPortraitRecommend()) {
            hideCover();
        }

        syncArticleInfoToController();
        if (mController instanceof ImmersiveVideoPlayerControllerHolder) {
            ((ImmersiveVideoPlayerControllerHolder) mController).setArticle(mArticle);
        }
    }

    /**
     * True while the Speed, Definition, VideoEpisode or WebView panel is open.
     * showPlayNextAnimation uses it to avoid drawing over a panel.
     */
    @Override
    public boolean selectPanelIsShowing() {
        if (mVideoProvider != null) {
            return mVideoProvider.getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.Speed ||
                    mVideoProvider.getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.Definition ||
                    mVideoProvider.getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.VideoEpisode ||
                    mVideoProvider.getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.WebView;
        } else {
            return false;
        }
    }

    /**
     * Pairs with handlePauseScreenRotateEvent under the play-next tips key. Showing the prompt
     * pauses rotation and hiding it resumes rotation.
     */
    public void handleResumeScreenRotateEvent() {
        ScreenRotateUtil.handleResumeScreenRotateEvent(mObserver, EventParamsKey.SHOW_PLAY_NEXT_TIPS_LISTENER);
    }

    public void handlePauseScreenRotateEvent() {
        ScreenRotateUtil.handlePauseScreenRotateEvent(mObserver, EventParamsKey.SHOW_PLAY_NEXT_TIPS_LISTENER);
    }

    @Override
    public void setNextTitle(String nextTitle) {
        applyNextTitle(nextTitle);
    }

    private void applyNextTitle(String nextTitle) {
        if (mController instanceof ImmersiveVideoPlayerControllerHolder) {
            ((ImmersiveVideoPlayerControllerHolder) mController).setNextTitle(nextTitle);
        }
    }

    /**
     * Sends the article id, part id and subset index only when the article has an extension.
     */
    private void syncArticleInfoToController() {
        if (mController instanceof ImmersiveVideoPlayerControllerHolder) {
            if (mArticle != null && mArticle.getBean() != null && mArticle.getBean().extension != null) {
                Extension extension = mArticle.getBean().extension;
                ((ImmersiveVideoPlayerControllerHolder) mController).setVideoPlayerArticleInfo(mArticle.getId(), extension.partId, extension.subsetIndex);
            }
        }
    }

    /**
     * The flag and the rotation pause change only when the controller is the immersive holder and
     * no panel is open.
     */
    protected void showPlayNextAnimation() {
        if (mController instanceof ImmersiveVideoPlayerControllerHolder && !selectPanelIsShowing()) {
            mPlayNextIsShowing = true;
            ((ImmersiveVideoPlayerControllerHolder) mController).showPlayNextAnimation();
            handlePauseScreenRotateEvent();
        }
    }

    @Override
    public void hidePlayNextAnimation() {
        if (mController instanceof ImmersiveVideoPlayerControllerHolder) {
            mPlayNextIsShowing = false;
            ((ImmersiveVideoPlayerControllerHolder) mController).hidePlayNext();
            handleResumeScreenRotateEvent();
        }
    }

    @Override
    public void hideCustomView() {

    }

    @Override
    public void notifySyncArticleFavoriteStatus(String id, boolean isFollow) {

    }

    @Override
    public void notifySyncArticleLikeStatus(String id, int likeCount, int likeStatus, boolean isFavorite) {

    }

    @Override
    public void setConfig(ImmersiveAguaItem immersiveConfig) {
        this.immersiveConfig = immersiveConfig;
    }

    /**
     * Pending animations are cleared first so an unfinished fade-out cannot hide the cover again.
     */
    @Override
    public void showCover() {
        if (mCover != null) {
            mCover.clearAnimation();
            mCover.setVisibility(View.VISIBLE);
            ViewUtils.setViewVisibleWithAlphaAnimation(mCover);
        }
    }

    @Override
    public void hideCover() {
        if (mCover != null) {
            mCover.clearAnimation();
            ViewUtils.setViewGoneWithAlphaAnimation(mCover);
        }
    }

    /**
     * Nothing loads when no cover view exists or loadCover returns no builder.
     */
    @Override
    public void setCoverUrl(String url, int h, int path) {

        if (mCover == null) {
            return;
        }

        KnifeRequest.Builder builder = loadCover(url, h, path);
        if (builder != null) {
            builder.into(mCover);
        }
    }

    /**
     * The replay mask replaces an open play-next prompt. canShowNext then keeps the prompt away
     * while the mask is visible.
     */
    @Override
    public void showReplay() {
        if (replayLayer != null) {
            replayLayer.setVisibility(View.VISIBLE);
        }
        if (mPlayNextIsShowing) {
            hidePlayNextAnimation();
        }
    }

    /**
     * Loop mode 1 or a visible replay mask blocks the prompt. With no mask at all the prompt is
     * allowed.
     */
    protected boolean canShowNext() {
        if (immersiveConfig != null && immersiveConfig.loopMode == 1) {
            return false;
        }
        return replayLayer == null || replayLayer.getVisibility() != View.VISIBLE;
    }
}
