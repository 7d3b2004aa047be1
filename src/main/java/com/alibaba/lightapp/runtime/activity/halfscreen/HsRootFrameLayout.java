/*
 * Hosts a half-screen web page whose container is measured to 70% of this layout's height, and
 * lets the user drag it downward to dismiss it. After each layout, the container's top is stored
 * in expandedTop, which is both the highest point a drag can reach and the point a settle
 * animation returns to. A press in a 48dp band just below expandedTop, while the nav bar is
 * visible, enables capture by the ViewDragHelper. On release the listener is notified if the drag
 * went far enough; otherwise the child animates back. A BackgroundView inserted behind the window
 * content shows a snapshot of the nearest earlier regular activity, so that page appears to sit
 * under the sheet.
 */
package com.alibaba.lightapp.runtime.activity.halfscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.alibaba.lightapp.runtime.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Stack;

/**
 * Half-screen web root ViewGroup
 */
public class HsRootFrameLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    /**
     * Top of the web container from the latest layout pass; drags are clamped to it and the settle
     * animation ends at it.
     */
    private int expandedTop;
    /**
     * Recomputed on each ACTION_DOWN while expandedTop is positive; it gates tryCaptureView and
     * makes onTouchEvent consume the gesture.
     */
    private boolean captureEnabled;
    /**
     * While this animator runs, both touch entry points return false without feeding the drag
     * helper.
     */
    private ValueAnimator settleAnimator;
    private SlideBackListener slideBackListener;
    private View webContainer;
    /**
     * Created lazily and shared across calls; it lives in the activity's decor view, not in this
     * layout.
     */
    private BackgroundView backgroundView;

    public HsRootFrameLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    /*
     * find the nearest previous activity of the specified activity that is not a
     * half-screen web activity and not finishing
     * return null if there is no previous activity
     */
    @Nullable
    private static Activity findPreviousActivity(Activity activity) {
        // Walks down the stack, skipping half-screen and finishing activities; e.g. [A, Hs1, Hs2]
        // with Hs2 as the argument visits Hs1, then A, and returns A if it is not finishing.
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        if (activityStack == null) {
            return null;
        }
        // this activity may have been removed from stack
        int activityIndex = activityStack.indexOf(activity);
        // no previous activity
        if (activityIndex < 1) {
            return null;
        }
        Activity previousActivity;
        do {
            // Pre-decrement moves to the entry just below the one last checked.
            previousActivity = activityStack.get(--activityIndex);
        } while (activityIndex > 0 && (previousActivity instanceof CommonHsWebActivity || previousActivity.isFinishing()));
        // The loop also stops at index 0 without testing that entry, so this check covers the
        // bottom of the stack.
        if (previousActivity instanceof CommonHsWebActivity || previousActivity.isFinishing()) {
            return null;
        }
        return previousActivity;
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int pointerId) {
                return captureEnabled;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Allows only downward movement; with expandedTop 600, a proposed top of 550
                // becomes 600 and 900 stays 900.
                return Math.max(top, expandedTop);
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return getMeasuredHeight() - expandedTop;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                int height = getChildAt(0).getMeasuredHeight();
                int top = getChildAt(0).getTop();
                // Dismisses once the drag passes a quarter of the child height; e.g. height 1400
                // gives 350, so top 1000 with expandedTop 600 (offset 400) triggers onSlideBack.
                if (top - expandedTop > height / 4) {
                    if (slideBackListener != null) {
                        slideBackListener.onSlideBack();
                    }
                } else {
                    animateSettle(top);
                }
            }
        });
    }

    private boolean isAnimating() {
        return settleAnimator != null && settleAnimator.isRunning();
    }

    private void animateSettle(int currentTop) {
        final View child = getChildAt(0);
        // Runs for 200 ms from the release position back up to expandedTop.
        settleAnimator = ValueAnimator.ofInt(currentTop, expandedTop)
                .setDuration(200L);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Offsets by the gap between the animated value and the current top, so each frame
                // places the child at that absolute value.
                ViewCompat.offsetTopAndBottom(child, (Integer) animator.getAnimatedValue()
                        - child.getTop());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Routes a cancel to the same cleanup as a normal end.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing both listener sets lets the finished animator hold no callbacks; the
                // new layout pass also refreshes expandedTop.
                settleAnimator.removeAllListeners();
                settleAnimator.removeAllUpdateListeners();
                requestLayout();
            }
        });
        settleAnimator.start();
    }

    /*
     * @param hide true to hide the background view now
     */
    void buildBackgroundActivitySnapOf(@NonNull Activity activity, boolean hide) {
        // Added only when the decor view is a FrameLayout, and at index 0 so it draws beneath the
        // window content.
        if (backgroundView == null) {
            backgroundView = new BackgroundView(getContext());
            backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (activity.getWindow().getDecorView() instanceof FrameLayout) {
                ((FrameLayout) activity.getWindow().getDecorView()).addView(backgroundView, 0);
            }
        }
        // A false value leaves the current visibility as it is rather than forcing it visible.
        if (hide) {
            backgroundView.setVisibility(INVISIBLE);
        }
        // Without a previous activity, neither the status bar flags nor the snapshot are changed.
        Activity previousActivity = HsRootFrameLayout.findPreviousActivity(activity);
        if (previousActivity == null) {
            return;
        }
        //match the status bar text color of the previous activity
        final View activityWindowDecorView = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        View previousActivityWindowDecorView = previousActivity.getWindow() == null ? null : previousActivity.getWindow().getDecorView();
        if (activityWindowDecorView != null && previousActivityWindowDecorView != null) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR means dark status bar icons; the flag is copied so
            // both pages use the same icon color.
            boolean previousViewIsUsingBlackTextColor = (previousActivityWindowDecorView.getSystemUiVisibility()
                    & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
            if (previousViewIsUsingBlackTextColor) {
                activityWindowDecorView.setSystemUiVisibility(activityWindowDecorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activityWindowDecorView.setSystemUiVisibility(activityWindowDecorView.getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        //build the snap after a short delay
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                backgroundView.buildBackgroundActivitySnapOf(previousActivity);
            }
        }, 100);
    }

    /*
     * check if need display previous activity
     */
    void checkAndShowBackgroundActivitySnap(@NonNull Activity activity) {
        // Does nothing unless the background view exists and is attached.
        if (backgroundView != null && backgroundView.getParent() != null) {
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            if (activityStack != null && activityStack.size() > 1) {
                Activity peek = activityStack.peek();
                // When this activity is on top, its snapshot should be visible.
                if (peek == activity) {
                    backgroundView.setVisibility(VISIBLE);
                    return;
                }
                //top activity is not a half-screen web activity
                //and this activity is right below the top activity
                int activityIndex = activityStack.indexOf(activity);
                // E.g. stack [A, Hs, B] with regular B on top and Hs at index 1: B is at 2, so the
                // snapshot shows under B's transition; otherwise visibility is unchanged.
                if (!CommonHsWebActivity.class.isInstance(peek) &&
                        activityIndex == activityStack.indexOf(peek) - 1) {
                    backgroundView.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onMeasure and onLayout dereference this, so the inflated layout needs a view with this
        // id.
        webContainer = findViewById(R.id.hs_web_container);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isAnimating()) {
            return false;
        }
        // Example: expandedTop 600 and 48dp = 144px give a grab band of 600 < y < 744.
        if (expandedTop > 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The layout must also contain nav_bar, since it is dereferenced here.
            View navBar = findViewById(R.id.nav_bar);
            //if visible and pressed down is on the navBar
            if (navBar.getVisibility() == VISIBLE &&
                    ev.getY() > expandedTop &&
                    ev.getY() < expandedTop + ResHelper.dpToPxI(48)) {
                captureEnabled = true;
            } else {
                captureEnabled = false;
            }
        }
        // The helper intercepts only once a captured drag begins, so taps elsewhere still reach
        // the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        expandedTop = webContainer.getTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measures after super so the container is exactly 70% tall; e.g. 2000px gives 1400px.
        webContainer.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() * 0.7),
                        MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAnimating()) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true while capture is on keeps the rest of the gesture coming to this view.
        return super.onTouchEvent(event) || captureEnabled;
    }

    public void setOnSlideBackListener(SlideBackListener slideBackListener) {
        this.slideBackListener = slideBackListener;
    }

    interface SlideBackListener {
        void onSlideBack();
    }

    /**
     * FIT_XY stretches the snapshot to fill the whole view regardless of aspect ratio.
     */
    public static class BackgroundView extends AppCompatImageView {

        public BackgroundView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_XY);
        }

        /*
         * build snap of specified activity
         */
        void buildBackgroundActivitySnapOf(@NonNull Activity targetActivity) {
            // A finishing or destroyed activity is not captured, leaving any previous image in
            // place.
            if (targetActivity.isFinishing() || targetActivity.isDestroyed()) {
                return;
            }
            View windowDecorView = targetActivity.getWindow() == null ? null
                    : targetActivity.getWindow().getDecorView();
            if (windowDecorView == null) {
                return;
            }
            try {
                // Destroying first forces a fresh cache instead of reusing a stale one.
                windowDecorView.destroyDrawingCache();
                windowDecorView.buildDrawingCache();
                Bitmap bitmap = windowDecorView.getDrawingCache();
                // Fallback renders the decor view into a new bitmap sized to this view's measured
                // size.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    windowDecorView.draw(canvas);
                }
                setImageBitmap(bitmap);
            } catch (Throwable t) {
                // Any failure, including bitmap allocation, is reported through AssertUtil instead
                // of propagating.
                AssertUtil.fail(t);
            }
        }
    }

}
