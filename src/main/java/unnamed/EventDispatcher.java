package unnamed;

/**
 * Runs a log-in's dispatch events: each goes to the app's message listeners under its type.
 */
public final class EventDispatcher extends MessageDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(DispatchEvent event) {
        if (event != null) {
            dispatch(new Message(event.type, event.data));
        }
    }
}
