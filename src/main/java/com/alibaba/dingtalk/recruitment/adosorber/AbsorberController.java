/*
 * Overlays a full-screen float container on the activity's decor view and keeps the container's
 * floating child aligned with an anchor view. When the anchor is partly scrolled out, the child is
 * clamped to the scroll view's padded edges. Call order matters: attach() adds the container, and
 * setScrollView() must supply the scroll view before scroll events do anything. setAbsorberView()
 * runs initFloatPosition(), which sizes and places the child and registers the scroll listener on
 * the anchor's view tree. The container starts transparent, so nothing shows until show().
 * detach() unregisters the listener and removes the container.
 */
package com.alibaba.dingtalk.recruitment.adosorber;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.pnf.dex2jar8;

import unnamed.ActivityUtils;
import unnamed.IAbsorber;

/**
 * 悬浮控制器
 *
 * 自动适配父容器中的其他控件, 随着父容器中其他控件的偏移而偏移. 也可以指定跟随x轴或者y轴移动.
 *
 */
public final class AbsorberController implements IAbsorber {
    /**
     * 填充模式
     */
    public enum MODE {
        /**
         * 跟随X轴
         */
        ABSORB_X,
        /**
         * 跟随y轴
         */
        ABSORB_Y,
        /**
         * xy轴都需要跟随
         */
        ABSORB_BOTH
    }

    /**
     * Used only to look up the decor view in attach() and detach().
     */
    private Activity activity;
    /**
     * Created once in the constructor and shared by show() and hide(); it fades the container from
     * 0 to 1 over 300 ms.
     */
    private ObjectAnimator alphaAnimator;

    /**
     * The view the floating content tracks; its ViewTreeObserver carries scrollListener, and while
     * it is null the listener does nothing.
     */
    View anchorView;
    IFloatContainer floatContainer;
    /**
     * Selects which axes are followed; the listener and initFloatPosition() read it on every call.
     */
    MODE mode = MODE.ABSORB_BOTH;
    /**
     * Supplies the edges and padding used for clamping; the listener returns early until it is
     * set.
     */
    View scrollView;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * 构造函数，默认为 absorbX + absorbY 模式.(XY轴都会吸附)
     *
     * @param activity         上下文activity
     * @param floatContainer   控制容器,该容器封装了悬浮view(vFloat)控件的引用
     */
    public AbsorberController(Activity activity, IFloatContainer floatContainer) {
        // Delegates with ABSORB_BOTH, so both axes follow the anchor.
        this(activity, floatContainer, MODE.ABSORB_BOTH);
    }

