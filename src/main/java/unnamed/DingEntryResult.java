package unnamed;

/**
 * Answer of the ding entry check: whether the create page may open, and the reason when not.
 */
public class DingEntryResult {

    public final boolean allowed;
    public final int remainCount;
    public final String reason;

    public DingEntryResult(boolean allowed, int remainCount, String reason) {
        this.allowed = allowed;
        this.remainCount = remainCount;
        this.reason = reason;
    }
}
