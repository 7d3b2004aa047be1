/*
 * Connects a window to its direction-specific swipe handler and paints the window behind it while
 * it is dragged away. The window forwards touch, scroll, size, computeScroll and draw calls here.
 * Touch goes to the BaseSwipeHandler chosen by SwipeHandlerFactory, which reports back through the
 * IDragEventListener methods. On drag start the behind view is fetched from the WindowCallback and
 * sized to the window, and scroll percents fade the dim layer and shadow painted by
 * SwipeShadowDrawer. A finished scroll that should exit posts one exit event to the main thread.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.gesture;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.GroundWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.interfaces.IDragEventListener;
import com.alibaba.android.uc.utils.ViewUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.os.HandlerEx;

public class WindowSwipeHelper implements IDragEventListener {
    public static final String TAG = "WindowSwipeHelper";
    private static transient IpChange $ipChange;
    /**
     * The view painted behind the window during a drag; it is set in onStartDrag and cleared after
     * exit.
     */
    private View behindView;
    private HandlerEx handler;
    /**
     * Set once the exit event has been sent and never reset, so each helper exits at most once.
     */
    private boolean exited;
    /**
     * The last percent reported by the handler, which drawBehind turns into an alpha.
     */
    private float scrollPercent;
    private WindowCallback windowCallback;
    private BaseSwipeHandler swipeHandler;
    private AbsWindow window;
    private SwipeShadowDrawer shadowDrawer;

    public interface IScrollable {
        boolean isLeftEdge(int x, int y);

        boolean isTopEdge(int x, int y);
    }

    public WindowSwipeHelper(AbsWindow window) {
        this.window = window;
        // Main-looper handler, so the exit callback runs on the UI thread.
        this.handler = new HandlerEx(getClass().getName(), Looper.getMainLooper());

        this.shadowDrawer = new SwipeShadowDrawer(this.window.getContext());
        // The factory may return null for a direction; touch, scroll and drawing calls then do
        // nothing.
        this.swipeHandler = SwipeHandlerFactory.create(window.getDirection());
        BaseSwipeHandler baseSwipeHandler = this.swipeHandler;
        if (baseSwipeHandler != null) {
            baseSwipeHandler.setHost(window);
            this.swipeHandler.setDragEventListener(this);
        }
    }

    private void measureBehindView(int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92553")) {
            ipChange.ipc$dispatch("92553", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        View view = this.behindView;
        // A gone view gets no layout pass of its own, so it is measured exactly
        // (1073741824 is MeasureSpec.EXACTLY) whenever its size differs or it requests layout.
        if (view != null && view.getVisibility() == View.GONE && (width != this.behindView.getMeasuredWidth() || height != this.behindView.getMeasuredHeight() || this.behindView.isLayoutRequested())) {
            this.behindView.measure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec(height, 1073741824));
            this.behindView.layout(0, 0, width, height);
            this.behindView.invalidate();
        }
        // Runs whether or not the view was re-measured above.
        ViewUtils.buildDrawingCache(this.behindView);
    }

    private void drawBehind(Canvas canvas, Rect rect) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92556")) {
            ipChange.ipc$dispatch("92556", new Object[]{this, canvas, rect});
            return;
        }
        BaseSwipeHandler baseSwipeHandler = this.swipeHandler;
        if (baseSwipeHandler != null) {
            int scrollOffset = baseSwipeHandler.getScrollOffset();
            // Paints only while the window sits at a negative scroll offset, which is when content
            // behind it is uncovered.
            if (scrollOffset < 0) {
                // Alpha falls as the drag progresses: percent 0.25 gives 191, and a percent of 1
                // gives 0.
                int alpha = (int) (255.0f * (1.0f - this.scrollPercent));
                int measuredHeight = this.window.getMeasuredHeight();
                int shadowWidth = this.window.getMeasuredWidth();
                this.shadowDrawer.setSize(shadowWidth, measuredHeight, scrollOffset, alpha);
                this.shadowDrawer.setDirection(this.swipeHandler.getDirection());
                this.shadowDrawer.draw(canvas, new SwipeShadowDrawer.Painter() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.SwipeShadowDrawer.Painter
                    public void draw(Canvas canvas) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92552")) {
                            ipChange.ipc$dispatch("92552", new Object[]{this, canvas});
                            return;
                        }
                        // For a GroundWindow the attached background view is painted instead. The
                        // cached bitmap is used when present, otherwise the view draws directly,
                        // and a null behind view paints nothing.
                        View viewBehindForBg = WindowSwipeHelper.getViewBehindForBg(WindowSwipeHelper.this.behindView);
                        if (viewBehindForBg != null) {
                            if (viewBehindForBg.getDrawingCache() != null) {
                                canvas.drawBitmap(viewBehindForBg.getDrawingCache(), 0.0f, 0.0f, null);
                            } else {
                                viewBehindForBg.draw(canvas);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Any view that is not a GroundWindow, including null, comes back unchanged.
     */
    public static View getViewBehindForBg(View view) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "92557") ? (View) ipChange.ipc$dispatch("92557", new Object[]{view}) : view instanceof GroundWindow ? ((GroundWindow) view).getAttachHelper().getAttachBackgroundView() : view;
    }

    /**
     * Lets the handler advance its running scroll whenever the window computes scroll.
     */
    public void computeScroll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92554")) {
            ipChange.ipc$dispatch("92554", new Object[]{this});
            return;
        }
        BaseSwipeHandler baseSwipeHandler = this.swipeHandler;
        if (baseSwipeHandler != null) {
            baseSwipeHandler.continueScroll();
        }
    }

    public void draw(Canvas canvas, Rect rect) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92555")) {
            ipChange.ipc$dispatch("92555", new Object[]{this, canvas, rect});
            return;
        }
        drawBehind(canvas, rect);
    }

    /**
     * Has no effect beyond the runtime guard.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.interfaces.IDragEventListener
    public void onDragFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92558")) {
            ipChange.ipc$dispatch("92558", new Object[]{this});
        }
    }

    /**
     * Has no effect beyond the runtime guard.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.interfaces.IDragEventListener
    public void onDragging() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92559")) {
            ipChange.ipc$dispatch("92559", new Object[]{this});
        }
    }

    /**
     * Exits only when shouldExit is true and no exit has happened yet. The posted task checks
     * exited again, because several finish calls can each post a task before the first one runs,
     * and only the first task sends the event.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.interfaces.IDragEventListener
    public void onFinishScroll(boolean shouldExit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92560")) {
            ipChange.ipc$dispatch("92560", new Object[]{this, Boolean.valueOf(shouldExit)});
        } else if (shouldExit && !this.exited) {
            this.handler.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "92551")) {
                        ipChange.ipc$dispatch("92551", new Object[]{this});
                        return;
                    }
                    if (!WindowSwipeHelper.this.exited) {
                        WindowSwipeHelper.this.exited = true;
                        WindowSwipeHelper.this.windowCallback.onWindowExitEvent(false);
                        if (WindowSwipeHelper.this.behindView != null) {
                            // Releases the behind view's drawing cache and drops the reference
                            // once the window has exited.
                            WindowSwipeHelper.this.behindView.destroyDrawingCache();
                            WindowSwipeHelper.this.behindView = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Interception is decided by the handler alone; the result is false when there is no handler.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92561")) {
            return ((Boolean) ipChange.ipc$dispatch("92561", new Object[]{this, motionEvent})).booleanValue();
        }
        BaseSwipeHandler baseSwipeHandler = this.swipeHandler;
        return baseSwipeHandler != null && baseSwipeHandler.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Only the new scroll position is passed to the handler; the old values are not used.
     */
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92562")) {
            ipChange.ipc$dispatch("92562", new Object[]{this, Integer.valueOf(scrollX), Integer.valueOf(scrollY), Integer.valueOf(oldScrollX), Integer.valueOf(oldScrollY)});
            return;
        }
        BaseSwipeHandler baseSwipeHandler = this.swipeHandler;
        if (baseSwipeHandler != null) {
            baseSwipeHandler.notifyScrollPercent(scrollX, scrollY);
        }
    }

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.interfaces.IDragEventListener
    public void onScrollPercent(float percent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92563")) {
            ipChange.ipc$dispatch("92563", new Object[]{this, Float.valueOf(percent)});
            return;
        }
        this.scrollPercent = percent;
    }

    /**
     * Keeps the behind view sized to the window after a resize.
     */
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92564")) {
            ipChange.ipc$dispatch("92564", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(oldWidth), Integer.valueOf(oldHeight)});
            return;
        }
        measureBehindView(width, height);
    }

    /**
     * Asks the callback for the view behind this window. If it returns the window itself, nothing
     * lies behind and behindView stays null; otherwise the view is sized to the window before any
     * painting. windowCallback must already be set.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.interfaces.IDragEventListener
    public void onStartDrag() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92565")) {
            ipChange.ipc$dispatch("92565", new Object[]{this});
            return;
        }
        this.behindView = this.windowCallback.onGetViewBehind(this.window);
        AbsWindow absWindow = this.window;
        if (this.behindView == absWindow) {
            this.behindView = null;
        } else {
            measureBehindView(absWindow.getMeasuredWidth(), this.window.getMeasuredHeight());
        }
    }

    /**
     * Touch events go straight to the handler; the result is false when there is none.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92566")) {
            return ((Boolean) ipChange.ipc$dispatch("92566", new Object[]{this, motionEvent})).booleanValue();
        }
        BaseSwipeHandler baseSwipeHandler = this.swipeHandler;
        return baseSwipeHandler != null && baseSwipeHandler.onTouchEvent(motionEvent);
    }

    /**
     * Must be called before a drag starts or an exit is posted, since both use windowCallback
     * without a null check.
     */
    public void setWindowCallBacks(WindowCallback windowCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92567")) {
            ipChange.ipc$dispatch("92567", new Object[]{this, windowCallback});
            return;
        }
        this.windowCallback = windowCallback;
    }
}
