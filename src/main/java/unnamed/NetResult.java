package unnamed;

/**
 * Result of probing one host in a network detection run.
 */
public class NetResult {

    /** The host probed. */
    public String host;
    /** Whether it answered. */
    public boolean success;
    /** Time the probe took, in milliseconds. */
    public long cost;

    public NetResult() {
    }

    public NetResult(String host, boolean success, long cost) {
        this.host = host;
        this.success = success;
        this.cost = cost;
    }
}
