/*
 * A singleton that wraps each ChangeEvents.Listener in a MessageDispatcher.MessageListener
 * registered with ProfileChangeNotifier, turning every message's event and payload into a
 * ChangeEvents.Event. The bridges map keeps each listener paired with its wrapper, so
 * removeListener can unregister the same wrapper instance that was added.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Profile change events for screens that take {@link ChangeEvents.Listener}s: each listener is
 * hooked to {@link ProfileChangeNotifier}, so both kinds of listener hear the same changes.
 */
public final class ProfileChangeCenter {

    private static final ProfileChangeCenter INSTANCE = new ProfileChangeCenter();

    private final Map<ChangeEvents.Listener, MessageDispatcher.MessageListener> bridges = new ConcurrentHashMap<>();

    private ProfileChangeCenter() {
    }

    public static ProfileChangeCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(final ChangeEvents.Listener listener) {
        // A listener already registered is ignored, so repeated adds do not deliver one event to
        // it twice.
        if (listener == null || bridges.containsKey(listener)) {
            return;
        }
        MessageDispatcher.MessageListener bridge = new MessageDispatcher.MessageListener() {
            @Override
            public void onMessage(MessageDispatcher.Message msg) {
                if (msg != null) {
                    listener.onEvent(new ChangeEvents.Event(msg.event, msg.payload));
                }
            }
        };
        bridges.put(listener, bridge);
        ProfileChangeNotifier.getInstance().addListener(bridge);
    }

    public void removeListener(ChangeEvents.Listener listener) {
        if (listener == null) {
            return;
        }
        // remove hands back the wrapper made in addListener; an unknown listener gives null, and
        // nothing is unregistered.
        MessageDispatcher.MessageListener bridge = bridges.remove(listener);
        if (bridge != null) {
            ProfileChangeNotifier.getInstance().removeListener(bridge);
        }
    }
}
