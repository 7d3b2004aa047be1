/*
 * Draws a rounded rectangle that fills the view, painted with a top-to-bottom linear gradient
 * between two colours. The rectangle and gradient depend on both the view size and the colours, so
 * they are rebuilt whenever either changes: in onSizeChanged after layout and in each setColor
 * call. The solid-colour setColor passes one colour for both ends, and until any setColor call
 * both colours are 0.
 */
package com.alibaba.android.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GradientRoundView extends View {

    /**
     * Per-method hook; when it reports support for a method's key, that method's body is skipped.
     */
    private static transient IpChange $ipChange;
    private Paint paint = new Paint(1);
    /**
     * Corner radius in pixels, used for both the x and y radii; replaced by every setColor call.
     */
    private int cornerRadius = 3;
    private LinearGradient gradient;
    private int startColor;
    private int endColor;
    private RectF rect;

    public GradientRoundView(Context context) {
        this(context, null);
    }

    public GradientRoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so the view takes press and click events.
        setClickable(true);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57832")) {
            ipChange.ipc$dispatch("57832", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        if (this.gradient != null) {
            this.paint.setShader(this.gradient);
        }
        // Nothing is drawn until a size change or a setColor call has created the rectangle.
        if (this.rect != null) {
            canvas.drawRoundRect(this.rect, (float) this.cornerRadius, (float) this.cornerRadius, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57840")) {
            ipChange.ipc$dispatch("57840", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)});
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt at the new size with the current colours, so shapes made by a setColor call
        // before layout, when the size was 0, are replaced.
        this.rect = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        this.gradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float) getHeight(), new int[]{this.startColor, this.endColor}, (float[]) null, Shader.TileMode.CLAMP);
    }

    /**
     * Sets the top colour, the bottom colour and the corner radius, rebuilds the rectangle and
     * gradient from the current size, and requests a redraw.
     */
    public void setColor(int startColor, int color, int cornerRadius) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57851")) {
            ipChange.ipc$dispatch("57851", new Object[]{this, Integer.valueOf(startColor), Integer.valueOf(color), Integer.valueOf(cornerRadius)});
            return;
        }
        this.startColor = startColor;
        this.endColor = color;
        this.cornerRadius = cornerRadius;
        this.rect = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        this.gradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float) getHeight(), new int[]{this.startColor, this.endColor}, (float[]) null, Shader.TileMode.CLAMP);
        invalidate();
    }

    public void setColor(int pureColor, int cornerRadius) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57858")) {
            ipChange.ipc$dispatch("57858", new Object[]{this, Integer.valueOf(pureColor), Integer.valueOf(cornerRadius)});
        } else {
            setColor(pureColor, pureColor, cornerRadius);
        }
    }
}
