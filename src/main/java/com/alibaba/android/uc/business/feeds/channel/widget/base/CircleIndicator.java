/*
 * Draws a horizontal row of equally spaced dots centred in the view, painting the dot at
 * currentIndex in onColor and the rest in offColor. The setters only store values and do not
 * request a new measure or redraw.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleIndicator extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int offColor;
    private int onColor;
    private int space;
    private int diameter;
    private int count;
    private int currentIndex;

    public CircleIndicator(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // With a count of one or less, only the background is drawn.
        if (count <= 1) {
            return;
        }

        int w = getWidth();
        int r = diameter / 2;
        // Example: count 3, diameter 20 and space 10 give tw = 80; in a 200px view left is 60, and
        // the centres fall at 10, 40 and 70 after translating.
        int tw = count * r * 2 + space * (count - 1);
        int left = (w - tw) / 2;
        canvas.translate(left, 0);

        paint.setColor(offColor);
        for (int i = 0; i < count; ++i) {
            if (i == currentIndex) {
                continue;
            }
            canvas.drawCircle(r * 2 * i + r + space * i, r, r, paint);
        }
        paint.setColor(onColor);
        // The current dot is drawn last, in its own slot.
        canvas.drawCircle(r * 2 * currentIndex + r + space * currentIndex, r, r, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and asks for exactly the row's size; Math.max keeps the
        // spacing term at zero when count is 0.
        setMeasuredDimension(diameter*count+space*Math.max(count-1, 0), diameter);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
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

    public void snapTo(int index) {
        this.currentIndex = index;
    }

    /**
     * Wraps around: with count 3, index 2 goes to 0.
     */
    public void snapToNext() {
        currentIndex = (currentIndex + 1) % count;
    }
}
