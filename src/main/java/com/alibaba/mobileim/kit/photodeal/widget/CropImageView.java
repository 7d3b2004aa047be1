/*
 * Crop box drawn over a picture: everything outside cropRect is shaded, the box gets a border and
 * a grid of thirds, and touches either resize it from a corner or move it from inside.
 * setRatioCropRect sets the limits (bounds) and the starting box, and may fix a width/height ratio
 * that corner drags then keep. The first drag while not actived sets actived and calls the
 * CropActiveListener once; unActive or onCropAction clears the flag, so a later drag reports
 * again. getCropRect hands out a copy of the current box.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.mobileim.kit.photodeal.CropActionListener;

/**
 * 裁剪框：在图片范围内拖动四角改变大小、拖动中间移动；第一次改动时激活并通知
 */
public class CropImageView extends View implements CropActionListener {

    public interface CropActiveListener {
        void onCropActive();
    }

    /**
     * Drag modes chosen on ACTION_DOWN by hit and used by every ACTION_MOVE until the gesture
     * ends.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    /**
     * Limits the box may not leave, set only by setRatioCropRect; while it is empty nothing is
     * drawn.
     */
    private final RectF bounds = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Path shade = new Path();
    /**
     * A touch within this distance of an edge, on both axes, grabs that corner.
     */
    private final float touchSlop;
    /**
     * Smallest width and height that a corner drag can leave.
     */
    private final float minSize;
    private CropActiveListener mCropActiveListener;
    private boolean actived;
    private int dragMode = NONE;
    private float lastX, lastY;
    /** width / height to keep, or <= 0 for a free box */
    private float ratio = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both sizes are in dp and scale with density; at density 2, touchSlop is 48 px and
        // minSize is 96 px.
        touchSlop = 24 * density;
        minSize = 48 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
    }

    public void setmCropActiveListener(CropActiveListener listener) {
        this.mCropActiveListener = listener;
    }

    /** Puts the box on the given image bounds; ratio is width / height, -1 for free. */
    public void setRatioCropRect(RectF imageBounds, int ratio) {
        // With no bounds, both the box and the limits stay as they were.
        if (imageBounds == null) {
            return;
        }
        bounds.set(imageBounds);
        // The int ratio is stored as a float; values of 0 or less give a free box that fills the
        // bounds.
        this.ratio = ratio;
        cropRect.set(imageBounds);
        if (ratio > 0) {
            // Largest box of the given ratio that fits, centred: for 600x400 bounds and ratio 1, w
            // = min(600, 400) = 400 and h = 400; for ratio 2, w = min(600, 800) = 600 and h = 300.
            float w = Math.min(bounds.width(), bounds.height() * ratio);
            float h = w / ratio;
            cropRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        }
        invalidate();
    }

    public RectF getCropRect() {
        // A copy, so callers cannot move the box by changing the returned rectangle.
        return new RectF(cropRect);
    }

    public boolean isActived() {
        return actived;
    }

    public void unActive() {
        actived = false;
    }

    @Override
    public void onCropAction() {
        // Clearing the flag makes the next drag call onCropActive again.
        actived = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        shade.reset();
        // Even-odd fill turns the inner rectangle into a hole, so only the area outside the box is
        // shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
        // Two vertical and two horizontal lines split the box into thirds.
        float w = cropRect.width() / 3, h = cropRect.height() / 3;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(cropRect.left + w * i, cropRect.top, cropRect.left + w * i, cropRect.bottom, borderPaint);
            canvas.drawLine(cropRect.left, cropRect.top + h * i, cropRect.right, cropRect.top + h * i, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hit(x, y);
                lastX = x;
                lastY = y;
                // Returning false when nothing was hit leaves the gesture for the views
                // underneath.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == NONE) {
                    return false;
                }
                // The position is moved by the change since the last event, not from the down
                // point.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                if (!actived) {
                    actived = true;
                    if (mCropActiveListener != null) {
                        mCropActiveListener.onCropActive();
                    }
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragMode = NONE;
                return true;
        }
    }

    private int hit(float x, float y) {
        boolean left = Math.abs(x - cropRect.left) < touchSlop, right = Math.abs(x - cropRect.right) < touchSlop;
        boolean top = Math.abs(y - cropRect.top) < touchSlop, bottom = Math.abs(y - cropRect.bottom) < touchSlop;
        // Corners are tested in this order, so when the box is narrower or shorter than twice
        // touchSlop, the left and top corners win.
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        return cropRect.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float dx, float dy) {
        if (dragMode == MOVE) {
            // The offset is clamped so the whole box stays inside bounds: with bounds.left 0,
            // cropRect.left 10 and dx -30, dx becomes max(-10, ...) = -10.
            dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, dx));
            dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        if (ratio > 0) {
            // With a fixed ratio the vertical change follows the horizontal one; for LEFT_TOP and
            // RIGHT_BOTTOM both edges move the same way, for the other corners the opposite way.
            // With ratio 2 and RIGHT_TOP, dx 20 gives dy -10, so the top rises as the right edge
            // moves out.
            dy = (dragMode == LEFT_TOP || dragMode == RIGHT_BOTTOM ? dx : -dx) / ratio;
        }
        if (dragMode == LEFT_TOP || dragMode == LEFT_BOTTOM) {
            // Each moved edge is clamped on its own between the bound and the opposite edge minus
            // minSize.
            cropRect.left = clamp(cropRect.left + dx, bounds.left, cropRect.right - minSize);
        } else {
            cropRect.right = clamp(cropRect.right + dx, cropRect.left + minSize, bounds.right);
        }
        if (dragMode == LEFT_TOP || dragMode == RIGHT_TOP) {
            cropRect.top = clamp(cropRect.top + dy, bounds.top, cropRect.bottom - minSize);
        } else {
            cropRect.bottom = clamp(cropRect.bottom + dy, cropRect.top + minSize, bounds.bottom);
        }
    }

    private static float clamp(float v, float min, float max) {
        // If min is greater than max, the result is min.
        return Math.max(min, Math.min(max, v));
    }
}
