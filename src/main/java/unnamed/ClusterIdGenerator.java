package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the client-side id of a red packet cluster before it is sent to the server, so failure
 * alarms can name the cluster even when the server answers nothing. Ids join the signed-in uid,
 * the clock and a per-process counter, so two ids made in the same millisecond still differ.
 */
public class ClusterIdGenerator {
    private static final ClusterIdGenerator INSTANCE = new ClusterIdGenerator();

    private final AtomicInteger counter = new AtomicInteger();

    public static ClusterIdGenerator getInstance() {
        return INSTANCE;
    }

    public String nextId() {
        long uid = UserInfoManager.getInstance().getUid();
        int seq = counter.incrementAndGet() & 0xFFFF;
        return uid + "_" + System.currentTimeMillis() + "_" + seq;
    }
}
