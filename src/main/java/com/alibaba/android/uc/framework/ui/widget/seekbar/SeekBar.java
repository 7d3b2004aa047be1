/*
 * A seek bar laid out as a RelativeLayout: a full-width progress track centred vertically, with a
 * draggable text thumb placed on top of it. Progress is stored only as the thumb's left margin.
 * setProgress turns a progress value into a pixel offset across the usable length, which is this
 * view's width minus both paddings and the thumb width, and getProgress turns the thumb's current
 * left edge back into progress. Drag callbacks from the thumb update the track and set the
 * tracking flag, which makes setProgress ignore outside updates, and pass fractions of maxProgress
 * to the listener. setConfig rebuilds the thumb and, after layout via post, places it at
 * currentPos/duration.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.framework.ui.widget.seekbar.progress.ISeekBar;
import com.alibaba.android.uc.framework.ui.widget.seekbar.progress.OnSeekBarDragStateCallback;
import com.alibaba.android.uc.framework.ui.widget.seekbar.progress.OnSeekStateChangeListener;
import com.alibaba.android.uc.framework.ui.widget.seekbar.view.SeekBarConfig;
import com.alibaba.android.uc.framework.ui.widget.seekbar.view.bar.BaseSeekBarView;
import com.alibaba.android.uc.framework.ui.widget.seekbar.view.progress.SeekBarProgressView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 自定义seekbar
 */
public class SeekBar extends RelativeLayout implements ISeekBar {
    private static transient /* synthetic */ IpChange $ipChange;
    public static final String TAG;

    static {
        String simpleName = SeekBar.class.getSimpleName();
        TAG = simpleName;
    }

    /**
     * Default upper bound of progress; maxProgress starts here and setMax can replace it.
     */
    public static final int MAX = 100;

    /**
     * Divisor in progressToOffset and in the fractions sent to the listener, so it must not be
     * zero.
     */
    private int maxProgress = MAX;
    private SeekBarProgressView progressView;

    private OnSeekStateChangeListener listener;

    /**
     * Thumb view, replaced on each setConfig call; its left margin is the only stored form of the
     * progress.
     */
    private SeekTouchBarWithText seekTouchBar;

    /**
     * True between onStartDrag and onStopDrag; while set, setProgress returns at once, so outside
     * updates cannot move the thumb under the finger.
     */
    private volatile boolean tracking;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added before the thumb, so the thumb that setConfig adds later is drawn on top of the
        // track.
        progressView = new SeekBarProgressView(context);

