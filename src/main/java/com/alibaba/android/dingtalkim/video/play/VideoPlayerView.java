/*
 * Draws the playback controls over a video and keeps them in step with a presenter. Taps, seek-bar
 * drags and player state changes arrive through the listener and View callbacks. Each one is
 * passed to the presenter (start, pause, resume, seekTo), passed to one of the caller's click
 * listeners, or turned into visibility and icon changes. One Handler runs two timers told apart by
 * message code: a one-shot that hides the top and bottom bars after four seconds, and a progress
 * refresh that repeats every 100 ms. setPresenter must be called before taps or seeks do anything,
 * because those handlers return early while the presenter is null.
 */
package com.alibaba.android.dingtalkim.video.play;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.video.VideoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @description: 视频播放器 view
 */
public class VideoPlayerView extends FrameLayout
        implements View.OnClickListener,
        VideoPlayerContract.View, SeekBar.OnSeekBarChangeListener {

    /**
     * Checked at the top of every method except the constructor. When
     * AndroidInstantRuntime.support reports that method's key, the call and its arguments go to
     * ipc$dispatch, and its result is used in place of the method body.
     */
    private static transient IpChange $ipChange;
    private final String          className               = getClass().getSimpleName();
    /**
     * These message codes are final fields with constant initializers, so they are compile-time
     * constants. That is what lets them serve as case labels in the handlerCallback switch.
     */
    private final int             hideMessageWhat         = 1000;
    private final int             progressMessageWhat     = 1001;
    /**
     * The bars stay up this long after the last reset of the hide timer, unless a paused state
     * cancels the timer.
     */
    private final long            hideDelayMillis         = 4000L;
    /**
     * Interval between refreshes of the seek bar and time labels while the progress loop runs.
     */
    private final long            progressDelayMillis     = 100L;
    private       Handler         handler;
    private       ImageView       centerStartView;
    private       ViewGroup       topLayout;
    private       IconFontTextView        backView;
    private       IconFontTextView moreView;
    private       LinearLayout    bottomLayout;
    private       ImageView       restartOrPauseView;
    private       TextView        positionText;
    private       TextView        durationText;
    private       SeekBar         seekBar;
    private       ImageView       fullScreenView;
    private       ImageView       thumbView;
    private       LinearLayout    loadingLayout;
    private       TextView        loadText;
    private       LinearLayout    errorLayout;
    private       TextView        retryText;
    private       LinearLayout    completedLayout;
    private       TextView        replayText;
    /**
     * Tracks whether the top and bottom bars are shown, so a root tap can flip them to the
     * opposite state.
     */
    private boolean                topBottomVisible;
    private VideoPlayerContract.Presenter presenter;
    private OnClickListener                  onRootClickListener;
    private OnLongClickListener              rootLongClickListener;
    private OnClickListener                  cancelClickListener;
    private OnClickListener                  moreClickListener;
    /**
     * All timer work runs through this callback on the Handler's thread, so the view updates
     * happen on the looper that created the view.
     */
    private Handler.Callback                 handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"82289")){
                return (boolean)ipChange.ipc$dispatch("82289",new Object[]{this,msg});
            }
            switch (msg.what) {
                case hideMessageWhat:
                    // A hide message fires once, after hideDelayMillis with no reschedule, and
                    // simply hides both bars.
                    setTopBottomVisible(false);
                    break;
                case progressMessageWhat:
                    updateProgress();
                    // Each progress message schedules the next one, which keeps a 100 ms loop
                    // running. The loop stops only when removeProgressMessage runs or the view is
                    // detached.
                    postProgressDelayed();
                    break;
            }
            // Returning true marks the message as handled, so the Handler does not pass it on to
            // its own handleMessage.
            return true;
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        initViews();
    }

    private void removeHideMessage() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82296")){
            ipChange.ipc$dispatch("82296",new Object[]{this});
            return;
        }
        // Removes only the pending hide message and leaves any progress message in place. The same
        // holds the other way round for removeProgressMessage.
        handler.removeMessages(hideMessageWhat);
    }

    private void removeProgressMessage() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82297")){
            ipChange.ipc$dispatch("82297",new Object[]{this});
            return;
        }
        handler.removeMessages(progressMessageWhat);
    }

    private boolean hasPresenter() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82299")){
            return (boolean)ipChange.ipc$dispatch("82299",new Object[]{this});
        }
        return presenter != null;
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82298")){
            ipChange.ipc$dispatch("82298",new Object[]{this});
            return;
        }
        // Drops the root click, root long-click and cancel listeners, then resets the controls.
        // reset clears both pending timer messages.
        setOnRootLongClickListener(null);
        setOnRootClickListener(null);
        setOnCancelClickListener(null);
        reset();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82300")){
            ipChange.ipc$dispatch("82300",new Object[]{this});
            return;
        }
        // The Handler is created before inflation and binds to the looper of the thread running
        // the constructor, so timer messages come back on that thread.
        handler = new Handler(handlerCallback);
        // Inflating with attachToRoot true adds the layout's views as children of this
        // FrameLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.video_player_controller, this, true);

        centerStartView = findViewById(R.id.iv_center_start);
        thumbView = findViewById(R.id.iv_video_thumb);
        topLayout = findViewById(R.id.ll_top);
        moreView = findViewById(R.id.iv_more);
        backView = findViewById(R.id.iv_back);
        bottomLayout = findViewById(R.id.ll_bottom);
        restartOrPauseView = findViewById(R.id.iv_restart_or_pause);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.sb_seek);
        fullScreenView = findViewById(R.id.iv_full_screen);
        loadingLayout = findViewById(R.id.ll_loading);
        loadText = findViewById(R.id.tv_load_text);
        errorLayout = findViewById(R.id.ll_error);
        retryText = findViewById(R.id.tv_retry);
        completedLayout = findViewById(R.id.ll_completed);
        replayText = findViewById(R.id.tv_replay);

        centerStartView.setOnClickListener(this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        restartOrPauseView.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        retryText.setOnClickListener(this);
        replayText.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Registering this view as its own click listener sends taps on empty areas into onClick
        // with v == this. That is the branch that toggles the bars.
        setOnClickListener(this);
    }

    @Override
    public View asView() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82294")){
            return (View)ipChange.ipc$dispatch("82294",new Object[]{this});
        }
        return this;
    }

    private void postHideDelayed() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82322")){
            ipChange.ipc$dispatch("82322",new Object[]{this});
            return;
        }
        // Removing the old message first keeps at most one hide pending, so every call restarts
        // the full four-second countdown.
        removeHideMessage();
        handler.sendEmptyMessageDelayed(hideMessageWhat, hideDelayMillis);
    }

    private void postProgressDelayed() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82323")){
            ipChange.ipc$dispatch("82323",new Object[]{this});
            return;
        }
        // The same remove-then-send pattern keeps only one progress message queued, even when
        // several state changes each start the loop.
        removeProgressMessage();
        handler.sendEmptyMessageDelayed(progressMessageWhat, progressDelayMillis);
    }


    private void updateProgress() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82324")){
            ipChange.ipc$dispatch("82324",new Object[]{this});
            return;
        }
        if (!hasPresenter()) {
            return;
        }
        long position = presenter.getCurrentPosition();
        long duration = presenter.getDuration();
        int bufferPercentage = presenter.getBufferPercentage();
        // The buffered percentage goes straight into the secondary progress, so the bar is treated
        // as a 0–100 scale.
        seekBar.setSecondaryProgress(bufferPercentage);
        // Converts the position into a percentage of the duration. For example, position 30000
        // with duration 120000 gives 100 × 30000 / 120000 = 25.
        seekBar.setProgress((int) (100f * position / duration));
        // VideoUtil.formatTime turns the millisecond values into the label text for the current
        // position and the total length.
        positionText.setText(VideoUtil.formatTime(position));
        durationText.setText(VideoUtil.formatTime(duration));
    }

    /**
     * 设置上下视图是否可见
     */
    private void setTopBottomVisible(boolean visible) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82321")){
            ipChange.ipc$dispatch("82321",new Object[]{this,visible});
            return;
        }
        topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        topBottomVisible = visible;

        if (visible) {
            // The auto-hide countdown starts only while playback is moving. In PAUSED or
            // BUFFERING_PAUSED the bars stay up until tapped again.
            if (!presenter.isPaused() && !presenter.isBufferingPaused()) {
                postHideDelayed();
            }
        } else {
            removeHideMessage();
        }
    }

    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82301")){
            ipChange.ipc$dispatch("82301",new Object[]{this,v});
            return;
        }
        // Every tap is ignored until a presenter is set.
        if (!hasPresenter()) {
            return;
        }

        if (v == centerStartView) {
            // The center start button acts only from IDLE, and other states ignore it.
            if (presenter.isIdle()) {
                presenter.start();
            }
        } else if (v == backView) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        } else if (v == restartOrPauseView) {
            // Play/pause toggles between the playing and paused families. From COMPLETED it starts
            // playback again, and in other states a tap does nothing.
            if (presenter.isPlaying() || presenter.isBufferingPlaying()) {
                presenter.pause();
            } else if (presenter.isPaused() || presenter.isBufferingPaused()) {
                presenter.resume();
            } else if (presenter.isCompleted()) {
                presenter.start();
            }
        } else if (v == fullScreenView) {
            // 全屏按钮暂不处理
        } else if (v == retryText) {
            // A retry always calls presenter.start(), whatever the current state.
            presenter.start();
        } else if (v == replayText) {
            // Replay takes the same path as retry by simulating a tap on retryText, which
            // re-enters onClick and calls presenter.start().
            retryText.performClick();
        } else if (v == moreView) {
            if (moreClickListener != null) {
                moreClickListener.onClick(v);
            }
        } else if (v == this) {
            // Root taps matter only once playback has begun or finished. In IDLE, PREPARING and
            // ERROR they are ignored.
            if (presenter.isPlaying()
                    || presenter.isPaused()
                    || presenter.isBufferingPlaying()
                    || presenter.isBufferingPaused()
                    || presenter.isCompleted()) {
                // When the presenter allows bar toggling, the tap shows or hides the bars.
                // Otherwise the tap goes to the caller's root click listener, if one is set.
                if (presenter.isEnableTopBottomVisible()) {
                    setTopBottomVisible(!topBottomVisible);
                } else {
                    if (onRootClickListener != null) {
                        onRootClickListener.onClick(v);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82303")){
            ipChange.ipc$dispatch("82303",new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Passing null removes every pending callback and message, which stops both the hide timer
        // and the progress loop when the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPlayerStateChanged(ScreenMode screenMode, PlayerState playerState) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82304")){
            ipChange.ipc$dispatch("82304",new Object[]{this, screenMode, playerState});
            return;
        }
        if (screenMode == ScreenMode.NORMAL || screenMode == ScreenMode.FULL_SCREEN) {
        } else if (screenMode == ScreenMode.TINY_WINDOW) {
        }

        if (playerState == PlayerState.IDLE) {
        } else if (playerState == PlayerState.PREPARING) {
            // While preparing, the thumbnail, start button, error overlay and completed overlay
            // are hidden, and the loading indicator shows the loading text.
            thumbView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadText.setText(R.string.dt_im_video_player_loading);
            errorLayout.setVisibility(View.GONE);
            completedLayout.setVisibility(View.GONE);
            centerStartView.setVisibility(View.GONE);
        } else if (playerState == PlayerState.PREPARED) {
            completedLayout.setVisibility(View.GONE);
            // The progress loop starts as soon as the player is prepared, before it reports
            // PLAYING.
            postProgressDelayed();
        } else if (playerState == PlayerState.PLAYING) {
            loadingLayout.setVisibility(View.GONE);
            restartOrPauseView.setImageResource(R.drawable.ic_player_pause);
            // Entering PLAYING restarts the auto-hide countdown and makes sure the progress loop
            // is running.
            postHideDelayed();
            postProgressDelayed();
            completedLayout.setVisibility(View.GONE);
        } else if (playerState == PlayerState.PAUSED) {
            completedLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            restartOrPauseView.setImageResource(R.drawable.ic_player_start);
            // Pausing cancels both timers, so the bars stay visible and the seek bar and time
            // labels freeze at the paused position.
            removeHideMessage();
            removeProgressMessage();
        } else if (playerState == PlayerState.BUFFERING_PLAYING) {
            completedLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            restartOrPauseView.setImageResource(R.drawable.ic_player_pause);
            // Buffering while playing keeps the pause icon and both timers running, and it swaps
            // the loading text for the buffering text.
            loadText.setText(R.string.dt_im_video_player_buffering);
            postHideDelayed();
            postProgressDelayed();
        } else if (playerState == PlayerState.BUFFERING_PAUSED) {
            completedLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            restartOrPauseView.setImageResource(R.drawable.ic_player_start);
            loadText.setText(R.string.dt_im_video_player_buffering);
            // Buffering while paused behaves like PAUSED: both timers stop, but the buffering
            // indicator stays on screen.
            removeHideMessage();
            removeProgressMessage();
        } else if (playerState == PlayerState.COMPLETED) {
            // On completion the bars are hidden, the thumbnail and replay overlay are shown, and
            // the seek bar is set back to zero. The progress loop stops so a queued refresh does
            // not overwrite that zero.
            setTopBottomVisible(false);
            thumbView.setVisibility(VISIBLE);
            completedLayout.setVisibility(View.VISIBLE);
            restartOrPauseView.setImageResource(R.drawable.ic_player_start);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            removeProgressMessage();
        } else if (playerState == PlayerState.ERROR) {
            // On error the progress loop stops and the bars are hidden before the error overlay,
            // with its retry button, is shown.
            removeProgressMessage();
            setTopBottomVisible(false);
            completedLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82305")){
            ipChange.ipc$dispatch("82305",new Object[]{this, seekBar, progress, fromUser});
            return;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82306")){
            ipChange.ipc$dispatch("82306",new Object[]{this, seekBar});
            return;
        }
        // Starting a drag cancels auto-hide, so the bars cannot vanish while the user holds the
        // seek bar.
        removeHideMessage();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82307")){
            ipChange.ipc$dispatch("82307",new Object[]{this, seekBar});
            return;
        }
        if (!hasPresenter()) {
            return;
        }

        // A paused player is resumed before the seek, so releasing the seek bar always leaves
        // playback running.
        if (presenter.isBufferingPaused() || presenter.isPaused()) {
            presenter.resume();
        }
        int progress = seekBar.getProgress();
        // Maps the 0–100 progress back to a time. For example, duration 120000 at progress 25
        // gives 120000 × 25 / 100 = 30000. The result is cast to int for seekTo.
        int seek = (int) (presenter.getDuration() * progress / 100f);
        presenter.seekTo(seek);
        // The drag has ended, so the auto-hide countdown starts again from the full four seconds.
        postHideDelayed();
    }

    @Override
    public void reset() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82309")){
            ipChange.ipc$dispatch("82309",new Object[]{this});
            return;
        }
        // Returns the view to its pre-playback look: timers cleared, seek bar at zero, thumbnail
        // and start button shown, and every overlay hidden.
        topBottomVisible = false;
        removeProgressMessage();
        removeHideMessage();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        centerStartView.setVisibility(VISIBLE);
        thumbView.setVisibility(VISIBLE);
        // setTopBottomVisible(false) hides both bars and removes any hide message. It also leaves
        // topBottomVisible false, matching the direct assignment above.
        setTopBottomVisible(false);
        fullScreenView.setImageResource(R.drawable.ic_player_enlarge);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        completedLayout.setVisibility(GONE);
    }

    @Override
    public void setEnableTotBottomVisible(boolean enable) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82310")){
            ipChange.ipc$dispatch("82310",new Object[]{this,enable});
            return;
        }
        // Only disabling has an effect here, by hiding the bars at once. Enabling changes nothing
        // in this view, and later root taps check presenter.isEnableTopBottomVisible() instead.
        if (!enable) {
            setTopBottomVisible(false);
        }
    }

    public void setImage(@DrawableRes int imageId) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82312")){
            ipChange.ipc$dispatch("82312",new Object[]{this, imageId});
            return;
        }
        thumbView.setImageResource(imageId);
    }

    @Override
    public void setOnCancelClickListener(OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82315")){
            ipChange.ipc$dispatch("82315",new Object[]{this, listener});
            return;
        }
        cancelClickListener = listener;
    }

    @Override
    public void setOnMoreClickListener(OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82316")){
            ipChange.ipc$dispatch("82316",new Object[]{this, listener});
            return;
        }
        moreClickListener = listener;
    }

    @Override
    public void setOnRootClickListener(OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82317")){
            ipChange.ipc$dispatch("82317",new Object[]{this, listener});
            return;
        }

        onRootClickListener = listener;
    }

    @Override
    public void setOnRootLongClickListener(OnLongClickListener listener) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82318")){
            ipChange.ipc$dispatch("82318",new Object[]{this, listener});
            return;
        }
        // The listener is kept and also registered on the View itself, so a long press anywhere on
        // the player reaches it. Passing null, as destroy does, removes the registration.
        rootLongClickListener = listener;
        setOnLongClickListener(listener);
    }

    public void setIvThumb(String url) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82314")){
            ipChange.ipc$dispatch("82314",new Object[]{this, url});
        }
    }

    @Override
    public void setPresenter(VideoPlayerContract.Presenter presenter) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"82319")){
            ipChange.ipc$dispatch("82319",new Object[]{this, presenter});
            return;
        }
        // A null presenter is accepted and stored, and afterwards the tap and seek handlers do
        // nothing until a real one is set.
        this.presenter = presenter;
        if (!hasPresenter()) {
            return;
        }

        // When the new presenter has not started playing, the bars are hidden so only the
        // thumbnail and start button show.
        if (this.presenter.isIdle()) {
            setTopBottomVisible(false);
        }
    }


}
