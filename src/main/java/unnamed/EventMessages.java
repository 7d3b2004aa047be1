package unnamed;

/**
 * Change events of the contacts (a user's name or avatar changed): a {@link Listener} registered
 * with the contact module is handed a {@link Message} for each.
 */
public final class EventMessages {

    private EventMessages() {
    }

    /** One change: what changed (the event name) and the ids it concerns. */
    public static class Message {
        public final String event;
        public final Object data;

        public Message(String event, Object data) {
            this.event = event;
            this.data = data;
        }
    }

    public interface Listener {
        void onMessage(Message msg);
    }
}
