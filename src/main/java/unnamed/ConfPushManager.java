package unnamed;

import com.alibaba.android.teleconf.sdk.objects.ConfPushObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the server's pushes about a phone (PSTN) conference (a member's state, mute, log text) to
 * the listeners of its running page.
 */
public final class ConfPushManager {

    /** Told of each push. */
    public interface Listener {
        void onPush(ConfPushObject push);
    }

    private static final ConfPushManager INSTANCE = new ConfPushManager();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private ConfPushManager() {
    }

    public static ConfPushManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(ConfPushObject push) {
        for (Listener listener : listeners) {
            listener.onPush(push);
        }
    }
}
