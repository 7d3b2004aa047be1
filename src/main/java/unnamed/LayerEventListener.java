package unnamed;

/**
 * Hears the events of a web layout's layers (the buttons of its bars raise their ids).
 */
public interface LayerEventListener {

    /** True when the event was handled. */
    boolean onLayerEvent(int event, BridgeParams param, BridgeParams ret);
}
