/*
 * Draws a closed four-corner outline over the view and, in EDIT mode, lets the user drag its
 * corners. Corners arrive through setPoints, which maps them from a source size into the canvas
 * size with PointMapper, shifts them by translateX/translateY, and then rebuilds the segment array
 * that onDraw passes to drawLines. In DETECT mode touches are declined and only the edges are
 * drawn. In EDIT mode a touch near a corner selects it, moves drag that corner and rebuild the
 * segments, and each corner is drawn as a two-circle handle. Canvas size falls back to the
 * measured size when it is unset, so setCanvasSize or a layout pass should come before setPoints.
 */
package com.alibaba.dingtalk.doclens.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.PointMapper;
import unnamed.DensityUtil;
import unnamed.R;

public class QuadEdgeView extends View {

    /**
     * Corner count; points holds 4 x,y pairs (8 floats) and linePoints holds 4 segments of 4
     * floats (16).
     */
    private static int pointCount = 4;

    public enum Mode {
        DETECT,
        EDIT
    }

    public static final class Style {
        int lineColor;
        float lineWidth;

        boolean fillPath;

        int pointColor;
        float pointRadius;

        int pointInnerColor;
        float pointInnerRadius;
    }

    /**
     * Corner i has x at index 2i and y at 2i+1; setPoints replaces the whole array, while dragging
     * writes into it in place.
     */
    public float[] points = new float[pointCount << 1];
    private float[] linePoints = new float[pointCount << 2];
    private Style style;
    private Paint paint;
    private Mode mode = Mode.DETECT;
    /**
     * Index of the corner being dragged, or -1 when no corner is held.
     */
    private int activeIndex = -1;
    private Context context;
    private Path path;
    /**
     * Offset added to every corner after mapping into canvas space.
     */
    public int translateX;
    public int translateY;
    /**
     * Zero means unset; the getters then take the measured size on first use.
     */
    public int canvasWidth;
    public int canvasHeight;

    public QuadEdgeView(Context context) {
        this(context, null);
    }

    /**
     * Builds the default style from theme colors, converting dp sizes to pixels for this display's
     * density.
     */
    public QuadEdgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // default style
        Style style = new Style();
        style.lineColor = getResources().getColor(R.color.ui_common_theme_bg_color);
        style.lineWidth = DensityUtil.dp2px(context, 2.0F);
        style.fillPath = false;
        style.pointColor = getResources().getColor(R.color.ui_common_theme_bg_color);
        style.pointRadius = DensityUtil.dp2px(context, 8.0F);
        style.pointInnerColor = getResources().getColor(R.color.pure_white);
        style.pointInnerRadius = DensityUtil.dp2px(context, 6.0F);
        this.style = style;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Maps the source points into canvas space, applies the translation and refreshes the edges.
     */
    public final void setPoints(float[] newPoints, int scaleWidth, int scaleHeight, int direction) {
        // Anything other than exactly 8 floats is ignored, and the current corners stay as they
        // are.
        if (newPoints == null || newPoints.length != (pointCount << 1)) {
            return;
        }

        newPoints = PointMapper.mapPoints(newPoints, scaleWidth, scaleHeight, getCanvasWidth(),
				getCanvasHeight(), direction, 1);
        points = PointMapper.translatePoints(newPoints, getTranslateX(), getTranslateY());

        updateLinePoints();
    }

    private int getCanvasWidth() {
		// Caches the measured width once; if the view is not measured yet this stays 0 and is
		// retried on the next call, but a later resize is not picked up unless setCanvasSize is
		// called.
		if (canvasWidth == 0) {
			canvasWidth = getMeasuredWidth();
		}
		return canvasWidth;
	}

	public int getCanvasHeight() {
		if (canvasHeight == 0) {
			canvasHeight = getMeasuredHeight();
		}
		return canvasHeight;
	}

    /**
     * Explicit sizes take precedence over the lazily measured ones in later setPoints calls.
     */
    public final void setCanvasSize(int wContainer, int hContainer) {
    	this.canvasWidth = wContainer;
		this.canvasHeight = hContainer;
    }

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

