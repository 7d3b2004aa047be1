package unnamed;

/**
 * Earlier name of {@link AcquireResult}; nothing uses it now.
 */
public class AcquireResultIDL extends AcquireResult {
}
