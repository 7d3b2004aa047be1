package unnamed;

/**
 * The callback wrapping of {@link CallbackFactory} (wrap: a proxy that forwards only while the
 * screen is alive) under the name some screens use.
 */
public final class ListenerWrapper extends CallbackFactory {

    private ListenerWrapper() {
    }
}
