/*
 * Adapts the landscape immersive player's bottom bar for paid articles by intercepting seek bar
 * events, position updates, clicks and availability changes. When PaidHelper says the current
 * article needs payment, the bar is bounded by the article's play length. Dragging to or past the
 * free time pauses playback, shows the unlock view and pushes the dragged position to this bar and
 * the interactive layer. Drags that stay within the free time go to the observer as seek events,
 * and articles that need no payment fall through to the parent's listener and behaviour. The
 * article, unlock view and interactive layer come in through setters and are read on every event,
 * so they can be set or replaced after construction.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.service.video.controller.view.ImmersiveLandscapePlayerBottomBar;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.PlayerInteractiveLayer;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * 类描述：沉浸态付费横视频底部bar区
 */
public class ImmersivePayLandscapePlayerBottomBar extends ImmersiveLandscapePlayerBottomBar {

    /**
     * Checked first in every method: when AndroidInstantRuntime.support reports a patch for the
     * method's id, the call goes to that patch with this and the arguments, and the body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Current article, read on each event through PaidHelper to choose between paid and default
     * handling, and replaced by setArticle.
     */
    private Article article;
    private final IVideoView videoView;
    private final IVideoEnv videoEnv;
    private ImmersivePayUnlockWatchView unlockWatchView;
    /**
     * The seek bar last returned by getSeekBarView; setArticle uses it to recompute the position
     * and skips that step while it is still null.
     */
    private SeekBar seekBar2;
    private PlayerInteractiveLayer interactiveLayer;

    public ImmersivePayLandscapePlayerBottomBar(Context context, IVideoView videoView, IObserver observer, IVideoEnv videoEnv, PlayerSetting playerSetting) {
        super(context, videoView, observer, videoEnv, playerSetting);
        this.videoView = videoView;
        this.videoEnv = videoEnv;
    }

