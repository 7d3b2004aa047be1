/*
 * Builds and drives the bottom control panel of an immersive listen/video page: a seek bar with
 * elapsed and total time labels above a row of play-mode, sleep-timer, play/pause, speed and
 * recommended-list buttons. The owner supplies the IVideoProvider and IObserver through
 * bindProviderObserver, then calls setArticle, and feeds player events through
 * notifyPositionChanged, notifyBufferChanged and notifyPlayStateChanged, which update the bar, the
 * labels and the play/pause animation. A user drag goes back through the seek bar listener into
 * seekVideo and the provider; button clicks call the provider, change the shared
 * MediaPlayListManager cycle mode, or ask the observer to open a dialog with event 30030. While
 * the view is attached, a count-down listener registered with MediaTimedShutdownManager keeps the
 * timer button's icon and text in step with the shutdown timer. Progress uses a 0–1000 scale and
 * times are in milliseconds, with one hour taken as 3600000.
 */
package com.alibaba.android.uc.business.bailing.widget.bottom;

import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayUnlockWatchView;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.bailing.bean.TimerModel;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.VideoSpeedUtil;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveDynamicUpdateView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoItemView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoProgressBar;
import com.alibaba.android.uc.business.bailing.widget.ImmersivePlayPauseLottieView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.playlist.CycleMode;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.timer.ICountDownListener;
import com.alibaba.android.uc.service.media.timer.MediaTimedShutdownManager;
import com.alibaba.android.uc.service.video.config.UgcVideoAguaConfig;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.seer.PlayRateTrack;

public class ImmersivePlayerControllerLayout extends LinearLayout {
    /**
     * When AndroidInstantRuntime.support accepts a method's key for this object, that method
     * passes its receiver and arguments to ipc$dispatch and returns its result instead of running
     * the local body; every method below except onDetachedFromWindow and the two setters at the
     * end follows this shape.
     */
    private static transient IpChange $ipChange;
    /**
     * Card whose controls are shown. setArticle replaces it only when a different instance is
     * passed. It stays null until then, and onAttachedToWindow skips timer registration while it
     * is null.
     */
    private Article article;
    /** Set only by the paid listen pages; null elsewhere, so seeking is never limited. */
    private ImmersivePayUnlockWatchView unlockWatchView;
    /**
     * Runs after a drag has been refused because it passes the free part of paid content, so the
     * owner can react; it may be null.
     */
    private Runnable onSeekToUnplayableAction;
    /**
     * Whether the current list is an audio play list; together with the article type it decides
     * isAudioMode and how adjustCycleMode rewrites the cycle mode.
     */
    private boolean audioPlaylist;
    /**
     * True from the start to the end of a user drag; while it is set, setProgress and
     * notifyPositionChanged leave the thumb and labels alone so playback updates don't pull the
     * thumb away from the finger.
     */
    private boolean trackingTouch = false;
    private boolean seeking = false;
    /**
     * Chooses accurateSeekTo over seekTo for long media. loadAguaConfig loads it, and setArticle
     * forces it to true for audio articles until the config is loaded again.
     */
    private boolean accurateSeek;
    /**
     * Duration limit in seconds, compared against duration × 1000 in seekVideo; media no longer
     * than this always seeks accurately. The -1 start value gives a limit of -1000, which no
     * duration reaches.
     */
    private int inaccurateFiredDuration = -1;

    /**
     * Cleared through enableProgress to freeze the bar during playback updates; notifyPlayingState
     * sets it back to true.
     */
    private boolean progressEnabled = true;
    /**
     * Set by notifyPlayStateChanged only for Completed, so the play/pause button replays instead
     * of toggling; reset clears it.
     */
    private boolean playComplete = false;

    private IVideoProvider videoProvider;
    private ImmersiveListenVideoProgressBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImmersivePlayPauseLottieView playPauseView;
    /**
     * Total length in milliseconds used for converting bar progress to a time. setTime only ever
     * raises it, reset sets it to 0, and setArticle replaces it with the provider's duration.
     */
    private int duration;
    /**
     * Last position handed to setTime; reset sets it back to 0.
     */
    private int position;
    private LinearLayout progressContainer;
    private ImmersiveListenVideoItemView playModeView;
    private ImmersiveDynamicUpdateView speedView;
    private View speedContainer;
    private ImmersiveDynamicUpdateView timerView;
    private IObserver observer;
    /**
     * Created once by getCountDownListener so the same instance is registered and unregistered.
     */
    private ICountDownListener countDownListener;

    public ImmersivePlayerControllerLayout(Context context) {
        this(context, null);
    }

