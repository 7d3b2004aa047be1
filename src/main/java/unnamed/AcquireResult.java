package unnamed;

/**
 * Result of DingPayIService.queryAcquireResult.
 */
public class AcquireResult extends AcquireResultIDL {
}
