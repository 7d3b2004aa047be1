package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * In-process broadcasts (the local broadcast manager under its short name): a(context) gives the
 * manager, a(receiver, filter) registers, a(receiver) unregisters, a(intent) sends.
 */
public class ds {
    private final LocalBroadcaster broadcaster;

    private ds(LocalBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    public static ds a(Context context) {
        return new ds(LocalBroadcaster.getInstance(context));
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        broadcaster.registerReceiver(receiver, filter);
    }

    public void a(BroadcastReceiver receiver) {
        broadcaster.unregisterReceiver(receiver);
    }

    public boolean a(Intent intent) {
        return broadcaster.sendBroadcast(intent);
    }
}
