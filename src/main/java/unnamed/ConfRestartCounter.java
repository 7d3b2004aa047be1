package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the call waiting page's restarts without a valid call (no peer, or an unknown role) in
 * this process.
 */
public final class ConfRestartCounter {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private ConfRestartCounter() {
    }

    public static void record() {
        COUNT.incrementAndGet();
    }

    public static int getCount() {
        return COUNT.get();
    }
}
