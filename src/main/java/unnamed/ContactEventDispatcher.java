/*
 * Each ProfileEventHub.Listener gets one MessageDispatcher.MessageListener bridge, and
 * ProfileChangeNotifier holds that bridge rather than the listener. The bridge turns each
 * message's event and payload into a ProfileEvent. The map, keyed by listener, lets removeListener
 * find the same bridge to unregister it.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands profile changes from {@link ProfileChangeNotifier} to {@link ProfileEventHub.Listener}s.
 */
public final class ContactEventDispatcher {

    private static final ContactEventDispatcher INSTANCE = new ContactEventDispatcher();

    private final Map<ProfileEventHub.Listener, MessageDispatcher.MessageListener> bridges = new ConcurrentHashMap<>();

    private ContactEventDispatcher() {
    }

    public static ContactEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(final ProfileEventHub.Listener listener) {
        // Adding the same listener twice does nothing, so it never gets two bridges or two calls
        // per change.
        if (listener == null || bridges.containsKey(listener)) {
            return;
        }
        MessageDispatcher.MessageListener bridge = new MessageDispatcher.MessageListener() {
            @Override
            public void onMessage(MessageDispatcher.Message msg) {
                // Null messages are dropped and do not reach the listener.
                if (msg != null) {
                    listener.onProfileEvent(new ProfileEventHub.ProfileEvent(msg.event, msg.payload));
                }
            }
        };
        bridges.put(listener, bridge);
        ProfileChangeNotifier.getInstance().addListener(bridge);
    }

    public void removeListener(ProfileEventHub.Listener listener) {
        if (listener == null) {
            return;
        }
        // Removing an unknown listener finds no bridge and does nothing.
        MessageDispatcher.MessageListener bridge = bridges.remove(listener);
        if (bridge != null) {
            ProfileChangeNotifier.getInstance().removeListener(bridge);
        }
    }
}
