/*
 * Shows a measured frame rate in a floating label only while the app has a visible activity. The
 * lifecycle callbacks count started activities: the first start, when enabled, shows the label and
 * posts the frame callback to the Choreographer, and the last stop clears the callback's running
 * flag and hides the label. onFps writes each reported rate into the label, and stop undoes all of
 * this and disables the monitor.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.fps.FpsFrameView;

import java.util.Locale;

/**
 * Debug frame-rate monitor: a floating label (frameView, added to the window manager by the dev
 * settings) shows the frames per second the frame callback measures. While no activity of the app
 * is visible the label is hidden and counting pauses.
 */
public class FpsMonitor implements FpsFrameCallback.Listener {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * monitor.
     */
    private static volatile FpsMonitor sInstance;
    /**
     * Read by onActivityStarted; only setEnabled changes it, and stop sets it back to false.
     */
    private static volatile boolean sEnabled;

    public FpsFrameView frameView;
    public final WindowManager windowManager;
    public final Application application;
    public final FpsFrameCallback frameCallback = new FpsFrameCallback();
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Activities started and not yet stopped; only the changes from 0 to 1 and from 1 to 0
        // act.
        private int started;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
            if (started == 1 && sEnabled) {
                if (frameView != null) {
                    frameView.setVisibility(View.VISIBLE);
                }
                // Skips posting when the callback is already marked running, so the same callback
                // is not posted twice.
                if (!frameCallback.running) {
                    frameCallback.running = true;
                    Choreographer.getInstance().postFrameCallback(frameCallback);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at zero so a stop with no matching start cannot make the count negative;
            // with two started, the first stop leaves 1 and the label stays, the second reaches 0
            // and hides it.
            started = Math.max(0, started - 1);
            if (started == 0) {
                frameCallback.running = false;
                if (frameView != null) {
                    frameView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private FpsMonitor() {
        Context context = AppContextHolder.getInstance().getContext();
        Context app = context == null ? null : context.getApplicationContext();
        // A context that is not an Application leaves application null, and stop then skips
        // unregistering.
        application = app instanceof Application ? (Application) app : null;
        windowManager = app == null ? null : (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }

    public static FpsMonitor getInstance() {
        if (sInstance == null) {
            synchronized (FpsMonitor.class) {
                if (sInstance == null) {
                    sInstance = new FpsMonitor();
                }
            }
        }
        return sInstance;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    @Override
    public void onFps(double fps) {
        if (frameView != null) {
            // Locale.US keeps the decimal separator a dot, so 59.94 shows as "59.9 fps".
            frameView.setText(String.format(Locale.US, "%.1f fps", fps));
        }
    }

    /** Stops counting, removes the label and forgets the lifecycle tracking. */
    public void stop() {
        frameCallback.running = false;
        frameCallback.listeners.remove(this);
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        if (frameView != null && windowManager != null) {
            // removeView throws when the label is not attached, so the failure is only logged and
            // stop carries on.
            try {
                windowManager.removeView(frameView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        frameView = null;
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        setEnabled(false);
    }
}