    // each edge is stored as a segment (x0, y0, x1, y1); the last edge closes back to the first point
    private void updateLinePoints() {
        if (linePoints == null) {
            linePoints = new float[pointCount << 2];
        }

        // Edge i runs from corner i to corner i+1, and the last edge wraps around: i=0 writes
        // linePoints[0..3] = points[0..3], while i=3 writes linePoints[12..15] = points[6],
        // points[7], points[0], points[1].
        for (int i = 0; i < pointCount; i++) {
            if (i == pointCount - 1) {
                linePoints[(i << 2)] = points[(i << 1)];
                linePoints[(i << 2) + 1] = points[(i << 1) + 1];

                linePoints[(i << 2) + 2] = points[0];
                linePoints[(i << 2) + 3] = points[1];
            } else {
                linePoints[(i << 2)] = points[(i << 1)];
                linePoints[(i << 2) + 1] = points[(i << 1) + 1];

                linePoints[(i << 2) + 2] = points[(i << 1) + 2];
                linePoints[(i << 2) + 3] = points[(i << 1) + 3];
            }
        }
        // Requests a redraw so onDraw picks up the new segments.
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Declining ACTION_DOWN here means no later events of the gesture arrive, so touches fall
        // through to views below.
        if (this.mode == Mode.DETECT) {
            return false;
        } else {
            boolean intercept;
            float x = e.getX();
            float y = e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Selects the first corner within 24dp, comparing squared distances to avoid a
                    // square root; a touch 10px right and 10px below a corner gives 100+100=200,
                    // which is a hit whenever delta is at least 15px.
                    activeIndex = -1;
                    for (int i = 0; i < pointCount; i++) {
                        float offsetX = points[(i << 1)] - x;
                        float offsetY = points[(i << 1) + 1] - y;
                        int delta = DensityUtil.dp2px(context, 24.0F);
                        if (offsetX * offsetX + offsetY * offsetY < delta * delta) {
                            activeIndex = i;
                            break;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activeIndex = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The corner follows the finger directly, without clamping to the view bounds.
                    if (activeIndex != -1) {
                        points[(activeIndex << 1)] = x;
                        points[(activeIndex << 1) + 1] = y;
                        updateLinePoints();
                    }
                    break;
                default:
                    return false;
            }
            // Returning true only while a corner is held keeps the gesture's MOVE events coming to
            // this view after a hit on DOWN, and releases touches that miss every corner.
            intercept = (activeIndex != -1);
            return intercept;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        // Skips drawing entirely if any of the drawing state is missing.
        if (this.style == null || linePoints == null || points == null) {
            return;
        }

        //draw path
        if (this.style.fillPath) {
            this.paint.setColor(Color.TRANSPARENT);
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }

            // Traces the corners in order; drawing the path as a fill closes it back to the first
            // corner.
            path.moveTo(points[0], points[1]);
            for (int i = 1; i < pointCount; i++) {
                path.lineTo(points[(i << 1)], points[(i << 1) + 1]);
            }
            canvas.drawPath(path, this.paint);
        }

        //draw line
        this.paint.setColor(this.style.lineColor);
        this.paint.setStrokeWidth(this.style.lineWidth);
        // drawLines reads linePoints four floats at a time, one segment per edge.
        canvas.drawLines(linePoints, this.paint);

        //draw points
        if (mode == Mode.EDIT) {
            // The larger outer circle is drawn first and the inner one on top, so each handle
            // shows as a pointColor ring (8dp minus 6dp = 2dp wide by default) around an inner
            // fill.
            this.paint.setColor(this.style.pointColor);
            for (int i = 0; i < pointCount; i++) {
                canvas.drawCircle(points[(i << 1)], points[(i << 1) + 1], this.style.pointRadius, this.paint);
            }

            this.paint.setColor(this.style.pointInnerColor);
            for (int i = 0; i < pointCount; i++) {
                canvas.drawCircle(points[(i << 1)], points[(i << 1) + 1], this.style.pointInnerRadius, this.paint);
            }
        }
    }
}
