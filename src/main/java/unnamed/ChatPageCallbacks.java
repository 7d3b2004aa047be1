/*
 * Keeps a static map from conversation id to the reload callbacks of its open chat screens.
 * Screens call register when they open and unregister when they close. requestReload calls every
 * callback currently held for that conversation, in the order they registered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The open chat screens by conversation id: another part that changed a chat's messages asks the
 * screens of that chat to reload.
 */
public final class ChatPageCallbacks {

    public interface Callback {
        void onReloadRequested();
    }

    /**
     * Guarded by the class lock, and only touched inside the synchronized methods or block.
     */
    private static final Map<String, List<Callback>> CALLBACKS = new HashMap<>();

    private ChatPageCallbacks() {
    }

    public static synchronized void register(String cid, Callback callback) {
        List<Callback> list = CALLBACKS.get(cid);
        if (list == null) {
            list = new ArrayList<>();
            CALLBACKS.put(cid, list);
        }
        // The same callback registered twice is kept twice and called twice per reload.
        list.add(callback);
    }

    public static synchronized void unregister(String cid, Callback callback) {
        List<Callback> list = CALLBACKS.get(cid);
        if (list != null) {
            list.remove(callback);
            // Dropping emptied lists keeps ids of closed chats from piling up in the map.
            if (list.isEmpty()) {
                CALLBACKS.remove(cid);
            }
        }
    }

    public static void requestReload(String cid) {
        List<Callback> list;
        synchronized (ChatPageCallbacks.class) {
            // The list is copied under the lock, so the callbacks run outside it and can
            // unregister themselves without a ConcurrentModificationException.
            list = CALLBACKS.containsKey(cid) ? new ArrayList<>(CALLBACKS.get(cid)) : new ArrayList<Callback>();
        }
        for (Callback callback : list) {
            callback.onReloadRequested();
        }
    }
}
