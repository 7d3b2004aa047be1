/*
 * Draws audio amplitudes as a row of thin vertical bars centered on the view's mid-height. Bars
 * left of the progress point use the active paint and the rest use the inactive paint.
 * setAudioData trims or compresses the input to fit the expected width, stores it in samples, then
 * asks for a new measure and draw, and onMeasure sizes the view to that many bars plus padding.
 * progress is read against max, which becomes the laid-out width if it is still 0 at layout time.
 * In touch mode a drag maps the finger's x over the bar run to progress and reports start, change
 * and stop to the listener.
 */
package com.alibaba.android.dingtalkbase.widgets.views.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 波形控件
 *
 */
public class WaveformView extends View {
    /**
     * Each method here, but not the constructors, first offers its call to this static hook. When
     * AndroidInstantRuntime.support accepts the method's key, ipc$dispatch gets this and the
     * arguments, its result is returned, and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    public static final String TAG = WaveformView.class.getSimpleName();
    private Paint activePaint;

    /** 每个波形宽度，单位px */
    private int barWidth;

    /** 配置成px */
    private float barSpacing;

    /** 控件整体期望宽度，默认120dp，单位px */
    private int expectedWidth;

    /** 控件整体水平方向padding值，单位px */
    private int horizontalPadding;

    /** 控件自适应样本数,默认60 */
    private int minSampleSize;

    /** 振幅点数据，如[5,10,8,20,60] */
    private List<Integer> samples;

    /**
     * Set on every setAudioData call. When true, over-long input keeps only its tail, and
     * updateMaxBarHeight uses a fixed height instead of the data peak.
     */
    private boolean scrollToEnd;

    /**
     * May be null; it is called only from onTouchEvent while touchable is true.
     */
    private OnWaveformChangeListener listener;

    /**
     * progress is measured against max. setProgress clamps it only from above, so it can go
     * negative.
     */
    private int progress;
    /**
     * Besides the constructors, only setMax and onLayout write this value.
     */
    private int max;
    private boolean touchable;
    /**
     * Multiplies each amplitude into a bar height in px; only setWave changes it.
     */
    private float scale;

    /**
     * 语音时长，单位ms
     */
    private long duration;

    /**
     * 默认每个波形宽度，单位dp
     */
    private static final int barWidthDp = 1;

    /**
     * Base for maxBarHeight in tail mode, where the result is 150 * 1.25 = 187.5.
     */
    private static final float initialHeight = 150f;

    /**
     * 配置成dp
     */
    private float barSpacingDp = 1.5f;

    private int maxSamples = 100;

    /**
     * 控件整体期望宽度，默认120dp,单位dp
     */
    private int expectedWidthDp = 120;

    /**
     * 控件整体水平方向padding值，单位dp
     */
    private int horizontalPaddingDp = 2;

    private Paint inactivePaint;

    private float strokeWidth;

    /** 波形条最高高度，单位px */
    private float maxBarHeight;

    public WaveformView(Context context) {
        super(context);
        strokeWidth = AndTools.dp2px(getContext(), 1.5f);
        minSampleSize = 60;//默认60
        barWidth = barWidthDp;
        barSpacing = barSpacingDp;
        maxBarHeight = initialHeight;
        scrollToEnd = false;
        progress = 0;
        max = 0;
        touchable = false;
        duration = 0;

        scale = 1.0f;
        // initView must run last: it creates both paints used by onDraw and setWaveColor, and
        // replaces barWidth, barSpacing, expectedWidth and horizontalPadding with px conversions
        // of the dp defaults.
        initView();
    }

    public WaveformView(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so XML inflation takes the same setup path as the three-argument
        // constructor.
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeWidth = AndTools.dp2px(getContext(), 1.5f);
        minSampleSize = 60;//默认60
        barWidth = barWidthDp;
        barSpacing = barSpacingDp;
        maxBarHeight = initialHeight;
        scrollToEnd = false;
        progress = 0;
        max = 0;
        touchable = false;
        duration = 0;

        scale = 1.0f;
        // Same order as the one-argument constructor, with initView last so its px values win.
        initView();
    }



