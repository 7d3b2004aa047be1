/*
 * Draws a toggle switch as a rounded track with a round thumb, driven by one progress value from 0
 * for off to 1 for on. setChecked stores the target state and either jumps progress to 0 or 1 or
 * hands over to animateToChecked, which moves it over 200 ms; each progress change calls
 * invalidate. onLayout works out the thumb's travel range from the padded size. onDraw uses that
 * range and progress to split the track into checked and unchecked colours and to place the thumb,
 * so onLayout has to run before a useful draw.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.dingtalkui.widget.base.AbstractView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.utils.LogUtil;

public class TeleSwitchView extends AbstractView {

    /**
     * Default size used unless the parent gives an exact size; being static, it is read once when
     * the class is loaded.
     */
    private static final int switchWidth = ContextUtils.getDimensionPixelOffset(R.dimen._ui_private_control_switch_width);
    private static final int switchHeight = ContextUtils.getDimensionPixelOffset(R.dimen._ui_private_control_switch_height);
    // 空白色
    private static final int uncheckedColor = ContextUtils.getColor(R.color.ui_common_content_bg_color);
    // 滑块颜色
    private static final int thumbColor = ContextUtils.getColor(R.color.ui_common_content_bg_color);
    // 选中颜色
    private static final int checkedColor = ContextUtils.getColor(R.color.xuexi_ui_common_theme_bg_color);
    /**
     * Gap kept between the thumb's edge and the track's edge on each side.
     */
    private static final int thumbInset = ContextUtils.getDimensionPixelOffset(R.dimen.dp2);
    // 滑动轨道的颜色
    private Paint fillPaint;
    //滑块边线颜色
    private Paint strokePaint;

    private RectF trackRect;
    private RectF strokeRect;
    private ValueAnimator animator;
    private boolean checked = false;
    /**
     * Drawn thumb position from 0 to 1; checked holds the target state, and the two differ while
     * an animation runs.
     */
    private float progress = 0;

    /**
     * Thumb centre x at progress 0 and at progress 1, in the padded coordinates used by onDraw;
     * both stay 0 until onLayout runs.
     */
    private float thumbStartX;
    private float thumbEndX;


    public TeleSwitchView(Context context) {
        super(context);
        initPaints();
    }

    public TeleSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TeleSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    /**
     * Only an EXACTLY spec replaces the default; AT_MOST keeps the default even when the parent
     * offers less room than that.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = defaultSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = defaultSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    private void initPaints() {

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(ContextUtils.getColor(R.color.color_19000000));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);

        trackRect = new RectF();
        strokeRect = new RectF();
    }

    /**
     * Starts from the current progress rather than from 0 or 1, so a reversal mid-way carries on
     * from where the thumb is; at progress 0.4, unchecking animates from 0.4 to 0 over the full
     * 200 ms.
     */
    private void animateToChecked(boolean isChecked) {
        // Cancelling the old animator stops its updates from writing progress alongside the new
        // one.
        if (animator != null) {
            animator.cancel();
        }
        PropertyValuesHolder boundX;
        if (isChecked) {
            boundX = PropertyValuesHolder.ofFloat("boundX", progress, 1f);
        } else {
            boundX = PropertyValuesHolder.ofFloat("boundX", progress, 0f);
        }
        animator = ValueAnimator.ofPropertyValuesHolder(boundX);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The property name is only a key for reading the animated value back; a
                // ValueAnimator sets no property on any object.
                progress = (float) animation.getAnimatedValue("boundX");
                invalidate();
            }
        });
        animator.start();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float paddingLeft = (float) getPaddingLeft();
        float paddingTop = (float) getPaddingTop();
        float paddingRight = (float) getPaddingRight();
        float paddingBottom = (float) getPaddingBottom();
        float width = (float) getWidth();
        float height = (float) getHeight();


        //draw background
        canvas.translate(paddingLeft, paddingTop);
        // Drawing happens in the padded content box, with the origin already moved to the top-left
        // padding corner.
        float bgWidth = (width - paddingLeft - paddingRight) ;
        float bgHeight = (height - paddingTop - paddingBottom) ;
        // Half the height makes both ends of the track fully round.
        float fillRadius = bgHeight / 2;
        fillPaint.setStyle(Paint.Style.FILL);

        //draw checked background
        float checkedWidth = progress * bgWidth;

        // The same full rounded track is drawn twice, each time clipped to one side of
        // checkedWidth, so the colour boundary follows progress; at progress 0.5 on a 100 px
        // track, 0 to 50 gets the checked colour and 50 to 100 the unchecked colour.
        trackRect.set(0f, 0f, bgWidth, bgHeight);
        fillPaint.setColor(checkedColor);
        canvas.save();
        canvas.clipRect(0, 0, checkedWidth, bgHeight);
        canvas.drawRoundRect(trackRect, fillRadius, fillRadius, fillPaint);
        canvas.restore();

        //draw unchecked background
        fillPaint.setColor(uncheckedColor);
        canvas.save();
        canvas.clipRect(checkedWidth, 0, bgWidth, bgHeight);
        canvas.drawRoundRect(trackRect, fillRadius, fillRadius, fillPaint);
        canvas.restore();

        //draw thumb
        fillPaint.setColor(thumbColor);
        // With a height of 30 and a thumbInset of 4, the radius is (30 - 8) / 2 = 11.
        float thumbRadius = (bgHeight - thumbInset * 2) / 2;
        // Linear blend between the two ends: width 60 and height 30 give a start of 15 and an end
        // of 45, so progress 0.5 puts the centre at 30; vertically, the centre sits at half the
        // height.
        float circleCenter = progress * (thumbEndX - thumbStartX) + thumbStartX;
        canvas.drawCircle(circleCenter, fillRadius, thumbRadius, fillPaint);

        //draw thumb stroke
        canvas.drawCircle(circleCenter, fillRadius, thumbRadius, strokePaint);
        // Insetting by 2 px, with a stroke width of 2, keeps the whole outline stroke inside the
        // track's bounds.
        strokeRect.set(2f, 2f, trackRect.right  - 2f, trackRect.bottom - 2f);
        canvas.drawRoundRect(strokeRect, fillRadius, fillRadius, strokePaint);


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float bgHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) ;
        float bgWidth = (getWidth() - getPaddingLeft() - getPaddingRight());
        // The thumb centre sits half a height from each end, so at either end it shares its centre
        // with the track's rounded cap.
        thumbStartX = bgHeight / 2;
        thumbEndX = bgWidth - thumbStartX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by the parent class is overwritten by the setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(measureSize(switchWidth, widthMeasureSpec),
                measureSize(switchHeight, heightMeasureSpec));
    }


    public void setChecked(boolean isChecked, boolean hasAnimator) {
        LogUtil.logD("TeleSwitchView", "setChecked isChecked = " + isChecked + " hasAnimator = " + hasAnimator);
        // This cancel matters for the non-animated path, where a running animator would otherwise
        // overwrite the progress that was jumped to.
        if (animator != null) {
            animator.cancel();
        }

        this.checked = isChecked;
        if (hasAnimator) {
            animateToChecked(isChecked);
        } else {
            progress = isChecked ? 1f : 0f;
            invalidate();
        }
    }


}
