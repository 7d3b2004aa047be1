/*
 * Stacks a full-size tip view and a centered rotating loading view in one frame over the player,
 * and shows or hides them from state callbacks. initPlayerStateData binds show/hide rules for the
 * frame and the loading view to combinations of four state dimensions, then attaches a listener
 * that toggles the frame or hands off to changeLoadingStatus. changeLoadingStatus either shows the
 * spinner at once or posts a delayed show on a main-thread Handler. That choice depends on a
 * first-loading flag stored in the player data and on the previous and current extended status
 * kept in fields. The delayed runnable checks the live extended status again before showing
 * anything.
 */
package com.calteno.open.video.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.PlayerTipControllerView;
import com.calteno.open.video.controller.view.PortraitPlayerFullScreenTipControllerView;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.widget.RotateLoadingView;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

/**
 * @Description: 播放状态浮层, 包含加载拖动错误提示
 */
public class VideoStatusControlHolder extends AbstractViewController<AbstractViewController.ManipulatorData> {
    /**
     * Root frame returned by getView; its id is the one the listener matches to toggle the whole
     * overlay.
     */
    private FrameLayout         rootLayout;
    private PlayerTipControllerView tipsView;
    private IVideoView          videoView   = null;
    private RotateLoadingView   loadingView;
    private ManipulatorData     lastData    = null;

    /**
     * Both are updated on every non-null callback for either view, so handleSeekLoading can tell a
     * fresh entry into Seeking from a repeat, and can detect a Seeking-to-Loading step.
     */
    private IState previousState;
    private IState currentState;

    /**
     * Bound to the main looper so the delayed runnable changes views on the UI thread; every
     * postDelayed is preceded by removeCallbacks, so at most one show is pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * initViews runs here, and initTipsView reads mPlayerEnv, so the environment must be usable
     * once the super constructor returns.
     */
    public VideoStatusControlHolder(Context context, IVideoView videoView, IObserver observer, IVideoEnv env) {
        super(context, observer, env);
        this.videoView = videoView;
        initViews();
    }

