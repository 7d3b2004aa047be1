/*
 * Switches among three views (input panel, menu input and bottom menu), showing the target and
 * hiding the previous one, either at once or with a slide animation. Every public switch method
 * goes through switchView, which records the previous view in lastView for switchToLastView. A
 * shared switchToken is incremented on each switch and captured by the animation callbacks, so
 * callbacks from an older switch do nothing once a newer one starts.
 */
package com.alibaba.android.dingtalkim.models;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class InputSwitchManager {
    private static transient IpChange $ipChange;
    private InputSwitchListener listener;
    private View inputPanelView;
    private View menuInputView;
    private View bottomMenuView;
    private View lastView;
    private View currentView;


    public InputSwitchManager(InputSwitchListener listener, View inputPanelView, View menuInputView, View bottomMenuView) {
        this.listener = listener;
        this.inputPanelView = inputPanelView;
        this.menuInputView = menuInputView;
        this.bottomMenuView = bottomMenuView;
        this.currentView = inputPanelView;
    }

    /**
     * Switching is skipped unless the listener, all three views and the current view are set.
     * currentView is only ever replaced by a non-null view, so only a null constructor argument
     * makes this false.
     */
    private boolean isReady() {
        if (AndroidInstantRuntime.support($ipChange, "77168")) {
            return ((Boolean)$ipChange.ipc$dispatch("77168", new Object[]{this})).booleanValue();
        }
        return this.listener != null && this.inputPanelView != null
                && this.menuInputView != null && this.bottomMenuView != null
                && this.currentView != null;
    }

    private void switchView(boolean smooth, final View view) {
        if (AndroidInstantRuntime.support($ipChange, "77180")) {
            $ipChange.ipc$dispatch("77180", new Object[]{this, new Boolean(smooth), view});
            return;
        }
        if (!this.isReady()) {
            return;
        }
        // Leaving the input panel first asks the listener to hide the input board without
        // animation. This also runs when switching from the input panel to itself.
        if (currentView == inputPanelView) {
            listener.hideInputBoard(false);
        }
        // The new token is captured as i. For example, the first switch sets it to 1; if a second
        // switch raises it to 2 first, the older callbacks see 1 != 2 and return.
        final int i = ++switchToken;
        // 有动画
        if (smooth) {
            TranslateAnimation anim;

            anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, currentView.getHeight());
            anim.setFillAfter(true);
            anim.setFillBefore(true);
            anim.setDuration(100);
            final View previousView = currentView;
            previousView.setVisibility(View.VISIBLE);
            previousView.setAlpha(1);
            previousView.clearAnimation();
            previousView.startAnimation(anim);

            view.setVisibility(View.VISIBLE);
            // The incoming view is made visible but transparent so it does not show in place
            // before its slide starts; onAnimationStart restores full alpha.
            view.setAlpha(0);
            Runnable r = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "77087")) {
                        $ipChange.ipc$dispatch("77087", new Object[]{this});
                        return;
                    }
                    if (i != switchToken) {
                        return;
                    }
                    TranslateAnimation anim = new TranslateAnimation(0, 0, view.getHeight(), 0);
                    anim.setFillAfter(true);
                    anim.setFillBefore(true);
                    // The 100 ms offset lets the outgoing slide down by its own height first. The
                    // incoming view then slides up from its own height over the next 100 ms.
                    anim.setStartOffset(100);
                    anim.setDuration(100);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (AndroidInstantRuntime.support($ipChange, "77084")) {
                                $ipChange.ipc$dispatch("77084", new Object[]{this, animation});
                                return;
                            }
                            if (i == switchToken) {
                                view.setAlpha(1);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (AndroidInstantRuntime.support($ipChange, "77078")) {
                                $ipChange.ipc$dispatch("77078", new Object[]{this, animation});
                                return;
                            }
                            if (i != switchToken) {
                                return;
                            }
                            previousView.clearAnimation();
                            // When a view is switched to itself, previous and incoming are the
                            // same view, so it stays visible.
                            if (previousView != view) {
                                previousView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            if (AndroidInstantRuntime.support($ipChange, "77082")) {
                                $ipChange.ipc$dispatch("77082", new Object[]{this, animation});
                                return;
                            }
                        }
                    });
                    view.clearAnimation();
                    view.startAnimation(anim);


                }
            };
            // A zero height means the view is not yet measured and the slide distance would be
            // zero, so setup is posted to run later. The token check inside drops it if another
            // switch happened meanwhile.
            if (view.getHeight() > 0) {
                r.run();
            } else {
                view.post(r);
            }
            // Current and last views are updated at once, before any animation ends, so a
            // following switch treats the incoming view as current.
            lastView = currentView;
            currentView = view;

        } else {
            // 手动切换
            currentView.setVisibility(View.GONE);
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            lastView = currentView;
            currentView = view;
        }

    }

    public void switchToBottomMenuView(boolean animated) {
        if (AndroidInstantRuntime.support($ipChange, "77171")) {
            $ipChange.ipc$dispatch("77171", new Object[]{this, new Boolean(animated)});
            return;
        }
        this.switchView(animated, this.bottomMenuView);
    }

    public void switchToInputPanel(boolean animated) {
        if (AndroidInstantRuntime.support($ipChange, "77173")) {
            $ipChange.ipc$dispatch("77173", new Object[]{this, new Boolean(animated)});
            return;
        }
        this.switchView(animated, this.inputPanelView);
    }

    public void switchToLastView(boolean animated) {
        if (AndroidInstantRuntime.support($ipChange, "77175")) {
            $ipChange.ipc$dispatch("77175", new Object[]{this, new Boolean(animated)});
            return;
        }
        // lastView is null until a first switch has happened, so before that this call does
        // nothing.
        if (lastView != null) {
            this.switchView(animated, lastView);
        }
    }

    public void switchToMenuInputView(boolean animated) {
        if (AndroidInstantRuntime.support($ipChange, "77178")) {
            $ipChange.ipc$dispatch("77178", new Object[]{this, new Boolean(animated)});
            return;
        }
        this.switchView(animated, this.menuInputView);
    }

    // 每次切换递增，用于忽略过期的动画回调
    int switchToken = 0;

    public interface InputSwitchListener {
        void hideInputBoard(boolean anim);
    }

}
