/*
 * Rounds a host ViewGroup's drawn children by erasing its corners from an offscreen layer. The
 * host checks needReturn, and when it is false it calls saveLayer before drawing its children and
 * dispatchDraw after them. dispatchDraw paints each corner's wedge outside its quarter arc with a
 * DST_OUT paint, then restores, which composites the cut layer onto the canvas. The radius setters
 * store the values and invalidate the host.
 */
package com.alibaba.android.uc.framework.ui.widget.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RoundedLayoutAgent {
    private static transient IpChange $ipChange;

    /**
     * DST_OUT keeps the destination only where this paint is absent, so the opaque fill clears
     * layer pixels under each wedge. Anti-aliasing leaves the curved edge partly cleared rather
     * than stepped.
     */
    private Paint fillPaint;

    /**
     * Has no xfermode, so restore blends the layer back onto the canvas with ordinary source-over.
     */
    private Paint layerPaint;

    private ViewGroup host;

    /**
     * Radii are in pixels; each draw method cuts its corner only when the radius is above zero.
     */
    private int topLeftRadius;

    private int topRightRadius;

    private int bottomRightRadius;

    private int bottomLeftRadius;

    /**
     * 是否开启radius
     */
    private boolean radiusEnabled = true;

    public RoundedLayoutAgent(ViewGroup host) {
        this.host = host;
        // set xfermode
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * The wedge path goes from (0, h - r) down to (0, h), across to (r, h), then along the arc
     * from 90 to 180 degrees back to the start. With h = 100 and r = 20 the arc's oval is (0, 60,
     * 40, 100).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        IpChange change = $ipChange;
        // When $ipChange supports this method id, the call is forwarded to it and the body below
        // is skipped; every method in these files starts with this guard.
        if (AndroidInstantRuntime.support(change, "93371")) {
            change.ipc$dispatch("93371", new Object[]{this, canvas});
            return;
        }
        if (bottomLeftRadius > 0) {
            int height = host.getHeight();
            Path bottomLeftPath = new Path();
            bottomLeftPath.moveTo(0, height - bottomLeftRadius);
            bottomLeftPath.lineTo(0, height);
            bottomLeftPath.lineTo(bottomLeftRadius, height);
            bottomLeftPath.arcTo(new RectF(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height),
                    90, 90);
            bottomLeftPath.close();
            canvas.drawPath(bottomLeftPath, fillPaint);
        }
    }

    /**
     * The arc on the oval (w - 2r, h - 2r, w, h) runs from (w, h - r) at 0 degrees to (w - r, h)
     * at 90 degrees.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93372")) {
            change.ipc$dispatch("93372", new Object[]{this, canvas});
            return;
        }
        if (bottomRightRadius > 0) {
            int height = host.getHeight();
            int width = host.getWidth();
            Path bottomRightPath = new Path();
            bottomRightPath.moveTo(width - bottomRightRadius, height);
            bottomRightPath.lineTo(width, height);
            bottomRightPath.lineTo(width, height - bottomRightRadius);
            bottomRightPath.arcTo(new RectF(width - 2 * bottomRightRadius,
                    height - 2 * bottomRightRadius, width, height), 0, 90);
            bottomRightPath.close();
            canvas.drawPath(bottomRightPath, fillPaint);
        }
    }

    /**
     * Uses a negative sweep: it starts at -90 degrees, point (r, 0), and turns counterclockwise to
     * -180 degrees, point (0, r), on the oval (0, 0, 2r, 2r).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93373")) {
            change.ipc$dispatch("93373", new Object[]{this, canvas});
            return;
        }
        if (topLeftRadius > 0) {
            Path topLeftPath = new Path();
            topLeftPath.moveTo(0, topLeftRadius);
            topLeftPath.lineTo(0, 0);
            topLeftPath.lineTo(topLeftRadius, 0);
            topLeftPath.arcTo(new RectF(0, 0, 2 * topLeftRadius, 2 * topLeftRadius), -90, -90);
            topLeftPath.close();
            canvas.drawPath(topLeftPath, fillPaint);
        }
    }

    /**
     * The arc starts at (w, r) at 0 degrees and sweeps -90 degrees to (w - r, 0).
     */
    private void drawTopRightCorner(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93374")) {
            change.ipc$dispatch("93374", new Object[]{this, canvas});
            return;
        }
        if (topRightRadius > 0) {
            int width = host.getWidth();
            Path topRightPath = new Path();
            topRightPath.moveTo(width - topRightRadius, 0);
            topRightPath.lineTo(width, 0);
            topRightPath.lineTo(width, topRightRadius);
            topRightPath.arcTo(new RectF(width - 2 * topRightRadius, 0, width,
                    2 * topRightRadius), 0, -90);
            topRightPath.close();
            canvas.drawPath(topRightPath, fillPaint);
        }
    }

    /**
     * Order matters here. The corners are erased from the layer that saveLayer opened, and restore
     * then pops that layer, so calling this without the matching saveLayer would pop a save that
     * belongs to someone else.
     */
    public boolean dispatchDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93370")) {
            return (Boolean) change.ipc$dispatch("93370", new Object[]{this, canvas});
        }
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
        return true;
    }

    /**
     * Returns a new array on each call, ordered top-left, top-right, bottom-left, bottom-right.
     */
    public int[] getRadius() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93375")) {
            return (int[]) change.ipc$dispatch("93375", new Object[]{this});
        }
        return new int[]{topLeftRadius, topRightRadius, bottomLeftRadius,
                bottomRightRadius};
    }

    /**
     * Because && binds tighter than ||, a disabled agent skips the layer whatever the radii are.
     * Negative radii make this false, so a layer is still saved even though no corner is then cut.
     */
    public boolean needReturn() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93376")) {
            return (Boolean) change.ipc$dispatch("93376", new Object[]{this});
        }
        return !radiusEnabled
                || topLeftRadius == 0
                && topRightRadius == 0
                && bottomLeftRadius == 0
                && bottomRightRadius == 0;
    }

    /**
     * The layer bounds are the canvas size, not the host's size. Everything drawn until
     * dispatchDraw's restore lands in this layer.
     */
    public void saveLayer(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93377")) {
            change.ipc$dispatch("93377", new Object[]{this, canvas});
            return;
        }
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(),
                canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
    }

    public void setRadius(int radius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93378")) {
            change.ipc$dispatch("93378", new Object[]{this, radius});
            return;
        }
        setRadius(radius, radius, radius, radius);
    }

    /**
     * Requests no redraw; the flag is read at the host's next draw.
     */
    public void setRadiusEnable(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93381")) {
            change.ipc$dispatch("93381", new Object[]{this, enable});
            return;
        }
        this.radiusEnabled = enable;
    }

    // 适用于统一设置圆角的场景
    public void setRadius(float radius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93379")) {
            change.ipc$dispatch("93379", new Object[]{this, radius});
            return;
        }
        // Adding 0.5 before the cast rounds to the nearest value for non-negative input: 12.4
        // gives 12 and 12.5 gives 13.
        setRadius((int) (radius + 0.5));
    }

    public void setRadius(int topLeftRadius, int topRightRadius,
                          int bottomLeftRadius, int bottomRightRadius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93380")) {
            change.ipc$dispatch("93380", new Object[]{this, topLeftRadius, topRightRadius,
                    bottomLeftRadius, bottomRightRadius});
            return;
        }
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        // The redraw runs needReturn again and rebuilds the corner paths with the new radii.
        host.invalidate();
    }
}
