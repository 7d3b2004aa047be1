/*
 * Draws a row of dots in which the selected one is stretched into a rounded bar. setCurrentIndex
 * runs a 200 ms linear animation: the new segment grows from 0 to stretchWidth and shifts from the
 * off color to the on color, while the previous segment shrinks and shifts back. createSegments
 * reads onColor, offColor and stretchWidth when setCount runs, so those setters, like diameter and
 * space, should be called before setCount.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.calteno.open.foundation.utils.ui.DrawableUtils;

/**
 * Description: 横向扩充尺寸的
 */
public class StretchIndicator extends View {

    /**
     * Gap in pixels between consecutive dots.
     */
    private int space;
    /**
     * stretched width
     */
    private int stretchWidth;
    /**
     * circle's diameter in unstretched state
     */
    private int diameter;
    /**
     * Used by onMeasure and by the bounds check in setCurrentIndex; setCount keeps it equal to the
     * segments array length.
     */
    private int count;
    private int offColor;
    private int onColor;
    /**
     * Starts at 0, so the first segment is the stretched one when the segments are created.
     */
    private int currentIndex;
    private int previousIndex;
    /**
     * collection of IndicatorSegment
     *
     * @see IndicatorSegment
     */
    private IndicatorSegment[] segments = new IndicatorSegment[0];

    private RectF rect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator animator;

    /**
     * A length of 0 draws a circle; a positive length extends the dot rightward into a bar of that
     * extra width.
     */
    class IndicatorSegment {
        /** indicator line length */
        float length;
        int color;
    }

    public StretchIndicator(Context context) {
        super(context);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animator.getAnimatedFraction();
                // For example, with stretchWidth 40 at fraction 0.25 the new segment is 10 long
                // and the previous one 30. Every other segment is reset to 0 and the off color,
                // which also clears one left stretched by a cancelled animation.
                fraction = Math.max(Math.min(fraction, 1f), 0f);
                for (int i = 0; i < segments.length; i++) {
                    if (currentIndex == i) {
                        segments[i].length = stretchWidth * fraction;
                        segments[i].color = DrawableUtils.getGradientColor(offColor, onColor, fraction);
                    } else if (previousIndex == i) {
                        segments[i].length = stretchWidth * (1 - fraction);
                        segments[i].color = DrawableUtils.getGradientColor(offColor, onColor, 1 - fraction);
                    } else {
                        segments[i].length = 0;
                        segments[i].color = offColor;
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
            }
        });
    }

    /**
     * @param canvas canvas to draw on
     * @param length if length = 0, draw a circle dot; otherwise draw a rounded bar stretched by length
     * @param color fill color
     */
    private void drawDot(Canvas canvas, float length, int color) {
        paint.setColor(color);
        if (length == 0) {
            canvas.drawCircle(0, 0, diameter / 2, paint);
        } else {
            int radius = diameter / 2;
            // The rect spans one radius left of the centre to length plus one radius right of it.
            // With diameter 10 and length 30 it runs from -5 to 35, 40 wide.
            rect.set(-radius, -radius, radius + length, radius);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    private void drawSegment(Canvas canvas, IndicatorSegment segment) {
        drawDot(canvas, segment.length, segment.color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (segments.length <= 1) {
            return;
        }

        // Each step advances by the segment's length plus a diameter plus the gap, so a stretched
        // bar pushes the later dots right. The lengths always sum to stretchWidth, even
        // mid-animation, because f·w + (1−f)·w = w.
        int radius = diameter / 2;
        canvas.save();
        canvas.translate(radius, radius);
        for (IndicatorSegment segment : segments) {
            drawSegment(canvas, segment);
            canvas.translate(segment.length + 2 * radius + space, 0);
        }
        canvas.restore();
    }

    private void createSegments(int count) {
        segments = new IndicatorSegment[count];
        for (int i = 0; i < count; i++) {
            IndicatorSegment segment = new IndicatorSegment();
            if (i == currentIndex) {
                segment.color = onColor;
                segment.length = stretchWidth;
            } else {
                segment.color = offColor;
                segment.length = 0;
            }
            segments[i] = segment;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. For example, 4 dots of diameter 10 with gap 6 and stretch 20
        // give a width of 40 + 18 + 20 = 78, and the height is one diameter.
        setMeasuredDimension(diameter * count + (count - 1) * space + stretchWidth, diameter);
    }

    public void setCount(int count) {
        this.count = count;
        // Rebuilds every segment, which drops any animation progress and leaves only currentIndex
        // stretched.
        createSegments(count);
    }

    public void setCurrentIndex(int currentIndex) {
        // Ignored when the index is unchanged or outside the segments, as before the first
        // setCount.
        if (this.currentIndex == currentIndex || currentIndex < 0 || currentIndex >= count) {
            return;
        }
        this.previousIndex = this.currentIndex;
        this.currentIndex = currentIndex;
        // The new segment takes the on color at once, and cancel followed by start restarts the
        // animation from fraction 0.
        segments[currentIndex].color = onColor;

        animator.cancel();
        animator.start();
    }

    public void setDiameter(int diameter) {
        this.diameter = diameter;
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
    }

    public void setOnColor(int onColor) {
        this.onColor = onColor;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setStretchWidth(int stretchWidth) {
        this.stretchWidth = stretchWidth;
    }

    public void snapTo(int index) {

    }
}
