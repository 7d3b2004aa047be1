/*
 * Draws a toggle switch on the canvas, with a track and a round thumb. A single `progress` value
 * from 0 to 1 sets where the track color changes and where the thumb sits. A click calls `toggle`,
 * which flips `checked`, animates `progress` toward the new state and notifies the listener.
 * `setChecked` changes the state from code, with or without animation, and does not notify.
 * `onLayout` must run before `onDraw`, because it computes the thumb geometry that drawing reads.
 * The colors and default size are static, resolved once when the class is loaded.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.dingtalkui.widget.base.AbstractView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StSwitchView extends AbstractView {
    private static transient IpChange $ipChange;
    private static final int switchWidth = ContextUtils.getDimensionPixelOffset(R.dimen._ui_private_control_switch_width);
    private static final int switchHeight = ContextUtils.getDimensionPixelOffset(R.dimen._ui_private_control_switch_height);
    private static final int uncheckedColor = ContextUtils.getColor(R.color.common_default_gray25_color);
    private static final int thumbColor = ContextUtils.getColor(R.color.ui_common_content_bg_color);
    private static final int trackColor = ContextUtils.getColor(R.color.xuexi_ui_common_theme_bg_color);
    private static final int thumbInset = ContextUtils.getDimensionPixelOffset(R.dimen.dp1);
    private ValueAnimator animator;
    private boolean checked = false;
    private OnCheckedChangeListener checkListener;
    private Paint fillPaint;
    /**
     * Visual position of the thumb: 0 means fully unchecked and 1 means fully checked. It can lag
     * behind `checked` while an animation runs.
     */
    private float progress = 0.0f;
    private RectF strokeRect;
    private Paint strokePaint;
    private float thumbRadius;
    /**
     * Set in `onLayout` to the content width minus `thumbRadius`, which is the thumb's rightmost
     * center x.
     */
    private float thumbTravel;
    private RectF trackRect;

    public interface OnCheckedChangeListener {
        void onCheckChanged(View view, boolean isChecked);
    }

    public StSwitchView(Context context) {
        super(context);
        init();
    }

    public StSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Uses the spec size only when it is EXACTLY, otherwise the default size
    private int measureDimension(int size, int measureSpec) {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65724")) {
            return ((Integer) $ipChange.ipc$dispatch("65724", new Object[]{this, Integer.valueOf(size), Integer.valueOf(measureSpec)})).intValue();
        }
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // 1073741824 is `MeasureSpec.EXACTLY`. AT_MOST and UNSPECIFIED both fall through to the
        // default size, even when an AT_MOST limit is smaller than that default.
        if (mode == 1073741824) {
            return specSize;
        }
        return size;
    }

    private void init() {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65729")) {
            $ipChange.ipc$dispatch("65729", new Object[]{this});
            return;
        }
        // Flag 1 is `Paint.ANTI_ALIAS_FLAG`, which smooths the rounded track and the circle.
        this.fillPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.strokePaint.setColor(ContextUtils.getColor(R.color.common_default_gray25_color));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(2.0f);
        this.trackRect = new RectF();
        this.strokeRect = new RectF();
        // The whole view acts as the switch: any click on it toggles the state.
        setOnClickListener(new OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65708")) {
                    change.ipc$dispatch("65708", new Object[]{this, v});
                } else {
                    StSwitchView.this.toggle();
                }
            }
        });
    }

    private void animateTo(boolean checked) {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65745")) {
            $ipChange.ipc$dispatch("65745", new Object[]{this, Boolean.valueOf(checked)});
            return;
        }
        // Cancelling first keeps an older animation from writing `progress` at the same time as
        // the new one.
        if (this.animator != null) {
            this.animator.cancel();
        }
        // The animation starts from the current `progress`, not from 0 or 1. Reversing mid-way at
        // 0.4 therefore animates 0.4 to 0, still over the full 200 ms.
        PropertyValuesHolder propertyValuesHolder = checked ? PropertyValuesHolder.ofFloat("boundX", new float[]{this.progress, 1.0f}) : PropertyValuesHolder.ofFloat("boundX", new float[]{this.progress, 0.0f});
        this.animator = ValueAnimator.ofPropertyValuesHolder(propertyValuesHolder);
        this.animator.setDuration(200);
        this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65712")) {
                    change.ipc$dispatch("65712", new Object[]{this, animation});
                    return;
                }
                // The "boundX" key only names the animated value so it can be read back here; no
                // object property is set.
                StSwitchView.this.progress = ((Float) animation.getAnimatedValue("boundX")).floatValue();
                StSwitchView.this.invalidate();
            }
        });
        this.animator.start();
    }

    private void toggle() {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65755")) {
            $ipChange.ipc$dispatch("65755", new Object[]{this});
            return;
        }
        // `checked` changes at once, so the listener below sees the new value before the thumb has
        // finished moving.
        this.checked = !this.checked;
        animateTo(this.checked);
        if (this.checkListener != null) {
            this.checkListener.onCheckChanged(this, this.checked);
        }
    }

    public boolean isChecked() {
        IpChange $ipChange = StSwitchView.$ipChange;
        // Returns the logical state, not the animated `progress`.
        return AndroidInstantRuntime.support($ipChange, "65731") ? ((Boolean) $ipChange.ipc$dispatch("65731", new Object[]{this})).booleanValue() : this.checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65734")) {
            $ipChange.ipc$dispatch("65734", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        float paddingLeft = (float) getPaddingLeft();
        float paddingTop = (float) getPaddingTop();
        float paddingRight = (float) getPaddingRight();
        float paddingBottom = (float) getPaddingBottom();
        float width = (float) getWidth();
        float height = (float) getHeight();
        // Translating by the padding lets all drawing below use content-local coordinates starting
        // at 0,0.
        canvas.translate(paddingLeft, paddingTop);
        float contentWidth = (width - paddingLeft) - paddingRight;
        float contentHeight = (height - paddingTop) - paddingBottom;
        float radius = contentHeight / 2.0f;
        this.fillPaint.setStyle(Paint.Style.FILL);
        // Example: a content width of 50 with progress 0.4 puts the color split at x=20.
        float progressX = contentWidth * this.progress;
        this.trackRect.set(0.0f, 0.0f, contentWidth, contentHeight);
        // Checked part of the track, left of the progress position
        this.fillPaint.setColor(trackColor);
        canvas.save();
        // The same full rounded track is drawn twice, each time clipped to one side of
        // `progressX`, so the color boundary moves smoothly while the rounded ends stay intact.
        canvas.clipRect(0.0f, 0.0f, progressX, contentHeight);
        canvas.drawRoundRect(this.trackRect, radius, radius, this.fillPaint);
        canvas.restore();
        // Unchecked part of the track, right of the progress position
        this.fillPaint.setColor(uncheckedColor);
        canvas.save();
        canvas.clipRect(progressX, 0.0f, contentWidth, contentHeight);
        canvas.drawRoundRect(this.trackRect, radius, radius, this.fillPaint);
        canvas.restore();
        this.fillPaint.setColor(thumbColor);
        // The thumb center moves from `thumbRadius` to `thumbTravel`. For 50×30 content that is
        // x=15 at progress 0 and x=35 at progress 1, and the drawn radius is 14 when `thumbInset`
        // is 1 px.
        canvas.drawCircle((this.progress * (this.thumbTravel - this.thumbRadius)) + this.thumbRadius, radius, (contentHeight - (thumbInset * 2)) / 2.0f, this.fillPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65735")) {
            $ipChange.ipc$dispatch("65735", new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)});
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        // `thumbRadius` is half the content height, which matches the track's corner radius in
        // `onDraw`.
        this.thumbRadius = (float) ((getHeight() - getPaddingTop()) - getPaddingBottom());
        this.thumbRadius /= 2.0f;
        this.thumbTravel = (float) ((getWidth() - getPaddingLeft()) - getPaddingRight());
        this.thumbTravel -= this.thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65740")) {
            $ipChange.ipc$dispatch("65740", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        // `super` is called only to satisfy the measure contract; its result is replaced right
        // away by the call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureDimension(switchWidth, widthMeasureSpec), measureDimension(switchHeight, heightMeasureSpec));
    }

    public void setChecked(boolean checked, boolean animated) {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65747")) {
            $ipChange.ipc$dispatch("65747", new Object[]{this, Boolean.valueOf(checked), Boolean.valueOf(animated)});
            return;
        }
        // Any running animation is stopped so it cannot overwrite the value set here.
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.checked = checked;
        if (animated) {
            animateTo(checked);
        } else {
            // Without animation, the thumb jumps straight to the end position and one redraw is
            // requested.
            this.progress = checked ? 1.0f : 0.0f;
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        IpChange $ipChange = StSwitchView.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65751")) {
            $ipChange.ipc$dispatch("65751", new Object[]{this, listener});
            return;
        }
        // The listener is called only from click toggles, never from `setChecked`.
        this.checkListener = listener;
    }
}
