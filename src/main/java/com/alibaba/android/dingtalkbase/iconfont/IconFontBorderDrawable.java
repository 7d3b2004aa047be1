/*
 * Draws one icon-font glyph string as a Drawable sized to fit the text, optionally inside a
 * rounded border. The constructors store the colors and dimensions, then call initPaintAndBounds.
 * That method builds one Paint with the icon typeface, measures the text, and sets the bounds to
 * the text size plus padding and border on each side. draw reuses that same Paint and changes its
 * color three times: outer fill, then inner white fill, then text.
 */
package com.alibaba.android.dingtalkbase.iconfont;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IconFontBorderDrawable extends Drawable {
    private static transient IpChange $ipChange;

    /**
     * Taken once at construction; its bottom value shifts the baseline in draw.
     */
    private Paint.FontMetrics fontMetrics;

    /**
     * Measured with getTextBounds, so it is the glyph's ink box, which can be smaller than the
     * font's line height.
     */
    private float textHeight;

    private float textWidth;

    private Paint textPaint;
    private int textColor;
    private float textSize;
    private float borderWidth;
    private float cornerRadius;
    private String iconText;
    private int backgroundColor;
    private boolean hasBorder;
    private float padding;

    /**
     * The background color defaults to the text color, with a 0.75 dp border, a 3 dp corner radius
     * and 1.5 dp padding. Radius and padding go through dp2px before the float cast. This
     * constructor always draws the border.
     */
    public IconFontBorderDrawable(String str, int i, float f, Context context) {
        this(str, i, f, i, AndTools.dp2pxFloat(context, 0.75f), (float) AndTools.dp2px(context, 3.0f), true, (float) AndTools.dp2px(context, 1.5f));
    }

    private void initPaintAndBounds() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34923")) {
            ipChange.ipc$dispatch("34923", new Object[]{this});
            return;
        }
        this.textPaint = new Paint();
        this.textPaint.setTypeface(IconFontUtils.get());
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(this.textSize);
        this.fontMetrics = this.textPaint.getFontMetrics();
        this.textWidth = this.textPaint.measureText(this.iconText);
        Rect rect = new Rect();
        Paint paint = this.textPaint;
        String str = this.iconText;
        paint.getTextBounds(str, 0, str.length(), rect);
        this.textHeight = (float) (rect.bottom - rect.top);
        // Example: text width 20, text height 18, padding 3 and border 1.5 give bounds of (int)29
        // by (int)27. The casts truncate any fractions.
        setBounds(0, 0, (int) (this.textWidth + ((this.padding + this.borderWidth) * 2.0f)), (int) (this.textHeight + ((this.padding + this.borderWidth) * 2.0f)));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34911")) {
            ipChange.ipc$dispatch("34911", new Object[]{this, canvas});
            return;
        }
        Rect bounds = getBounds();
        if (this.hasBorder) {
            this.textPaint.setColor(this.backgroundColor);
            float f3 = this.cornerRadius;
            // Filling the outer rounded rect with backgroundColor leaves a visible border once the
            // inner rect covers the middle.
            canvas.drawRoundRect(new RectF(bounds), f3, f3, this.textPaint);
            // -1 is opaque white, used to fill the inside.
            this.textPaint.setColor(-1);
            float f4 = (float) bounds.left;
            float f5 = this.borderWidth;
            RectF rectF = new RectF(f4 + f5, ((float) bounds.top) + f5, ((float) bounds.right) - f5, ((float) bounds.bottom) - f5);
            // Reducing the radius by the border width keeps the inner corners concentric with the
            // outer ones.
            float f6 = this.cornerRadius - this.borderWidth;
            float f7 = this.cornerRadius - this.borderWidth;
            canvas.drawRoundRect(rectF, f6, f7, this.textPaint);
        }
        this.textPaint.setColor(this.textColor);
        // Text align is CENTER, so x is the horizontal middle. The baseline sits half the spare
        // height above the bottom and is then raised by fontMetrics.bottom. With height 27 and
        // text height 18 it is bottom - 4.5 - fontMetrics.bottom.
        canvas.drawText(this.iconText, (float) (bounds.left + (bounds.width() / 2)), (((float) bounds.bottom) - ((((float) bounds.height()) - this.textHeight) / 2.0f)) - this.fontMetrics.bottom, this.textPaint);
    }

    @Override
    public int getOpacity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34918")) {
            return ((Integer)ipChange.ipc$dispatch("34918",new Object[]{this})).intValue();
        }
        // 0 equals PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34928")) {
            ipChange.ipc$dispatch("34928", new Object[]{this, Integer.valueOf(i)});
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34933")) {
            ipChange.ipc$dispatch("34933", new Object[]{this, colorFilter});
        }
    }

    /**
     * Uses the same defaults as the four-argument constructor, but the caller chooses whether the
     * border is drawn.
     */
    public IconFontBorderDrawable(String str, int i, float f, boolean z, Context context) {
        this(str, i, f, i, AndTools.dp2pxFloat(context, 0.75f), (float) AndTools.dp2px(context, 3.0f), z, (float) AndTools.dp2px(context, 1.5f));
    }

    /**
     * Arguments are text, text color, text size, background color, border width, corner radius,
     * border flag and padding, all in pixels. Bounds are computed right away, so the text is
     * measured here.
     */
    public IconFontBorderDrawable(String str, int i, float f, int i2, float f2, float f3, boolean z, float f4) {
        this.iconText = str;
        this.textColor = i;
        this.textSize = f;
        this.backgroundColor = i2;
        this.borderWidth = f2;
        this.cornerRadius = f3;
        this.hasBorder = z;
        this.padding = f4;
        initPaintAndBounds();
    }
}
