package unnamed;

/**
 * An event handed to the listener a log-in page registers for the first pushes after log-in: its
 * type and what it carries.
 */
public class DispatchEvent {
    public final String type;
    public final Object data;

    public DispatchEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
