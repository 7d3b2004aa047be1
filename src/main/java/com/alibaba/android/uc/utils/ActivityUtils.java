/*
 * Finds the topmost live activity in the stack kept by AppLifeCycleMonitor and returns the
 * activity held by its STActivityContext. It returns null when the stack is missing or empty, or
 * when no entry is still running.
 */
package com.alibaba.android.uc.utils;

import android.app.Activity;

import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.Stack;

public class ActivityUtils {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's id, that method passes
     * its arguments to ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    public static Activity getTopActivity() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100045")) {
            return (Activity) change.ipc$dispatch("100045", new Object[0]);
        } else {
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            if (activityStack != null && !activityStack.isEmpty()) {
                // Walks from the end of the stack toward index 0, so the most recently pushed
                // activity is checked first; null, finishing and destroyed entries are skipped.
                for (int n = activityStack.size() - 1; n >= 0; --n) {
                    Activity activity = activityStack.elementAt(n);
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        STActivityContext stActivityContext = STAppContext.instance().getActivityContextSafe(activity);
                        // Stops at the first live entry even if no context is found for it,
                        // returning null rather than trying older entries; the value returned
                        // comes from the context, not from the stack entry itself.
                        return stActivityContext == null ? null : stActivityContext.getActivity();
                    }
                }

                return null;
            } else {
                return null;
            }
        }
    }

}
