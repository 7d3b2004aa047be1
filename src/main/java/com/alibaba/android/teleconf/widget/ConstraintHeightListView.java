/*
 * Caps a ListView's measured height and makes chosen corners transparent. The constructor reads
 * the height cap and per-corner radii from XML attributes and prepares a paint that erases with
 * DST_OUT. onMeasure narrows the incoming height spec to the cap. dispatchDraw draws the children
 * into an offscreen layer, erases each corner whose radius is positive, then composites the layer
 * back. Each erased corner is that corner's square minus a quarter disc.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alibaba.android.teleconf.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * list view that limits its height to a maximum and cuts out rounded corners
 */
public class ConstraintHeightListView extends ListView {
    /**
     * Checked at the start of each non-constructor method: when AndroidInstantRuntime.support
     * reports the method's key, the call and its arguments go to ipc$dispatch and the method's own
     * body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Height cap in pixels; stays 100 unless the XML sets maxHeight, and a value of -1 or below
     * turns the cap off in onMeasure.
     */
    private float maxHeight = 100;
    /**
     * Corner radii in pixels; each comes from its own attribute, falling back to cornerRadius and
     * then to 0, and a corner is cut only when its radius is above 0.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    /**
     * Erasing paint: under DST_OUT only the source alpha matters, so the opaque white fill removes
     * the existing pixels under each corner path completely.
     */
    private Paint cornerPaint;
    /**
     * Passed to saveLayer with no xfermode, so the finished layer is composited back with the
     * default source-over mode.
     */
    private Paint layerPaint;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Only maxHeight is read by scanning the attributes that are actually set; the radii
            // below are read directly with fallbacks.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyleAttr);
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.ConstraintHeightListView_maxHeight) {
                     maxHeight = typedArray.getDimension(attr, -1.0f);
                }
            }
            // One cornerRadius covers all four corners unless a corner attribute overrides it;
            // e.g. cornerRadius 8dp with topLeftRadius 0dp cuts only the other three.
            float temp = typedArray.getDimension(R.styleable.ConstraintHeightListView_cornerRadius, 0);
            topLeftRadius = typedArray.getDimension(R.styleable.ConstraintHeightListView_topLeftRadius, temp);
            topRightRadius = typedArray.getDimension(R.styleable.ConstraintHeightListView_topRightRadius, temp);
            bottomLeftRadius = typedArray.getDimension(R.styleable.ConstraintHeightListView_bottomLeftRadius, temp);
            bottomRightRadius = typedArray.getDimension(R.styleable.ConstraintHeightListView_bottomRightRadius, temp);
            typedArray.recycle();
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where the source is transparent, so filling a path
        // clears that area to transparent.
        final PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        cornerPaint.setXfermode(porterDuffXfermode);

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64636")) {
            ipChange.ipc$dispatch("64636", new Object[]{this, canvas});
            return;
        }
        // For radius r the path runs from (0,r) to the corner (0,0) and on to (r,0). It then
        // follows the arc of the circle inscribed in (0,0,2r,2r) from its top point back to (0,r).
        // With r = 20 this erases a 20×20 square minus a quarter disc.
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64646")) {
            ipChange.ipc$dispatch("64646", new Object[]{this, canvas});
            return;
        }
        // Mirror of the top-left case at x = width: the arc starts at angle 0, point (width, r),
        // and sweeps -90 degrees back to (width - r, 0).
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64622")) {
            ipChange.ipc$dispatch("64622", new Object[]{this, canvas});
            return;
        }
        // The bottom edge comes from getHeight; the arc runs from its bottom point (r, height)
        // through +90 degrees to its left point (0, height - r).
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64629")) {
            ipChange.ipc$dispatch("64629", new Object[]{this, canvas});
            return;
        }
        // Here the last line ends at (width, height - r), which is the arc's 0-degree point, and
        // the +90 sweep returns to (width - r, height).
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64615")) {
            ipChange.ipc$dispatch("64615", new Object[]{this, canvas});
            return;
        }
        // The layer confines DST_OUT to the list's own drawing; without it the corner paths would
        // also clear whatever lies beneath the view. Its bounds are the canvas size, not the view
        // size.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        // Children are drawn first so the corner erasing lands on top of them; restore then
        // composites the layer with layerPaint.
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64653")) {
            ipChange.ipc$dispatch("64653", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        // The cap applies only when it is no larger than the offered size and above -1. An offered
        // 800 with a cap of 300 becomes AT_MOST 300. An offered 200 with a cap of 300, or an
        // UNSPECIFIED spec of size 0, passes through unchanged. intValue truncates, so 300.7
        // becomes 300.
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight <= height &&  maxHeight > -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
