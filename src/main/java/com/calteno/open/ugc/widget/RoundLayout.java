/*
 * Clips a FrameLayout's children to rounded corners, each corner with its own radius. When any
 * radius is above zero, dispatchDraw draws the children into an offscreen layer.
 * RoundedLayoutAgent then erases a wedge at each rounded corner (the area between the corner point
 * and a quarter circle) with a DST_OUT paint, and restoring the canvas composites the trimmed
 * layer. Setting radii through the agent redraws the host at once.
 */
package com.calteno.open.ugc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundLayout extends FrameLayout {
    private RoundedLayoutAgent agent;

    public RoundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        agent = new RoundedLayoutAgent(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With every radius zero or below, no layer is made, which avoids the offscreen cost and
        // leaves a plain FrameLayout draw.
        if (!agent.hasRadius()) {
            super.dispatchDraw(canvas);
            return;
        }
        // The order is fixed: the layer must exist before the children draw so that the erase hits
        // only them, and drawCorners ends with the restore that matches this saveLayer.
        agent.beginLayer(canvas);
        super.dispatchDraw(canvas);
        agent.drawCorners(canvas);
    }

    //所有角
    public void setRadius(int radius) {
        agent.setRadius(radius);
    }


    /**
     * 单独设置
     *
     * @param topLeftRadius
     * @param topRightRadius
     * @param bottomLeftRadius
     * @param bottomRightRadius
     */
    public void setRadius(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        agent.setRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
    }

    /**
     * Holds the four radii in pixels and draws the corner mask for a ViewGroup host, which must
     * call beginLayer, draw its content, then drawCorners.
     */
    public static class RoundedLayoutAgent {
        private int topLeftRadius;
        private int topRightRadius;
        private int bottomLeftRadius;
        private int bottomRightRadius;
        private Paint cornerPaint;
        private Paint layerPaint;
        private ViewGroup host;

        RoundedLayoutAgent(ViewGroup host) {
            this.host = host;
            cornerPaint = new Paint();
            cornerPaint.setColor(Color.WHITE);
            cornerPaint.setAntiAlias(true);
            cornerPaint.setStyle(Paint.Style.FILL);
            // DST_OUT keeps the destination only where the source is transparent, so this opaque
            // color fully clears each wedge and never shows itself.
            cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            layerPaint = new Paint();
            layerPaint.setXfermode(null);
        }

        boolean drawCorners(Canvas canvas) {
            drawTopLeftCorner(canvas);
            drawTopRightCorner(canvas);
            drawBottomLeftCorner(canvas);
            drawBottomRightCorner(canvas);
            canvas.restore();
            return true;
        }

        void drawBottomLeftCorner(Canvas canvas) {
            if (bottomLeftRadius > 0) {
                int height = host.getHeight();
                Path bottomLeftPath = new Path();
                bottomLeftPath.moveTo(0, height - bottomLeftRadius);
                bottomLeftPath.lineTo(0, height);
                bottomLeftPath.lineTo(bottomLeftRadius, height);
                // The arc starts at the bottom point (r, height) and sweeps 90 degrees clockwise
                // to the left point (0, height - r). For example, r 10 on a 100 high view erases
                // the area bounded by (0,90), (0,100), (10,100) and the curve.
                bottomLeftPath.arcTo(new RectF(0, height - bottomLeftRadius * 2, 2 * bottomLeftRadius, height), 90, 90);
                bottomLeftPath.close();
                canvas.drawPath(bottomLeftPath, cornerPaint);
            }
        }

        void drawBottomRightCorner(Canvas canvas) {
            if (bottomRightRadius > 0) {
                int height = host.getHeight();
                int width = host.getWidth();
                Path bottomRightPath = new Path();
                bottomRightPath.moveTo(width - bottomRightRadius, height);
                bottomRightPath.lineTo(width, height);
                bottomRightPath.lineTo(width, height - bottomRightRadius);
                bottomRightPath.arcTo(new RectF(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius, width, height), 0, 90);
                bottomRightPath.close();
                canvas.drawPath(bottomRightPath, cornerPaint);
            }
        }

        void drawTopLeftCorner(Canvas canvas) {
            if (topLeftRadius > 0) {
                Path topLeftPath = new Path();
                topLeftPath.moveTo(0, topLeftRadius);
                topLeftPath.lineTo(0, 0);
                topLeftPath.lineTo(topLeftRadius, 0);
                // From the top point (r, 0) the arc sweeps 90 degrees counterclockwise to (0, r).
                // With r 10 the oval box is (0,0)-(20,20).
                topLeftPath.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
                topLeftPath.close();
                canvas.drawPath(topLeftPath, cornerPaint);
            }
        }

        void drawTopRightCorner(Canvas canvas) {
            if (topRightRadius > 0) {
                int width = host.getWidth();
                Path topRightPath = new Path();
                topRightPath.moveTo(width - topRightRadius, 0);
                topRightPath.lineTo(width, 0);
                topRightPath.lineTo(width, topRightRadius);
                // Starts at the right point (width, r) and sweeps counterclockwise to the top
                // point (width - r, 0), on a circle centered at (width - r, r).
                topRightPath.arcTo(new RectF(width - 2 * topRightRadius, 0, width, 2 * topRightRadius), 0, -90);
                topRightPath.close();
                canvas.drawPath(topRightPath, cornerPaint);
            }
        }

        boolean hasRadius() {
            return topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0;
        }

        void beginLayer(Canvas canvas) {
            // The layer bounds use the canvas size, not the host size, and layerPaint has no
            // xfermode, so the layer is composited back normally.
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        }

        void setRadius(int radius) {
            setRadii(radius, radius, radius, radius);
        }

        /**
         * Values are in pixels, and negative values act like zero because each corner check needs
         * a radius above zero.
         */
        void setRadii(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
            this.topLeftRadius = topLeftRadius;
            this.topRightRadius = topRightRadius;
            this.bottomLeftRadius = bottomLeftRadius;
            this.bottomRightRadius = bottomRightRadius;
            host.invalidate();
        }
    }
}
