package unnamed;

/**
 * The parameters and the result of a bridge or layer event between a web page's layers and the
 * views around them; the events the callers raise carry none.
 */
public class BridgeParams {
}