        LayoutParams progressViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_audio_detail_seek_bar_progress_height));
        progressViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(progressView, progressViewLp);

        setConfig(new SeekBarConfig());
    }

    @Override
    public void serSecondaryProgress(int process) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93721")) {
            ipChange.ipc$dispatch("93721", new Object[]{this, process});
        }
    }

    /**
     * Maps progress to a left margin in pixels by clamping to maxProgress, then scaling across the
     * usable length. With a usable length of 400 and max 100, progress 50 gives 400*50/100 = 200,
     * and 150 is clamped to 100, giving 400. Before the thumb is measured the length is 0, so
     * every input gives 0.
     */
    private int progressToOffset(int progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93717")) {
            return ((Integer) ipChange.ipc$dispatch("93717", new Object[]{this, progress})).intValue();
        }
        progress = Math.min(progress, maxProgress);

        return getValidateProgressLength() * progress / maxProgress;
    }

    /**
     * Despite its parameter name this takes a pixel offset. It moves the thumb by rewriting its
     * left margin, which requests a new layout, and hands the same offset to the track.
     */
    private void setBarLeftMargin(int progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93727")) {
            ipChange.ipc$dispatch("93727", new Object[]{this, Integer.valueOf(progress)});
            return;
        }
        LayoutParams relativeParams = (LayoutParams) seekTouchBar.getLayoutParams();
        relativeParams.leftMargin = progress;
        seekTouchBar.setLayoutParams(relativeParams);
        progressView.update(progress);
    }

    /**
     * Thumb's left edge measured from the content start, so it is 0 when the thumb sits at the far
     * left.
     */
    private int getBarLeft() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93716")) {
            return ((Integer) ipChange.ipc$dispatch("93716", new Object[]{this})).intValue();
        }
        return seekTouchBar.getLeft() - getPaddingLeft();
    }

    private int getSeekBarWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93719")) {
            return ((Integer) ipChange.ipc$dispatch("93719", new Object[]{this})).intValue();
        }
        return seekTouchBar.getMeasuredWidth();
    }

    /**
     * Pixels the thumb's left edge can travel. For a width of 500, padding of 10 on each side and
     * a thumb 80 wide, this is 500 - (10 + 10 + 80) = 400. Returns 0 while the thumb is still
     * unmeasured.
     */
    private int getValidateProgressLength() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93720")) {
            return ((Integer) ipChange.ipc$dispatch("93720", new Object[]{this})).intValue();
        }
        int seekbarWidth = getSeekBarWidth();
        if (seekbarWidth == 0) {
            return 0;
        }
        int selfWidth = getMeasuredWidth();

        return selfWidth - (getPaddingLeft() + getPaddingRight() + seekbarWidth);
    }

    @Override
    public BaseSeekBarView getBar() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93715")) {
            return (BaseSeekBarView) ipChange.ipc$dispatch("93715", new Object[]{this});
        }
        return seekTouchBar;
    }

    /**
     * Reverses progressToOffset from the thumb's actual position, using integer division: a
     * barLeft of 199 over a length of 400 with max 100 gives 49. A length of 0 or less returns 0
     * instead of dividing.
     */
    @Override
    public int getProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93718")) {
            return ((Integer) ipChange.ipc$dispatch("93718", new Object[]{this})).intValue();
        }
        int validateProgressLength = getValidateProgressLength();
        if (validateProgressLength <= 0) {
            return 0;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("getBarLeft:");
        stringBuilder.append(getBarLeft());

        return maxProgress * getBarLeft() / validateProgressLength;
    }

    @Override
    public void setConfig(SeekBarConfig config) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93722")) {
            ipChange.ipc$dispatch("93722", new Object[]{this, config});
            return;
        }
        // The previous thumb and its callback are detached only when it is attached. A new thumb
        // is built on every call, while the listener field is kept.
        if (seekTouchBar != null && seekTouchBar.getParent() != null) {
            removeView(seekTouchBar);
            seekTouchBar.setDragStateCallback(null);
            seekTouchBar = null;
        }
        seekTouchBar = new SeekTouchBarWithText(getContext());
        seekTouchBar.update(config.text);
        // Drag events come from the thumb; these handlers keep the track in step and turn the
        // thumb position into fractions for the listener.
        seekTouchBar.setDragStateCallback(new OnSeekBarDragStateCallback() {
            private static transient /* synthetic */ IpChange $ipChange;
            // Progress when the drag began, compared at drag end to tell the direction.
            private int startProgress;

            @Override
            public void onDrag(float position) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93711")) {
                    ipChange.ipc$dispatch("93711", new Object[]{this, Float.valueOf(position)});
                    return;
                }

                // The track gets the raw drag position, while the listener gets progress re-read
                // from the thumb's layout as a fraction, such as 50/100 = 0.5.
                progressView.update(position);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onPositionChanged:");
                stringBuilder.append(position);
                if (listener != null) {
                    listener.onProgress(getProgress() * 1.0f / maxProgress, true);
                }
            }

            @Override
            public void onStartDrag() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93712")) {
                    ipChange.ipc$dispatch("93712", new Object[]{this});
                    return;
                }
                // Stops ancestors from intercepting the rest of the gesture, such as a scrolling
                // parent taking it over.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                tracking = true;
              this.startProgress = getProgress();
              if (listener != null) {
                  listener.onStartTrackingTouch();
              }

            }

            @Override
            public void onStopDrag() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93713")) {
                    ipChange.ipc$dispatch("93713", new Object[]{this});
                    return;
                }
                // Direction is computed before tracking is cleared; equal start and end progress
                // counts as not forward.
                final boolean forward = getProgress() > startProgress;
                tracking = false;
                if (getParent()!=null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener!=null) {
                    listener.onStopTrackingTouch(getProgress() * 1f / maxProgress, forward);
                }

            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(seekTouchBar, lp);

        // Copied into finals so the posted runnable can read them.
        final long currentPos = config.currentPos;
        final long duration = config.duration;
        if (config.duration > 0) {
            // Posted so it runs after layout, when widths are measured; run at once,
            // progressToOffset would see a usable length of 0. Example: currentPos 30000, duration
            // 120000 and max 100 give 100*0.25 = 25. A duration of 0 or less skips this and leaves
            // the thumb at margin 0. If a drag is in progress when it runs, setProgress ignores
            // it.
            post(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "93714")) {
                        ipChange.ipc$dispatch("93714", new Object[]{this});
                        return;
                    }
                    setProgress((int) (maxProgress * (currentPos * 1f / duration)));
                }
            });
        }
    }

    @Override
    public void setMax(int progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93723")) {
            ipChange.ipc$dispatch("93723", new Object[]{this, Integer.valueOf(progress)});
            return;
        }
        // Only later conversions use the new max. The thumb is not moved, so getProgress may now
        // report a different value for the same position.
        maxProgress = progress;
    }

    public void setOnSeekBarChangeListeners(OnSeekStateChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93724")) {
            ipChange.ipc$dispatch("93724", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    @Override
    public void setProgress(int progress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93725")) {
            ipChange.ipc$dispatch("93725", new Object[]{this, Integer.valueOf(progress)});
            return;
        }
        if (tracking) return;

        // The offset comes from the current measurements, so a call made before layout places the
        // thumb at 0.
        setBarLeftMargin(progressToOffset(progress));

    }

    public void update(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93726")) {
            ipChange.ipc$dispatch("93726", new Object[]{this, text});
            return;
        }
        // Only the current thumb gets this text; a thumb built by a later setConfig shows
        // config.text instead.
        if (seekTouchBar != null) {
            seekTouchBar.update(text);
        }
    }
}
