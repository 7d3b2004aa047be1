/*
 * Draws a flat progress strip: a full-width background line and, over it, a line from the left
 * edge to the current progress, both along the top edge with a stroke sized from the measured
 * height. update stores a new end x and invalidates, so the next onDraw repaints in the order
 * background, overlay, progress. One Paint is shared: it is created in the constructor chain, gets
 * its stroke width in onMeasure and has its color switched before each line. Each method other
 * than the constructors first defers to ipc$dispatch when AndroidInstantRuntime.support accepts
 * its key.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class SeekBarProgressView extends View {
    private static transient IpChange $ipChange;
    private Paint paint;
    /**
     * End x of the progress line in pixels, not a fraction; it is drawn as given, with no clamping
     * to the width.
     */
    private float progress;
    private int progressColor;

    public SeekBarProgressView(Context context) {
        this(context, null);
    }

    private void drawBackground(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93734")) {
            ipChange.ipc$dispatch("93734", new Object[]{this, canvas});
            return;
        }
        // The color comes from ResHelper using two resources; it is set again on every draw
        // because drawProgress changes the same paint's color.
        this.paint.setColor(ResHelper.getColor(R.integer.alpha_25, R.color.common_default_black_color));
        // Drawn along y = 0; with the stroke at twice the height, the lower half of the stroke
        // covers the whole view.
        canvas.drawLine(0.0f, 0.0f, (float) getMeasuredWidth(), 0.0f, this.paint);
    }

    private void drawOverlay(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93736")) {
            ipChange.ipc$dispatch("93736", new Object[]{this, canvas});
        }
    }

    private void drawProgress(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93735")) {
            ipChange.ipc$dispatch("93735", new Object[]{this, canvas});
            return;
        }
        this.paint.setColor(this.progressColor);
        canvas.drawLine(0.0f, 0.0f, this.progress, 0.0f, this.paint);
    }

    private void initPaint() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93737")) {
            ipChange.ipc$dispatch("93737", new Object[]{this});
            return;
        }
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; this runs from the two-argument constructor, which the
        // one-argument one chains to, so paint is set before onMeasure or onDraw use it.
        this.paint = new Paint(1);
        this.progressColor = ResHelper.getColor(R.color.common_default_red_color);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93738")) {
            ipChange.ipc$dispatch("93738", new Object[]{this, canvas});
            return;
        }
        // Progress is drawn last so it lies on top of the background line.
        super.onDraw(canvas);
        drawBackground(canvas);
        drawOverlay(canvas);
        drawProgress(canvas);
    }

    @Override // android.view.View
    protected void onMeasure(int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93739")) {
            ipChange.ipc$dispatch("93739", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        super.onMeasure(i, i2);
        // A stroke is centered on its line, so doubling the height fills the view: for a height of
        // 4 px the stroke is 8 px and spans y -4 to 4, of which 0 to 4 is visible.
        this.paint.setStrokeWidth((float) (getMeasuredHeight() * 2));
    }

    /**
     * Takes the new end x in pixels; invalidate only schedules a redraw, so the change shows on
     * the next onDraw.
     */
    public void update(float f) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93740")) {
            ipChange.ipc$dispatch("93740", new Object[]{this, Float.valueOf(f)});
            return;
        }
        this.progress = f;
        invalidate();
    }

    public SeekBarProgressView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }
}
