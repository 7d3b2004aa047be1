/*
 * Moves the WindowEnvironment view into and out of the Activity's android.R.id.content layout as
 * windows are pushed and popped, and hides that layout's first child while windows sit on top of
 * it. beforeWindowPush attaches the environment if it has no parent, and afterWindowPush then
 * hides child 0 and keeps a weak reference to it. beforeWindowPop and afterWindowPop show that
 * view again once the stack count is low enough, and afterWindowPop also detaches the environment.
 * The two static methods connect an Activity's back key and window-switch events to the window
 * manager from STAppContext.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.IActivityCallback;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;

/**
 * 负责将WindowEnvironment插入/移出Activity内容布局
 */
public class WindowAttachHelper {

    /**
     * Every method checks this hook first. When AndroidInstantRuntime.support accepts it for the
     * method's key, the call goes to ipc$dispatch with this and the arguments, and the body below
     * does not run.
     */
    private static transient IpChange $ipChange;

    private final Context context;
    private final WindowEnvironment environment;

    /**
     * Held weakly, so keeping it here does not keep the view alive. Set by afterWindowPush; null
     * before the first push that finds a child.
     */
    private WeakReference<View> backgroundViewRef;

    WindowAttachHelper(Context context, WindowEnvironment environment) {
        this.context = context;
        this.environment = environment;
    }

    private void attachToContent() {
        if (AndroidInstantRuntime.support($ipChange, "92333")) {
            $ipChange.ipc$dispatch("92333", new Object[]{this});
            return;
        }
        // Removes any current parent first, because ViewGroup.addView throws if the view already
        // has one; -1 for both sizes makes it fill the content layout.
        detachFromParent();
        getContentLayout().addView(environment, -1, -1);
    }

    private void detachFromParent() {
        if (AndroidInstantRuntime.support($ipChange, "92336")) {
            $ipChange.ipc$dispatch("92336", new Object[]{this});
            return;
        }
        if (environment.getParent() instanceof ViewGroup) {
            ((ViewGroup) environment.getParent()).removeView(environment);
        }
    }

    private void restoreBackgroundView(int windowCount) {
        if (AndroidInstantRuntime.support($ipChange, "92338")) {
            $ipChange.ipc$dispatch("92338", new Object[]{this, Integer.valueOf(windowCount)});
            return;
        }
        // A count of 3 leaves the view hidden, while 2, 1 or 0 makes it VISIBLE again, if it has
        // not been collected.
        if (windowCount <= 2 && backgroundViewRef != null) {
            View backgroundView = backgroundViewRef.get();
            if (backgroundView != null) {
                backgroundView.setVisibility(View.VISIBLE);
            }
        }
    }

    private ViewGroup getContentLayout() {
        if (AndroidInstantRuntime.support($ipChange, "92340")) {
            return (ViewGroup) $ipChange.ipc$dispatch("92340", new Object[]{this});
        }
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        return (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static void registerImmersiveStatusBar(final Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "92341")) {
            $ipChange.ipc$dispatch("92341", new Object[]{activity});
            return;
        }
        // If no manager exists for this Activity, nothing is registered.
        AbsWindowManager windowManager = STAppContext.getWindowManager(activity);
        if (windowManager != null) {
            windowManager.registerWindowSwitchCallbacks(new WindowSwitchCallbacks() {
                private static transient IpChange $ipChange;

                @Override
                public void onWindowPopOut() {
                    if (AndroidInstantRuntime.support($ipChange, "92328")) {
                        $ipChange.ipc$dispatch("92328", new Object[]{this});
                    }
                }

                // Only a switch to a GroundWindow inside a DingtalkBaseActivity refreshes the
                // immersive status bar. The pop-out and switch-out callbacks do nothing beyond the
                // hook.
                @Override
                public void onWindowSwitchIn(AbsWindow window) {
                    if (AndroidInstantRuntime.support($ipChange, "92329")) {
                        $ipChange.ipc$dispatch("92329", new Object[]{this, window});
                    } else if ((window instanceof GroundWindow) && (activity instanceof DingtalkBaseActivity)) {
                        ((DingtalkBaseActivity) activity).updateImmersiveStatusBar();
                    }
                }

                @Override
                public void onWindowSwitchOut(AbsWindow window) {
                    if (AndroidInstantRuntime.support($ipChange, "92330")) {
                        $ipChange.ipc$dispatch("92330", new Object[]{this, window});
                    }
                }
            });
        }
    }

