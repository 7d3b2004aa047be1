/*
 * Tracks open activities in two independent stacks, one through push and pop and one through
 * pushTopActivity and popTopActivity, through a lazily created process-wide singleton. Every
 * mutator first filters the activity through isTrackable, so null activities and the listed
 * ignored class names never enter either stack. getActivityBehind reads the first stack, and
 * getActivityFront reads the second.
 */
package com.alibaba.android.uc.framework.core.environment;

import android.app.Activity;

import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 管理Activity栈
 */

public class ActivityStackManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ActivityStackManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();
    private Stack<Activity> topActivityStack = new Stack<Activity>();

    /**
     * Compared against Activity.getLocalClassName, which is the class name relative to the
     * application package, so an entry only matches an activity whose local name is exactly that
     * string.
     */
    private List<String> ignoredActivityNames = new ArrayList<String>();

    private ActivityStackManager() {
        ignoredActivityNames.add("BokuiActivity");
        ignoredActivityNames.add("XuexiSchemeTransferActivity");
    }

    private boolean isTrackable(Activity activity) {
        if (activity != null) {
            String name = activity.getLocalClassName();
            return !ignoredActivityNames.contains(name);
        }
        return false;
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the element just below the top of the stack. With three tracked activities at
     * indices 0 to 2 it returns index 1, and with zero or one it returns null.
     */
    public Activity getActivityBehind() {
        int size = activityStack.size();
        if (size > 1) {
            return activityStack.get(size - 2);
        }

        return null;
    }

    public Activity getActivityFront() {
        if (CollectionUtil.isEmpty(topActivityStack)) {
            return null;
        }
        return topActivityStack.peek();
    }

    /**
     * Stack.remove drops the first equal element wherever it sits, not only the top, so
     * out-of-order finishing is handled.
     */
    public void pop(Activity activity) {
        if (isTrackable(activity)) {
            activityStack.remove(activity);
        }
    }

    public void popTopActivity(Activity activity) {
        if (isTrackable(activity)) {
            topActivityStack.remove(activity);
        }
    }

    public void push(Activity activity) {
        if (isTrackable(activity)) {
            activityStack.push(activity);
        }
    }

    public void pushTopActivity(Activity activity) {
        if (isTrackable(activity)) {
            topActivityStack.push(activity);
        }
    }

}
