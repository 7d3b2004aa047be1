/*
 * Builds a coordinated scroll page: the constructor adds an STAppBarLayout for sticky views, and
 * addChildView adds the main content below it with ScrollingViewBehavior. A listener on the bar's
 * offset tracks whether the bar is fully open and reports when it becomes fully closed or fully
 * open. dispatchTouchEvent watches each gesture and reports when a mainly vertical drag begins.
 * All events go to a single IStickyStateListener set by the caller, which may be null.
 */
package com.alibaba.android.uc.framework.ui.widget.scroller;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.calteno.open.foundation.utils.lang.AssertUtil;

@SuppressWarnings("unused")
public class STCoordinatorLayout extends CoordinatorLayout {

    public interface IStickyStateListener {
        void onStartScroll();
        void onStickyClose();
        void onStickyOpen();
    }

    private STCoordinatorLayout rootLayout;
    private STAppBarLayout appBarLayout;
    /**
     * True only while the last offset seen was 0; expandStickyView also sets it ahead of the
     * offset callback.
     */
    private boolean stickyExpanded;
    private int totalScrollRange = 0;
    /**
     * Last offset passed on; starting at -1 means an initial offset of 0 is not dropped as a
     * repeat.
     */
    private int lastOffset = -1;
    private Context context;
    private IStickyStateListener stickyStateListener;

    private int touchSlop;

    private float downX;
    private float downY;
    /**
     * Set once per gesture, either when onStartScroll fires or when the gesture starts on a bar
     * that cannot scroll, so onStartScroll fires at most once per gesture.
     */
    private boolean isScrolling;

    public STCoordinatorLayout(@NonNull Context context) {
        this(context, null);
    }

    public STCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public STCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();

        // createCoordLayout must run first, because setupOffsetListener registers on the
        // appBarLayout it creates.
        createCoordLayout();
        setupOffsetListener();
    }

    private void setupOffsetListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                totalScrollRange = appBarLayout.getTotalScrollRange();
                // A bar with no scroll range reports nothing and leaves the expanded flag and
                // lastOffset as they were.
                if (totalScrollRange <= 0) {
                    return;
                }
                stickyExpanded = verticalOffset == 0;
                // Repeated offsets are dropped, so open and close events fire only when the offset
                // actually changes.
                if (verticalOffset != lastOffset) {
                    lastOffset = verticalOffset;
                } else {
                    return;
                }
                if (stickyStateListener != null) {
                    // Offsets run from 0 (fully open) to -totalScrollRange. With a range of 300,
                    // offset -300 gives onStickyClose, 0 gives onStickyOpen, and -150 gives
                    // neither.
                    if (totalScrollRange + verticalOffset == 0) {
                        //收起完全
                        stickyStateListener.onStickyClose();
                    } else if (verticalOffset == 0) {
                        stickyStateListener.onStickyOpen();
                    }
                }
            }
        });
    }

    private STAppBarLayout createAppBarLayout() {
        STAppBarLayout coordAppBarLayout = new STAppBarLayout(context);
        LinearLayout.LayoutParams paramsApp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        coordAppBarLayout.setLayoutParams(paramsApp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //去掉appbar自带阴影
            coordAppBarLayout.setStateListAnimator(null);
        }
        return coordAppBarLayout;
    }

    public void addChildView(View view) {

        // Content fills the parent; ScrollingViewBehavior places it below the app bar and moves it
        // with the bar's offset.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        view.setLayoutParams(params);
        this.addView(view);
    }

    public void addContentView(View view) {
        // rootLayout is this layout, so content goes through addChildView above.
        rootLayout.addChildView(view);
    }

    public void addStickyView(View view, boolean fixed) {
        appBarLayout.addChildView(view, fixed);
    }

    public STCoordinatorLayout createCoordLayout() {
        rootLayout = this;
        //create appBarLayout
        appBarLayout = createAppBarLayout();
        rootLayout.addView(appBarLayout);
        return rootLayout;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary pointer down and up events carry index bits and
        // fall to the default case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isScrolling = false;
                if (isPointInChildBounds(appBarLayout, (int) downX, (int) downY)) {
                    if (appBarLayout.getTotalScrollRange() == 0) {
                        //判断目标区域在appbarlayout无法滚动时，不用拦截
                        isScrolling = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling) {
                    float deltaX = Math.abs(ev.getX() - downX);
                    float deltaY = Math.abs(ev.getY() - downY);
                    // With a touch slop of 16 px, a move of dy 20 and dx 5 starts a scroll; dy 20
                    // and dx 25 does not, since that drag is mainly sideways.
                    if (deltaY > touchSlop && deltaY > deltaX) {
                        isScrolling = true;
                        //滑动
                        if (stickyStateListener != null) {
                            stickyStateListener.onStartScroll();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Any exception from normal dispatch is reported through AssertUtil.fail and the event is
        // treated as not handled instead of being thrown.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            AssertUtil.fail("pointerIndex out of range");
            return false;
        }
    }


    public void expandStickyView() {
        // Skipped when already open; the flag is set at once and setExpanded runs without
        // animation, so the offset listener may later see offset 0 and call onStickyOpen.
        if (!stickyExpanded) {
            stickyExpanded = true;
            appBarLayout.setExpanded(true, false);
        }
    }

    public void setChangeFixed(boolean flag) {
        // Switches the scrolling container between its scroll flags and none, so the whole group
        // either scrolls away or stays put.
        appBarLayout.setChangeFixed(flag);
    }

    public void setStickyStateListener(IStickyStateListener stickyStateListener) {
        this.stickyStateListener = stickyStateListener;
    }
}
