/*
 * Root layout of the half-screen web page. It sizes the web container to 70% of its own height and
 * lets the user drag the page down by its nav bar through a ViewDragHelper. On release it either
 * reports a slide-back or animates the page back to its resting top. It also puts a BackgroundView
 * behind the window content that shows a snapshot of the activity underneath. contentTop,
 * refreshed on each layout, is the resting top that drag clamping, the release threshold and the
 * settle animation all measure against.
 */
package com.alibaba.android.uc.service.web.halfscreen.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Stack;

public class HsRootFrameLayout extends FrameLayout {
    private boolean canCaptureDrag;
    private int contentTop;
    private ViewDragHelper dragHelper;
    private ValueAnimator settleAnimator;
    private OnSlideBackListener slideBackListener;
    private View webContainer;
    private BackgroundView backgroundView;
    @Nullable
    private static Activity findPreviousActivity(Activity activity) {
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        if (activityStack == null) {
            return null;
        }
        int i = activityStack.indexOf(activity);
        if (i < 1) {
            return null;
        }

        Activity peek;
        do {
            peek = activityStack.get(--i);
        } while (i > 0 && (peek instanceof STCommonHsWebActivity || peek.isFinishing()));

        return peek;
    }

    public HsRootFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupDragHelper();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDragHelper() {
        dragHelper = ViewDragHelper.create(HsRootFrameLayout.this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // canCaptureDrag is set on ACTION_DOWN in onInterceptTouchEvent, so only gestures
                // that start on the nav bar band can capture.
                return canCaptureDrag;
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return getMeasuredHeight() - contentTop;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The page can only move down from its resting top, never above it.
                return Math.max(top, contentTop);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Dismisses once the first child has moved more than a quarter of its height.
                // Example: for a height of 1400, moving 400 past contentTop exceeds 350, so
                // onSlideBack fires; a smaller move settles back.
                int threshold = getChildAt(0).getMeasuredHeight();
                int top = getChildAt(0).getTop();

                if (top - contentTop > threshold / 4) {
                    if (slideBackListener != null) {
                        slideBackListener.onSlideBack();
                    }
                } else {
                    settleTo(top);
                }
            }
        });

    }

    private boolean isSettling() {
        return settleAnimator != null && settleAnimator.isRunning();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While settling, touches go to the children so a new drag cannot fight the animator.
        if (isSettling()) {
            return false;
        }

        View navBar = this.findViewById(R.id.nav_bar);
        // Recomputed only on a down event after a layout has given a positive contentTop; other
        // events keep the last value.
        if (contentTop > 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Dragging is only allowed when the touch starts on the visible 48dp nav bar
            canCaptureDrag = navBar != null && navBar.getVisibility() == View.VISIBLE && ev.getY() > contentTop && ev.getY() < contentTop + ResHelper.dpToPxI(48f);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSettling()) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Claiming the event while a drag is captured keeps the rest of the gesture flowing to the
        // drag helper.
        return super.onTouchEvent(event) || canCaptureDrag;
    }

    private void settleTo(int finalTop) {
        final View child = this.getChildAt(0);
        // Each frame moves child 0 by the gap between the animated value and its current top,
        // reaching contentTop after 200 ms.
        settleAnimator = ValueAnimator.ofInt(finalTop, contentTop).setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewCompat.offsetTopAndBottom(child, (Integer) animation.getAnimatedValue() -child.getTop());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled settle gets the same cleanup as a finished one.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator.removeAllListeners();
                settleAnimator.removeAllUpdateListeners();
                // Removing the listeners releases the child reference; the relayout restores the
                // child's laid-out position and refreshes contentTop.
                requestLayout();
            }
        });
        settleAnimator.start();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The inflated layout must contain hs_web_container, which onFinishInflate looks up.
        contentTop = webContainer.getTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Remeasuring after the normal pass overrides the container's own height. Example: a 2000
        // px layout gives a 1400 px container, with the width spec passed through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The web container takes 70% of this layout's height
        webContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (this.getMeasuredHeight() * 0.7),
            MeasureSpec.EXACTLY));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webContainer = findViewById(R.id.hs_web_container);
    }

    void buildBackgroundActivitySnapOf(@NonNull Activity activity, boolean hideOnFirstBuilt) {
        // Created once and added at index 0 of the decor view so it draws behind all content. If
        // the decor view is not a FrameLayout, it is never attached and
        // checkAndShowBackgroundActivitySnap returns early.
        if (backgroundView == null) {
            backgroundView = new BackgroundView(this.getContext());
            backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (activity.getWindow().getDecorView() instanceof FrameLayout) {
                ((FrameLayout) activity.getWindow().getDecorView()).addView(backgroundView, 0);
            }
        }
        // Stays hidden until checkAndShowBackgroundActivitySnap shows it.
        if (hideOnFirstBuilt) {
            backgroundView.setVisibility(View.INVISIBLE);
        }
        final Activity previousActivity = findPreviousActivity(activity);
        if (previousActivity == null) {
            return;
        }
        View myView = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        View previousActivityView = previousActivity.getWindow() == null ? null : previousActivity.getWindow().getDecorView();
        if (myView != null && previousActivityView != null) {
            // Copies the light-status-bar flag from the activity underneath so the status bar
            // icons match the snapshot behind this page.
            boolean previousDarkMode = (previousActivityView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
            if (previousDarkMode) {
                myView.setSystemUiVisibility(myView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                myView.setSystemUiVisibility(myView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // The snapshot is taken 100 ms later; if the previous activity is finishing or destroyed
        // by then, BackgroundView skips it.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                backgroundView.buildBackgroundActivitySnapOf(previousActivity);
            }
        }, 100);
    }

    void checkAndShowBackgroundActivitySnap(@NonNull Activity activity) {
        // Nothing to show unless the background view is attached and another activity lies
        // beneath.
        if (backgroundView == null || backgroundView.getParent() == null) {
            return;
        }
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        if (activityStack == null || activityStack.size() <= 1) {
            return;
        }

        Activity peekActivity = activityStack.peek();
        if (peekActivity == activity) {
            backgroundView.setVisibility(View.VISIBLE);
            return;
        }

        int listPosition = activityStack.indexOf(activity);
        // Another half-screen page on top covers this one, so visibility is left unchanged.
        if (STCommonHsWebActivity.class.isInstance(peekActivity)) {
            return;
        }

        // Shown when this activity sits directly under the top one, for example at index 2 with
        // the top at index 3.
        if (listPosition == activityStack.indexOf(peekActivity) - 1) {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnSlideBackListener(OnSlideBackListener slideBackListener) {
        this.slideBackListener = slideBackListener;
    }

    interface OnSlideBackListener {
        void onSlideBack();
    }

    public static class BackgroundView extends AppCompatImageView {

        public BackgroundView(Context context) {
            super(context);
            this.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        void buildBackgroundActivitySnapOf(@NonNull Activity activity) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            View activityRoot = activity.getWindow() == null ? null : activity.getWindow().getDecorView();

            if (activityRoot == null) {
                return;
            }

            try {
                // The old cache is discarded first so the snapshot reflects what the activity
                // currently draws.
                activityRoot.destroyDrawingCache();
                activityRoot.buildDrawingCache();
                Bitmap cachedBitmap = activityRoot.getDrawingCache();
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    this.setImageBitmap(cachedBitmap);
                } else {
                    // Without a drawing cache, the decor view is drawn into a bitmap sized to this
                    // view's measured size.
                    Bitmap activitySnap = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    activityRoot.draw(new Canvas(activitySnap));
                    this.setImageBitmap(activitySnap);
                }
            } catch (Throwable t) {
                // A failed capture is reported, and the view keeps its previous image.
                AssertUtil.fail(t);
            }
        }
    }
}
