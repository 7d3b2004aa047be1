/*
 * Draws a row of 24 rounded bars centered in the view and animates their heights from audio
 * samples. updateAmplitudes turns each sample batch into targetLevel and starts a Choreographer
 * frame loop if the view is attached. Each frame eases currentLevel toward targetLevel and
 * invalidates, and onDraw turns currentLevel, a per-bar weight and a time-based sine phase into
 * bar heights. While not animating, every bar is drawn at idleBarHeight; reset and
 * onDetachedFromWindow stop the loop.
 */
package com.alibaba.android.dingtalkim.llmchat.asr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 音频波形动画视图。
 * 采用柱体律动效果，根据振幅和随时间变化的相位生成高低起伏。
 * 未动画时显示等高的静态柱体，有振幅时显示律动波形。
 */
public class AudioWaveformView extends View {
    /**
     * Each method first reads this field. When AndroidInstantRuntime.support reports a handler for
     * that method's key, the arguments go to ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    private static final int BAR_COUNT = 24;
    private float barWidth;
    private float barSpacing;
    private float minBarHeight;
    private float maxBarHeight;
    private float cornerRadius;
    private float idleBarHeight;

    /** 当前表现中的音量强度 */
    private float currentLevel = 0f;
    /** 目标音量强度（由 updateAmplitudes 设置） */
    private float targetLevel = 0f;

    /** 是否正在动画驱动中 */
    private boolean animating = false;
    /** 波形绘制 */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 单个柱体的矩形 */
    private final RectF barRect = new RectF();

    /** 每个柱体的权重系数（两端低） */
    private static final float[] AMPLITUDE_WEIGHTS = {
        0.25f, 0.40f, 0.55f, 0.70f, 0.85f, 0.95f, 1.00f, 0.90f,
        0.80f, 0.95f, 1.00f, 0.85f, 0.85f, 1.00f, 0.95f, 0.80f,
        0.90f, 1.00f, 0.95f, 0.85f, 0.70f, 0.55f, 0.40f, 0.25f
    };

    /**
     * 使用 Choreographer 使动画与显示刷新同步
     */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        private static transient IpChange $ipChange;

