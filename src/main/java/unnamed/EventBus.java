package unnamed;

/**
 * A private event bus: messages posted on it reach only the listeners registered on it, on the
 * posting thread (AlphaPushManager keeps one for its push types).
 */
public class EventBus extends EventCenter {
}
