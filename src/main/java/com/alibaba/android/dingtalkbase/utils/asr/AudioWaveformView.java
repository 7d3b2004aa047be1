/*
 * Draws a 24-bar audio level meter whose bars ripple as a sine wave, scaled by the loudest
 * amplitude pushed in. updateAmplitudes stores a clamped target level and, if the view is
 * attached, starts a Choreographer frame loop. Each frame moves currentLevel 15% of the way toward
 * the target and redraws. onDraw combines currentLevel with wall-clock time to size each bar, and
 * draws every bar at idle height whenever the loop is off. reset and detaching from the window
 * stop the loop; reset also zeroes both levels.
 */
package com.alibaba.android.dingtalkbase.utils.asr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.R;

/**
 * 音频电平波形动效（24 根竖条），按推送的振幅做可视化。
 */
public class AudioWaveformView extends View {
    private static final int BAR_COUNT = 24;

    /**
     * 各柱振幅权重：略参差、中间更高的弧线
     */
    private static final float[] barWeights = {
            0.25f, 0.40f, 0.55f, 0.70f, 0.85f, 0.95f, 1.0f, 0.90f,
            0.80f, 0.95f, 1.0f, 0.85f, 0.85f, 1.0f, 0.95f, 0.80f,
            0.90f, 1.0f, 0.95f, 0.85f, 0.70f, 0.55f, 0.40f, 0.25f
    };