    public ImmersivePlayerControllerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersivePlayerControllerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Field initializers run after super() and before this line, so seekBarListener already
        // exists when createProgressView attaches it.
        initLayout();
    }

    /**
     * Seekbar手动改变进度
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        private static transient IpChange $ipChange;

        // Only user drags update the labels here, showing the time under the thumb live;
        // programmatic progress changes come from notifyPositionChanged, which calls setTime
        // itself. Example: progress 250 of 1000 with duration 200000 gives 0.25 × 200000 = 50000
        // ms shown as elapsed time.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "73082")) {
                if (fromUser) {
                    float position = progress / 1000f * (duration); //计算拖动的长度
                    setTime((int) position, duration);
                }
            } else {
                ipChange.ipc$dispatch("73082", new Object[]{this, seekBar, Integer.valueOf(progress), Boolean.valueOf(fromUser)});
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "73085")) {
                // Raising the flag first stops playback updates from moving the thumb during the
                // drag.
                trackingTouch = true;
                // The current progress (0–1000) at the start of the drag is sent with the click
                // event.
                if (article != null) {
                    BailingTracker.trackBtnClick(String.format("card_%s", article.getStyle_type()),
                            "0", "video_bar_btn", String.valueOf(seekBar.getProgress()), "", true, article);
                }
            } else {
                ipChange.ipc$dispatch("73085", new Object[]{this, seekBar});
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "73089")) {
                // With no known duration the drop can't be turned into a time, so nothing is
                // seeked and only the drag flag is cleared.
                if (duration > 0) {

                    // Same per-mille conversion as onProgressChanged: progress 500 with duration
                    // 120000 gives to = 60000.
                    float to = seekBar.getProgress() / 1000f * (duration);
                    seeking = true;
                    // A drop at the very end would seek to the last instant; it is pulled back one
                    // second instead, so progress 1000 with duration 200000 seeks to 199000.
                    if (to >= duration) {
                        to = duration - 1000;
                    }
                    // Paid content: a drag past the free part is not seeked; the unlock panel
                    // shows and the owner is told instead.
                    if (unlockWatchView != null && PaidHelper.needPay(article)
                            && PaidHelper.getFreeTime(article) > 0 && to >= PaidHelper.getFreeTime(article)) {
                        seeking = false;
                        // The early return skips the flag reset at the end of the method, so it is
                        // cleared here to let playback updates move the bar again.
                        trackingTouch = false;
                        unlockWatchView.postToShow();
                        if (onSeekToUnplayableAction != null) {
                            onSeekToUnplayableAction.run();
                        }
                        return;
                    }
                    // Labels are set to the target before the seek so they don't briefly show the
                    // old position.
                    setTime((int) to, duration);
                    seekVideo((int) to);
                    if (videoProvider != null) {
                        // Playback starts after every seek, so a drag while paused also resumes
                        // playing.
                        videoProvider.start();
                    }
                }
                trackingTouch = false;
            } else {
                ipChange.ipc$dispatch("73089", new Object[]{this, seekBar});
            }
        }
    };

    /**
     * Moves to the next cycle mode for the current audio or video context, tells the user which
     * mode is now active, stores it in the shared MediaPlayListManager and then updates the icon.
     * AllCycle and AllLoop share one toast and one icon; tracking reads the mode after it has been
     * set, so it reports the new one.
     */
    private void switchPlayMode(ImmersiveListenVideoItemView playModeView) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73184")) {
            CycleMode cycleMode = MediaPlayListManager.getInstance().getNextCycleMode(isAudioMode());
            if (cycleMode == CycleMode.SingleCycle) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_audio_switch_to_single_play_mode), Toast.LENGTH_SHORT);
            } else if (cycleMode == CycleMode.AllCycle || cycleMode == CycleMode.AllLoop) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_audio_switch_to_sequential_play_mode), Toast.LENGTH_SHORT);
            } else if (cycleMode == CycleMode.Random) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_audio_switch_to_random_play_mode), Toast.LENGTH_SHORT);
            }
            MediaPlayListManager.getInstance().setCycleMode(cycleMode);
            playModeView.updateIcon(getPlayModelDrawable());
            BailingTracker.trackPlayModeClick(article, MediaPlayListManager.getInstance().getCycleMode());
            return;
        }
        ipChange.ipc$dispatch("73184", new Object[]{this, playModeView});
    }

    /**
     * Asks the observer to show the dialog of type 9 through event 30030. The pooled EventParams
     * is recycled right after handleEvent returns, and observer must already be bound.
     */
    private void showTimerDialog() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73189")) {
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, Integer.valueOf(9));
            observer.handleEvent(30030, params, null);
            params.recycle();
            return;
        }
        ipChange.ipc$dispatch("73189", new Object[]{this});
    }

    /**
     * Stores the inner ImmersiveDynamicUpdateView in the timerView field, starting from the idle
     * timer icon, and returns the centring wrapper, which is the part that takes clicks.
     */
    private FrameLayout createTimerView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73193")) {
            return (FrameLayout) ipChange.ipc$dispatch("73193", new Object[]{this});
        }
        FrameLayout frameLayout = new FrameLayout(getContext());
        timerView = new ImmersiveDynamicUpdateView(getContext());
        timerView.updateImage(R.drawable.st_feeds_listen_video_time_close);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(timerView, layoutParams);
        return frameLayout;
    }

    @NonNull
    private ImmersiveListenVideoItemView createPlayModeView(int playModelDrawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73196")) {
            return (ImmersiveListenVideoItemView) ipChange.ipc$dispatch("73196", new Object[]{this, Integer.valueOf(playModelDrawable)});
        }
        ImmersiveListenVideoItemView itemView = new ImmersiveListenVideoItemView(getContext());
        itemView.updateIcon(playModelDrawable);
        return itemView;
    }

    /**
     * Lays out five fixed-size square buttons separated by four weight-1 spacers, so free width is
     * split equally between the gaps; the play/pause slot is widened to dimen_70. The order is
     * play mode, timer, play/pause, speed, recommended list.
     */
    private LinearLayout createButtonRow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73199")) {
            return (LinearLayout) ipChange.ipc$dispatch("73199", new Object[]{this});
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setPadding(ResHelper.getDimenInt(R.dimen.dp12), 0, ResHelper.getDimenInt(R.dimen.dp12), 0);
        root.setOrientation(HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        int buttonSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_54);
        // The play-mode button is kept in a field because adjustCycleMode and refreshPlayModel
        // update its icon later.
        playModeView = createPlayModeView(getPlayModelDrawable());
        // ThrottleClickListener calls onSafeClick instead of onClick; each button below uses it.
        playModeView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "73098")) {
                    switchPlayMode(playModeView);
                } else {
                    ipChange.ipc$dispatch("73098", new Object[]{this, v});
                }
            }
        });
        root.addView(playModeView, createButtonParams(buttonSize));
        root.addView(createSpacer(buttonSize));

        // This local wrapper shares its name with the timerView field; the field holds the inner
        // view whose icon and text the count-down listener changes.
        FrameLayout timerView = createTimerView();
        timerView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "73105")) {
                    showTimerDialog();
                    BailingTracker.trackTimeCloseBtnClick(article);
                } else {
                    ipChange.ipc$dispatch("73105", new Object[]{this, v});
                }
            }
        });
        root.addView(timerView, createButtonParams(buttonSize));
        root.addView(createSpacer(buttonSize));
        FrameLayout playPauseContainer = createPlayPauseButton();
        playPauseContainer.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "73112")) {
                    // After completion a tap replays and tells the player callback, whatever the
                    // network state; videoProvider is not null-checked on this path.
                    if (playComplete) {
                        videoProvider.replay();
                        ImmersivePlayerControllerLayout.this.notifyReplay();
                    } else if (isVideoPlaying() || NetworkUtil.isNetworkConnected()) {
                        if (videoProvider != null) {
                            if (isVideoPlaying()) {
                                videoProvider.pause();
                                if (article != null) {
                                    BailingTracker.trackBtnClick(String.format("card_%s", article.getStyle_type()), "0",
                                            "video_pause_btn", "0", "", true, article);
                                }
                            } else {
                                videoProvider.start();
                                if (article != null) {
                                    BailingTracker.trackBtnClick(String.format("card_%s", article.getStyle_type()), "0",
                                            "play_resume_btn", "0", "", true, article);
                                }
                            }
                        }
                    } else {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips), Toast.LENGTH_SHORT);
                    }
                } else {
                    ipChange.ipc$dispatch("73112", new Object[]{this, v});
                }
            }
        });
        LinearLayout.LayoutParams playPauseParam = createButtonParams(buttonSize);
        playPauseParam.width = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_70);
        root.addView(playPauseContainer, playPauseParam);
        root.addView(createSpacer(buttonSize));
        speedContainer = createSpeedButton();
        speedContainer.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "73121")) {
                    // The speed shown in the panel comes from the shared media control service,
                    // not from this view's label.
                    float currentSpeed = Services.get(IMediaControlService.class).getCurrentSpeed();
                    VideoSpeedUtil.handleShareSpeedClick(article, observer, currentSpeed, false);
                    SpeedStatUtil.trackShareRateBtnClick("page_top_toolbar_mdl", PlayRateTrack.PlayRateInfo.PLAY_SPEED_SELECT_BTN.getElement(), article, false);
                } else {
                    ipChange.ipc$dispatch("73121", new Object[]{this, v});
                }
            }
        });
        root.addView(speedContainer, createButtonParams(buttonSize));
        root.addView(createSpacer(buttonSize));
        // Reuses the play-mode factory for the list button but does not store it, so later icon
        // refreshes never touch it.
        ImmersiveListenVideoItemView recommendView =
                createPlayModeView(R.drawable.st_feeds_listen_video_recomend_list);
        recommendView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "73127")) {
                    // Opens the dialog of type 8 through the same event 30030 as the timer button,
                    // adding whether play started from the episode window so the panel can adapt.
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE,
                            Integer.valueOf(8));
                    params.put(EventParamsKey.IMMERSIVE_LISTEN_VIDEO_RECOMMENDED_LIST_PANEL,
                            Boolean.valueOf(MediaPlayListManager.getInstance().isFromEpisodeWindow()));
                    observer.handleEvent(30030, params, null);
                    params.recycle();
                    BailingTracker.trackRecommendListBtnClick(article);
                } else {
                    ipChange.ipc$dispatch("73127", new Object[]{this, v});
                }
            }
        });
        root.addView(recommendView, createButtonParams(buttonSize));
        return root;
    }

    private FrameLayout createPlayPauseButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73203")) {
            return (FrameLayout) ipChange.ipc$dispatch("73203", new Object[]{this});
        }
        FrameLayout frameLayout = new FrameLayout(getContext());
        playPauseView = new ImmersivePlayPauseLottieView(getContext());
        // The button starts in the paused state with no animation until a play state arrives.
        playPauseView.setStatePausedNoAnim();

        // A 40-dimen square centred inside the wider play/pause slot built in createButtonRow.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40));
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(playPauseView, layoutParams);
        return frameLayout;
    }

    @NonNull
    private FrameLayout createSpeedButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73206")) {
            return (FrameLayout) ipChange.ipc$dispatch("73206", new Object[]{this});
        }
        FrameLayout frameLayout = new FrameLayout(getContext());
        speedView = new ImmersiveDynamicUpdateView(getContext());
        speedView.updateImage(R.drawable.st_feeds_listen_video_speed);
        // formatSpeedText(1.0f) returns an empty string, so no speed label shows at normal speed.
        speedView.updateText(formatSpeedText(1.0f));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(speedView, layoutParams);
        return frameLayout;
    }

    /**
     * Builds the timer listener on first call and caches it, so onAttachedToWindow,
     * onDetachedFromWindow and reset all pass the same instance to MediaTimedShutdownManager.
     */
    private ICountDownListener getCountDownListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73212")) {
            return (ICountDownListener) ipChange.ipc$dispatch("73212", new Object[]{this});
        }
        if (countDownListener == null) {
            countDownListener = new ICountDownListener() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.uc.service.media.timer.ICountDownListener
                public void onTick(long millisUntilFinished) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "73154")) {
                        if (timerView != null) {
                            timerView.updateImage(R.drawable.st_feeds_listen_video_time_closing);
                            // Remaining time is rounded to the nearest whole second before
                            // formatting: 59400 becomes 59000 and 59600 becomes 60000. Hour format
                            // is used only above 3600000, so exactly one hour left shows without
                            // hours.
                            long roundedUp = Math.round(millisUntilFinished / 1000d) * 1000;
                            timerView.updateText(TimeUtil.timeFormat(roundedUp, roundedUp > 3600000));
                        }
                    } else {
                        ipChange.ipc$dispatch("73154", new Object[]{this, Long.valueOf(millisUntilFinished)});
                    }
                }

                @Override // com.alibaba.android.uc.service.media.timer.ICountDownListener
                public void onCancel() {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "73146")) {
                        // Logs how many milliseconds the manager still reported when the timer was
                        // cancelled.
                        MediaTrackerHelper.reportLog("ImmersiveListenVideoBottomLayout.getCountDownListener.onCancel "
                                + MediaTimedShutdownManager.getInstance().getMillisUntilFinished());
                        if (timerView == null) {
                            return;
                        }
                        // Cancel and finish both put the button back to the idle icon with no
                        // text.
                        timerView.updateImage(R.drawable.st_feeds_listen_video_time_close);
                        timerView.updateText("");
                        return;
                    }
                    ipChange.ipc$dispatch("73146", new Object[]{this});
                }

                @Override // com.alibaba.android.uc.service.media.timer.ICountDownListener
                public void onFinish() {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "73152")) {
                        MediaTrackerHelper.reportLog("ImmersiveListenVideoBottomLayout.getCountDownListener.onFinish");
                        if (timerView == null) {
                            return;
                        }
                        timerView.updateImage(R.drawable.st_feeds_listen_video_time_close);
                        timerView.updateText("");
                        return;
                    }
                    ipChange.ipc$dispatch("73152", new Object[]{this});
                }

                @Override // com.alibaba.android.uc.service.media.timer.ICountDownListener
                public void notifyTimerModelChange(TimerModel model) {
                    IpChange ipChange = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange, "73141")) {
                        // Type 3 shows the closing icon with the current-item text. Unlike
                        // refreshTimerState, this doesn't compare the model's extra info with the
                        // article id, and timerView is used without a null check.
                        if (model.getType() == 3) {
                            timerView.updateImage(R.drawable.st_feeds_listen_video_time_closing);
                            timerView.updateText(ResHelper.getString(R.string.immersive_listen_current_item));
                        }
                    } else {
                        ipChange.ipc$dispatch("73141", new Object[]{this, model});
                    }
                }
            };
        }
        return countDownListener;
    }

    /**
     * Maps the shared cycle mode to an icon: Random and SingleCycle have their own, and every
     * other mode, AllCycle and AllLoop included, gets the default play-mode icon.
     */
    private int getPlayModelDrawable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73219")) {
            return ((Integer) ipChange.ipc$dispatch("73219", new Object[]{this})).intValue();
        }
        CycleMode mode = MediaPlayListManager.getInstance().getCycleMode();
        if (mode == CycleMode.Random) {
            return R.drawable.st_feeds_listen_video_model_random;
        }
        if (mode == CycleMode.SingleCycle) {
            return R.drawable.st_feeds_listen_video_model_single;
        }
        return R.drawable.st_feeds_listen_video_playmode;
    }

    /**
     * Returns 0 when no provider or source is bound; the source's duration is cast to int.
     */
    private int getVideoDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73228")) {
            return ((Integer) ipChange.ipc$dispatch("73228", new Object[]{this})).intValue();
        }
        return (videoProvider == null || videoProvider.getVideoSource() == null) ? 0 : (int) videoProvider.getVideoSource().getVideoDuration();
    }

    @NonNull
    private static LinearLayout.LayoutParams createButtonParams(int buttonSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73217")) {
            return (LinearLayout.LayoutParams) ipChange.ipc$dispatch("73217", new Object[]{Integer.valueOf(buttonSize)});
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Negative speeds are treated as 1.0, and 1.0 gives an empty string so the normal speed has no
     * label; any other value is put into the st_speed_unit_title format, for example 1.5 with that
     * pattern.
     */
    private String formatSpeedText(float speed) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73224")) {
            if (speed < 0.0f) {
                speed = 1.0f;
            }
            String format = String.format(ResHelper.getString(R.string.st_speed_unit_title), speed);
            if (speed == 1.0f) {
                return "";
            }
            return format;
        }
        return (String) ipChange.ipc$dispatch("73224", new Object[]{this, Float.valueOf(speed)});
    }

    /**
     * A Space with zero width and weight 1; the row's spare width is split between these, keeping
     * the buttons evenly spaced.
     */
    private View createSpacer(int spaceSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73231")) {
            return (View) ipChange.ipc$dispatch("73231", new Object[]{this, Integer.valueOf(spaceSize)});
        }
        Space space = new Space(getContext());
        // LayoutParams here resolves to LinearLayout.LayoutParams because this class extends
        // LinearLayout.
        space.setLayoutParams(new LayoutParams(0, spaceSize, 1.0f));
        return space;
    }

    /**
     * Stacks the progress section above the button row, each full width with a top margin of
     * dimen_16; it is called once from the constructor.
     */
    private void initLayout() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73233")) {
            LinearLayout.LayoutParams progressParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = Gravity.CENTER;
            progressParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            addView(createProgressView(), progressParams);
            LinearLayout.LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.gravity = Gravity.CENTER;
            buttonParams.topMargin =
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            addView(createButtonRow(), buttonParams);
            return;
        }
        ipChange.ipc$dispatch("73233", new Object[]{this});
    }

    private View createProgressView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73234")) {
            return (View) ipChange.ipc$dispatch("73234", new Object[]{this});
        }
        // The container is kept as a field; the bar and the time row are stacked inside it with
        // dp24 side padding.
        progressContainer = new LinearLayout(getContext());
        progressContainer.setOrientation(VERTICAL);
        progressContainer.setPadding(ResHelper.getDimenInt(R.dimen.dp24), 0,
                ResHelper.getDimenInt(R.dimen.dp24), 0);

        progressBar = new ImmersiveListenVideoProgressBar(getContext());
        LinearLayout.LayoutParams barParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.dp24));
        barParam.gravity = Gravity.CENTER;
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        // Every progress value in this class, primary and secondary, is a fraction of the duration
        // in thousandths.
        progressBar.setMax(1000);
        progressContainer.addView(progressBar, barParam);
        FrameLayout timerContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative top margin pulls the time labels up under the bar.
        lp.topMargin = -ResHelper.getDimenInt(R.dimen.dp3);
        lp.gravity = Gravity.CENTER_VERTICAL;

        currentTimeView = new TextView(getContext());
        currentTimeView.setMaxLines(1);
        currentTimeView.setText("00:00");
        currentTimeView.setTextColor(ResHelper.getColor(R.integer.alpha_50,
                R.color.common_default_white_color));
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        currentTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        FrameLayout.LayoutParams currentTimeParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Elapsed time sits at the start edge and total time at the end edge of the same frame.
        currentTimeParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        timerContainer.addView(currentTimeView, currentTimeParams);

        totalTimeView = new TextView(getContext());
        totalTimeView.setMaxLines(1);
        totalTimeView.setText("00:00");
        totalTimeView.setTextColor(ResHelper.getColor(R.integer.alpha_50,
                R.color.common_default_white_color));
        totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        totalTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        FrameLayout.LayoutParams totalTimeparams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        totalTimeparams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        timerContainer.addView(totalTimeView, totalTimeparams);

        progressContainer.addView(timerContainer, lp);
        return progressContainer;
    }

    /**
     * UGC short videos take their seek settings from UgcVideoAguaConfig and everything else from
     * the immersive config. It runs on bind, so it depends on the provider's current source and
     * overwrites any earlier accurateSeek value.
     */
    private void loadAguaConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73238")) {
            ipChange.ipc$dispatch("73238", new Object[]{this});
        } else if (isUgcShortVideo4()) {
            accurateSeek = UgcVideoAguaConfig.getConfig().accurate;
            inaccurateFiredDuration = UgcVideoAguaConfig.getConfig().inaccurateFiredDuration;
        } else {
            accurateSeek = ImmersiveAguaSwitcher.getImmersiveConfig().accurate;
            inaccurateFiredDuration = ImmersiveAguaSwitcher.getImmersiveConfig().inaccurateFiredDuration;
        }
    }

    /**
     * Audio mode needs both an audio play list and an audio article; it drives the next cycle mode
     * and whether Random may be kept.
     */
    private boolean isAudioMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73242")) {
            return ((Boolean) ipChange.ipc$dispatch("73242", new Object[]{this})).booleanValue();
        }
        return audioPlaylist && ArticleHelper.isAudioType(article);
    }

    /**
     * Asks the provider's video view directly, returning false when the provider or its view is
     * absent.
     */
    private boolean isVideoPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73245")) {
            return ((Boolean) ipChange.ipc$dispatch("73245", new Object[]{this})).booleanValue();
        }
        return videoProvider != null && videoProvider.getVideoView() != null && videoProvider.getVideoView().isPlaying();
    }

    private boolean isUgcShortVideo4() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73248")) {
            return ((Boolean) ipChange.ipc$dispatch("73248", new Object[]{this})).booleanValue();
        }
        return videoProvider != null && videoProvider.getVideoSource() != null && videoProvider.getVideoSource().isUgcShortVideo();
    }

    /**
     * Tells the player callback about a replay when the provider has one; otherwise it does
     * nothing.
     */
    private void notifyReplay() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73264")) {
            if (videoProvider != null && videoProvider.getPlayerCallBack() != null) {
                videoProvider.getPlayerCallBack().notifyPlayerReplay();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("73264", new Object[]{this});
    }

    /**
     * Makes the stored cycle mode fit the new article. Outside audio mode Random is replaced by
     * AllCycle and the icon is refreshed. In an audio play list, AllCycle turns into AllLoop for
     * audio articles and AllLoop back into AllCycle for video articles. Outside a play list,
     * AllLoop becomes AllCycle. These last swaps need no icon change because both modes share one
     * icon.
     */
    private void adjustCycleMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73279")) {
            ipChange.ipc$dispatch("73279", new Object[]{this});
        } else if ((audioPlaylist && ArticleHelper.isAudioType(article))
                || MediaPlayListManager.getInstance().getCycleMode() != CycleMode.Random) {
            if (audioPlaylist) {
                if (ArticleHelper.isAudioType(article)
                        && MediaPlayListManager.getInstance().getCycleMode() == CycleMode.AllCycle) {
                    MediaPlayListManager.getInstance().setCycleMode(CycleMode.AllLoop);
                } else if (ArticleHelper.isVideoType(article)
                        && MediaPlayListManager.getInstance().getCycleMode() == CycleMode.AllLoop) {
                    MediaPlayListManager.getInstance().setCycleMode(CycleMode.AllCycle);
                }
            } else if (MediaPlayListManager.getInstance().getCycleMode() == CycleMode.AllLoop) {
                MediaPlayListManager.getInstance().setCycleMode(CycleMode.AllCycle);
            }
        } else {
            MediaPlayListManager.getInstance().setCycleMode(CycleMode.AllCycle);
            if (playModeView != null) {
                playModeView.updateIcon(getPlayModelDrawable());
            }
        }
    }

    /**
     * Puts the timer button back to the idle icon with empty text.
     */
    private void resetTimerView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73281")) {
            ipChange.ipc$dispatch("73281", new Object[]{this});
        } else if (timerView != null) {
            timerView.updateImage(R.drawable.st_feeds_listen_video_time_close);
            timerView.updateText("");
        }
    }

    /**
     * Accurate seeking is used when the duration is within the configured limit or the config asks
     * for it; otherwise the faster seekTo is used. Example: inaccurateFiredDuration 60 and
     * duration 45000 give 45000 ≤ 60000, so the seek is accurate even when accurateSeek is false.
     */
    private void seekVideo(int to) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73284")) {
            if (videoProvider == null) {
                return;
            }
            Logger.d("VIDEO_SEEK", "agua配置 inaccurateFiredDuration =" + inaccurateFiredDuration + ", accurate = " + accurateSeek);
            if (duration <= inaccurateFiredDuration * 1000) {
                Logger.d("VIDEO_SEEK", "视频时长小于配置的inaccurateFiredDuration,直接设置精准模式");
                videoProvider.accurateSeekTo(to);
            } else if (accurateSeek) {
                Logger.d("VIDEO_SEEK", "agua配置精准模式，设置精准模式");
                videoProvider.accurateSeekTo(to);
            } else {
                Logger.d("VIDEO_SEEK", "agua配置非精准模式，设置非精准模式");
                videoProvider.seekTo(to);
            }
        } else {
            ipChange.ipc$dispatch("73284", new Object[]{this, Integer.valueOf(to)});
        }
    }

    /**
     * Shows the current-item text only when the selected timer model is type 3 and its extra info
     * equals this article's id; otherwise the timer view is left as it is, so callers reset it
     * first where needed.
     */
    private void refreshTimerState() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73314")) {
            TimerModel timerModel = MediaTimedShutdownManager.getInstance().getCurrentSelectedTimerModel();
            if (timerView != null && timerModel != null && timerModel.getType() == 3) {
                String extraId = timerModel.getExtraInfo();
                if (article != null && TextUtils.equals(extraId, article.getId())) {
                    timerView.updateImage(R.drawable.st_feeds_listen_video_time_closing);
                    timerView.updateText(ResHelper.getString(R.string.immersive_listen_current_item));
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("73314", new Object[]{this});
    }

    private void onPlayStatusChanged(PlayerStateData.PlayStatus curStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73321")) {
            ipChange.ipc$dispatch("73321", new Object[]{this, curStatus});
        } else if (curStatus != null && curStatus.value() >= PlayerStateData.PlayStatus.Prepare.value()) {
            refreshSpeedState();
        }
    }

    /**
     * Returns the bar's 0–1000 progress, or -1 when no bar exists.
     */
    public int getProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73221")) {
            return ((Integer) ipChange.ipc$dispatch("73221", new Object[]{this})).intValue();
        }
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return -1;
    }

    /**
     * Must be called before any method that uses the observer or provider, because those fields
     * are dereferenced without null checks in places such as notifyPositionChanged and the dialog
     * buttons. It also reloads the seek config for the new provider's source.
     */
    public void bindProviderObserver(IVideoProvider provider, IObserver observer2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73180")) {
            videoProvider = provider;
            observer = observer2;
            loadAguaConfig();
            return;
        }
        ipChange.ipc$dispatch("73180", new Object[]{this, provider, observer2});
    }

    public void enableProgress(boolean enableProgress) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73209")) {
            this.progressEnabled = enableProgress;
        } else {
            ipChange.ipc$dispatch("73209", new Object[]{this, Boolean.valueOf(enableProgress)});
        }
    }

    /**
     * Only percent is used; it is scaled to the bar's 1000 steps, so 45 becomes 450, and the bar
     * is touched only when the value changes.
     */
    public void notifyBufferChanged(boolean prepared, boolean buffering, int percent) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73249")) {
            if (progressBar != null) {
                int secondProgress = (int) (percent / 100f * 1000);
                if (secondProgress != progressBar.getSecondaryProgress()) {
                    progressBar.setSecondaryProgress(secondProgress);
                }
            }
        } else {
            ipChange.ipc$dispatch("73249", new Object[]{this, Boolean.valueOf(prepared), Boolean.valueOf(buffering), Integer.valueOf(percent)});
        }
    }

    /**
     * curStatus must not be null, because the switch dereferences it. Prepare and Playing show the
     * playing state, while Paused, Stopped, Error and Completed show the paused state; any other
     * status leaves the icon alone. The play-complete flag is recomputed first so the play/pause
     * button replays only after Completed.
     */
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus curStatus) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73252")) {
            playComplete = curStatus == PlayerStateData.PlayStatus.Completed;
            MediaTrackerHelper.reportLog("ImmersiveListenVideoBottomLayout.notifyPlayStateChanged  curStatus=" + curStatus + "  mPlayComplete ==" + playComplete);
            switch (curStatus) {
                case Prepare:
                    updatePlayPauseIcon(false);
                    break;
                case Playing:
                    updatePlayPauseIcon(false);
                    break;
                case Paused:
                    updatePlayPauseIcon(true);
                    break;
                case Stopped:
                    updatePlayPauseIcon(true);
                    break;
                case Error:
                    updatePlayPauseIcon(true);
                    break;
                case Completed:
                    updatePlayPauseIcon(true);
                    break;
            }
            onPlayStatusChanged(curStatus);
        } else {
            ipChange.ipc$dispatch("73252", new Object[]{this, curStatus});
        }
    }

    /**
     * Resyncs the controls only when the list's current item has this article's id; article must
     * be set when an item exists, since its id is read. Progress is enabled again and the icon is
     * set without animation from the media control service's playing state.
     */
    public void notifyPlayingState() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73255")) {
            AbstractCardData currPlayItem = MediaPlayListManager.getInstance().getCurrentPlayItem();
            if (currPlayItem != null) {
                if (!TextUtils.equals(currPlayItem.getId(), article.getId())) {
                    return;
                }
                enableProgress(true);
                if (playPauseView != null) {
                    IMediaControlService mediaControlService = Services.get(IMediaControlService.class);
                    if (mediaControlService.isPlaying()) {
                        playPauseView.setStatePlayingNoAnim();
                    } else {
                        playPauseView.setStatePausedNoAnim();
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("73255", new Object[]{this});
        }
    }

    /**
     * Before preparation the bar and labels drop to zero, but setTime(0, 0) keeps the larger
     * stored duration. After that, the observer must answer true to event 1326 and the bar must be
     * enabled, not switching audio and not being dragged. Example: position 30000 of 120000 gives
     * progress 250, written only if it differs from the bar.
     */
    public void notifyPositionChanged(boolean prepared, boolean isAudioMediaSwitching, int duration2, int position2, boolean fromUser) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73259")) {
            if (!prepared) {
                setProgress(0);
                setTime(0, 0);
                return;
            }
            if (duration2 > 0 && observer.handleEvent(1326, null, null)) {
                if (progressEnabled && !isAudioMediaSwitching && !trackingTouch) {
                    int newProgress = (int) ((position2 / ((float) duration2)) * 1000);
                    if (newProgress != getProgress()) {
                        setProgress(newProgress);
                    }
                    setTime(position2, duration2);
                }
            }
        } else {
            ipChange.ipc$dispatch("73259", new Object[]{this, Boolean.valueOf(prepared), Boolean.valueOf(isAudioMediaSwitching), Integer.valueOf(duration2), Integer.valueOf(position2), Boolean.valueOf(fromUser)});
        }
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73267")) {
            super.onAttachedToWindow();
            if (article == null) {
                return;
            }
            MediaTimedShutdownManager.getInstance().registerCountDownListener(getCountDownListener());
            resetLayoutInitView();
            refreshTimerState();
            return;
        }
        ipChange.ipc$dispatch("73267", new Object[]{this});
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MediaTimedShutdownManager.getInstance().unregisterCountDownListener(getCountDownListener());
    }

    /**
     * Refreshes the speed label first and then the play-mode icon.
     */
    public void refreshControllerState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73268")) {
            ipChange.ipc$dispatch("73268", new Object[]{this});
            return;
        }
        refreshSpeedState();
        refreshPlayModel();
    }

    public void refreshPlayModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73270")) {
            ipChange.ipc$dispatch("73270", new Object[]{this});
        } else if (playModeView != null) {
            playModeView.updateIcon(getPlayModelDrawable());
        }
    }

    /**
     * Returns early while the speed button is hidden or nothing is bound. Otherwise it updates
     * when the label doesn't contain the current speed as text, for example "1.5" for 1.5. At 1.0
     * the label is empty and never contains "1.0", so the normal-speed icon and empty text are
     * rewritten on every call.
     */
    public void refreshSpeedState() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73272")) {
            if (speedContainer == null || speedContainer.getVisibility() != VISIBLE || speedView == null
                    || videoProvider == null || videoProvider.getVideoView() == null) {
                return;
            }
            String speedTxt = speedView.getCurTipText();
            float currentSpeed = Services.get(IMediaControlService.class).getCurrentSpeed();
            if (!speedTxt.contains(String.valueOf(currentSpeed))) {
                showSpeedSwitchHintView(currentSpeed);
            }
        } else {
            ipChange.ipc$dispatch("73272", new Object[]{this});
        }
    }

    /**
     * Returns the panel to a blank state for reuse: zero progress and labels, dragging allowed,
     * paused icon, timer listener unregistered. duration is zeroed after setTime(0, 0) because
     * setTime would otherwise keep the old, larger value.
     */
    public void reset() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73274")) {
            setProgress(0);
            setTime(0, 0);
            progressBar.setDragEnable(true);
            setPlayPauseDefault();
            MediaTimedShutdownManager.getInstance().unregisterCountDownListener(getCountDownListener());
            duration = 0;
            position = 0;
            playComplete = false;
            return;
        }
        ipChange.ipc$dispatch("73274", new Object[]{this});
    }

    public void resetLayoutInitView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73277")) {
            ipChange.ipc$dispatch("73277", new Object[]{this});
        } else {
            resetTimerView();
        }
    }

    /**
     * Passing the same article instance again changes nothing, including the audio play list flag.
     * The speed button becomes INVISIBLE rather than GONE, so the row keeps its spacing. duration
     * is read from the provider, so the provider should already be bound; audio articles always
     * seek accurately.
     */
    public void setArticle(Article article2, boolean isAudioMediaList) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73288")) {
            if (article2 != this.article) {
                this.article = article2;
                audioPlaylist = isAudioMediaList;

                boolean speedEnabled = !ImmersiveAguaSwitcher.hiddenSharePanelSpeed() && ArticleHelper.isSpeedEnable(article2);
                if (speedContainer != null) {
                    speedContainer.setVisibility(speedEnabled ? VISIBLE : INVISIBLE);
                }
                duration = getVideoDuration();
                accurateSeek = accurateSeek || ArticleHelper.isAudioType(this.article);
                adjustCycleMode();
                refreshTimerState();
            }
        } else {
            ipChange.ipc$dispatch("73288", new Object[]{this, article2, Boolean.valueOf(isAudioMediaList)});
        }
    }

    public void setPlayPauseDefault() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73294")) {
            if (playPauseView != null) {
                playPauseView.setStatePausedNoAnim();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("73294", new Object[]{this});
    }

    /**
     * Ignored while the user drags, so only the finger moves the thumb at that time.
     */
    public void setProgress(int progress) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73296")) {
            if (progressBar != null && !trackingTouch) {
                progressBar.setProgress(progress);
            }
        } else {
            ipChange.ipc$dispatch("73296", new Object[]{this, Integer.valueOf(progress)});
        }
    }

    public void setSeeking(boolean seeking2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73300")) {
            this.seeking = seeking2;
        } else {
            ipChange.ipc$dispatch("73300", new Object[]{this, Boolean.valueOf(seeking2)});
        }
    }

    /**
     * Keeps the larger of the new and stored durations and limits the elapsed label to it.
     * Example: time 130000 with duration 120000 shows 120000 for both labels. Hour format is used
     * for both labels once duration exceeds 3600000, so they stay consistent.
     */
    public void setTime(int time, int tlength) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73305")) {
            duration = Math.max(tlength, duration);
            position = time;
            boolean hour = duration > 3600000;
            currentTimeView.setText(TimeUtil.timeFormat(Math.min(time, duration), hour));
            totalTimeView.setText(TimeUtil.timeFormat(duration, hour));
            return;
        }
        ipChange.ipc$dispatch("73305", new Object[]{this, Integer.valueOf(time), Integer.valueOf(tlength)});
    }

    /**
     * The speed icon switches to the active variant for any speed other than 1.0, and the label
     * comes from formatSpeedText, which is empty at 1.0.
     */
    public void showSpeedSwitchHintView(float speed) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73311")) {
            MediaTrackerHelper.reportLog("ImmersiveListenVideoBottomLayout.showSpeedSwitchHintView  set speed=" + speed);
            if (speedView != null) {
                if (speed == 1.0f) {
                    speedView.updateImage(R.drawable.st_feeds_listen_video_speed);
                } else {
                    speedView.updateImage(R.drawable.st_feeds_listen_video_speeding);
                }
                speedView.updateText(formatSpeedText(speed));
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("73311", new Object[]{this, Float.valueOf(speed)});
    }

    /**
     * showPlay true puts the animated view in its paused state, which presents the play action;
     * false puts it in the playing state.
     */
    public void updatePlayPauseIcon(boolean showPlay) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "73317")) {
            MediaTrackerHelper.reportLog("ImmersiveListenVideoBottomLayout.updatePlayPauseIcon  showPauseIcon=" + showPlay);
            if (playPauseView != null) {
                if (showPlay) {
                    playPauseView.setStatePaused();
                } else {
                    playPauseView.setStatePlaying();
                }
            }
        } else {
            ipChange.ipc$dispatch("73317", new Object[]{this, Boolean.valueOf(showPlay)});
        }
    }

    /**
     * Giving a non-null view limits drags on paid articles to the free part.
     */
    public void setUnlockWatchView(ImmersivePayUnlockWatchView unlockWatchView) {
        this.unlockWatchView = unlockWatchView;
    }

    /**
     * The action runs after the unlock panel is asked to show, on each refused drag.
     */
    public void setOnSeekToUnplayableAction(Runnable action) {
        this.onSeekToUnplayableAction = action;
    }
}
