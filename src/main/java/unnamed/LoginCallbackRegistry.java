package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pages that want {@link MultiLoginEvents}: they register while shown, and the push handler of
 * the multi-terminal login state dispatches each event to all of them.
 */
public class LoginCallbackRegistry {

    private static final LoginCallbackRegistry INSTANCE = new LoginCallbackRegistry();

    private final CopyOnWriteArrayList<MultiLoginEvents.Callback> callbacks = new CopyOnWriteArrayList<>();

    private LoginCallbackRegistry() {
    }

    public static LoginCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void register(MultiLoginEvents.Callback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void unregister(MultiLoginEvents.Callback callback) {
        callbacks.remove(callback);
    }

    public void dispatch(MultiLoginEvents.Message message) {
        for (MultiLoginEvents.Callback callback : callbacks) {
            callback.onEvent(message);
        }
    }
}
