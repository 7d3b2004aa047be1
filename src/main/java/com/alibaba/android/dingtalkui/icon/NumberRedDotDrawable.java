/*
 * Draws a numeric badge: a filled circle in the alert background color, centred in the bounds,
 * with the number written on top in the inverse foreground color and centred both ways. The number
 * comes from the constructor or from setNumber, which invalidates the drawable so the host redraws
 * it. The paint is created on the first draw and then reused, and its color is reset before each
 * shape is drawn.
 */
package com.alibaba.android.dingtalkui.icon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 数字的红点的 Drawable
 */
public class NumberRedDotDrawable extends Drawable {

    /**
     * Each method first asks AndroidInstantRuntime whether this field supports the method's string
     * id. If it does, the arguments are packed into an Object array and passed to ipc$dispatch, a
     * return value is unboxed from the Number it returns, and the local body does not run.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private int number = 0;
    private Paint paint;

    public NumberRedDotDrawable(int number) {
        this.number = number;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23135")) {
            $ipChange.ipc$dispatch("23135", new Object[]{this, canvas});
            return;
        }

        // The paint is built on the first draw and kept. Color and text size are set again on
        // every call, so new bounds or resource colors take effect on the next draw.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        Rect bounds = getBounds();

        // The circle's centre uses integer division and its radius is half the smaller side. For
        // example, bounds 0,0,48,30 give a centre of (24,15) and a radius of 15.
        paint.setColor(ContextUtils.getColor(R.color.ui_common_alert_bg_color));
        // 绘制数字红点背景
        canvas.drawCircle(bounds.left + bounds.width() / 2, bounds.top + bounds.height() / 2, Math.min(bounds.width(), bounds.height()) / 2, paint);

        paint.setColor(ContextUtils.getColor(R.color.ui_common_inverse_content_fg_color));
        // Text height is three quarters of the smaller side, which is 22.5 px for 48×30 bounds.
        // The size does not depend on how many digits the number has.
        paint.setTextSize(Math.min(bounds.width(), bounds.height()) * 0.75f);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline below centres a box of height textHeight in the bounds, with the box bottom
        // at bounds.bottom − (height − textHeight)/2. It then raises the text by
        // fontMetrics.bottom, the depth the font reaches below its baseline.
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // 绘制文字，第三个参数是 baseline，使文字垂直居中
        canvas.drawText(String.valueOf(number), bounds.left + bounds.width() / 2 , bounds.bottom - (bounds.height() - textHeight) / 2f - fontMetrics.bottom, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        if (AndroidInstantRuntime.support(
                $ipChange, "23139")) {
            return ((Number) $ipChange.ipc$dispatch("23139", new Object[]{this})).intValue();
        }
        // Both intrinsic dimensions read the same dp16 resource, so the default badge is square.
        return ContextUtils.getDimensionPixelOffset(R.dimen.dp16);
    }

    @Override
    public int getIntrinsicWidth() {
        if (AndroidInstantRuntime.support(
                $ipChange, "23144")) {
            return ((Number) $ipChange.ipc$dispatch("23144", new Object[]{this})).intValue();
        }
        return ContextUtils.getDimensionPixelOffset(R.dimen.dp16);
    }

    public void setNumber(int number) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23401")) {
            $ipChange.ipc$dispatch("23401", new Object[]{this, Integer.valueOf(number)});
            return;
        }

        this.number = number;
        // invalidateSelf asks the attached callback for a redraw, and the new number appears on
        // the next draw.
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        if (AndroidInstantRuntime.support(
                $ipChange, "23272")) {
            return ((Number) $ipChange.ipc$dispatch("23272", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void setAlpha(@IntRange(from = 0L, to = 255L) int i) {
        // Outside the dispatch path, the alpha value is not stored and does not affect draw.
        if (AndroidInstantRuntime.support(
                $ipChange, "23316")) {
            $ipChange.ipc$dispatch("23316", new Object[]{this, Integer.valueOf(i)});
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Outside the dispatch path, the filter is not applied to the paint.
        if (AndroidInstantRuntime.support(
                $ipChange, "23336")) {
            $ipChange.ipc$dispatch("23336", new Object[]{this, colorFilter});
        }
    }
}
