/*
 * Shows playback position as a seek bar plus a "position/duration" label, with a timed highlight:
 * a drag brightens the bar and label, and NOTICE_DURATION after the drag ends hideRunnable dims
 * them again. Player updates through notifyPositionChanged are applied only while the view is
 * VISIBLE. A pending dim is cancelled when a new drag starts, on every setVisibility call and on
 * detach, and making the view visible dims it immediately, so each show starts in the default
 * style. Touch routing keys off where the DOWN lands, recorded in touchOnBar.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.PlayerCallBack;

public class UgcShortVideoProgressbar extends LinearLayout implements PlayerCallBack.PositionListener {
    /**
     * Static hook checked first in each method: when AndroidInstantRuntime reports support for the
     * method's id, the arguments are boxed and passed to it, and the body below does not run.
     */
    private static transient IpChange $ipChange;

    private SeekBar progressBar;
    private TextView progressText;
    /**
     * True when the last DOWN seen by onInterceptTouchEvent had an x within the bar's left and
     * right edges; onTouchEvent uses it for the whole gesture.
     */
    private boolean touchOnBar;


    public UgcShortVideoProgressbar(Context context) {
        super(context);

        // Clickable, so touches off the bar are consumed by this row rather than passing to views
        // behind it.
        setClickable(true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Must precede the init calls, which find progress_bar and progress_txt among the inflated
        // children.
        inflate(context, R.layout.ugc_short_video_progress_bar, this);
        initSeekBar();
        // No updateStyle call here: the label starts at alpha_30 and the bar keeps the layout's
        // drawables until the first drag or setVisibility(VISIBLE).
        initProgressText();
    }

    private String formatProgress(int duration, int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97742")) {
            return (String) change.ipc$dispatch("97742", new Object[]{this, Integer.valueOf(duration), Integer.valueOf(progress)});
        }
        // The flag turns on at one hour in milliseconds (60*60*1000 = 3,600,000). A 90,000 ms clip
        // formats both values with it off, and a 4,000,000 ms clip formats both with it on, so
        // position and total always share one layout.
        boolean isOverMinute = duration >= 60 * 60 * 1000;
        String curPositionStr = TimeUtil.timeFormat(progress, isOverMinute);
        String durationStr = TimeUtil.timeFormat(duration, isOverMinute);
        return curPositionStr + "/" + durationStr;
    }

    private void initSeekBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97743")) {
            change.ipc$dispatch("97743", new Object[]{this});
            return;
        }
        progressBar = (SeekBar) findViewById(R.id.progress_bar);
        int padding = ResHelper.getDimenInt(com.calteno.open.video.R.dimen.infoflow_common_dimen_7);
        progressBar.setPadding(padding, padding, padding, padding);
        // Empty until the first visible position update arrives.
        progressBar.setProgress(0);
    }

    private void initProgressText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97744")) {
            change.ipc$dispatch("97744", new Object[]{this});
            return;
        }
        progressText = (TextView) findViewById(R.id.progress_txt);
        progressText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        progressText.setTextColor(ResHelper.getColor(R.integer.alpha_30, R.color.common_default_white_color));
    }

    @Override
    public void notifyPositionChanged(boolean isPlaying, boolean isPause, int duration, int progress, boolean buffering) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97745")) {
            change.ipc$dispatch("97745", new Object[]{this, Boolean.valueOf(isPlaying), Boolean.valueOf(isPause), Integer.valueOf(duration), Integer.valueOf(progress), Boolean.valueOf(buffering)});
            return;
        }
        // Updates are dropped while INVISIBLE or GONE, so after a show the bar keeps its old
        // position until the next callback.
        if (getVisibility() == View.VISIBLE) {
            if (duration <= 0) {
                return;
            }
            // Max goes first because ProgressBar clamps progress to the current max. With the
            // default max of 100, a progress of 5,000 out of a duration of 10,000 would otherwise
            // be stored as 100.
            progressBar.setMax(duration);
            // Skips the set when the bar already shows this position; the label below is still
            // rewritten.
            if (progress != progressBar.getProgress()) {
                progressBar.setProgress(progress);
            }
            progressText.setText(formatProgress(duration, progress));

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97746")) {
            change.ipc$dispatch("97746", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Drops a queued dim so it cannot run after the view has left the window.
        removeCallbacks(hideRunnable);
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97749")) {
            change.ipc$dispatch("97749", new Object[]{this, Boolean.valueOf(disallowIntercept)});
            return;
        }
        // Skipped when there is no parent, as before attachment.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97747")) {
            return ((Boolean) change.ipc$dispatch("97747", new Object[]{this, ev})).booleanValue();
        }
        // On DOWN, stores whether x is within the bar's horizontal span and asks ancestors not to
        // intercept. UP or CANCEL reaching here lifts that request.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            touchOnBar = (x >= progressBar.getLeft()) && (x <= progressBar.getRight());
            requestParentDisallowIntercept(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            requestParentDisallowIntercept(false);
        }
        // Returns the LinearLayout result, so this method only observes events and children keep
        // receiving them.
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97748")) {
            return ((Boolean) change.ipc$dispatch("97748", new Object[]{this, event})).booleanValue();
        }
        // Runs only for events no child consumed. Inside the bar's span they go straight to the
        // bar, so touches just above or below it still seek; elsewhere the clickable row consumes
        // them.
        if (touchOnBar) {
            return progressBar.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置seekbar监听
     */
    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97750")) {
            change.ipc$dispatch("97750", new Object[]{this, listener});
            return;
        }
        // Installs a fresh wrapper on each call, replacing the previous one since a SeekBar keeps
        // a single listener. With a null listener the wrapper still manages the highlight timing.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97739")) {
                    change.ipc$dispatch("97739", new Object[]{this, seekBar, Integer.valueOf(progress), Boolean.valueOf(fromUser)});
                    return;
                }
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97740")) {
                    change.ipc$dispatch("97740", new Object[]{this, seekBar});
                    return;
                }
                // Cancels a dim still queued from the previous drag so it cannot fire mid-drag,
                // then highlights.
                removeCallbacks(hideRunnable);
                updateStyle(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97741")) {
                    change.ipc$dispatch("97741", new Object[]{this, seekBar});
                    return;
                }
                // Schedules the dim for 3,000 ms later. A new drag, a visibility change or detach
                // within that time cancels it.
                postDelayed(hideRunnable, NOTICE_DURATION);
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * Kept as one field instance so removeCallbacks can find the same object that postDelayed
     * queued. As a field initializer it is assigned before the constructor body runs, even though
     * it appears later in the source.
     */
    private Runnable hideRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "97738")) {
                change.ipc$dispatch("97738", new Object[]{this});
                return;
            }
            // Run either from the message queue after a drag or directly by setVisibility.
            updateStyle(false);
        }
    };

    /**
     * Unlike a single fixed background, this swaps the progress drawable between the highlight and
     * default resources. The thumb is a 10dp white circle when highlighted, and otherwise a 0dp
     * circle in common_default_translate. Label alpha moves between alpha_100 and alpha_30.
     */
    private void updateStyle(boolean highlight) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97752")) {
            change.ipc$dispatch("97752", new Object[]{this, Boolean.valueOf(highlight)});
            return;
        }
        progressBar.setProgressDrawable(ResHelper.getDrawable(highlight ?
                R.drawable.ugc_short_video_progress_highlight_bg : R.drawable.ugc_short_video_progress_default_bg));
        progressBar.setThumb(DrawableUtils.getCircleDrawable(ResHelper.getColor(highlight ?
                        R.color.common_default_white_color : R.color.common_default_translate),
                ResHelper.dpToPxI(highlight ? 10.0F : 0.0F)));

        progressText.setTextColor(ResHelper.getColor(highlight ?
                        R.integer.alpha_100 : R.integer.alpha_30,
                R.color.common_default_white_color));
    }

    /**
     * Milliseconds from the end of a drag to the dim: 3 * 1000 = 3,000.
     */
    private static final int NOTICE_DURATION = 3 * 1000;

    @Override
    public void setVisibility(int visibility) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97751")) {
            change.ipc$dispatch("97751", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        // 每次设置可见性时移除倒计时
        removeCallbacks(hideRunnable);
        // Only showing resets the style, and it does so synchronously before super.setVisibility,
        // so a bar left highlighted comes back dim. Hiding just cancels the timer and leaves the
        // current style.
        if (visibility == View.VISIBLE) {
            // 恢复默认样式
            hideRunnable.run();
        }
        super.setVisibility(visibility);
    }
}
