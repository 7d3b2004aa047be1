package unnamed;

import java.util.List;

/**
 * Result of probing one host in a network detection run.
 */
public class NetResult {

    /** Receives the results of a detection run; see {@link ResultListener}. */
    public interface Receiver {
        default void onResult(List<NetResult> results) {
            // Receivers of single results take the typed form of ResultListener only.
        }
    }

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
