/*
 * Wraps an activity's content so that a drag from one chosen edge slides the content away and
 * shows the previous page beneath it. onInterceptTouchEvent and onTouchEvent watch touches. A move
 * past touch slop that runs mostly along the drag axis starts the drag, provided the gesture
 * callback and background view agree. Each later move adds to one non-negative offset, which
 * setOffset clamps to the width or height and applies as a translation. On release a ValueAnimator
 * settles the offset to zero or to the full range, and in the latter case the activity is
 * finished. drawChild paints the background page through the chosen transform, then a fading
 * scrim, the content and an edge shadow.
 */
package com.calteno.open.parallax.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.parallax.transform.CoverTransform;
import com.calteno.open.parallax.transform.ITransform;
import com.calteno.open.parallax.transform.ParallaxTransform;
import com.calteno.open.parallax.transform.SlideTransform;

/**
 * 拖动返回容器：包住 Activity 的内容 View，从指定边缘拖动时内容随手指移动，
 * 下层画出上一个页面（由 {@link IBackgroundView} 提供），松手超过一半或快速甩动则结束当前 Activity。
 * 边缘标志：1 左，2 右，4 上，8 下。拖动状态：0 静止，1 拖动中，2 自动归位 / 滑出中
 */
public class ParallaxBackLayout extends FrameLayout {

    /**
     * Single-edge values, the only ones setEdgeFlag accepts.
     */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_TOP = 4;
    public static final int EDGE_BOTTOM = 8;

    /**
     * Any mode other than EDGE_MODE_FULL is treated as edge-only by inEdge.
     */
    public static final int EDGE_MODE_FULL = 0;
    public static final int EDGE_MODE_DEFAULT = 1;

    public static final int LAYOUT_PARALLAX = 0;
    public static final int LAYOUT_COVER = 1;
    public static final int LAYOUT_SLIDE = 2;
    public static final int LAYOUT_CUSTOM = -1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * On release without a decisive fling, an offset above half the range finishes, e.g. more than
     * 540 px on a 1080 px wide layout.
     */
    private static final float FINISH_THRESHOLD = 0.5f;
    /**
     * Converted with rounding in the constructor; at density 3 this gives 72 px.
     */
    private static final int EDGE_SIZE_DP = 24;
    /**
     * In pixels per second once scaled; at density 3 this is 1200 px/s, compared with the released
     * velocity.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;
    private static final int SHADOW_SIZE_DP = 10;
    /**
     * Scrim alpha at zero offset; drawChild scales it down linearly to 0 at full offset.
     */
    private static final int SCRIM_MAX_ALPHA = 0x66;

    private Activity activity;
    private View contentView;
    /**
     * Both start as their EMPTY values and their setters map null back to EMPTY, so the code calls
     * them without null checks.
     */
    private IBackgroundView backgroundView = IBackgroundView.EMPTY;
    private IDrawableProxy drawableProxy = IDrawableProxy.EMPTY;
    private ITransform transform = new ParallaxTransform();
    private GestureCallback gestureCallback;
    private ParallaxSlideCallback slideCallback;

    private int edgeFlag = EDGE_LEFT;
    private int edgeMode = EDGE_MODE_DEFAULT;
    private boolean enableGesture = true;
    private boolean tempPassGesture;
    private boolean enableShadow = true;

    private final int touchSlop;
    private final int edgeSize;
    private final float minFlingVelocity;
    private final GradientDrawable shadow;

    private int state = STATE_IDLE;
    private float downX;
    private float downY;
    private boolean downInEdge;
    private float lastX;
    private float lastY;
    /**
     * 内容在拖动方向上的偏移（像素，始终为非负）
     */
    private int offset;
    /**
     * Obtained on the first event while dragging, and recycled on release, cancel or detach.
     */
    private VelocityTracker velocityTracker;
    /**
     * Non-null only while settling; canDrag refuses a new drag until the animation ends.
     */
    private ValueAnimator settleAnimator;
    /**
     * Created once on first use and reused by every later drawChild call.
     */
    private OffsetView offsetView;

    public ParallaxBackLayout(@NonNull Context context) {
        this(context, null);
    }

