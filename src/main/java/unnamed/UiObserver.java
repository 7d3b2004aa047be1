package unnamed;

/**
 * Hears the bridge events of a web page and the actions of the views it observes.
 */
public interface UiObserver {

    /** True when the event was handled. */
    boolean onBridgeEvent(int event, BridgeParams param, BridgeParams ret);

    /** A view's action, delivered as the bridge event of the same id. */
    default boolean handleAction(int action, BridgeParams param, BridgeParams ret) {
        return onBridgeEvent(action, param, ret);
    }
}
