/*
 * Keeps a process-wide foreground flag and a weak reference to the last activity passed to
 * onActivityStart, in a lazily created singleton.
 */
package com.alibaba.android.uc.framework.core.environment;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tracks whether the app is in the foreground and the last started activity.
 */
public class STAppGroundHelper {
    private boolean foreground;
    /**
     * Weak, so holding it doesn't keep a finished activity alive; getTopActivity returns null once
     * the activity is collected.
     */
    private WeakReference<Activity> topActivityRef;

    private STAppGroundHelper() {

    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, on the first getInstance call.
         */
        private static final STAppGroundHelper INSTANCE = new STAppGroundHelper();
    }

    public static STAppGroundHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Activity getTopActivity() {
        return topActivityRef.get();
    }

    public boolean isForeGround() {
        return foreground;
    }

    public void onActivityStart(Activity activity) {
        // Any start sets foreground; only onBackground clears it.
        setForeground(true);
        topActivityRef = new WeakReference<>(activity);
    }

    public void onBackground() {
        setForeground(false);
    }

    private void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
