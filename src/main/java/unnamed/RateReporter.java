/*
 * Keeps an in-memory count of failures per module and point for the life of the process, and logs
 * each failure. Both methods are synchronized on the single instance, so counts stay consistent
 * across threads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts failures of monitored points (module and point) and writes each one to the app log.
 */
public class RateReporter {

    private static final RateReporter INSTANCE = new RateReporter();

    private final Map<String, Integer> failCounts = new HashMap<>();

    public static RateReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void commitRateFail(String module, String point, String errorCode, String errorMsg) {
        // The key joins module and point with a slash, for example "mail" and "sync" give
        // "mail/sync". getFailCount builds it the same way.
        String key = module + "/" + point;
        Integer count = failCounts.get(key);
        // The first failure stores 1, and each later one adds 1.
        failCounts.put(key, count == null ? 1 : count + 1);
        AppLogger2.log(module, point, "fail code=" + errorCode + ", msg=" + errorMsg);
    }

    public synchronized int getFailCount(String module, String point) {
        Integer count = failCounts.get(module + "/" + point);
        return count == null ? 0 : count;
    }
}
