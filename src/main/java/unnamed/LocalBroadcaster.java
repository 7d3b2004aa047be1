/*
 * Wraps androidx LocalBroadcastManager, in the same way as LocalBroadcastHelper. Each factory call
 * makes a new wrapper over the library's single per-process manager, so registrations and sends
 * through this class, LocalBroadcastHelper or the manager itself all meet. A null context is
 * replaced by AppContextHolder's context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process broadcasts; same as {@link LocalBroadcastHelper}, hands on to the app's
 * registered here and there see the same intents.
 */
public class LocalBroadcaster {

    private final LocalBroadcastManager manager;

    /**
     * The application context is preferred, so that the manager never holds an Activity. The given
     * context is the fallback when there is no application context.
     */
    private LocalBroadcaster(Context context) {
        this.manager = LocalBroadcastManager.getInstance(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(context != null ? context : AppContextHolder.getContext());
    }

    public static LocalBroadcaster getInstance() {
        return getInstance(AppContextHolder.getContext());
    }

    public static LocalBroadcaster get(Context context) {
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
        // A null intent yields false. Otherwise the result is true only if some registered
        // receiver matched the intent.
        return intent != null && manager.sendBroadcast(intent);
    }

    public boolean send(Intent intent) {
        return sendBroadcast(intent);
    }

    /**
     * Delivers at once on the caller's thread, blocking until the matching receivers have run,
     * instead of queueing delivery for the main thread.
     */
    public void sendBroadcastSync(Intent intent) {
        if (intent != null) {
            manager.sendBroadcastSync(intent);
        }
    }
}
