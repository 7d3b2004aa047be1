package unnamed;

/**
 * Event types of the in-app event bus: a listener gets {@link EventMessage}s carrying an action
 * name and an optional payload (for example the uids whose profiles changed).
 */
public class EventBusEvents {

    public interface EventListener {
        void onEvent(EventMessage message);
    }

    public static class EventMessage {
        public final String action;
        public final Object data;

        public EventMessage(String action, Object data) {
            this.action = action;
            this.data = data;
        }
    }
}