    public ParallaxBackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        minFlingVelocity = MIN_FLING_VELOCITY_DP * density;
        shadow = new GradientDrawable();
        // Clears the will-not-draw flag set by default on a ViewGroup.
        setWillNotDraw(false);
    }

    public interface GestureCallback {
        /**
         * 是否允许以这次手势开始拖动
         *
         * @param edge 当前的边缘标志
         */
        boolean tryCaptureView(View dragView, float initialX, float initialY, float dx, float dy, int edge);
    }

    public interface ParallaxSlideCallback {
        /**
         * @param state 0 静止，1 拖动中，2 自动归位 / 滑出中
         */
        void onStateChanged(int state);

        /**
         * @param percent 拖出的比例，0 ~ 1
         */
        void onPositionChanged(float percent);
    }

    /**
     * 把 Activity 的内容从 DecorView 挪进本容器，本容器成为 DecorView 的唯一子 View
     */
    public void attachToActivity(@NonNull Activity activity) {
        // Takes the decor's first child as the content. A repeat call on the same activity only
        // refreshes the activity field and returns.
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == this) {
            return;
        }
        if (content != null) {
            decor.removeView(content);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        contentView = content;
        // Detaches this layout from any earlier parent first, since a view can have only one
        // parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBackgroundView(@Nullable IBackgroundView view) {
        // The previous background is released only when it is being replaced by a different
        // object.
        if (backgroundView != null && backgroundView != view) {
            backgroundView.release();
        }
        backgroundView = view != null ? view : IBackgroundView.EMPTY;
    }

    /**
     * 本页作为下层页面被画出时使用的绘制拦截
     */
    @NonNull
    public IDrawableProxy getDrawableProxy() {
        return drawableProxy;
    }

    public void setDrawableProxy(@Nullable IDrawableProxy proxy) {
        drawableProxy = proxy != null ? proxy : IDrawableProxy.EMPTY;
    }

    public void setGestureCallback(@Nullable GestureCallback callback) {
        gestureCallback = callback;
    }

    public void setSlideCallback(@Nullable ParallaxSlideCallback callback) {
        slideCallback = callback;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * A null Boolean turns the gesture off.
     */
    public void setEnableGesture(@Nullable Boolean enable) {
        enableGesture = enable != null && enable;
    }

    public boolean isEnableGesture() {
        return enableGesture;
    }

    /**
     * 暂时放行手势（不拦截），用于内部有横向滑动控件的场景
     */
    public void setTempPassGesture(boolean pass) {
        tempPassGesture = pass;
    }

    public void setEnableShadow(boolean enable) {
        enableShadow = enable;
        invalidate();
    }

    public void setEdgeFlag(int flag) {
        // Combined or unknown flags such as 3 (left and right) are ignored, leaving the previous
        // edge.
        if (flag == EDGE_LEFT || flag == EDGE_RIGHT || flag == EDGE_TOP || flag == EDGE_BOTTOM) {
            edgeFlag = flag;
        }
    }

    public int getEdgeFlag() {
        return edgeFlag;
    }

    public void setEdgeMode(int mode) {
        edgeMode = mode;
    }

    /**
     * @param customTransform 仅在 LAYOUT_CUSTOM 时使用
     */
    public void setLayoutType(int type, @Nullable ITransform customTransform) {
        // Each call builds a new transform; unknown types get parallax, as does CUSTOM with no
        // transform supplied.
        switch (type) {
            case LAYOUT_COVER:
                transform = new CoverTransform();
                break;
            case LAYOUT_SLIDE:
                transform = new SlideTransform();
                break;
            case LAYOUT_CUSTOM:
                transform = customTransform != null ? customTransform : new ParallaxTransform();
                break;
            case LAYOUT_PARALLAX:
            default:
                transform = new ParallaxTransform();
                break;
        }
    }

    /**
     * 本容器铺满整个窗口，系统栏区域不单独偏移
     */
    public int getSystemLeft() {
        return 0;
    }

    public int getSystemTop() {
        return 0;
    }

    private boolean horizontal() {
        return edgeFlag == EDGE_LEFT || edgeFlag == EDGE_RIGHT;
    }

    /**
     * Zero before layout, which setOffset and settle guard against.
     */
    private int range() {
        return horizontal() ? getWidth() : getHeight();
    }

    /**
     * 手指位移换算为朝"拖出"方向的距离
     */
    private float forward(float dx, float dy) {
        // For a right edge, a finger moving 30 px to the left (dx -30) gives +30; for the top
        // edge, downward movement counts.
        switch (edgeFlag) {
            case EDGE_RIGHT:
                return -dx;
            case EDGE_TOP:
                return dy;
            case EDGE_BOTTOM:
                return -dy;
            case EDGE_LEFT:
            default:
                return dx;
        }
    }

    private boolean inEdge(float x, float y) {
        // With a 1080 px width and a 72 px edge, a right-edge drag must start at x ≥ 1008.
        if (edgeMode == EDGE_MODE_FULL) {
            return true;
        }
        switch (edgeFlag) {
            case EDGE_RIGHT:
                return x >= getWidth() - edgeSize;
            case EDGE_TOP:
                return y <= edgeSize;
            case EDGE_BOTTOM:
                return y >= getHeight() - edgeSize;
            case EDGE_LEFT:
            default:
                return x <= edgeSize;
        }
    }

    private boolean canDrag() {
        // Dragging is off while settling, after the activity starts finishing, or before
        // attachToActivity has found content.
        return enableGesture && !tempPassGesture && contentView != null && activity != null
                && !activity.isFinishing() && settleAnimator == null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            // When dragging is not possible, interception is left to FrameLayout and children get
            // the touches.
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture began; downInEdge decides whether later moves may
                // start a drag.
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                downInEdge = inEdge(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_IDLE && downInEdge && tryStartDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Returning true while dragging takes the rest of the gesture from the children, which
        // receive a cancel.
        return state == STATE_DRAGGING || super.onInterceptTouchEvent(ev);
    }

    private boolean tryStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        float along = forward(dx, dy);
        float across = horizontal() ? Math.abs(dy) : Math.abs(dx);
        // Movement must pass the slop toward the drag direction and be at least as large as the
        // cross-axis movement. With a left edge and slop 24, dx 30 and dy 10 pass, while dx 30 and
        // dy 40 fail.
        if (along <= touchSlop || across > along) {
            return false;
        }
        // The callback can veto the drag, e.g. while a child needs the horizontal swipe.
        if (gestureCallback != null && !gestureCallback.tryCaptureView(contentView, downX, downY, dx, dy, edgeFlag)) {
            return false;
        }
        if (!backgroundView.canGoBack()) {
            return false;
        }
        // Restarting the move baseline here stops the content from jumping by the slop distance on
        // the first drag move.
        lastX = ev.getX();
        lastY = ev.getY();
        backgroundView.startDragging();
        setState(STATE_DRAGGING);
        if (getParent() != null) {
            // Keeps ancestor views from taking the gesture once dragging starts.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != STATE_DRAGGING) {
            // Reached when no child took the gesture. It relies on downX, downY and downInEdge
            // recorded in onInterceptTouchEvent on the down event.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canDrag() && downInEdge && state == STATE_IDLE) {
                tryStartDrag(ev);
            }
            // Claiming a down inside the edge makes later moves of that gesture arrive here, so
            // they can start the drag.
            return state == STATE_DRAGGING || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && canDrag() && inEdge(ev.getX(), ev.getY()));
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Moves are turned into increments from the last position, so moving back toward
                // the edge lowers the offset and setOffset stops it at 0.
                float delta = forward(ev.getX() - lastX, ev.getY() - lastY);
                lastX = ev.getX();
                lastY = ev.getY();
                setOffset(offset + Math.round(delta));
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = forward(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                // A fast forward fling finishes, and a fast backward fling always stays. Between
                // them the half-range rule decides. With width 1080 and a minimum of 1200:
                // velocity 1500 finishes; -1500 at offset 900 stays; 200 at offset 600 finishes.
                boolean finish = velocity > minFlingVelocity || (velocity > -minFlingVelocity
                        && offset > range() * FINISH_THRESHOLD);
                releaseVelocityTracker();
                settle(finish);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                // A cancelled gesture always settles back to zero.
                settle(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void setState(int newState) {
        // Listeners are told only of real state changes.
        if (state != newState) {
            state = newState;
            if (slideCallback != null) {
                slideCallback.onStateChanged(newState);
            }
        }
    }

    private void setOffset(int value) {
        // The offset is clamped to 0..range; an unchanged value skips translation, the callback
        // and invalidate.
        int clamped = Math.max(0, Math.min(range(), value));
        if (clamped == offset) {
            return;
        }
        offset = clamped;
        applyOffset();
        // Percent is offset over range, e.g. 270 of 1080 reports 0.25; it is skipped when range is
        // 0.
        if (slideCallback != null && range() > 0) {
            slideCallback.onPositionChanged(offset / (float) range());
        }
        invalidate();
    }

    private void applyOffset() {
        if (contentView == null) {
            return;
        }
        // Both axes are reset first so a change of edge leaves no stale translation on the other
        // axis.
        contentView.setTranslationX(0);
        contentView.setTranslationY(0);
        switch (edgeFlag) {
            case EDGE_RIGHT:
                contentView.setTranslationX(-offset);
                break;
            case EDGE_TOP:
                contentView.setTranslationY(offset);
                break;
            case EDGE_BOTTOM:
                contentView.setTranslationY(-offset);
                break;
            case EDGE_LEFT:
            default:
                contentView.setTranslationX(offset);
                break;
        }
    }

    private void settle(final boolean finish) {
        setState(STATE_SETTLING);
        // Settles to the full range when finishing, else back to 0.
        int target = finish ? range() : 0;
        settleAnimator = ValueAnimator.ofInt(offset, target);
        // The duration scales with the remaining share of the range and is clamped to 100..300 ms.
        // Going from 540 to 1080 on a 1080 range takes 150 ms, and 54 back to 0 computes 15 and
        // gets 100. Math.max(1, ...) avoids dividing by a zero range.
        settleAnimator.setDuration(Math.max(100, Math.min(300, Math.abs(target - offset) * 300L / Math.max(1, range()))));
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the animator is cancelled, as in onDetachedFromWindow, so
                // dragging ends and the finish-or-reset step still happens.
                settleAnimator = null;
                backgroundView.endDragging();
                // If finishing was chosen but the activity is already finishing, the offset is
                // reset instead.
                if (finish && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // Zero animations because the content has already slid off screen.
                    activity.overridePendingTransition(0, 0);
                } else {
                    setOffset(0);
                }
                setState(STATE_IDLE);
            }
        });
        settleAnimator.start();
    }

    /**
     * 拖动中：先按效果画出下层页面，再画内容、阴影和遮罩
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only the content child at a positive offset needs the layered drawing; everything else
        // draws normally.
        if (child != contentView || offset <= 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        if (offsetView == null) {
            offsetView = new OffsetView(getContext());
        }
        // offsetView receives the content's bounds shifted by the offset, so the transform sees
        // where the content has moved to.
        offsetView.update(child, edgeFlag, offset);
        View moved = offsetView;
        int save = canvas.save();
        // The transform adjusts the canvas only for the background page; restoring it keeps the
        // scrim and content unaffected.
        transform.transform(canvas, this, moved);
        backgroundView.draw(canvas);
        canvas.restoreToCount(save);

        // At half the range the alpha is (int)(0x66 × 0.5) = 51, and it reaches 0 at full offset.
        float percent = range() > 0 ? offset / (float) range() : 0f;
        int scrimAlpha = (int) (SCRIM_MAX_ALPHA * (1f - percent));
        if (scrimAlpha > 0) {
            save = canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawColor(Color.argb(scrimAlpha, 0, 0, 0));
            canvas.restoreToCount(save);
        }
        // The content draws over the scrim and keeps its own translation from applyOffset.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (enableShadow) {
            drawShadow(canvas, moved);
        }
        return result;
    }

    private void drawShadow(Canvas canvas, View moved) {
        // Truncated, not rounded, to pixels.
        int size = (int) (SHADOW_SIZE_DP * getResources().getDisplayMetrics().density);
        int[] colors = {0x00000000, 0x33000000};
        switch (edgeFlag) {
            case EDGE_RIGHT:
                shadow.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                shadow.setColors(colors);
                shadow.setBounds(moved.getRight(), 0, moved.getRight() + size, getHeight());
                break;
            case EDGE_TOP:
                shadow.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                shadow.setColors(colors);
                shadow.setBounds(0, moved.getTop() - size, getWidth(), moved.getTop());
                break;
            case EDGE_BOTTOM:
                shadow.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                shadow.setColors(colors);
                shadow.setBounds(0, moved.getBottom(), getWidth(), moved.getBottom() + size);
                break;
            case EDGE_LEFT:
            default:
                // The gradient darkens toward the content's left edge, on the side of the revealed
                // page, for a left drag; the other edges mirror this.
                shadow.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                shadow.setColors(colors);
                shadow.setBounds(moved.getLeft() - size, 0, moved.getLeft(), getHeight());
                break;
        }
        shadow.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (settleAnimator != null) {
            // Cancelling still calls onAnimationEnd, which runs the end-of-settle steps before the
            // field is cleared here.
            settleAnimator.cancel();
            settleAnimator = null;
        }
        releaseVelocityTracker();
        super.onDetachedFromWindow();
    }

    /**
     * 只用于向 {@link ITransform} 报告内容移动后的位置
     */
    private static final class OffsetView extends View {
        OffsetView(Context context) {
            super(context);
        }

        /**
         * Mirrors applyOffset's translation on the content's layout bounds: left edge shifts
         * right, right edge shifts left, top shifts down, bottom shifts up.
         */
        void update(View content, int edge, int offset) {
            int left = content.getLeft();
            int top = content.getTop();
            int right = content.getRight();
            int bottom = content.getBottom();
            switch (edge) {
                case EDGE_RIGHT:
                    left -= offset;
                    right -= offset;
                    break;
                case EDGE_TOP:
                    top += offset;
                    bottom += offset;
                    break;
                case EDGE_BOTTOM:
                    top -= offset;
                    bottom -= offset;
                    break;
                case EDGE_LEFT:
                default:
                    left += offset;
                    right += offset;
                    break;
            }
            // Sets the bounds directly through layout, so ITransform reads them with getLeft,
            // getTop, getRight and getBottom.
            layout(left, top, right, bottom);
        }
    }
}