    private void initListener(PlayerStateData<ManipulatorData> dataHandler) {
        dataHandler.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<ManipulatorData>() {

            @Override
            public void notifyStateChanged(int viewId, ManipulatorData data) {
                // Returns before the state fields move, so previous/current track only real
                // updates.
                if (data == null) {
                    return;
                }
                previousState = currentState;
                // The extended status comes from the state manager because the data object carries
                // only a show flag.
                currentState = mPlayerEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class);

                if (viewId == PlayerViewId.VIDEO_CONTROL_VIEW_LOADING) {
                    changeLoadingStatus(data);

                } else if (viewId == PlayerViewId.VIDEO_CONTROL_VIEW) {
                    rootLayout.setVisibility(data.mShouldShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the first-loading delay as finished, so later shows in changeLoadingStatus go
            // straight to visible instead of delaying again.
            mPlayerEnv.getPlayerData_2().setHadDelayShowFirstLoading(PlayerData.DELAY_SHOW_FIRST_LOADING_END);
            //因为有代码延迟,在此处做一步所见即所得的判断
            IState extendState = mPlayerEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class);
            // Example: the delay fires after playback has left Loading and Seeking, so
            // isStillLoading is false and the spinner stays hidden.
            boolean isStillLoading = (loadingView != null && (extendState == PlayerStateData.PlayExtendStatus.Loading || extendState == PlayerStateData.PlayExtendStatus.Seeking));
            if (isStillLoading) {
                Logger.d("VIDEO_SEEK", "mShowRunnable = 开始显示延迟的loading");
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initViews() {
        rootLayout = new FrameLayout(mContext);
        rootLayout.setId(PlayerViewId.VIDEO_CONTROL_VIEW);
        initTipsView();
        initLoadingView();
        onThemeChanged();
    }


    private boolean shouldDelayLoading() {
        // The delay applies only when this config switch is on and the media is also of the
        // matching video type.
        boolean delayNeedConfig = SeekAguaConfigHelper.getBailingVideoLoadingPostDelay();

        return (delayNeedConfig && VideoUtils.isBailingVideo(mPlayerEnv));
    }

    private void scheduleDelayedLoading() {
        long bailingLiveLoadingFiredDuration = SeekAguaConfigHelper.getBailingLiveLoadingFiredDuration();
        // 保证只有一个 postDelayed
        handler.removeCallbacks(showLoadingRunnable);
        handler.postDelayed(showLoadingRunnable, bailingLiveLoadingFiredDuration);
    }

    /**
     * The shared flag has three values: HANDLE while a first-load delay is pending, END once that
     * delay ran or no delay is needed, and anything else before either.
     */
    private void changeLoadingStatus(ManipulatorData data) {
        lastData = data;

        if (data.mShouldShow) {
            // These three media kinds use the first-load delay path; every other kind goes through
            // the seek handling below.
            if (VideoUtils.isBailingLiveVideo(mPlayerEnv) || shouldDelayLoading() || VideoUtils.isPortraitVideoType(mPlayerEnv)) {
                //浏览大的视频如果没有播放,则走这里进行loading的延迟显示
                boolean hadDelayShowFirstLoading = (mPlayerEnv.getPlayerData_2().getHadDelayShowFirstLoading() == PlayerData.DELAY_SHOW_FIRST_LOADING_END);
                // True only while playback is Idle, Initialized or Stopped, that is, before it has
                // started.
                boolean isPlayStatus = (mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Idle ||
                                        mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Initialized ||
                                        mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Stopped);

                // Example: a first Loading while Idle sets HANDLE and posts the runnable. A second
                // Loading before it fires still sees a flag other than END and an unstarted
                // player, so the pending show is removed and reposted with a fresh timer.
                if (!hadDelayShowFirstLoading && isPlayStatus) {
                    mPlayerEnv.getPlayerData_2().setHadDelayShowFirstLoading(PlayerData.DELAY_SHOW_FIRST_LOADING_HANDLE);
                    scheduleDelayedLoading();
                } else {
                    // Reached once the first delay is done or playback has started, so the spinner
                    // appears immediately.
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                // True means the show was deferred or suppressed by the seek rules, and the
                // spinner is not made visible here.
                if (handleSeekLoading()) {
                    Logger.d("VIDEO_SEEK", "changeLoadingStatus 延迟");
                    return;
                } else {
                    Logger.d("VIDEO_SEEK", "changeLoadingStatus normal");
                    // Drops any pending delayed show so it cannot fire again after the spinner is
                    // already visible.
                    handler.removeCallbacks(showLoadingRunnable);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Logger.d("VIDEO_SEEK", "changeLoadingStatus not show");
            // A pending first-load delay keeps HANDLE, so a later show while still unstarted
            // schedules the delay again; in every other case the flag becomes END and later shows
            // are immediate.
            if (mPlayerEnv.getPlayerData_2().getHadDelayShowFirstLoading() != PlayerData.DELAY_SHOW_FIRST_LOADING_HANDLE) {
                //设置为不再需要延迟
                mPlayerEnv.getPlayerData_2().setHadDelayShowFirstLoading(PlayerData.DELAY_SHOW_FIRST_LOADING_END);
            }
            // Cancels a pending delayed show so a hidden spinner does not reappear when the timer
            // fires.
            handler.removeCallbacks(showLoadingRunnable);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 when there is no environment or no type matches; the type checks run in a fixed
     * order, so the first match decides which config duration is used.
     */
    private long getLoadingFiredDuration() {
        long loadingFiredDuration = -1;

        if (mPlayerEnv == null) {
            return loadingFiredDuration;
        }
        if (VideoUtils.isBailingVideo(mPlayerEnv)) {
            loadingFiredDuration = SeekAguaConfigHelper.getBailingLoadingFiredDuration();
            Logger.d("VIDEO_SEEK", "百灵点播loadingFiredDuration=" + loadingFiredDuration);

        } else if (VideoUtils.isVideo(mPlayerEnv)) {
            loadingFiredDuration = SeekAguaConfigHelper.getVideoLoadingFiredDuration();
            Logger.d("VIDEO_SEEK", "非百灵点播loadingFiredDuration=" + loadingFiredDuration);
        } else if(VideoUtils.isUgcShortVideo(mPlayerEnv) && !VideoUtils.isLocal(mPlayerEnv)) {
            loadingFiredDuration = SeekAguaConfigHelper.getUgcLoadingFiredDuration();
            Logger.d("VIDEO_SEEK", "ugc点播loadingFiredDuration=" + loadingFiredDuration);
        }
        return loadingFiredDuration;
    }

    private void initLoadingView() {
        // Square view sized from a dimension resource, centered and hidden at first; it is added
        // after the tips view, so it draws above it.
        loadingView = new RotateLoadingView(mContext);
        int loadingViewSize = ResHelper.getDimenInt(com.calteno.open.video.R.dimen.st_feeds_video_player_loading_view_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(loadingViewSize, loadingViewSize, Gravity.CENTER);
        loadingView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING);
        loadingView.setVisibility(View.GONE);
        loadingView.setLoadingRes(com.calteno.open.video.R.drawable.st_feeds_videoplayer_loading);
        rootLayout.addView(loadingView, params);
    }

    private void initTipsView() {
        // The tip view class follows the media source's portrait flag; either one fills the frame.
        if (mPlayerEnv.getMediaSource_2().isPortraitVideoType()) {
            tipsView = new PortraitPlayerFullScreenTipControllerView(mContext, videoView, this, mPlayerEnv);
        } else {
            tipsView = new PlayerTipControllerView(mContext, videoView, this, mPlayerEnv);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(tipsView.getView(), params);
    }

    /**
     * Uses the same three type checks as getLoadingFiredDuration. A type accepted here still falls
     * through if its configured duration is not positive.
     */
    private boolean isSupportedVideoType() {
        if (mPlayerEnv == null) {
            return false;
        }
        return VideoUtils.isVideo(mPlayerEnv) || VideoUtils.isBailingVideo(mPlayerEnv) || (VideoUtils.isUgcShortVideo(mPlayerEnv) && !VideoUtils.isLocal(mPlayerEnv));
    }

    /**
     * Returning true tells changeLoadingStatus not to show the spinner now.
     */
    private boolean handleSeekLoading() {
        if (!isSupportedVideoType()) {
            return false;
        }
        boolean isSeeking = (currentState == PlayerStateData.PlayExtendStatus.Seeking);
        boolean isPreLoading = currentState == PlayerStateData.PlayExtendStatus.Loading;

        // 首次 Seeking
        if (previousState != currentState && isSeeking) {
            // 是否配置了延时，如果没有配置会返回 -1
            long loadingFiredDuration = getLoadingFiredDuration();
            // A duration of zero or less skips the delay and returns false, so the caller shows
            // the spinner at once.
            if (loadingFiredDuration > 0) {
                Logger.d("VIDEO_SEEK", "seekDelayLoadingShow = " + loadingFiredDuration + " postDelayed");
                handler.removeCallbacks(showLoadingRunnable);
                handler.postDelayed(showLoadingRunnable, loadingFiredDuration);
                return true;
            }

        } else if (previousState == PlayerStateData.PlayExtendStatus.Seeking && isPreLoading) {
            // 第一次预加载进来
            Logger.d("VIDEO_SEEK", "seekDelayLoadingShow seeking= " + isSeeking);
            // Seeking followed by Loading suppresses an immediate show; a seek runnable still
            // pending from the Seeking step shows the spinner later if status is still Loading or
            // Seeking.
            return true;

        }
        return false;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams info, EventParams extra) {
        // Events are not consumed by this controller.
        return false;
    }

    @Override
    public boolean processCommand(int commandId, EventParams info, EventParams extra) {
        // Commands are not consumed by this controller.
        return false;
    }

    public PlayerTipControllerView getTipsView() {
        return tipsView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    protected void initConcernedState(List list) {
        // Four state dimensions, registered in the same order as the four positions of each
        // condition call in initPlayerStateData.
        list.add(PlayerStateData.PlayStatus.class);
        list.add(PlayerStateData.PlayExtendStatus.class);

        list.add(PlayerExtendStateData.ExtendStatus.class);
        list.add(PlayerExtendStateData.FloatingModelStatus.class);
    }

    /**
     * The frame is hidden in the floating screen model and shown in any other. In the common
     * model, the loading view is shown only when status is not Error, the extended status is
     * Loading or Seeking, and it is not MultiScreen; every other common-model case hides it. Each
     * ~ is a bitwise complement that selects the other values of that dimension.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData<AbstractViewController.ManipulatorData> dataHandler) {
        //业务控制Loading浮层显示
        dataHandler.attachView(PlayerViewId.VIDEO_CONTROL_VIEW)
                .condition(PlayerStateData.PlayStatus.ALL, PlayerStateData.PlayExtendStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value())
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(PlayerStateData.PlayStatus.ALL, PlayerStateData.PlayExtendStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, ~PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value())
                .bindStateInfo(new ManipulatorData(true, null))
                .attachView(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING)
                .condition(~PlayerStateData.PlayStatus.Error.value(), PlayerStateData.PlayExtendStatus.Loading.value() | PlayerStateData.PlayExtendStatus.Seeking.value(),
                        ~PlayerExtendStateData.ExtendStatus.MultiScreen.value(), PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new ManipulatorData(true, null))
                .condition(~PlayerStateData.PlayStatus.Error.value(), PlayerStateData.PlayExtendStatus.Loading.value() | PlayerStateData.PlayExtendStatus.Seeking.value(),
                        PlayerExtendStateData.ExtendStatus.MultiScreen.value(), PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(~PlayerStateData.PlayStatus.Error.value(), ~(PlayerStateData.PlayExtendStatus.Loading.value() | PlayerStateData.PlayExtendStatus.Seeking.value()),
                        PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(PlayerStateData.PlayStatus.Error.value(), PlayerStateData.PlayExtendStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new ManipulatorData(false, null));

        // The listener is attached only after all rules are bound to this handler.
        initListener(dataHandler);
    }

    @Override
    public void onThemeChanged() {
        // Adds nothing beyond the superclass; initViews calls this once after both child views
        // exist.
        super.onThemeChanged();
    }

    /**
     * 设置提示视图是否需要背景
     * @param needBackground 是否需要背景
     */
    public void setNeedBackground(boolean needBackground) {
        // Guards against tipsView being unset before forwarding the flag.
        if(tipsView != null) {
            tipsView.setNeedBackground(needBackground);
        }
    }
}
