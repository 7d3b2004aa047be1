/*
 * Tracks whether the app is in the foreground by counting started activities, using lifecycle
 * callbacks registered once when the singleton is first created. Subscribers are notified only on
 * app-wide transitions, not on every activity change. Tracking begins at the first getInstance
 * call, so activities started earlier are not counted. The state is kept in a volatile field, so
 * isForeground can read it from any thread.
 */
package com.calteno.open.comment.trigger.ground;

import android.app.Activity;

import com.calteno.open.comment.lifecycle.ground.ActivityLifecycleAdapter;
import com.calteno.open.comment.lifecycle.ground.ActivityLifecycleHandler;
import com.calteno.open.comment.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.comment.trigger.interfaces.trigger.IGroundStateTrigger;

public class GroundChangeHandler extends BaseTriggerHandler<IGroundStateTrigger> {
    private GroundChangeHandler() {
        ActivityLifecycleHandler.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Only the step from zero to one started activity reports Foreground. Opening a
                // second activity while one is visible just raises the count to 2.
                boolean firstStart = activityCount == 0;
                activityCount++;
                if (firstStart) {
                    groundState = IGroundStateTrigger.GroundState.Foreground;
                    notifyTrigger(groundState);

                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                activityCount--;
                // Clamping stops the count from going negative. That can happen when a stop
                // arrives for a start that was not counted, for example after init() reset the
                // count while activities were running.
                activityCount = Math.max(activityCount, 0);
                boolean stopApp = activityCount == 0;
                if (stopApp) {
                    groundState = IGroundStateTrigger.GroundState.Background;
                    notifyTrigger(groundState);
                }
            }
        });
    }

    private static class GroundChangeHandlerHolder {
        private static final GroundChangeHandler instance = new GroundChangeHandler();
    }

    public static GroundChangeHandler getInstance() {
        return GroundChangeHandlerHolder.instance;
    }

    private int activityCount;
    /**
     * Starts as Foreground, so isForeground returns true before any lifecycle callback has
     * arrived.
     */
    private volatile IGroundStateTrigger.GroundState groundState = IGroundStateTrigger.GroundState.Foreground;

    /**
     * Only resets the counter; it neither changes groundState nor notifies subscribers.
     */
    public void init() {
        activityCount = 0;
    }

    public boolean isForeground() {
        return groundState == IGroundStateTrigger.GroundState.Foreground;
    }
}