    /**
     * Sets maxBarHeight to 1.25 times the largest non-null sample, with 30 as the floor for that
     * peak: [5,10,8,20,60] gives 75 and [5,10] gives 37.5. A null or empty list outside tail mode
     * leaves the old value.
     */
    private void updateMaxBarHeight(List<Integer> samples) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74109")) {
            change.ipc$dispatch("74109", new Object[]{this, samples});
            return;
        }
        if (scrollToEnd) {
            maxBarHeight = initialHeight * 1.25f;
            return;
        }

        if (samples != null && samples.size() > 0) {
            int max = 30;
            for (Integer tmp : samples) {
                if (tmp != null && tmp > max) {
                    max = tmp;
                }
            }
            maxBarHeight = max * 1.25f;
        }
    }

    private void initView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74120")) {
            change.ipc$dispatch("74120", new Object[]{this});
            return;
        }
        // Draws through a software layer and keeps the view out of focus navigation.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.setFocusable(false);
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setColor(getResources().getColor(R.color.ui_common_content_fg_color_alpha_56));
        inactivePaint = new Paint();
        inactivePaint.setAntiAlias(false);
        inactivePaint.setColor(getResources().getColor(R.color.ui_common_text_disabled_color));

        barWidth = AndTools.dp2px(getContext(), barWidthDp);
        barSpacing = AndTools.dp2px(getContext(), barSpacingDp);
        expectedWidth = AndTools.dp2px(getContext(), expectedWidthDp);
        horizontalPadding = AndTools.dp2px(getContext(), horizontalPaddingDp);
    }

    /**
     * 清除所有波形样本数据，该方法必须在UI线程中调用，如有必要建议直接在调用activity中的runOnUiThread()方法调用
     *
     */
    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74113")) {
            change.ipc$dispatch("74113", new Object[]{this});
            return;
        }
        if (null != samples) {
            samples.clear();
        }
        invalidate();
    }

    public int getMax() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74115")) {
            return (Integer) change.ipc$dispatch("74115", new Object[]{this});
        }
        return max;
    }

    public int getProgress() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74117")) {
            return (Integer) change.ipc$dispatch("74117", new Object[]{this});
        }
        return progress;
    }

    public boolean isTouchable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74126")) {
            return (Boolean) change.ipc$dispatch("74126", new Object[]{this});
        }
        return touchable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74129")) {
            change.ipc$dispatch("74129", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);

        int height = getHeight();
        int centerY = height / 2;
        int offsetX = horizontalPadding;

        if (samples != null) {
            int contentWidth = samples.size() * (int) (barWidth + barSpacing);
            // Share of the run that counts as played: progress 105 against max 420 gives 0.25.
            float progressPercent = (float) (progress / (max * 1.0));
            for (Integer amplitude : samples) {
                // A null entry draws nothing and does not move offsetX, though onMeasure still
                // counted it in the width.
                if (amplitude == null) {
                    continue;
                }
                // Amplitudes below 2 are raised to 2 so a quiet sample still shows a short bar.
                // The height is then scaled and capped at the view height: 60 at scale 1.0 in a 40
                // px view draws 40 px.
                Integer waveY = Integer.valueOf(Math.max(2, amplitude));
                float y = waveY.intValue() * scale;
                y = y > height ? height : y;
                // A bar is active while its left edge lies before the rounded progress share of
                // contentWidth. For 60 bars at a 7.5px step, contentWidth is 420, and at 0.25 the
                // threshold is padding + 105.
                if (offsetX < horizontalPadding + (int) (contentWidth * progressPercent + 0.5)) {
                    canvas.drawRect(offsetX, centerY - y / 2, offsetX + barWidth, centerY + y / 2,
                            activePaint);
                } else {
                    canvas.drawRect(offsetX, centerY - y / 2, offsetX + barWidth, centerY + y / 2,
                            inactivePaint);
                }
                // offsetX is an int, so the compound add drops the fraction on every step. A 7.5px
                // step places bars 7px apart, and contentWidth uses the same 7.
                offsetX += (barWidth + barSpacing);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74135")) {
            change.ipc$dispatch("74135", new Object[] { this, changed, left, top, right, bottom });
            return;
        }
        super.onLayout(changed, left, top, right, bottom);

        // Runs after every layout but fills max only while it is 0, so a later setMax(0) lets the
        // next layout set it to the width again.
        if (max == 0) {
            max = getWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74140")) {
            change.ipc$dispatch("74140", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores widthMeasureSpec. With samples it is the bar run plus padding on both
        // sides: 60 bars at a 7 px step with 6 px padding gives 420 + 12 = 432. Without samples it
        // is expectedWidth.
        int width = expectedWidth;
        if (null != samples) {
            width = samples.size() * (int) (barWidth + barSpacing) + horizontalPadding * 2;
        }

        setMeasuredDimension(width, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74144")) {
            return (Boolean) change.ipc$dispatch("74144", new Object[]{this, event});
        }
        // With touch mode off, View's default handling runs. With it on, every event is consumed
        // by the true return below.
        if (!touchable)
            return super.onTouchEvent(event);

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // The track is the drawn run of bars, starting after the left padding. With no
                // samples the width is 0, and the float result is Infinity or NaN before the
                // clamps.
                int width = samples == null ? 0 : samples.size() * (int) (barWidth + barSpacing);
                // Maps x inside the run onto max: x 111, padding 6, run 420 and max 420 give 105.
                // The clamps pin drags past either end to max or 0.
                progress = (int) (((event.getX() - horizontalPadding) / width) * max);
                if (progress > max)
                    progress = max;
                if (progress < 0)
                    progress = 0;
                // progress is already stored and a redraw queued before the listener hears of the
                // change.
                invalidate();
                if (listener != null)
                    listener.onProgressChanged(this, progress);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 设置音频数据
     *
     * @param audioPlayScale
     *            振幅点数据
     * @param audioDuration
     *            音频时长，单位ms
     */
    public void setAudioData(List<Integer> audioPlayScale, long audioDuration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74147")) {
            change.ipc$dispatch("74147", new Object[]{this, audioPlayScale, audioDuration});
            return;
        }
        // Defaults to compressing the whole list rather than keeping its tail.
        setAudioData(audioPlayScale, audioDuration, false);
    }

    /**
     * 设置音频数据
     *
     * @param audioPlayScale
     *            振幅点数据
     * @param audioDuration
     *            音频时长，单位ms
     * @param scrollToEnd
     *            样本过多时是否只保留末尾的样本（false：压缩全部样本）
     */
    public void setAudioData(List<Integer> audioPlayScale, long audioDuration, boolean scrollToEnd) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74148")) {
            change.ipc$dispatch("74148", new Object[]{this, audioPlayScale, audioDuration, scrollToEnd});
            return;
        }
        // The order matters: setSampleData reads scrollToEnd.
        this.scrollToEnd = scrollToEnd;
        setSampleData(audioPlayScale);
        setDuration(audioDuration);
    }

    /**
     * 设置期望的宽度
     */
    public void setExpectedWidth(int expectedWidth) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74152")) {
            change.ipc$dispatch("74152", new Object[]{this, expectedWidth});
            return;
        }
        // Only stored. It sets the sample cap on the next setAudioData and the measured width when
        // there are no samples, and starts no layout itself.
        this.expectedWidth = expectedWidth;
    }

    public void setMax(int max) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74154")) {
            change.ipc$dispatch("74154", new Object[]{this, max});
            return;
        }
        // Does not touch progress or redraw; a progress above the new max draws every bar as
        // active.
        this.max = max;
    }

    /**
     * 设置样本数上限的最小值，小于等于0时忽略
     */
    public void setMinSampleSize(int minSampleSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74158")) {
            change.ipc$dispatch("74158", new Object[]{this, minSampleSize});
            return;
        }
        if (minSampleSize <= 0) {
            return;
        }
        // Used as the lower bound of the sample cap on the next setAudioData.
        this.minSampleSize = minSampleSize;
    }

    public void setProgress(int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74160")) {
            change.ipc$dispatch("74160", new Object[]{this, progress});
            return;
        }
        // With max still 0 before the first layout, any positive value is stored as 0.
        if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    /**
     * 设置是否可通过触摸拖动进度
     */
    public void setTouchMode(boolean touchable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74166")) {
            change.ipc$dispatch("74166", new Object[]{this, touchable});
            return;
        }
        // Read at the start of each onTouchEvent, so a change applies from the next event.
        this.touchable = touchable;
    }

    /**
     * 设置每个条目的外观
     */
    public void setWave(int barWidth, float spacing, float scale) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74167")) {
            change.ipc$dispatch("74167", new Object[]{this, barWidth, spacing, scale});
            return;
        }
        // Values are raw px. No layout or redraw is requested, so they show on the next measure
        // and draw and affect the sample cap only on the next setAudioData. barWidth + spacing
        // must be at least 1, because the step truncates to 0 below that and setSampleData's
        // integer division would then throw ArithmeticException.
        this.barWidth = barWidth;
        this.barSpacing = spacing;
        this.scale = scale;
    }

    /**
     * 设置活动的和非活动的颜色来自定义视图
     */
    public void setWaveColor(int activeBarColor, int inactiveBarColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74170")) {
            change.ipc$dispatch("74170", new Object[]{this, activeBarColor, inactiveBarColor});
            return;
        }
        // No invalidate follows, so the new colors appear on the next draw.
        activePaint.setColor(activeBarColor);
        inactivePaint.setColor(inactiveBarColor);
    }

    /**
     * 设置控件改变监听
     */
    public void setWaveformListener(OnWaveformChangeListener onWaveformChangeListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74173")) {
            change.ipc$dispatch("74173", new Object[]{this, onWaveformChangeListener});
            return;
        }
        this.listener = onWaveformChangeListener;
    }

    private void setDuration(long duration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74150")) {
            change.ipc$dispatch("74150", new Object[]{this, duration});
            return;
        }
        // duration is only stored. The invalidate and requestLayout re-run onMeasure and onDraw
        // for the samples that setSampleData has just stored.
        this.duration = duration;
        invalidate();
        requestLayout();
    }

    private void setSampleData(List<Integer> samples) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74163")) {
            change.ipc$dispatch("74163", new Object[]{this, samples});
            return;
        }
        // Every call starts a new list, so the caller's list is never held. Null or empty input
        // leaves an empty list and the old maxBarHeight.
        this.samples = new ArrayList<>();
        if (null != samples && samples.size() > 0) {
            // The cap is the number of bars that fit in expectedWidth less padding, but not below
            // minSampleSize. With expectedWidth 360, padding 6 and a 7 px step, (360 - 12) / 7 =
            // 49, so the cap is 60.
            int maxLength = Math.max((expectedWidth - horizontalPadding * 2) / (int) (barWidth + barSpacing), minSampleSize);
            if (samples.size() > maxLength) {
                // Tail mode: 200 samples with a cap of 60 keep indices 140 to 199.
                if (scrollToEnd) {
                    int length = samples.size();
                    this.samples.addAll(samples.subList(length - maxLength, length));
                } else {
                    // Otherwise the whole input and the cap go to WaveScaleTools.zipWaveData, and
                    // the ints it returns become the samples.
                    int[] data = WaveScaleTools.zipWaveData(samples.toArray(new Integer[samples.size()]), maxLength);
                    for (int i : data) {
                        this.samples.add(i);
                    }
                }
            } else {
                this.samples.addAll(samples);
            }
            // The peak comes from the kept samples, not the raw input.
            updateMaxBarHeight(this.samples);
        }
    }


    /**
     * onStartTrackingTouch fires on ACTION_DOWN, onProgressChanged on each ACTION_MOVE with the
     * clamped progress passed as a float, and onStopTrackingTouch on ACTION_UP.
     */
    public interface OnWaveformChangeListener {
        void onProgressChanged(WaveformView waveform, float value);

        void onStartTrackingTouch(WaveformView waveform);

        void onStopTrackingTouch(WaveformView waveform);
    }

}
