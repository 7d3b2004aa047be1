/*
 * Draws a ring-shaped progress indicator with a centered TextView child that shows the
 * whole-number percentage. The ring is a full circle stroked with the background paint, plus a
 * clockwise arc from the top stroked with the progress paint. The constructor builds the paints
 * and the label, and the setters apply colors, stroke width and text style. setProgress clamps the
 * value, rewrites the label and invalidates, after which onDraw works out the arc sweep from
 * progress and maxProgress. onMeasure squares the view so the arc stays circular.
 */
package com.alibaba.android.uc.business.ugc.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/*
弧形彩色进度条
 */
public class UgcProgressBar extends FrameLayout {
    /**
     * Each method first passes this field and a fixed id to AndroidInstantRuntime.support; when
     * that returns true the call goes to ipc$dispatch with this and the arguments, and the
     * method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Stroke width in pixels for both paints; onDraw also insets the arc by about half of it.
     * Stays 0 until setProgressBorderWidth is called.
     */
    private int borderWidth;
    private Paint bgPaint;
    private Paint progressPaint;
    private RectF arcRect;
    private TextView progressText;

    /**
     * Used as the divisor in onDraw and setProgress, so setMaxProgress only accepts values above
     * zero.
     */
    private int maxProgress = 100;
    /**
     * setProgress keeps this between 0 and the maxProgress in force at that call.
     */
    private int progress;

    public UgcProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // A FrameLayout skips its own onDraw by default; clearing this flag makes the ring get
        // drawn.
        setWillNotDraw(false);
        initPaints();
        initTextView(context);
    }

    private void initTextView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91136")) {
            change.ipc$dispatch("91136", new Object[]{this, context});
            return;
        }
        progressText = new TextView(context);
        progressText.setText("0%");

        FrameLayout.LayoutParams seekLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        seekLayoutParams.gravity = Gravity.CENTER;
        addView(progressText, seekLayoutParams);
    }

    private void initPaints() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91139")) {
            change.ipc$dispatch("91139", new Object[]{this});
            return;
        }
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Style.STROKE);
        // Flat caps end the arc exactly at its sweep angle instead of extending past it.
        bgPaint.setStrokeCap(Cap.BUTT);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeCap(Cap.BUTT);

        // Reused by every onDraw, so drawing allocates nothing.
        arcRect = new RectF();
    }

    public int getMaxProgress() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91137")) {
            return (Integer) change.ipc$dispatch("91137", new Object[]{this});
        }
        return maxProgress;
    }

    public int getProgress() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91138")) {
            return (Integer) change.ipc$dispatch("91138", new Object[]{this});
        }
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91140")) {
            change.ipc$dispatch("91140", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);

        // The stroke is centered on the rect edge, so the rect is inset by half the width plus one
        // pixel to keep it inside the view; e.g. borderWidth 12 gives offset 7, and on a 100 px
        // view the rect runs from 7 to 93.
        int halfBorder = borderWidth / 2;
        int offset = 0 + (halfBorder + 1);

        arcRect.set(
                offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset
        );
        canvas.drawArc(arcRect, 0f, 360f, false, bgPaint);
        // Angles run clockwise from three o'clock, so 270 is the top; e.g. progress 25 of 100
        // sweeps 90 degrees, from the top to the right side.
        canvas.drawArc(arcRect, 270f, ((float) progress) * 360f / ((float) maxProgress), false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91141")) {
            change.ipc$dispatch("91141", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the shorter measured side for both dimensions so the arc rect is square; e.g. 300
        // by 200 becomes 200 by 200.
        int shortEdge = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(shortEdge, shortEdge);
    }

    public void setMaxProgress(int maxProgress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91142")) {
            change.ipc$dispatch("91142", new Object[]{this, maxProgress});
            return;
        }
        // Zero would divide by zero in onDraw and setProgress.
        AssertUtil.mustOk(maxProgress > 0);
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91143")) {
            change.ipc$dispatch("91143", new Object[]{this, progress});
            return;
        }
        // Negative values fail the assertion; values above the maximum are clamped to it.
        AssertUtil.mustOk(progress >= 0);
        this.progress = Math.min(progress, maxProgress);
        // Truncates toward zero: 2 of 3 gives 66.67 and shows 66%.
        int percent = (int) (100f * ((float) this.progress) / ((float) maxProgress));
        progressText.setText(percent + "%");
        // Requests a redraw so onDraw picks up the new arc sweep.
        invalidate();
    }

    public void setProgressBgColor(@ColorInt int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91144")) {
            change.ipc$dispatch("91144", new Object[]{this, color});
            return;
        }
        bgPaint.setColor(color);
    }

    public void setProgressBorderWidth(int width) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91145")) {
            change.ipc$dispatch("91145", new Object[]{this, width});
            return;
        }
        this.borderWidth = width;
        // Both strokes share the width so the arc covers the ring exactly.
        bgPaint.setStrokeWidth(borderWidth);
        progressPaint.setStrokeWidth(borderWidth);
    }

    public void setProgressColor(@ColorInt int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91146")) {
            change.ipc$dispatch("91146", new Object[]{this, color});
            return;
        }
        progressPaint.setColor(color);
    }

    public void setProgressTextColor(@ColorInt int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91147")) {
            change.ipc$dispatch("91147", new Object[]{this, color});
            return;
        }
        progressText.setTextColor(color);
    }

    public void setProgressTextSize(int size) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91148")) {
            change.ipc$dispatch("91148", new Object[]{this, size});
            return;
        }
        // Size is taken in pixels, not scaled units, so callers convert first.
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setProgressTextTypeface(Typeface typeface) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91149")) {
            change.ipc$dispatch("91149", new Object[]{this, typeface});
            return;
        }
        progressText.setTypeface(typeface);
    }
}
