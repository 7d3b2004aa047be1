package unnamed;

import android.util.Log;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;

/**
 * Shared handling of a live room going offline for listeners that need nothing beyond their status
 * updates: the event is logged with the room's status.
 */
public class LiveRoomOfflineBridge {

    private static final String TAG = "LiveRoomOffline";

    private LiveRoomOfflineBridge() {
    }

    public static void onLiveRoomOffline(Object listener, LiveRoomStatusBean status) {
        Log.i(TAG, (listener == null ? "null" : listener.getClass().getSimpleName()) + " room offline: " + status);
    }

    public static void notifyOffline(Object listener, LiveRoomStatusBean status) {
        onLiveRoomOffline(listener, status);
    }

    public static void handleOffline(Object listener, LiveRoomStatusBean status) {
        onLiveRoomOffline(listener, status);
    }
}
