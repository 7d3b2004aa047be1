/*
 * Frame layout that turns touches into zoom, drag and tap events for one FrameCallback. Single and
 * double taps go through a GestureDetector, pinches go through a ScaleGestureDetector, and finger
 * moves are handled by hand in onTouch. The layout itself is not transformed. Instead, zoom and
 * drag compute a new frame rectangle (left, top, right, bottom) and pass it to the callback's
 * onFrameChanged. offsetX/offsetY hold the current frame's top-left corner and scale holds its
 * zoom. Both paths share these values, so each step builds on the frame the last one left. Zoom
 * and drag only happen while scaleEnabled or dragEnabled is set.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.pnf.dex2jar6;

import unnamed.DisplayUtils;
import unnamed.FrameCallback;
import unnamed.StringUtils2;
import unnamed.TeleConfLogger;

/**
 * 支持双指缩放、拖拽以及单击/双击回调的 FrameLayout
 */
public class TeleConfCustomFrameLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    public static final String TAG = TeleConfCustomFrameLayout.class.getSimpleName();
    /**
     * Lower bound for scale in onScale; the upper bound is the literal 4.0.
     */
    public float minScale = 1.0f;

    /**
     * 控件状态
     */
    public enum ActionType {
        ACTION_ZOOM, // 放大
        ACTION_DRAG, // 拖拽
        ACTION_RESET // 重置
    }

    /**
     * Zoom relative to viewWidth/viewHeight. It starts at 1, and onScale keeps it within
     * minScale..4.0.
     */
    public float scale = 1.0f;
    /**
     * Both start false, so a new layout reports taps but neither zooms nor drags until a caller
     * enables them.
     */
    public boolean scaleEnabled = false;
    public boolean dragEnabled = false;
    /**
     * Finger count at the previous event. When the count changes, the drag anchor is reset, so
     * adding or lifting a finger does not make the frame jump.
     */
    public int lastPointerCount = 0;
    /**
     * Drag anchor, taken as the finger centroid. The pair -1,-1 means no anchor and is set by
     * ACTION_UP.
     */
    public float lastTouchX = -1;
    public float lastTouchY = -1;
    private ScaleGestureDetector scaleDetector = null;
    private GestureDetector gestureDetector = null;
    public FrameCallback gestureListener;
    /**
     * Size the frame is scaled from. The constructor sets it to the screen size minus the status
     * bar, and each touch the gesture detector does not consume replaces it with the view's own
     * size.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Equal to viewWidth*scale and viewHeight*scale, recomputed in onScale and on ACTION_DOWN.
     * Drag clamps against these values.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Top-left corner of the current frame in view pixels, shared by zoom and drag.
     */
    public int offsetY;
    public int offsetX;

    public TeleConfCustomFrameLayout(Context context) {
        this(context, null);
    }

    public TeleConfCustomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfCustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int width = DisplayUtils.getScreenWidth((Context) null);
        int height = DisplayUtils.getScreenHeight((Context) null);
        int statusBarHeight = getStatusBarHeight(context);
        // getStatusBarHeight returns -1 when it fails, so the subtraction is skipped in that case.
        if (statusBarHeight > 0) {
            height = height - statusBarHeight;
        }
        viewWidth = width;
        viewHeight = height;
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                TeleConfLogger.log(TAG, "onDoubleClick");
                if (gestureListener != null) {
                    gestureListener.onDoubleClick();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                TeleConfLogger.log(TAG, "onSingleClick");
                if (gestureListener != null) {
                    gestureListener.onClick(TeleConfCustomFrameLayout.this);
                }
                return true;
            }
        });
        // The layout is its own touch listener, so every touch goes through onTouch.
        setOnTouchListener(this);
        this.offsetY = 0;
        this.offsetX = 0;
    }

    /**
     * Overloads, rather than overrides, View.setOnClickListener. The FrameCallback it takes
     * receives both taps and frame changes.
     */
    public void setOnClickListener(FrameCallback listener) {
        this.gestureListener = listener;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        float detectorScaleFactor = 1.0f;
        if (this.scaleEnabled) {
            float scaleFactor = detector.getScaleFactor();
            // Acts only when the pinch moves toward a bound not yet reached: growing while below
            // 4.0, or shrinking while above minScale. A pinch at a limit changes nothing.
            if (scaleFactor > detectorScaleFactor && this.scale < 4.0f || scaleFactor < detectorScaleFactor && this.scale > minScale) {
                // Clamping rewrites scaleFactor to the step actually applied, and the frame math
                // below uses that value. Example: scale 3.5 with factor 1.2 would give 4.2, which
                // is above 4, so scaleFactor becomes 4/3.5 ≈ 1.143 and scale becomes 4.0.
                if (scale * scaleFactor < minScale) {
                    scaleFactor = minScale / scale;
                    scale = minScale;
                } else if (scale * scaleFactor > 4.0f) {
                    scaleFactor = 4.0f / scale;
                    scale = 4.0f;
                } else {
                    scale *= scaleFactor;
                }
                TeleConfLogger.log(TAG, StringUtils2.concat("Scale: ", String.valueOf(scaleFactor), ",", String.valueOf(scale)));
                float focusX = detector.getFocusX();
                float centerX = focusX;
                float focusY = detector.getFocusY();
                float centerY = focusY;
                int scaledWidth = this.scaledWidth = (int) ((float) viewWidth * scale);
                int scaledHeight = this.scaledHeight = (int) ((float) viewHeight * scale);
                // Scales the frame's offset about the pinch focus, so the point under the fingers
                // stays in place. Example: focus x 500, offsetX 0 and factor 2 give left = 500 -
                // 500*2 = -500.
                int left = (int) (centerX - ((centerX - (float) offsetX) * scaleFactor));
                int top = (int) (centerY - ((centerY - (float) offsetY) * scaleFactor));
                int right = left + scaledWidth;
                int bottom = top + scaledHeight;
                // Only shrinking steps are clamped toward covering the view: left and top are
                // pulled back to 0, then right and bottom are pushed out to the view size.
                // Example: viewWidth 1000 shrinking to scale 1.0 with left at -50 gives right 950,
                // so right moves to 1000 and left to 0.
                if (scaleFactor < detectorScaleFactor) {
                    if (left > 0) {
                        left = 0;
                        right = scaledWidth + 0;
                    }
                    if (right < viewWidth) {
                        right = viewWidth;
                        left = right - scaledWidth;
                    }
                    if (top > 0) {
                        top = 0;
                        bottom = scaledHeight + 0;
                    }
                    if (bottom < viewHeight) {
                        bottom = viewHeight;
                        top = bottom - scaledHeight;
                    }
                }
                if (this.gestureListener != null) {
                    FrameCallback listener = this.gestureListener;
                    ActionType.ACTION_ZOOM.ordinal();
                    listener.onFrameChanged(left, top, right, bottom);
                }
                // Stored after notifying, so the next pinch or drag starts from this frame.
                this.offsetX = left;
                this.offsetY = top;
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Taps are tried first. When the gesture detector consumes an event, scaling and dragging
        // are skipped for it.
        boolean result = gestureDetector.onTouchEvent(event);
        if (!result) {

            // Replaces the constructor's screen-based size with the laid-out size before scaling
            // and dragging use it.
            viewWidth = getWidth();
            viewHeight = getHeight();

            scaleDetector.onTouchEvent(event);

            // The centroid of all pointers is the drag position, so a two-finger move drags by its
            // midpoint. Example: fingers at x 100 and x 300 give touchX 200.
            float touchX = 0;
            float touchY = 0;
            final int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                touchX += event.getX(i);
                touchY += event.getY(i);
            }
            touchX = touchX / pointerCount;
            touchY = touchY / pointerCount;

            //每一次捏合点改变时都需要将last点的坐标更新为当前点
            if (pointerCount != lastPointerCount) {
                lastTouchX = touchX;
                lastTouchY = touchY;
            }
            lastPointerCount = pointerCount;

            switch (event.getAction()) {
            // Lifting the last finger clears the anchor to -1 and resets the pointer count, so the
            // next move starts a fresh drag.
            case MotionEvent.ACTION_UP:
                lastTouchX = -1;
                lastTouchY = -1;
                lastPointerCount = 0;
                break;
            // Cancel resets only the pointer count. The next event's count then differs from 0,
            // which re-anchors the drag.
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                // 按下，计算一次缩放后的宽高
                scaledWidth = (int) (this.viewWidth * this.scale);
                scaledHeight = (int) (this.viewHeight * this.scale);
                break;
            case MotionEvent.ACTION_MOVE:
                // With no anchor yet (after ACTION_UP), this move becomes the anchor, so it moves
                // the frame by zero.
                if ((lastTouchX == -1) && (lastTouchY == -1)) {
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                }
                if (dragEnabled) {
                    int newLeft = 0;
                    int newTop = 0;
                    int newRight = 0;
                    int newBottom = 0;
                    float mDx = touchX - lastTouchX;
                    float mDy = touchY - lastTouchY;
                    // Distance from the anchor. Example: dx 12 and dy 16 give 20, which is not
                    // above 20, so nothing moves yet.
                    final float mDelt = (float) Math.sqrt(mDx * mDx + mDy * mDy);
                    // lastTouchX/Y advance only when a step is applied, so small steps are
                    // summed until they exceed 20 px.
                    if (mDelt > 20) {
                        // Horizontal clamps keep left at or below 0. When the frame is wider than
                        // the view, left also stays at or above viewWidth - scaledWidth. Example:
                        // viewWidth 1000 at scale 2 gives scaledWidth 2000, so left stays within
                        // -1000..0.
                        newLeft = (int) (this.offsetX + mDx);
                        newTop = (int) (this.offsetY + mDy);
                        newRight = newLeft + this.scaledWidth;
                        newBottom = newTop + this.scaledHeight;
                        if (newLeft > 0) {
                            newLeft = 0;
                            newRight = newLeft + this.scaledWidth;
                        } else if (scaledWidth > this.viewWidth && newLeft < (this.viewWidth - this.scaledWidth)) {
                            newLeft = (this.viewWidth - this.scaledWidth);
                            newRight = newLeft + this.scaledWidth;
                        }
                        // The right-edge pass applies the same bounds from the other side. When
                        // the frame is narrower than the view, this pass wins and pins the right
                        // edge to viewWidth.
                        if (newRight < this.viewWidth) {
                            newRight = this.viewWidth;
                            newLeft = newRight - this.scaledWidth;
                        } else if (scaledWidth > this.viewWidth && newRight > this.scaledWidth) {
                            newRight = this.scaledWidth;
                            newLeft = newRight - this.scaledWidth;
                        }
                        // Vertical clamps mirror the horizontal ones, using viewHeight and
                        // scaledHeight.
                        if (newTop > 0) {
                            newTop = 0;
                            newBottom = newTop + this.scaledHeight;
                        } else if (scaledHeight > this.viewHeight && newTop < (this.viewHeight - this.scaledHeight)) {
                            newTop = (this.viewHeight - this.scaledHeight);
                            newBottom = newTop + this.scaledHeight;
                        }
                        if (newBottom < this.viewHeight) {
                            newBottom = this.viewHeight;
                            newTop = newBottom - this.scaledHeight;
                        } else if ((scaledHeight > this.viewHeight) && (newBottom > this.scaledHeight)) {
                            newBottom = this.scaledHeight;
                            newTop = newBottom - this.scaledHeight;
                        }
                        if (this.gestureListener != null) {
                            ActionType.ACTION_DRAG.ordinal();
                            this.gestureListener.onFrameChanged(newLeft, newTop, newRight, newBottom);
                        }
                        // Stored so that later pinches scale about the dragged frame.
                        this.offsetX = newLeft;
                        this.offsetY = newTop;
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                    }
                }
                break;
            default:
                break;
            }
        }
        return true;
    }
    /**
     * Reads the status-bar dimension id from the platform's internal R$dimen class by reflection
     * and converts it to pixels. Any failure along the way is printed and yields -1.
     */
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heightStr = clazz.getField("status_bar_height")
                    .get(object).toString();
            int height = Integer.parseInt(heightStr);
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
