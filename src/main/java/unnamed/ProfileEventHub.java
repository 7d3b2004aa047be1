package unnamed;

/**
 * Profile events as some screens take them: a {@link Listener} gets a {@link ProfileEvent}
 * carrying the changed UserProfileObject. Register through {@link ContactEventDispatcher}.
 */
public final class ProfileEventHub {

    private ProfileEventHub() {
    }

    public static class ProfileEvent {
        public final String name;
        public final Object data;

        public ProfileEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public interface Listener {
        void onProfileEvent(ProfileEvent event);
    }
}
