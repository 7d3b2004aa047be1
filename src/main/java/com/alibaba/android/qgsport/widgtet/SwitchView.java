/*
 * Draws and animates an on/off switch: a rounded track plus a circular knob, both outlined by a
 * stroke paint. Clipping splits the track into a checked-colored left part and an
 * unchecked-colored right part. One fraction, mToggleBoundXRatio, drives both the split point and
 * the knob position between two ends fixed in onLayout. A click calls toggle, which flips the
 * state, animates the fraction and notifies the listener; setChecked jumps without animation or
 * callback. Colors and sizes sit in static fields that each constructor reloads, so all instances
 * share the last loaded values.
 */
package com.alibaba.android.qgsport.widgtet;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SwitchView extends View {

    private static transient IpChange $ipChange;
    private static final String TAG = "SwitchView";
    /**
     * Width in pixels of the outline paint; onDraw insets the outline rectangle by a literal 2,
     * which equals this value.
     */
    private static final int STROKE_WIDTH = 2;
    private final int ANIMATION_DURATION_IN_MILLIS = 200;
    private boolean mIsChecked = false;

    /**
     * Position of the switch from 0 (unchecked) to 1 (checked). onDraw reads only this, not
     * mIsChecked, to place the knob and the color split, so it lags the flag while an animation
     * runs.
     */
    private float mToggleBoundXRatio = 0.0F;
    /**
     * Knob centre x at each end, in padded content coordinates; both stay zero until the first
     * onLayout.
     */
    private float mCircleCenterXChecked, mCircleCenterXUnChecked;

    /**
     * Static, so each new instance's constructor overwrites these for every SwitchView.
     */
    private static int COLOR_BG_CHECKED;
    private static int COLOR_PAINT;
    private static int COLOR_BG_UNCHECKED;
    private static int COLOR_ACCENT;

    private static int MIN_WIDTH;
    private static int MIN_HEIGHT;
    private static int PADDING;

    private Paint mPaint;
    private Paint mStrokPaint;
    private RectF mBg, mStrokeRect;
    private ValueAnimator mToggleAnimator;
    private SwitchView.OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchView(Context context) { this(context, null); }

    public SwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resources load before the two initView calls because initView() gives the stroke paint
        // COLOR_PAINT.
        COLOR_BG_CHECKED = context.getResources().getColor(com.alibaba.android.qgsport.R.color.sport_switch_color_accent);
        COLOR_BG_UNCHECKED = context.getResources().getColor(com.alibaba.android.qgsport.R.color.sport_switch_content_bg);
        COLOR_ACCENT = context.getResources().getColor(com.alibaba.android.qgsport.R.color.sport_switch_content_bg);
        COLOR_PAINT = context.getResources().getColor(com.alibaba.android.qgsport.R.color.color_paint);
        MIN_WIDTH = context.getResources().getDimensionPixelOffset(R.dimen._ui_private_control_switch_width);
        MIN_HEIGHT = context.getResources().getDimensionPixelOffset(R.dimen._ui_private_control_switch_height);
        PADDING = context.getResources().getDimensionPixelOffset(R.dimen.dp2);
        initView(attrs);
        initView();
    }

    /**
     * Uses the parent's size only for EXACTLY. AT_MOST and UNSPECIFIED both return the default,
     * even when the default is larger than an AT_MOST bound. Example: an exact 120 px spec gives
     * 120, while wrap_content gives MIN_WIDTH.
     */
    private int getMySize(int defaultSize, int measureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39178")) {
            return (Integer) change.ipc$dispatch("39178", new Object[]{
                    this, defaultSize, measureSpec
            });
        } else {
            int mySize = defaultSize;
            int mode = MeasureSpec.getMode(measureSpec);
            int size = MeasureSpec.getSize(measureSpec);
            if (mode == MeasureSpec.EXACTLY) {
                mySize = size;
            }
            return mySize;
        }
    }

    private void initView(AttributeSet attrs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39192")) {
            change.ipc$dispatch("39192", new Object[]{
                    this, attrs
            });
        } else {
            // Reads android:enabled through the AbstractView styleable, defaulting to true; the
            // array is recycled right after this single read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbstractView);
            boolean enabled = typedArray.getBoolean(R.styleable.AbstractView_android_enabled, true);
            typedArray.recycle();
            setEnabled(enabled);
        }
    }

    private void initView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39201")) {
            change.ipc$dispatch("39201", new Object[]{
                    this
            });
        } else {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mStrokPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mStrokPaint.setColor(COLOR_PAINT);
            mStrokPaint.setStyle(Paint.Style.STROKE);
            mStrokPaint.setStrokeWidth(STROKE_WIDTH);
            mBg = new RectF();
            mStrokeRect = new RectF();
            // A tap anywhere on the view flips the state through toggle.
            setOnClickListener(new OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "39135")) {
                        change.ipc$dispatch("39135", new Object[]{
                                this, v
                        });
                    } else {
                        toggle();
                    }
                }
            });
        }
    }

    public boolean isChecked() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "39211") ? (Boolean) change.ipc$dispatch("39211", new Object[]{
                this
        }) : this.mIsChecked;
    }

    protected void onDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39219")) {
            change.ipc$dispatch("39219", new Object[]{
                    this, canvas
            });
        } else {
            super.onDraw(canvas);
            float lSpace = (float)this.getPaddingLeft();
            float tSpace = (float)this.getPaddingTop();
            float rSpace = (float)this.getPaddingRight();
            float bSpace = (float)this.getPaddingBottom();
            float width = (float)this.getWidth();
            float height = (float)this.getHeight();
            // Shifting the origin by the left and top padding lets all later drawing use the
            // content area's own 0..width and 0..height.
            canvas.translate(lSpace, tSpace);
            width = width - lSpace - rSpace;
            height = height - tSpace - bSpace;
            float bgRadius = height / 2.0F;
            this.mPaint.setStyle(Paint.Style.FILL);
            // Example: content width 100 with ratio 0.3 puts the split at 30. Both clips draw the
            // same rounded rectangle, 0..30 in the checked color and 30..100 in the unchecked
            // color, so both ends stay rounded.
            float toggleOffsetX = this.mToggleBoundXRatio * width;
            this.mBg.set(0.0F, 0.0F, width, height);
            this.mPaint.setColor(COLOR_BG_CHECKED);
            canvas.save();
            canvas.clipRect(0.0F, 0.0F, toggleOffsetX, height);
            canvas.drawRoundRect(this.mBg, bgRadius, bgRadius, this.mPaint);
            canvas.restore();
            this.mPaint.setColor(COLOR_BG_UNCHECKED);
            canvas.save();
            canvas.clipRect(toggleOffsetX, 0.0F, width, height);
            canvas.drawRoundRect(this.mBg, bgRadius, bgRadius, this.mPaint);
            canvas.restore();
            this.mPaint.setColor(COLOR_ACCENT);
            // With content height 40 and PADDING 4, the knob radius is 16, leaving a 4 px gap
            // above and below.
            float radius =  (height-2*PADDING) / 2.0F;
            // Linear interpolation between the ends from onLayout: with ends 20 and 80 and ratio
            // 0.5, the knob centre is at 50.
            float centerX = this.mCircleCenterXUnChecked + (this.mCircleCenterXChecked - this.mCircleCenterXUnChecked) * this.mToggleBoundXRatio;
            canvas.drawCircle(centerX, bgRadius, radius, this.mPaint);
            canvas.drawCircle(centerX , bgRadius ,radius, this.mStrokPaint);
            // Outline of the whole track, inset so the stroke is not clipped at the view edge.
            this.mStrokeRect.set(2, 2, mBg.right - 2, mBg.bottom - 2);
            canvas.drawRoundRect(this.mStrokeRect, bgRadius, bgRadius, this.mStrokPaint);

        }
    }


    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39230")) {
            change.ipc$dispatch("39230", new Object[]{
                    this, changed, left, top, right, bottom
            });
        } else {
            super.onLayout(changed, left, top, right, bottom);
            // The unchecked centre sits half the content height from the left, so a knob of that
            // size rests against the left end; the checked centre mirrors it from the right.
            // Example: content 100x40 gives 20 and 80.
            this.mCircleCenterXUnChecked = (float)(this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / 2.0F;
            this.mCircleCenterXChecked = (float)(this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) - this.mCircleCenterXUnChecked;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39244")) {
            change.ipc$dispatch("39244", new Object[]{
                    this, widthMeasureSpec, heightMeasureSpec
            });
        } else {
            // super.onMeasure runs first, but its result is replaced at once by the sizes from
            // getMySize.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(this.getMySize(MIN_WIDTH, widthMeasureSpec), this.getMySize(MIN_HEIGHT, heightMeasureSpec));
        }
    }

    private void refreshCircleToDestiny(boolean mIsChecked) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39269")) {
            change.ipc$dispatch("39269", new Object[]{
                    this, mIsChecked
            });
        } else {
            // Cancelling any running animation and starting from the current fraction means a
            // reversal mid-way continues from where the knob is instead of jumping to an end.
            if (this.mToggleAnimator != null) {
                this.mToggleAnimator.cancel();
            }

            // The "boundX" key must match the name read in the update listener below.
            PropertyValuesHolder propertyValuesHolder = mIsChecked ? PropertyValuesHolder.ofFloat("boundX", new float[]{this.mToggleBoundXRatio, 1.0F}) : PropertyValuesHolder.ofFloat("boundX", new float[]{this.mToggleBoundXRatio, 0.0F});
            this.mToggleAnimator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[]{propertyValuesHolder});
            this.mToggleAnimator.setDuration((long)ANIMATION_DURATION_IN_MILLIS);
            this.mToggleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.mToggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient IpChange $ipChange;

                public void onAnimationUpdate(ValueAnimator animation) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "39154")) {
                        change.ipc$dispatch("39154", new Object[]{
                                this, animation
                        });
                    } else {
                        // Each frame stores the animated fraction and invalidates, so onDraw
                        // redraws the knob and split at the new position.
                        SwitchView.this.mToggleBoundXRatio = (Float)animation.getAnimatedValue("boundX");
                        SwitchView.this.invalidate();
                    }
                }
            });
            this.mToggleAnimator.start();
        }
    }

    private void toggle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39328")) {
            change.ipc$dispatch("39328", new Object[]{
                    this
            });
        } else {
            // The listener hears the new state at once, before the 200 ms animation finishes.
            mIsChecked = !mIsChecked;
            this.refreshCircleToDestiny(this.mIsChecked);
            if (this.mOnCheckedChangeListener != null) {
                this.mOnCheckedChangeListener.onCheckChanged(this, this.mIsChecked);
            }
        }
    }

    public void setChecked(boolean checked) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39282")) {
            change.ipc$dispatch("39282", new Object[]{
                    this, checked
            });
        } else {
            // Cancelling first stops a running animation from overwriting, on its next frame, the
            // fraction set below.
            if (this.mToggleAnimator != null) {
                this.mToggleAnimator.cancel();
            }
            // Sets the state and fraction directly; no listener is called.
            this.mIsChecked = checked;
            if (this.mIsChecked) {
                this.mToggleBoundXRatio = 1.0F;
            } else {
                this.mToggleBoundXRatio = 0.0F;
            }

            this.invalidate();
        }
    }

    public void setCheckedwithAnimator(boolean checked) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39301")) {
            change.ipc$dispatch("39301", new Object[]{
                    this, checked
            });
        } else {
            // Unlike toggle, the value is set rather than flipped, and the listener is called even
            // when it equals the current state.
            this.mIsChecked = checked;
            this.refreshCircleToDestiny(this.mIsChecked);
            if (this.mOnCheckedChangeListener != null) {
                this.mOnCheckedChangeListener.onCheckChanged(this, this.mIsChecked);
            }

        }
    }

    public void setEnabled(boolean enabled) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39305")) {
            change.ipc$dispatch("39305", new Object[]{
                    this, enabled
            });
        } else {
            // Only forwards to View; the enabled state does not change anything this class draws.
            super.setEnabled(enabled);
        }
    }

    public void setOnCheckedChangeListener(SwitchView.OnCheckedChangeListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39315")) {
            change.ipc$dispatch("39315", new Object[]{
                    this, listener
            });
        } else {
            // Passing null stops callbacks, since both callers check for null before notifying.
            this.mOnCheckedChangeListener = listener;
        }
    }

    /**
     * Receives this switch and its new state from toggle and setCheckedwithAnimator.
     */
    public interface OnCheckedChangeListener {
        void onCheckChanged(View view, boolean isChecked);
    }

}