        @Override
        public void doFrame(long frameTimeNanos) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "79313")) {
                ipChange.ipc$dispatch("79313", new Object[] {this, Long.valueOf(frameTimeNanos)});
                return;
            }
            // Returning without reposting ends the loop once animating is false, so a frame
            // already queued when stopAnimation ran does nothing.
            if ((!AudioWaveformView.this.animating)) {
                return;
            }
            // Each frame closes 15% of the remaining gap. Going from 0 toward 1, the level reads
            // 0.15, 0.2775 and 0.386, so it nears the target without reaching it, and the loop
            // runs until stopped.
            AudioWaveformView.this.currentLevel =
                AudioWaveformView.this.currentLevel
                    + (AudioWaveformView.this.targetLevel
                    - AudioWaveformView.this.currentLevel)
                    * 0.15f;
            AudioWaveformView.this.invalidate();
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public AudioWaveformView(Context context) {
        super(context);
        initDimensions();
    }

    public AudioWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public AudioWaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    private void drawBar(Canvas canvas, float startX, float centerY, int index, float barHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79320")) {
            ipChange.ipc$dispatch("79320", new Object[] {this, canvas, Float.valueOf(startX), Float.valueOf(centerY), Integer.valueOf(index), Float.valueOf(barHeight)});
            return;
        }
        // Bar i sits index × (barWidth + barSpacing) right of startX and is centered on centerY,
        // so its height grows up and down equally.
        float barX = startX + index * (this.barWidth + this.barSpacing);
        float top = centerY - barHeight / 2;
        float bottom = centerY + barHeight / 2;

        this.barRect.set(barX, top, barX + this.barWidth, bottom);
        canvas.drawRoundRect(this.barRect, this.cornerRadius, this.cornerRadius, this.paint);
    }

    private void initDimensions() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79321")) {
            ipChange.ipc$dispatch("79321", new Object[] {this});
            return;
        }
        // Every size is a dp value turned into pixels. At density 2 a bar is 6 px wide with 12 px
        // gaps, and heights run from 4 to 28 px.
        float density = getResources().getDisplayMetrics().density;
        this.barWidth = 3.0f * density;
        this.barSpacing = 6.0f * density;
        this.minBarHeight = 2.0f * density;
        this.maxBarHeight = 14.0f * density;
        this.idleBarHeight = 6.0f * density;
        this.cornerRadius = 2.0f * density;

        // 半透明白色，适合深色背景
        this.paint.setColor(0xCCFFFFFF);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private void startAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79328")) {
            ipChange.ipc$dispatch("79328", new Object[] {this});
            return;
        }
        this.animating = true;
        Choreographer.getInstance().postFrameCallback(this.frameCallback);
    }

    private void stopAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79330")) {
            ipChange.ipc$dispatch("79330", new Object[] {this});
            return;
        }
        this.animating = false;
        Choreographer.getInstance().removeFrameCallback(this.frameCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79322")) {
            ipChange.ipc$dispatch("79322", new Object[] {this});
            return;
        }
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79324")) {
            ipChange.ipc$dispatch("79324", new Object[] {this, canvas});
            return;
        }
        super.onDraw(canvas);

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }

        // The row is 24 × 3 + 23 × 6 = 210 dp wide. Spare width is split evenly on both sides;
        // when the view is narrower, startX moves left of the padding by half the excess.
        float totalBarsWidth = BAR_COUNT * barWidth + (BAR_COUNT - 1) * barSpacing;
        float startX = getPaddingLeft() + (availableWidth - totalBarsWidth) / 2;
        float centerY = getPaddingTop() + availableHeight / 2f;

        if (!animating) {
            for (int i = 0; i < BAR_COUNT; i++) {
                drawBar(canvas, startX, centerY, i, idleBarHeight);
            }
            return;
        }

        // The phase advances 2.6 cycles per second, and each bar is offset by i/24 of a cycle, so
        // the peaks travel along the row.
        double timeSec = System.nanoTime() / 1_000_000_000.0;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Weights rise from 0.25 at both ends to 1.00 at inner bars, so the end bars move
            // least.
            float weight = AMPLITUDE_WEIGHTS[i];
            // On the positive half of the wave a bar grows by up to level × weight × 8 dp; on the
            // negative half it shrinks by up to level × weight × 4 dp. Example: level 1 and weight
            // 1 give 14 dp at sin 1 and 2 dp at sin −1, while level 0 keeps every bar at 6 dp.
            float driven = currentLevel * weight * (idleBarHeight - minBarHeight);
            float extraHeight;
            double phase = ((double) i / BAR_COUNT + timeSec * 2.6f) % 1.0;
            float sinWave = (float) Math.sin(phase * Math.PI * 2);

            // 存在音量时，正半波延伸，负半波收缩，制造明显律动
            // 从 idleBarHeight 向上下伸展
            if (sinWave >= 0f) {
                extraHeight = idleBarHeight + sinWave * (currentLevel * weight * (maxBarHeight - idleBarHeight));
            } else {
                extraHeight = idleBarHeight + sinWave * (driven);
            }

            // 保证高度在合理范围内
            float barHeight = Math.max(minBarHeight, Math.min(maxBarHeight, extraHeight));
            drawBar(canvas, startX, centerY, i, barHeight);
        }
    }

    public void reset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79326")) {
            ipChange.ipc$dispatch("79326", new Object[] {this});
            return;
        }
        // Zeroing both levels and stopping makes the next onDraw take the idle branch. The next
        // updateAmplitudes restarts the easing from 0.
        this.targetLevel = 0f;
        this.currentLevel = 0f;
        // 置零后停止动画循环
        stopAnimation();
        invalidate();
    }

    public void updateAmplitudes(float[] samples) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79331")) {
            ipChange.ipc$dispatch("79331", new Object[] {this, samples});
            return;
        }
        // 粗略最大值放大，增强动画响应
        float maxVal = 0f;
        // Only the largest sample counts. Because maxVal starts at 0, negative samples and an
        // empty array give a target of 0, and a null array throws NullPointerException. Example: a
        // peak of 0.2 sets targetLevel to 0.6, and 0.4 gives 1.2, capped to 1.
        for (float value : samples) {
            if (value > maxVal) {
                maxVal = value;
            }
        }
        // 最大值乘系数放大（增强动画效果）
        targetLevel = Math.min(maxVal * 3.0f, 1.0f);
        // While the view is detached the new target is stored but no loop starts; the first call
        // after attaching starts it.
        if ((!animating) && isAttachedToWindow()) {
            startAnimation();
        }
    }
}
