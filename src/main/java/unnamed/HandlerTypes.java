package unnamed;

/** The kinds of message handlers HandlerFactory gives. */
public final class HandlerTypes {

    private HandlerTypes() {
    }

    public enum Type {
        FORWARD
    }
}