    public static void registerOnBackPressed(final Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "92342")) {
            $ipChange.ipc$dispatch("92342", new Object[]{activity});
        } else if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).registerActivityCallbacks(new IActivityCallback() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onBackPressed() {
                    if (AndroidInstantRuntime.support($ipChange, "92327")) {
                        return ((Boolean) $ipChange.ipc$dispatch("92327", new Object[]{this})).booleanValue();
                    }
                    // The manager is looked up on each back press, not captured at registration.
                    // The method returns false when no manager is found.
                    AbsWindowManager windowManager = STAppContext.getWindowManager(activity);
                    if (windowManager != null) {
                        return windowManager.onBackPressed();
                    }
                    return false;
                }
            });
        }
    }

    public void afterWindowPop() {
        if (AndroidInstantRuntime.support($ipChange, "92331")) {
            $ipChange.ipc$dispatch("92331", new Object[]{this});
            return;
        }
        // Detaches only once the stack is down to one window or none; popping from 3 to 2 keeps
        // the environment attached.
        int windowCount = environment.getCurrentWindowStack().getWindowCount();
        if (windowCount <= 1) {
            detachFromParent();
            restoreBackgroundView(windowCount);
        }
    }

    public void afterWindowPush() {
        if (AndroidInstantRuntime.support($ipChange, "92332")) {
            $ipChange.ipc$dispatch("92332", new Object[]{this});
            return;
        }
        // Hides the bottom child of the content layout with INVISIBLE, which keeps its layout
        // space, and remembers it for restoreBackgroundView. An empty layout leaves the earlier
        // reference untouched.
        ViewGroup contentLayout = getContentLayout();
        if (contentLayout.getChildCount() > 0) {
            contentLayout.getChildAt(0).setVisibility(View.INVISIBLE);
            this.backgroundViewRef = new WeakReference<>(contentLayout.getChildAt(0));
        }
    }

    public void beforeWindowPop() {
        if (AndroidInstantRuntime.support($ipChange, "92334")) {
            $ipChange.ipc$dispatch("92334", new Object[]{this});
        } else {
            // Runs before the pop, so the count still includes the leaving window. With 2 windows,
            // the background is made visible before the top one goes.
            restoreBackgroundView(environment.getCurrentWindowStack().getWindowCount());
        }
    }

    public boolean beforeWindowPush() {
        if (AndroidInstantRuntime.support($ipChange, "92335")) {
            return ((Boolean) $ipChange.ipc$dispatch("92335", new Object[]{this})).booleanValue();
        } else if (environment.getParent() != null) {
            return false;
        } else {
            attachToContent();
            return true;
        }
    }

    public void detachWindowClear() {
        if (AndroidInstantRuntime.support($ipChange, "92337")) {
            $ipChange.ipc$dispatch("92337", new Object[]{this});
            return;
        }
        // Pops the stack back to its root window before removing the environment from whatever
        // parent holds it.
        environment.getCurrentWindowStack().popToRootWindow(false);
        detachFromParent();
    }

    public View getAttachBackgroundView() {
        if (AndroidInstantRuntime.support($ipChange, "92339")) {
            return (View) $ipChange.ipc$dispatch("92339", new Object[]{this});
        } else if (this.backgroundViewRef != null) {
            return this.backgroundViewRef.get();
        } else {
            return null;
        }
    }
}
