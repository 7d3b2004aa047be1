/*
 * Decides foreground and background by counting started activities and notifies registered
 * IGroundStateTrigger listeners on each edge. The singleton's constructor installs a lifecycle
 * callback; a start that takes the count from 0 to 1 fires Foreground, and a stop that leaves it
 * at 0 fires Background.
 */
package com.calteno.open.seer.trigger.ground;

import android.app.Activity;

import com.calteno.open.seer.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.IGroundStateTrigger;
import com.calteno.open.seer.util.ground.SeerActivityLifecycleAdapter;
import com.calteno.open.seer.util.ground.SeerActivityLifecycleHandler;

/**
 * 根据已启动的Activity数量判断应用进入前台或后台，并通知Trigger
 */
public class GroundChangeHandler extends BaseTriggerHandler<IGroundStateTrigger> {
    private static class GroundHolder {
        private final static GroundChangeHandler instance = new GroundChangeHandler();
    }

    public static GroundChangeHandler getInstance() {
        return GroundHolder.instance;
    }

    /**
     * Starts at 0 in a fresh instance; init() resets it to 0 without notifying anyone.
     */
    private int activityCount;


    public void init() {
        activityCount = 0;
    }

    private GroundChangeHandler() {
        SeerActivityLifecycleHandler.registerActivityLifecycleCallbacks(new SeerActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Checked before incrementing: at count 0 the start fires Foreground, at count 2
                // it becomes 3 silently.
                boolean isForeground = (activityCount == 0);
                activityCount++;
                if (isForeground) {
                    notifyTrigger(IGroundStateTrigger.GroundState.Foreground);//进入前台
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                activityCount--;
                // Clamps at 0 so an unmatched stop cannot go negative; that stop still fires
                // Background.
                activityCount = Math.max(activityCount, 0);
                boolean isBackground = (activityCount == 0);
                if (isBackground) {
                    notifyTrigger(IGroundStateTrigger.GroundState.Background);//进入后台
                }
            }
        });
    }


}
