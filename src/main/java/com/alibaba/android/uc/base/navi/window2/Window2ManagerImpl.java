/*
 * Window manager that keeps at most one window per Window2Activity. Pushing a window attaches it
 * to the hosting activity, runs its push animation and registers a page view with the tracker; for
 * singleInstance windows it then closes same-named windows in the activities behind. Popping
 * finishes the hosting activity, either at once or from the end callback of the window's pop
 * animation. Stack queries are fixed answers: there is never a window behind, and the stack is
 * always reported empty. destroy unregisters the page view and clears the window.
 */
package com.alibaba.android.uc.base.navi.window2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowAnimationWrapper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.seer.adapter.Seer;

public class Window2ManagerImpl extends AbsWindowManager {
    /**
     * The single managed window. pushWindow sets it, and only destroy clears it; popping finishes
     * the activity but keeps this reference.
     */
    private AbsWindow currentWindow;

    public Window2ManagerImpl(Context context) {
        super(context);
    }

    @Override
    public void createWindowStack(AbsWindow window) {}

    @Override
    public AbsWindow getWindowBehind(AbsWindow window) {
        return null;
    }

    @Override
    @Deprecated
    public boolean isCurrentStackEmpty() {
        return true;
    }

    @Override
    public void destroy() {
        // With no window pushed there is no page view to unregister, so this is a no-op.
        if (currentWindow == null) {
            return;
        }
        Seer.getTracker().unregisterPageView(currentWindow);
        currentWindow = null;
    }

    @Override
    public AbsWindow getCurrentWindow() {
        return currentWindow;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for a non-activity context or when nothing was pushed; otherwise the
        // window decides whether it consumed the back press.
        return isActivityContext() && currentWindow != null && currentWindow.onBackPressed();
    }

    @Override
    public void popBackgroudWindow(AbsWindow backWindow) {
        AssertUtil.mustOk(isActivityContext());
    }

    @Override
    public void popToRoot() {}

    @Override
    public void popWindow(boolean withoutAnimation) {
        AssertUtil.mustOk(isActivityContext());
        // When a pop animation was started, finishing is left to the animation's end callback, so
        // the activity is not closed before the animation plays.
        if (tryPopAnimation()) {
            return;
        }
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
        if (!withoutAnimation) {
            getActivity().overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
        }
    }

    /**
     * 尝试进行pop 动画
     *
     * @return true if a pop animation was started
     */
    private boolean tryPopAnimation() {
        // Returns false when no window was pushed or the window has no pop animation, so popWindow
        // finishes the activity at once.
        if (currentWindow != null) {
            WindowAnimationWrapper popAnimation = currentWindow.getPopAnimation();
            if (popAnimation != null) {
                popAnimation.dealWithAnimation(
                        currentWindow,
                        new WindowAnimationWrapper.AbstractAnimationAdapter() {
                            @Override
                            public void onAnimationEnd(Object anim) {
                                // The isFinishing check keeps finish from being called again when
                                // the activity is already closing.
                                if (!getActivity().isFinishing()) {
                                    getActivity().finish();
                                }
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.anim_none, R.anim.anim_none);
                            }
                        });
                return true;
            }
        }
        return false;
    }

    @Override
    public void pushWindow(AbsWindow window, boolean withoutAnimation) {
        pushWindow(window, null, withoutAnimation);
    }

    @Override
    public void pushWindow(AbsWindow window, Bundle windowBundle, boolean withoutAnimation) {
        AssertUtil.mustOk(isActivityContext());
        // The window is recorded before it is attached, so getCurrentWindow already returns it
        // while it is being created.
        currentWindow = window;
        getActivity().attachWindow(window);
        window.onCreateBundle(windowBundle);
        WindowAnimationWrapper pushAnimation = window.getPushAnimation();
        if (pushAnimation != null) {
            pushAnimation.dealWithAnimation(window, null);
        }
        // Paired with the unregister in destroy.
        Seer.getTracker().registerPageView(currentWindow);
        // This runs after the new window is attached, so the walk starts from the new window's own
        // activity and never closes it.
        popExistingSingleInstance(window);
    }

    /**
     * SingleInstance 的pop处理
     */
    private void popExistingSingleInstance(AbsWindow window) {
        if (window.getLaunchMode() != LaunchMode.singleInstance) {
            return;
        }
        Activity activity = (Activity) window.getContext();
        // Walks from the new window's activity to each activity behind it until ParallaxHelper
        // returns null. Each Window2Activity whose window has the same name (TextUtils.equals, so
        // two null names also match) is popped through its own manager. Example: stack A(name X),
        // B(name Y), new C(name X): from C, B is skipped, A is popped, and the walk then ends.
        do {
            Activity fgActivity = ParallaxHelper.getInstance().getBackgroundActivity(activity);
            if (fgActivity instanceof Window2Activity) {
                AbsWindow fgWindow = ((Window2Activity) fgActivity).getAbsWindow();
                if (fgWindow != null && TextUtils.equals(fgWindow.getName(), window.getName())) {
                    // 关闭
                    AbsWindowManager windowManager =
                        STAppContext.getWindowManager(fgWindow.getContext());
                    if (windowManager != null) {
                        windowManager.popWindow(false);
                    }
                }
            }
            activity = fgActivity;
        } while (activity != null);
    }

    /**
     * The cast holds only when isActivityContext is true, which is why the public operations
     * assert that first.
     */
    private Window2Activity getActivity() {
        return (Window2Activity) mContext;
    }

    private boolean isActivityContext() {
        return mContext instanceof Window2Activity;
    }
}
