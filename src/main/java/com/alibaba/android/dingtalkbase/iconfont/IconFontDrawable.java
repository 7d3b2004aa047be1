/*
 * Draws an icon-font glyph string centered in whatever bounds it is given. It colors the glyph
 * from a ColorStateList that follows the drawable's state. The Paint is created lazily on the
 * first draw. Each draw picks the color for the current state and, if no size was set, sizes the
 * text to the smaller side of the bounds. isStateful and onStateChange let the host pass state
 * changes in, while setColor and setSize only store values that the next draw reads.
 */
package com.alibaba.android.dingtalkbase.iconfont;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IconFontDrawable extends Drawable {
    private static transient IpChange $ipChange;
    private Paint paint;
    private String iconText;
    private float iconSize;
    /**
     * The last color applied to the paint; each draw compares against it to skip repeated setColor
     * calls.
     */
    private int currentColor;
    private ColorStateList colorStateList;

    public IconFontDrawable(String str, int i) {
        this.iconText = str;
        this.colorStateList = ColorStateList.valueOf(i);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34939")) {
            ipChange.ipc$dispatch("34939",new Object[]{this,canvas});
            return;
        }
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setTypeface(IconFontUtils.get());
            this.paint.setAntiAlias(true);
            this.paint.setTextAlign(Paint.Align.CENTER);
        }
        if (this.colorStateList != null) {
            // 0 is the fallback color when no entry in the list matches the state.
            int colorForState = this.colorStateList.getColorForState(getState(), 0);
            if (colorForState != this.currentColor) {
                this.currentColor = colorForState;
                this.paint.setColor(this.currentColor);
            }
        }
        Rect bounds = getBounds();
        // A size of zero or below means unset. The first draw then stores min(width, height), for
        // example 32 for 48 by 32 bounds. Later draws keep that size even if the bounds change,
        // until setSize is called.
        if (this.iconSize <= 0.0f) {
            this.iconSize = (float) Math.min(bounds.width(), bounds.height());
        }
        this.paint.setTextSize(this.iconSize);
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // Uses the full font height from top to bottom, unlike IconFontBorderDrawable, which
        // measures the glyph's ink box.
        float f = fontMetrics.bottom - fontMetrics.top;
        // Example: with bounds height 32 and font height 36, the baseline is bottom - (32 - 36)/2
        // = bottom + 2, then raised by fontMetrics.bottom.
        canvas.drawText(this.iconText, (float) (bounds.left + (bounds.width() / 2)), (((float) bounds.bottom) - ((((float) bounds.height()) - f) / 2.0f)) - fontMetrics.bottom, this.paint);
    }

    @Override
    public int getOpacity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34943")) {
            return ((Integer)ipChange.ipc$dispatch("34943",new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public boolean isStateful() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34947")) {
            return ((Boolean)ipChange.ipc$dispatch("34947",new Object[]{this})).booleanValue();
        }
        // Returning true makes the host pass state changes to onStateChange.
        return true;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34951")) {
            ipChange.ipc$dispatch("34951",new Object[]{this,Integer.valueOf(i)});
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34957")) {
            ipChange.ipc$dispatch("34957",new Object[]{this,colorFilter});
        }
    }

    @Override
    protected boolean onStateChange(int[] iArr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34949")) {
            return ((Boolean)ipChange.ipc$dispatch("34949",new Object[]{this,iArr})).booleanValue();
        }
        // Returns true only when the new state maps to a different color from the one last drawn,
        // which tells the caller a redraw is needed. The paint itself is updated in draw.
        return this.currentColor != this.colorStateList.getColorForState(iArr, 0);
    }

    public void setColor(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34954")) {
            ipChange.ipc$dispatch("34954",new Object[]{this,Integer.valueOf(i)});
            return;
        }
        // Does not invalidate; the new color appears on the next draw.
        this.colorStateList = ColorStateList.valueOf(i);
    }

    public void setSize(float f) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34959")) {
            ipChange.ipc$dispatch("34959",new Object[]{this,Float.valueOf(f)});
            return;
        }
        // A value of zero or below makes the next draw fall back to the bounds size.
        this.iconSize = f;
    }

    public IconFontDrawable(String str, ColorStateList colorStateList2) {
        this.iconText = str;
        this.colorStateList = colorStateList2;
    }

    public void setColor(ColorStateList colorStateList2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34956")) {
            ipChange.ipc$dispatch("34956",new Object[]{this,colorStateList2});
            return;
        }
        this.colorStateList = colorStateList2;
    }
}
