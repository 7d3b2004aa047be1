/*
 * Wraps the androidx LocalBroadcastManager for in-process broadcasts. Each getInstance or get call
 * builds a new wrapper, but every wrapper reaches the single manager the library keeps per
 * process. A receiver registered through one wrapper therefore sees intents sent through any
 * other. A null context falls back to AppContextHolder's context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process broadcasts; hands on to the app's {@link LocalBroadcastManager}, so receivers
 * registered here and there see the same intents.
 */
public class LocalBroadcastHelper {

    private final LocalBroadcastManager manager;

    /**
     * The manager is given the application context so that it does not keep an Activity alive. The
     * passed context is used only when getApplicationContext returns null.
     */
    private LocalBroadcastHelper(Context context) {
        this.manager = LocalBroadcastManager.getInstance(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        return new LocalBroadcastHelper(context != null ? context : AppContextHolder.getContext());
    }

    public static LocalBroadcastHelper getInstance() {
        return getInstance(AppContextHolder.getContext());
    }

    public static LocalBroadcastHelper get(Context context) {
        return getInstance(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null) {
            manager.registerReceiver(receiver, filter);
        }
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }

    public void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        // Returns false for a null intent. Otherwise it returns the manager's answer, which is
        // true when at least one registered receiver matched.
        return intent != null && manager.sendBroadcast(intent);
    }

    public boolean send(Intent intent) {
        return sendBroadcast(intent);
    }

    /**
     * Unlike sendBroadcast, which queues delivery for the main thread, this runs the matching
     * receivers on the calling thread before it returns.
     */
    public void sendBroadcastSync(Intent intent) {
        if (intent != null) {
            manager.sendBroadcastSync(intent);
        }
    }
}