    /**
     * 讲seekBar 从父类抽取到本类中
     *
     * @return 返回
     */
    @Override
    protected SeekBar getSeekBarView() {
        if (AndroidInstantRuntime.support($ipChange, "73980")) {
            return (SeekBar) $ipChange.ipc$dispatch("73980", new Object[]{this});
        }
        // The parent's listener is captured when the bar is built, so a listener assigned to
        // mSeekBarChangeListener afterwards is not reached by the wrapper; each call wraps the bar
        // afresh.
        SeekBar seekBarView = super.getSeekBarView();
        final SeekBar.OnSeekBarChangeListener originalListener = mSeekBarChangeListener;
        seekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private static transient IpChange $ipChange;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (AndroidInstantRuntime.support($ipChange, "73938")) {
                    $ipChange.ipc$dispatch("73938", new Object[]{this, seekBar, progress, fromUser});
                    return;
                }
                // Programmatic progress changes are dropped before routing, so neither the paid
                // nor the original listener sees them.
                if (!fromUser) {
                    return;
                }
                // The article is read on each event, so a drag that spans a setArticle call can
                // start on one listener and end on the other.
                if (PaidHelper.needPay(article)) {
                    payProgressListener.onProgressChanged(seekBar, progress, true);
                } else {
                    originalListener.onProgressChanged(seekBar, progress, true);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (AndroidInstantRuntime.support($ipChange, "73942")) {
                    $ipChange.ipc$dispatch("73942", new Object[]{this, seekBar});
                    return;
                }
                if (PaidHelper.needPay(article)) {
                    payProgressListener.onStartTrackingTouch(seekBar);
                } else {
                    originalListener.onStartTrackingTouch(seekBar);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AndroidInstantRuntime.support($ipChange, "73946")) {
                    $ipChange.ipc$dispatch("73946", new Object[]{this, seekBar});
                    return;
                }
                if (PaidHelper.needPay(article)) {
                    payProgressListener.onStopTrackingTouch(seekBar);
                } else {
                    originalListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        seekBar2 = seekBarView;
        return seekBar2;
    }

    @Override
    public void notifyAvailableChanged(boolean available, boolean playPause) {
        if (AndroidInstantRuntime.support($ipChange, "73983")) {
            $ipChange.ipc$dispatch("73983", new Object[]{this, available, playPause});
            return;
        }
        // Because && binds tighter than ||, the flag is true when the article needs payment and
        // has no trial, or when the caller already passed true; for example, paid without trial
        // and playPause false gives true.
        boolean playPauseBtn = PaidHelper.needPay(article) && !PaidHelper.canTrySee(article) || playPause;
        super.notifyAvailableChanged(available, playPauseBtn);
    }

    @Override
    public void notifyPositionChanged(boolean isPrepared, boolean playPauseEnable, int duration, int playPos, final boolean fromUser) {
        if (AndroidInstantRuntime.support($ipChange, "73988")) {
            $ipChange.ipc$dispatch("73988", new Object[]{this, isPrepared, playPauseEnable, duration, playPos, fromUser});
            return;
        }
        // For paid articles the bar's length is the article's play length rather than the player's
        // duration, and the position is capped at that length.
        final int endDuration = PaidHelper.needPay(article) ? PaidHelper.getPlayLength(article) : duration;
        int endPlayPos = Math.min(playPos, endDuration);
        if (PaidHelper.needPay(article)) {
            if (PaidHelper.canTrySee(article)) {
                // Only non-user updates are capped at the free time; a drag keeps its position, so
                // the bar can show a point past the free range. Example: play length 600, free
                // time 120, player at 200 and not from the user gives 120.
                endPlayPos = fromUser ? endPlayPos : Math.min(playPos, PaidHelper.getFreeTime(article));
                if (isPrepared && duration > 0) {
                    // Saved only once the player is prepared and reports a positive duration, so
                    // early zero-duration updates do not overwrite the stored position.
                    PaidHelper.saveSeekBarPosition(article, endPlayPos, true);
                }
            } else {
                // Forced to true so the parent always receives a prepared state for paid articles
                // without a trial, whatever the player reports.
                isPrepared = true;
                // 不可尝试播放的，储存SeekBar状态
                if (fromUser) {
                    PaidHelper.saveSeekBarPosition(article, endPlayPos, true);
                }
            }
        }

        PaidHelper.debugLog("ImmersivePayLandscapePlayerBottomBar", "notifyPositionChanged", "isPrepared:" + isPrepared + " duration:" + endDuration + " playPos:" + endPlayPos + " fromUser:" + fromUser);
        super.notifyPositionChanged(isPrepared, playPauseEnable, endDuration, endPlayPos, fromUser);
    }

    @Override
    public void onSafeClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "73996")) {
            $ipChange.ipc$dispatch("73996", new Object[]{this, v});
            return;
        }
        // For paid articles, taps on the play button are swallowed while the unlock view is
        // showing; every other click, and every click for other articles, goes to the parent.
        if (PaidHelper.needPay(article)) {
            if (unlockWatchView != null && unlockWatchView.isVisible() && v.getId() == PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_BTN) {
                return;
            }
        }
        super.onSafeClick(v);
    }

    public void setArticle(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "73999")) {
            $ipChange.ipc$dispatch("73999", new Object[]{this, article});
            return;
        }
        this.article = article;
        // Re-derives the position from the bar's progress, read as parts of 1000 of the play
        // length; progress 250 with play length 800 gives 200. It is reported as prepared and from
        // the user, which skips the free-time cap.
        if (PaidHelper.needPay(article) && this.seekBar2 != null) {
            // 按当前SeekBar进度重新通知播放位置
            int duration = PaidHelper.getPlayLength(article);
            float progress = this.seekBar2.getProgress();
            final int newMax = (int) ((progress * 1.0f * duration) / 1000f);
            notifyPositionChanged(true, false, duration, newMax, true);
        }

        // Paid articles without a trial make the playback rate and definition controls transparent
        // and unclickable; any other article restores both, so switching articles toggles them
        // back.
        if (PaidHelper.needPay(article) && !PaidHelper.canTrySee(article)) {
            if (mPlayRate != null) {
                mPlayRate.setAlpha(0f);
                mPlayRate.setClickable(false);
            }
            if (mDefinition != null) {
                mDefinition.setAlpha(0f);
                mDefinition.setClickable(false);
            }
        } else {
            if (mPlayRate != null) {
                mPlayRate.setAlpha(1f);
                mPlayRate.setClickable(true);
            }
            if (mDefinition != null) {
                mDefinition.setAlpha(1f);
                mDefinition.setClickable(true);
            }
        }
    }

    public void setInteractiveLayer(PlayerInteractiveLayer interactiveLayer) {
        if (AndroidInstantRuntime.support($ipChange, "74002")) {
            $ipChange.ipc$dispatch("74002", new Object[]{this, interactiveLayer});
            return;
        }
        this.interactiveLayer = interactiveLayer;
    }

    @Override
    protected void setProgress(int progress) {
        if (AndroidInstantRuntime.support($ipChange, "74006")) {
            $ipChange.ipc$dispatch("74006", new Object[]{this, progress});
            return;
        }
        super.setProgress(progress);
    }

    public void setUnlockWatchView(ImmersivePayUnlockWatchView unlockWatchView) {
        if (AndroidInstantRuntime.support($ipChange, "74009")) {
            $ipChange.ipc$dispatch("74009", new Object[]{this, unlockWatchView});
            return;
        }
        this.unlockWatchView = unlockWatchView;
    }

    /**
     * Bar progress when the current drag began; it is set in onStartTrackingTouch and compared in
     * onProgressChanged to tell a forward seek from a backward one.
     */
    private int startProgress = 0;

    /**
     * 播放进度SeekBar滑动事件最后处理
     */
    private final SeekBar.OnSeekBarChangeListener payProgressListener = new SeekBar.OnSeekBarChangeListener() {
        private static transient IpChange $ipChange;

        // Handles paid drags. Progress is read as parts of 1000 of the article's play length, so
        // progress 500 with play length 600 gives position 300, which is then compared against the
        // free time.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (AndroidInstantRuntime.support($ipChange, "73952")) {
                $ipChange.ipc$dispatch("73952", new Object[]{this, seekBar, progress, fromUser});
                return;
            }
            if (!fromUser) {
                return;
            }
            int duration = PaidHelper.getPlayLength(article);
            int freeTime = PaidHelper.getFreeTime(article);
            float progressFloat = (progress * 1.0f * duration) / 1000f;
            final int newMax = (int) progressFloat;

            // Reaching or passing the free time pauses playback, shows the unlock view, moves this
            // bar and the interactive layer to the dragged point and turns the hover state on; no
            // seek event is sent on this path.
            if (newMax >= freeTime) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (unlockWatchView != null) {
                    unlockWatchView.postToShow();
                }
                notifyPositionChanged(true, true, duration, newMax, true);
                if (interactiveLayer != null) {
                    interactiveLayer.notifyPositionChanged(true, true, duration, newMax, true);
                }
                if (videoEnv != null && videoEnv.getStateManager() != null) {
                    videoEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
                }
            } else {
                if (unlockWatchView != null) {
                    unlockWatchView.postToHide();
                }

                // The ratio divides the position by the player's own duration, and no event is
                // sent while that duration is not positive.
                int finalDuration = videoView.getDuration();
                if (finalDuration > 0) {
                    // Compared with startProgress from onStartTrackingTouch, so a drag that
                    // returns exactly to its start counts as forward.
                    boolean isForward = progress >= startProgress;
                    float progressRatio = (float) newMax / (float) finalDuration;
                    EventParams eventParams = EventParams.obtain()
                            .put(EventParamsKey.IS_FORWARD, isForward)
                            .put(EventParamsKey.PROGRESS_RATIO, progressRatio);
                    // seek dispatch
                    mObserver.handleEvent(10003, eventParams, null);
                    // Recycled right after handleEvent returns, so a handler must not hold on to
                    // the params.
                    eventParams.recycle();
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            if (AndroidInstantRuntime.support($ipChange, "73956")) {
                $ipChange.ipc$dispatch("73956", new Object[]{this, seekBar});
                return;
            }
            // This must run before onProgressChanged within a drag, so the direction check has a
            // start point.
            startProgress = seekBar.getProgress();
            // seek dispatch
            mObserver.handleEvent(10004, null, null);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (AndroidInstantRuntime.support($ipChange, "73959")) {
                $ipChange.ipc$dispatch("73959", new Object[]{this, seekBar});
                return;
            }
            // Repeats the free-time check with the final progress, so the outcome depends on where
            // the drag is released, not on intermediate positions.
            int progress = seekBar.getProgress();
            int duration = PaidHelper.getPlayLength(article);
            int freeTime = PaidHelper.getFreeTime(article);
            float progressFloat = (progress * 1.0f * duration) / 1000f;
            final int newMax = (int) progressFloat;

            if (newMax >= freeTime) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                if (unlockWatchView != null) {
                    unlockWatchView.postToShow();
                }
                notifyPositionChanged(true, true, duration, newMax, true);
                if (interactiveLayer != null) {
                    // Unlike during the drag, the interactive layer gets playPauseEnable false
                    // here, and the player data's seeking state is reset because no stop event is
                    // sent on this path.
                    interactiveLayer.notifyPositionChanged(true, false, duration, newMax, true);
                }
                if (videoEnv != null && videoEnv.getStateManager() != null && videoEnv.getPlayerData_2() != null) {
                    videoEnv.getPlayerData_2().resetSeeking();
                }
            } else {
                if (unlockWatchView != null) {
                    unlockWatchView.postToHide();
                }
                // seek dispatch
                mObserver.handleEvent(10005, null, null);
            }
        }
    };

}
