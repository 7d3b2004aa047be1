/*
 * Draws a wrapped drawable and then, on top of it, a filled circle placed by gravity and padding
 * inside the largest centered square of the bounds. Bounds, alpha, color filter, opacity and
 * intrinsic size are all passed through to or read from the wrapped drawable, so the dot's paint
 * is never affected by them. The dot color is copied into the paint only when draw runs. The dot
 * defaults to a 4 dp radius, red, in the top-right corner.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;

/**
 * 在主图上绘制圆点
 *
 */
public class DotDrawable extends Drawable {

    private int color;
    private boolean dotVisible;
    private Drawable mainDrawable;
    private float radius;
    private int gravity;
    private Paint paint;

    /**
     * Last color copied into the paint. It starts at 0, so the first draw with any nonzero color
     * sets the paint.
     */
    private int appliedColor;

    private int paddingRight;
    private int paddingLeft;
    private int paddingTop;
    private int paddingBottom;

    public DotDrawable(@NonNull Context context, @NonNull Drawable mainDrawable) {
        this.mainDrawable = mainDrawable;
        radius = AndTools.dp2px(context, 4.0F);
        color = 0xFFFF4141;
        dotVisible = true;
        gravity = Gravity.RIGHT | Gravity.TOP;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawDot(Canvas canvas) {
        Rect bounds = new Rect();
        // The dot is placed inside the largest square centered in the bounds. For bounds
        // 0,0,100,60 the square is 20,0,80,60. With top-right gravity, radius 8 and no padding,
        // the center is (72, 8).
        if (getBounds().width() > getBounds().height()) {
            bounds.left = (getBounds().width() - getBounds().height()) / 2 + getBounds().left;
            bounds.right = bounds.left + getBounds().height();
            bounds.top = getBounds().top;
            bounds.bottom = getBounds().bottom;
        } else {
            bounds.left = getBounds().left;
            bounds.right = getBounds().right;
            bounds.top = (getBounds().height() - getBounds().width()) / 2 + getBounds().top;
            bounds.bottom = bounds.top + getBounds().width();
        }

        // These starting values are used when gravity matches none of the tests below, for example
        // 0, which places the dot top right.
        float centerX = bounds.right - radius - paddingRight;
        float centerY = bounds.top + radius + paddingTop;
        // Gravity.LEFT and Gravity.RIGHT each include the CENTER_HORIZONTAL bit, and TOP and
        // BOTTOM each include the CENTER_VERTICAL bit. That is why the centered cases have to be
        // tested last.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            centerX = bounds.left + radius + paddingLeft;
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            centerX = bounds.right - radius - paddingRight;
        } else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            centerX = (bounds.left + bounds.right) / 2;
        }

        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            centerY = bounds.top + radius + paddingTop;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            centerY = bounds.bottom - radius - paddingBottom;
        } else if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            centerY = (bounds.top + bounds.bottom) / 2;
        }

        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Changes made through setColor take effect here, at the next draw.
        if (appliedColor != color) {
            paint.setColor(color);
            appliedColor = color;
        }

        // The wrapped drawable is drawn first, so the dot is painted over it.
        mainDrawable.draw(canvas);
        if (dotVisible) {
            drawDot(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return mainDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mainDrawable.getIntrinsicWidth();
    }

    public Drawable getMain() {
        return mainDrawable;
    }

    @Override
    public int getOpacity() {
        return mainDrawable.getOpacity();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mainDrawable.setAlpha(alpha);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        mainDrawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mainDrawable.setBounds(left, top, right, bottom);
    }

    /**
     * Does not invalidate. The same is true of setGravity, setPadding and setRadius; the change
     * shows at the next draw.
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mainDrawable.setColorFilter(colorFilter);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Padding moves the dot only on the sides its gravity anchors to. With RIGHT|TOP, only right
     * and top are used.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void showDot(boolean show) {
        // Only a real change of state triggers a redraw.
        if (dotVisible != show) {
            dotVisible = show;
            invalidateSelf();
        }
    }
}
