package unnamed;

/**
 * Change events of the contact module: a {@link Listener} gets an {@link Event} naming what
 * changed and carrying the changed object (a UserProfileObject for profile changes).
 */
public final class ChangeEvents {

    private ChangeEvents() {
    }

    public static class Event {
        public final String name;
        public final Object data;

        public Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public interface Listener {
        void onEvent(Event event);
    }
}
