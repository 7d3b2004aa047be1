/*
 * Edge effect for a TabPager's right boundary. While the user drags past the edge, the current tab
 * view is stretched horizontally about its right edge in proportion to the overscroll. start then
 * plays a release that scrolls the pager back to the current tab's offset and shrinks the stretch
 * back to 1 over 850 ms. Both release animators run together in an AnimatorSet kept in a field,
 * which cancel and isRunning read, and the pager is told through onCustomEdgeEffectAnimationEnd
 * when the set ends.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * @ClassName TabPagerJellyEdgeAnimation
 * @Description 嘟嘟果冻边界动画
 */
public class TabPagerJellyEdgeAnimation implements ITabpagerCustomEdgeAnimation {
    private static transient IpChange $ipChange;
    /**
     * Set built by start; it is null before the first start and after cancel, and isRunning treats
     * null as not running.
     */
    private AnimatorSet animatorSet;

    @Override
    public void cancel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92982")) {
            ipChange.ipc$dispatch("92982", new Object[]{this});
            return;
        }
        AnimatorSet animatorSet2 = this.animatorSet;
        if (animatorSet2 != null) {
            // AnimatorSet.cancel also calls onAnimationEnd on the set's listeners, so the pager
            // still receives its end notification.
            animatorSet2.cancel();
            // Dropping the reference makes isRunning return false at once.
            this.animatorSet = null;
        }
    }

    @Override
    public void handeCustomEdgeOverScroll(TabPager tabPager, int maxDeltaX, int deltaX) {
        IpChange ipChange = $ipChange;
        // The guard is inverted here, so the local body sits in the first branch and ipc$dispatch
        // in the else.
        if (!AndroidInstantRuntime.support(ipChange, "92983")) {
            // Nothing happens without a pager, with a non-positive limit, or when deltaX exceeds
            // maxDeltaX; a negative deltaX passes and gives a scale below 1.
            if (tabPager != null && maxDeltaX > 0 && deltaX <= maxDeltaX) {
                View view = tabPager.getCurrentTabView();
                if (view != null) {
                    // Maps overscroll to a scale that grows by 0.18 per full maxDeltaX and is
                    // capped at 1.08; for example, with max 100, delta 20 gives 1.036, delta 50
                    // would give 1.09 and is clamped to 1.08, and delta -100 gives 0.82.
                    float scale = Math.min(1.08f, ((((float) deltaX) / ((float) maxDeltaX)) * 0.18f) + 1.0f);
                    // The only case skipped is a computed scale of 0 while the view's scaleX is
                    // already 0.
                    if ((ViewUtils.getScaleX(view) != 0.0f && scale == 0.0f) || scale != 0.0f) {
                        // The pivot sits at the right edge and the vertical middle, so the stretch
                        // grows leftward and stays centred vertically.
                        ViewUtils.setPivotX(view, view.getWidth());
                        ViewUtils.setPivotY(view, view.getHeight() / 2);
                        ViewUtils.setScaleX(view, scale);
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("92983", new Object[]{this, tabPager, maxDeltaX, deltaX});
        }
    }

    @Override
    public boolean isRunning() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92984")) {
            return ((Boolean) ipChange.ipc$dispatch("92984", new Object[]{this})).booleanValue();
        }
        AnimatorSet animatorSet2 = this.animatorSet;
        if (animatorSet2 == null || !animatorSet2.isRunning()) {
            return false;
        }
        return true;
    }

    @Override
    public void start(final TabPager tabPager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92985")) {
            ipChange.ipc$dispatch("92985", new Object[]{this, tabPager});
        } else if (tabPager != null && tabPager.isReachRightEdge()) {
            final View currentTabView = tabPager.getCurrentTabView();
            if (currentTabView != null) {
                // Both animators below use this interpolator and an 850 ms duration, so the scroll
                // and the scale follow the same curve.
                DuangInterpolator duangInterpolator = new DuangInterpolator(-5.0f, 15.0f);
                int scrollX = tabPager.getScrollX();
                // currentTab holds the target scroll offset, not an index: the tab index times one
                // page stride (width plus margin). For example, tab 2 with width 1080 and margin
                // 20 gives 2200.
                final int currentTab = tabPager.getCurrentTab() * (tabPager.getMeasuredWidth() + tabPager.getTabMargin());
                ValueAnimator scrollAnimator = ValueAnimator.ofInt(scrollX, currentTab);
                scrollAnimator.setDuration(850L);
                scrollAnimator.setInterpolator(duangInterpolator);
                scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92968")) {
                            ipChange.ipc$dispatch("92968", new Object[]{this, valueAnimator});
                            return;
                        }
                        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                        // Only the horizontal scroll is driven; the vertical scroll is kept as it
                        // is.
                        tabPager.scrollTo(intValue, tabPager.getScrollY());
                    }
                });
                scrollAnimator.addListener(new Animator.AnimatorListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92969")) {
                            ipChange.ipc$dispatch("92969", new Object[]{this, animator});
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92970")) {
                            ipChange.ipc$dispatch("92970", new Object[]{this, animator});
                            return;
                        }
                        // Pins the scroll to the exact target when the animator finishes, whatever
                        // its last interpolated frame was.
                        tabPager.scrollTo(currentTab, tabPager.getScrollY());
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92971")) {
                            ipChange.ipc$dispatch("92971", new Object[]{this, animator});
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92972")) {
                            ipChange.ipc$dispatch("92972", new Object[]{this, animator});
                        }
                    }
                });
                // Starts from whatever stretch the drag left and returns to 1.
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(ViewUtils.getScaleX(currentTabView), 1.0f);
                scaleAnimator.setDuration(850L);
                scaleAnimator.setInterpolator(duangInterpolator);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92973")) {
                            ipChange.ipc$dispatch("92973", new Object[]{this, valueAnimator});
                            return;
                        }
                        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        // The pivot is reapplied each frame so the shrink stays anchored at the
                        // right edge and vertical middle of the view's current size.
                        ViewUtils.setPivotX(currentTabView, currentTabView.getWidth());
                        ViewUtils.setPivotY(currentTabView, currentTabView.getHeight() / 2);
                        ViewUtils.setScaleX(currentTabView, floatValue);
                    }
                });
                scaleAnimator.addListener(new Animator.AnimatorListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92974")) {
                            ipChange.ipc$dispatch("92974", new Object[]{this, animator});
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92975")) {
                            ipChange.ipc$dispatch("92975", new Object[]{this, animator});
                            return;
                        }
                        ViewUtils.setPivotX(currentTabView, currentTabView.getWidth());
                        ViewUtils.setPivotY(currentTabView, currentTabView.getHeight() / 2);
                        // Leaves the view at its natural width when the release finishes.
                        ViewUtils.setScaleX(currentTabView, 1.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92976")) {
                            ipChange.ipc$dispatch("92976", new Object[]{this, animator});
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92977")) {
                            ipChange.ipc$dispatch("92977", new Object[]{this, animator});
                        }
                    }
                });
                // Stored so cancel and isRunning can reach it; each start replaces the field with
                // a new set.
                this.animatorSet = new AnimatorSet();
                this.animatorSet.addListener(new Animator.AnimatorListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92978")) {
                            ipChange.ipc$dispatch("92978", new Object[]{this, animator});
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92979")) {
                            ipChange.ipc$dispatch("92979", new Object[]{this, animator});
                            return;
                        }
                        // Reports to the pager with type 4 after both child animators have
                        // finished.
                        tabPager.onCustomEdgeEffectAnimationEnd(4);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92980")) {
                            ipChange.ipc$dispatch("92980", new Object[]{this, animator});
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "92981")) {
                            ipChange.ipc$dispatch("92981", new Object[]{this, animator});
                        }
                    }
                });
                // Both animators start at once, and the set ends when the later one finishes; both
                // last 850 ms.
                this.animatorSet.playTogether(scrollAnimator, scaleAnimator);
                this.animatorSet.start();
            }
        }
    }
}
