/*
 * Draws a rounded, translucent fill in the text's current color behind the text, then lets
 * TextView draw the text on top. The paint and rectangle are created on the first draw and reused;
 * their color and size are refreshed on every draw.
 */
package com.alibaba.android.dingtalkbase.widgets.views.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 颜色标签TextView，在字体显示的后面添加一个相同颜色的透明度为 0.15 的背景
 */
public class ColorLabelTextView extends TextView {
    private static transient IpChange $ipChange;
    /**
     * Created on the first onDraw and reused; its color and alpha are set again on each draw.
     */
    private Paint backgroundPaint;
    private RectF backgroundRect;

    public ColorLabelTextView(Context context) {
        super(context);
    }

    public ColorLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73513")) {
            change.ipc$dispatch("73513", new Object[]{this, canvas});
            return;
        }
        // Uses the color for the current drawable state, so a pressed or disabled state also
        // changes the fill, falling back to the default color.
        final int colorForState = getTextColors().getColorForState(getDrawableState(), getTextColors().getDefaultColor());
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
        backgroundPaint.setColor(colorForState);
        // Must follow setColor, which also sets alpha; 38 of 255 is about 0.149.
        backgroundPaint.setAlpha(38); // 透明度0.15

        if (backgroundRect == null) {
            backgroundRect = new RectF();
        }
        // Left and top stay 0 from the new RectF, so the fill spans the whole view; corner radius
        // is height / 4 in integer math, e.g. height 30 gives 7.
        backgroundRect.right = getWidth();
        backgroundRect.bottom = getHeight();
        canvas.drawRoundRect(backgroundRect, getHeight() / 4, getHeight() / 4, backgroundPaint);
        // Called after the fill so the text is painted over it.
        super.onDraw(canvas);
    }
}
