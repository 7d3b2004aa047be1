/*
 * Draws a pill-shaped on/off switch whose look is driven by one progress value, from 0 for off to
 * 1 for on. A click flips the checked state, animates progress toward the new end over 200 ms and
 * notifies the listener. setChecked changes the state from code, with or without that animation,
 * and does not notify. onLayout derives the thumb radius and travel from size and padding, and
 * onDraw combines them with progress to paint the themed left part, the background right part and
 * the thumb.
 */
package com.alibaba.android.user.views;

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

import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.dingtalkui.widget.base.AbstractView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.utils.UserLogUtil;

public class UserSwitchView extends AbstractView {
    /**
     * Default size, used when a measure spec is not EXACTLY; resolved once when the class loads.
     */
    private static final int switchWidth = ContextUtils.getDimensionPixelOffset(R.dimen._ui_private_control_switch_width);
    private static final int switchHeight = ContextUtils.getDimensionPixelOffset(R.dimen._ui_private_control_switch_height);
    private static final int switchBgColor = ContextUtils.getColor(R.color.user_common_switch_bg_color);
    private static final int contentBgColor = ContextUtils.getColor(R.color.ui_common_content_bg_color);
    private static final int themeBgColor = ContextUtils.getColor(R.color.xuexi_ui_common_theme_bg_color);
    private static final int thumbPadding = ContextUtils.getDimensionPixelOffset(R.dimen.dp1);
    private boolean checked = false;
    private Paint paint;
    private Paint borderPaint;
    /**
     * Current position of the switch, 0 fully off and 1 fully on, in between while animating; it
     * sets both the colour split point and the thumb position.
     */
    private float progress = 0;
    /**
     * Set in onLayout: thumbRadius is half the content height and thumbTravel is the content width
     * minus one radius.
     */
    private float thumbTravel;
    private float thumbRadius;
    private RectF bounds;
    private RectF trackRect;
    /**
     * Only one animator runs at a time; starting a new one cancels the old one first.
     */
    private ValueAnimator animator;

    public UserSwitchView(Context context) {
        super(context);
        initViews();
    }


    public UserSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED both fall back to the default
     * size, even when that default is larger than an AT_MOST limit.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        return defaultSize;
    }

    private void initViews() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextUtils.getColor(R.color.user_common_switch_bg_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        trackRect = new RectF();
        bounds = new RectF();

        // The whole view is the click target, and each click toggles the state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * The animation starts from the current progress rather than from 0 or 1, so reversing
     * mid-animation carries on from where the thumb is.
     */
    private void animateToChecked(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        if (checked) {
            animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("boundX", progress, 1.0f));
        } else {
            animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("boundX",progress, 0.0f));
        }
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and requests a redraw, and onDraw then
                // reads progress.
                progress = (float) animation.getAnimatedValue("boundX");
                invalidate();

            }
        });
        animator.start();
    }


    /**
     * The state flips before the animation starts, so isChecked already reports the new value
     * while the thumb is still moving; only this path calls the listener.
     */
    private void toggle() {
        checked = !checked;
        animateToChecked(checked);
        if (checkedChangeListener != null) {
            UserLogUtil.logD("TeleSwitchView", "toggle isChecked = " + checked);
            checkedChangeListener.onCheckChanged(this,checked);
        }
    }

    public boolean isChecked (){
        return checked;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float paddingLeft = getPaddingLeft();
        float paddingTop = getPaddingTop();
        float paddingRight = getPaddingRight();
        float paddingBottom = getPaddingBottom();

        float contentWidth = getWidth();
        float contentHeight = getHeight();

        //去除padding后的绘制area
        canvas.translate(paddingLeft, paddingTop);

        contentWidth -= paddingLeft + paddingRight;
        contentHeight -= paddingTop + paddingBottom;

        // Half the content height gives the track fully rounded ends.
        float radius = contentHeight / 2;
        paint.setStyle(Paint.Style.FILL);

        // For a content width of 50 px at progress 0.4, the first 20 px is painted in the theme
        // colour and the other 30 px in the switch background colour; both parts are clipped from
        // the same rounded rectangle, so each keeps its rounded end.
        float currentWidth = contentWidth * progress;

        trackRect.set(0, 0, contentWidth, contentHeight);
        paint.setColor(themeBgColor);
        canvas.save();
        canvas.clipRect(0, 0, currentWidth, contentHeight);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        canvas.restore();


        paint.setColor(switchBgColor);
        canvas.save();
        canvas.clipRect(currentWidth, 0, contentWidth, contentHeight);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        canvas.restore();

        paint.setColor(contentBgColor);
        // The centre moves from one radius to content width minus one radius: for a 50 by 30
        // content area the radius is 15, travel is 35, and the centre goes from 15 at progress 0
        // to 35 at progress 1; the thumb is drawn thumbPadding smaller than the track's half
        // height.
        canvas.drawCircle(progress * (thumbTravel - thumbRadius) + thumbRadius, radius,
                (contentHeight - thumbPadding * 2) / 2, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Computed here rather than in onDraw because these values depend only on size and
        // padding.
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        thumbRadius = contentHeight / 2f;
        thumbTravel = getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first and its result is then replaced; both spec parameters are
        // reused to hold the chosen pixel sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = measureSize(switchWidth, widthMeasureSpec);
        heightMeasureSpec = measureSize(switchHeight, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 代码改变checked 状态是否需要动画效果
     */
    public void setChecked(boolean isChecked, boolean hasAnimator) {
        UserLogUtil.logD("TeleSwitchView", "setChecked isChecked = " + isChecked + " hasAnimator = " + hasAnimator);
        // A running animation is cancelled first so it cannot overwrite a jump straight to 0 or 1;
        // the listener is not called from here.
        if (animator != null) {
            animator.cancel();
        }
        this.checked = isChecked;
        if (hasAnimator) {
            animateToChecked(isChecked);
        } else {
            if (isChecked) {
                progress = 1;
            } else {
                progress = 0;
            }
            invalidate();
        }
    }

    /**
     * Interface definition for a callback to be invoked when the checked state
     * for a SwitchView has changed.
     */
    public interface OnCheckedChangeListener {

        /**
         * Called when the checked state of a SwitchView has changed.
         *
         * @param switcher   The view whose state has changed
         * @param isChecked true is checked, else false
         */
        void onCheckChanged(View switcher, boolean isChecked);
    }

    /**
     * Null until set; toggle skips the callback when no listener is present.
     */
    private OnCheckedChangeListener checkedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