    private float barWidth;
    private float barGap;
    private float minBarHeight;
    private float maxBarHeight;
    /** 静止时各柱的基线高度 */
    private float idleBarHeight;
    private float cornerRadius;
    /**
     * Eased level in 0..1 that onDraw reads; only the frame callback and reset change it.
     */
    private float currentLevel = 0f;
    private float targetLevel = 0f;
    /**
     * Gates both the frame loop and the animated branch of onDraw.
     */
    private boolean isAnimating = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!isAnimating) {
                return;
            }
            // Exponential easing: with a target of 1 from 0, successive frames give 0.15, 0.2775,
            // 0.386, approaching without overshoot.
            currentLevel += (targetLevel - currentLevel) * 0.15f;
            invalidate();
            // Reposts itself each frame, so the loop runs until stopWaveAnimation clears the flag
            // or removes the callback.
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public AudioWaveformView(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public AudioWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public AudioWaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    /**
     * 绘制第 i 根竖条，圆角不超过条宽高的一半
     */
    private void drawBar(Canvas canvas, float startX, float centerY, int i,
                         float height, float drawBarW, float drawGap) {
        // Left and top snap to whole pixels; right and bottom are offsets from those snapped
        // values.
        float left = Math.round(startX + i * (drawBarW + drawGap));
        float right = left + drawBarW;
        float top = Math.round(centerY - height / 2f);
        float bottom = top + Math.round(height);
        barRect.set(left, top, right, bottom);

        float w = barRect.width();
        float h = barRect.height();
        float minDim = Math.min(w / 2f, h / 2f);
        // At density 1 a bar is 3px wide, so minDim is 1.5 and the 2px radius is cut to 1.5.
        float r = Math.min(cornerRadius, minDim);
        canvas.drawRoundRect(barRect, r, r, paint);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        float density = getResources().getDisplayMetrics().density;
        // Width and gap are rounded to whole pixels and kept at least 1px; at density 2 the base
        // row is 24*6 + 23*12 = 420px.
        barWidth = Math.max(1f, Math.round(3f * density));
        barGap = Math.max(1f, Math.round(6f * density));
        minBarHeight = 2f * density;
        maxBarHeight = 14f * density;
        idleBarHeight = 6 * density;
        cornerRadius = 2f * density;

        int waveformColor = ContextCompat.getColor(context, R.color.waveform_default_color);
        if (attrs != null) {
            // The TypedArray is recycled in finally even if reading the color throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioWaveformView, defStyleAttr, 0);
            try {
                if (a.hasValue(R.styleable.AudioWaveformView_waveformColor)) {
                    waveformColor = a.getColor(R.styleable.AudioWaveformView_waveformColor, waveformColor);
                }
            } finally {
                a.recycle();
            }
        }
        paint.setColor(waveformColor);
        paint.setStyle(Paint.Style.FILL);
    }

    private void startWaveAnimation() {
        isAnimating = true;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    private void stopWaveAnimation() {
        isAnimating = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the callback stops reposting itself after detach.
        stopWaveAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // 左右各留 1 像素余量
        final float edgeInset = 1f;
        final float maxEndSlack = 2f;
        int countInt = BAR_COUNT;
        float baseBarW = barWidth;
        float baseGap = barGap;
        // The 2px slack is the 1px edgeInset on each side.
        float availW = viewWidth - maxEndSlack;
        float baseGapsTotal = baseGap * (countInt - 1);
        float baseTotalW = countInt * baseBarW + baseGapsTotal;
        float drawBarW = baseBarW;
        float drawGap = baseGap;
        // Only the gap shrinks: at density 2 in a 300px view, availW is 298, leaving 154px for 23
        // gaps, about 6.7px each.
        if (baseTotalW > availW) {
            // 超出可用宽度时只压缩间距
            float fill = availW - countInt * baseBarW;
            drawGap = fill / (countInt - 1);
            baseTotalW = availW;
        }
        // Centers the row; the centering offset is zero once the gaps have been compressed.
        float startX = Math.round(getPaddingLeft() + edgeInset + (availW - baseTotalW) / 2f);
        float centerY = Math.round(getPaddingTop() + viewHeight / 2f);

        // 未在动画中：所有竖条使用静止高度
        if (!isAnimating) {
            for (int i = 0; i < countInt; i++) {
                drawBar(canvas, startX, centerY, i, idleBarHeight, drawBarW, drawGap);
            }
            return;
        }

        double timeSeconds = System.nanoTime() / 1_000_000_000.0;
        // Phase advances 2.6 cycles per second, and xph shifts each bar by 1/24 cycle so the wave
        // travels across the row.
        double wavePhase = timeSeconds * 2.6f;

        for (int i = 0; i < countInt; i++) {
            double xph = i / (double) countInt;
            double cycle = (wavePhase + xph) % 1.0;
            float sineValue = (float) Math.sin(cycle * 2.0 * Math.PI);

            float dynamicHeight;
            // Positive half-waves grow toward maxBarHeight and negative ones shrink toward
            // minBarHeight. At density 1 with level and weight 1, sine 1 gives 14 and sine -1
            // gives 6 - 4 = 2.
            if (sineValue >= 0f) {
                dynamicHeight = idleBarHeight +
                        sineValue * (currentLevel * barWeights[i] * (maxBarHeight - idleBarHeight));
            } else {
                dynamicHeight = idleBarHeight +
                        sineValue * (currentLevel * barWeights[i] * (idleBarHeight - minBarHeight));
            }

            // Keeps the height within the min and max limits.
            dynamicHeight = Math.max(minBarHeight, Math.min(maxBarHeight, dynamicHeight));
            drawBar(canvas, startX, centerY, i, dynamicHeight, drawBarW, drawGap);
        }
    }

    /**
     * 清零电平并停止动画，回到静止状态
     */
    public void reset() {
        // Both levels are zeroed, so the next animation starts from silence rather than easing
        // down from the old level.
        targetLevel = 0f;
        currentLevel = 0f;
        stopWaveAnimation();
        invalidate();
    }

    /**
     * 取最大振幅放大 3 倍（上限 1）作为目标电平，必要时启动动画
     */
    public void updateAmplitudes(float[] amplitudes) {
        if (amplitudes == null || amplitudes.length == 0) {
            return;
        }
        // Starting at 0 means all-negative input gives a level of 0.
        float maxAmp = 0f;
        for (float amp : amplitudes) {
            if (amp > maxAmp) {
                maxAmp = amp;
            }
        }
        // For example, a peak of 0.2 gives 0.6, and 0.4 or more gives 1.
        targetLevel = Math.min(maxAmp * 3.0f, 1.0f);
        // While detached only the target is stored; the loop starts on the first call after the
        // view is attached.
        if (!isAnimating && isAttachedToWindow()) {
            startWaveAnimation();
        }
    }
}
