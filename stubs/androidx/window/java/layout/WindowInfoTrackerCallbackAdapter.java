/*
 * Stand-in for androidx.window.java.layout.WindowInfoTrackerCallbackAdapter (Jetpack WindowManager).
 * Delivers an activity's window layout to Java listeners through an Executor; a listener gets the
 * current layout when it is added.
 */
package androidx.window.java.layout;

import android.app.Activity;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class WindowInfoTrackerCallbackAdapter {
    private final WindowInfoTracker mTracker;
    private final Map<Consumer<WindowLayoutInfo>, Activity> mListeners = new ConcurrentHashMap<>();

    public WindowInfoTrackerCallbackAdapter(WindowInfoTracker tracker) {
        mTracker = tracker;
    }

    /**
     * Sends the current layout only once, when the listener is added; the Jetpack adapter keeps
     * sending each new layout until the listener is removed.
     */
    public void addWindowLayoutInfoListener(final Activity activity, Executor executor,
            final Consumer<WindowLayoutInfo> consumer) {
        mListeners.put(consumer, activity);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mListeners.containsKey(consumer)) {
                    consumer.accept(mTracker.currentWindowLayoutInfo(activity));
                }
            }
        });
    }

    public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        mListeners.remove(consumer);
    }
}