    /**
     * 构造函数
     *
     * @param activity         上下文activity
     * @param floatContainer   控制容器,该容器封装了悬浮view(vFloat)控件的引用
     * @param mode             填充模式
     */
    public AbsorberController(Activity activity, IFloatContainer floatContainer, MODE mode) {
        if (activity == null) {
            throw new IllegalArgumentException("[AbsorberController] context must not be null!");
        }
        if (floatContainer == null) {
            throw new IllegalArgumentException("[AbsorberController] floatContainer must not be null!");
        }

        this.activity = activity;
        // A null mode falls back to ABSORB_BOTH rather than failing.
        this.mode = mode == null ? MODE.ABSORB_BOTH : mode;
        this.floatContainer = floatContainer;
        // The container starts fully transparent, matching the animator's start value, so it stays
        // unseen until show() runs.
        this.floatContainer.setAlpha(0.0f);
        this.alphaAnimator = ObjectAnimator.ofFloat(this.floatContainer, "alpha", 0.0f, 1.0f);
        this.alphaAnimator.setDuration(300);

        this.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                float offset = 0.0f;
                if (anchorView == null || scrollView == null) {
                    return;
                }

                View vFloat = AbsorberController.this.floatContainer.getVFloat();
                if (vFloat == null) {
                    return;
                }

                // The container's translation is set directly from these screen coordinates.
                int[] scrollViewPos = new int[2];
                scrollView.getLocationOnScreen(scrollViewPos);
                int[] detailInfoPos = new int[2];
                anchorView.getLocationOnScreen(detailInfoPos);
                int[] vFloatPos = new int[2];
                vFloat.getLocationOnScreen(vFloatPos);

                Rect absorberRect = new Rect();
                // getLocalVisibleRect returns false when no part of the anchor is visible, so the
                // container is hidden; INVISIBLE still keeps it in layout.
                if (!anchorView.getLocalVisibleRect(absorberRect)) {
                    AbsorberController.this.floatContainer.setVisibility(View.INVISIBLE);
                } else {
                    AbsorberController.this.floatContainer.setVisibility(View.VISIBLE);

                    // If the anchor is fully visible, the child's own offset is reset and the
                    // container moves to the anchor's screen position. For example, an anchor at
                    // (0, 350) gives a container Y of 350 and a child Y of 0.
                    if (absorberRect.top == 0 && absorberRect.bottom == anchorView.getHeight()
                            && absorberRect.left == 0 && absorberRect.right == anchorView.getWidth()) {
                        // A reported screen position of (0,0) leaves the translations unchanged.
                        if (detailInfoPos[0] != 0 || detailInfoPos[1] != 0) {
                            if (AbsorberController.this.mode == MODE.ABSORB_BOTH || AbsorberController.this.mode == MODE.ABSORB_X) {
                                ViewCompat.setTranslationX(vFloat, 0);
                                ViewCompat.setTranslationX(AbsorberController.this.floatContainer, detailInfoPos[0]);
                            }
                            if (AbsorberController.this.mode == MODE.ABSORB_BOTH || AbsorberController.this.mode == MODE.ABSORB_Y) {
                                ViewCompat.setTranslationY(vFloat, 0);
                                ViewCompat.setTranslationY(AbsorberController.this.floatContainer, detailInfoPos[1]);
                            }
                        }
                        return;
                    }

                    if (AbsorberController.this.mode == MODE.ABSORB_BOTH || AbsorberController.this.mode == MODE.ABSORB_Y) {
                        float offsetY = 0.0f;
                        // The top is clipped. For example, with rect.top = 40, a scroll view at Y
                        // 200 and paddingTop 10, the container Y becomes 210 and the child shifts
                        // up by 40, so its visible part stays in line with the anchor.
                        if (absorberRect.top > 0) {
                            offsetY = -absorberRect.top;
                            ViewCompat.setTranslationY(AbsorberController.this.floatContainer, scrollViewPos[1] + scrollView.getPaddingTop());
                        }

                        // The bottom is clipped. For example, an anchor of height 120 with
                        // rect.bottom 80 gives offsetY 40, and the container's bottom is placed at
                        // the scroll view's inner bottom. When both ends are clipped this branch
                        // runs last, and its values win.
                        if (absorberRect.bottom > 0 && absorberRect.bottom != anchorView.getHeight()) {
                            offsetY = anchorView.getHeight() - absorberRect.bottom;
                            ViewCompat.setTranslationY(AbsorberController.this.floatContainer, scrollViewPos[1] + scrollView.getHeight()
                                    - anchorView.getHeight() - scrollView.getPaddingBottom());
                        }

                        ViewCompat.setTranslationY(vFloat, offsetY);
                    }

                    if (AbsorberController.this.mode == MODE.ABSORB_BOTH || AbsorberController.this.mode == MODE.ABSORB_X) {
                        // Clipping on the left sets the container X to 0, not to the scroll view's
                        // left edge, and shifts the child left by rect.left.
                        if (absorberRect.left > 0) {
                            offset = -absorberRect.left;
                            ViewCompat.setTranslationX(AbsorberController.this.floatContainer, 0);
                        }

                        // Clipping on the right mirrors the bottom case, using the scroll view's
                        // X, width and paddingRight.
                        if (absorberRect.right > 0 && absorberRect.right != anchorView.getWidth()) {
                            offset = anchorView.getWidth() - absorberRect.right;
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                            ViewCompat.setTranslationX(AbsorberController.this.floatContainer, scrollViewPos[0] + scrollView.getWidth()
                                    - anchorView.getWidth() - scrollView.getPaddingRight());
                        }

                        ViewCompat.setTranslationX(vFloat, offset);
                    }
                }
            }
        };
    }

    @Override
    public final void attach() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // If the decor view lookup returns null, the container is not added.
        ViewGroup dState = ActivityUtils.getDecorView(activity);
        if (dState != null) {
            // MATCH_PARENT makes the container cover the decor view, so its translation alone
            // decides where the child appears.
            dState.addView(
                    floatContainer,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );
        }
    }

    @Override
    public final void detach() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The listener is removed before the container; anchorView itself stays set.
        if (anchorView != null) {
            anchorView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }

        ViewGroup dState = ActivityUtils.getDecorView(activity);
        if (dState != null) {
            dState.removeView(floatContainer);
        }
    }

    @Override
    public final void setAbsorberView(View anchorView) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Unregistering from the previous anchor keeps the listener attached to at most one anchor
        // through this method.
        if (this.anchorView != null) {
            this.anchorView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }

        this.anchorView = anchorView;
        if (this.anchorView != null) {
            // A height of 0 means the anchor has not been laid out yet, so positioning is posted
            // to run after layout. A null anchor only clears the field.
            if (anchorView.getHeight() == 0) {
                this.anchorView.post(new Runnable() {
                    @Override
                    public final void run() {
                        initFloatPosition();
                    }
                });
            } else {
                initFloatPosition();
            }
        }
    }

    @Override
    public final void setScrollView(View scrollView) {
        // Nothing is repositioned here; the new view takes effect on the next scroll event.
        this.scrollView = scrollView;
    }

    @Override
    public final void show() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The fade starts only from a non-opaque state and never restarts while it is already
        // running.
        if (floatContainer.getAlpha() != 1.0f && !alphaAnimator.isRunning()) {
            alphaAnimator.start();
        }
    }

    @Override
    public final void hide() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The fade is cancelled first so that it cannot raise alpha again after the jump to 0
        // below.
        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }

        if (floatContainer.getAlpha() != 0.0f) {
            floatContainer.setAlpha(0.0f);
        }
    }

    // 将悬浮view对齐到吸附目标, 并开始监听滚动
    void initFloatPosition() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (anchorView == null) {
            return;
        }

        // A null child makes this method a no-op, including skipping listener registration.
        View vFloat = floatContainer.getVFloat();
        if (vFloat == null) {
            return;
        }

        int[] tempPos = new int[2];
        anchorView.getLocationOnScreen(tempPos);
        // The container goes to the anchor's screen position and the child matches the anchor's
        // width; the child's existing layout params are edited in place.
        if (mode == MODE.ABSORB_BOTH || mode == MODE.ABSORB_X) {
            ViewCompat.setTranslationX(vFloat, 0);
            ViewCompat.setTranslationX(floatContainer, tempPos[0]);
            ViewGroup.LayoutParams layoutParams = vFloat.getLayoutParams();
            layoutParams.width = anchorView.getWidth();
        }

        if (mode == MODE.ABSORB_BOTH || mode == MODE.ABSORB_Y) {
            ViewCompat.setTranslationY(floatContainer, tempPos[1]);
            ViewCompat.setTranslationY(vFloat, 0);
            ViewGroup.LayoutParams layoutParams = vFloat.getLayoutParams();
            layoutParams.height = anchorView.getHeight();
        }

        // A layout pass is required for the width and height written above to take effect.
        vFloat.requestLayout();

        // Removing before adding keeps repeated calls from registering the listener twice.
        anchorView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        anchorView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // The initial visibility follows the same rule as the listener, since no scroll event may
        // arrive.
        Rect absorberRect = new Rect();
        if (!anchorView.getLocalVisibleRect(absorberRect)) {
            floatContainer.setVisibility(View.INVISIBLE);
        } else {
            floatContainer.setVisibility(View.VISIBLE);
        }
    }
}
