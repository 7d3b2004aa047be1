/*
 * Counts the app's started activities, adding one in onActivityStarted and taking one away in
 * onActivityStopped. Listeners are told when the count goes from zero to one and when it falls
 * back to zero. init must register the instance with the Application first; until then the count
 * never moves and isBackground stays true. The other lifecycle callbacks do nothing.
 */
package com.selrovel.protocol.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether any activity of the app is started, from activity lifecycle callbacks.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    /**
     * Told when the app moves between foreground and background.
     */
    public interface Listener {

        void onBecameForeground();

        void onBecameBackground();
    }

    private static final Foreground INSTANCE = new Foreground();

    private volatile int started = 0;
    private volatile boolean registered = false;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public static Foreground get() {
        return INSTANCE;
    }

    public static Foreground init(Application application) {
        // The registered flag is checked outside and again inside the lock, so concurrent init
        // calls register the callbacks only once. A null application returns the instance
        // unregistered.
        if (application != null && !INSTANCE.registered) {
            synchronized (INSTANCE) {
                if (!INSTANCE.registered) {
                    application.registerActivityLifecycleCallbacks(INSTANCE);
                    INSTANCE.registered = true;
                }
            }
        }
        return INSTANCE;
    }

    public boolean isForeground() {
        return started > 0;
    }

    public boolean isBackground() {
        return started <= 0;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Switching from activity A to B starts B before A stops, so started goes 1, 2, 1 and no
        // background or foreground event fires.
        boolean wasBackground = started <= 0;
        started++;
        if (wasBackground) {
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is kept at zero or above, so a stop without a matching start cannot make it
        // negative. A stop that arrives while the count is already zero still notifies listeners
        // again.
        started = Math.max(0, started - 1);
        if (started == 0) {
            for (Listener l : listeners) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
