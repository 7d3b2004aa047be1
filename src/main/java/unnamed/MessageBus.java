package unnamed;

/**
 * Types of the contact and conference change notifications: a {@link Message} carrying changed
 * data for {@link MessageListener}s, and a typed {@link MessageEvent} for {@link Listener}s.
 */
public class MessageBus {

    private MessageBus() {
    }

    /** A change notification: its kind, the changed data and a result code. */
    public static class Message {
        public int what;
        public Object data;
        public int code;
        public String extra;
    }

    /** A typed notification: {@code type} says what changed. */
    public static class MessageEvent {
        public int type;
        public Object data;

        public MessageEvent() {
        }

        public MessageEvent(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public interface MessageListener {
        void onMessage(Message message);
    }

    public interface Listener {
        void onMessage(MessageEvent event);
    }
}
