package unnamed;

/**
 * Timing of one org creation flow for the statistics: reset marks its start when the first step
 * opens; elapsed gives the time since then.
 */
public final class OrgStatHelper {

    private static volatile long startTime;

    private OrgStatHelper() {
    }

    public static void reset() {
        startTime = System.currentTimeMillis();
    }

    /** Milliseconds since the last reset, 0 when there was none. */
    public static long elapsed() {
        long start = startTime;
        return start == 0 ? 0 : System.currentTimeMillis() - start;
    }
}
