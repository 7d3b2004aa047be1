/*
 * Every public method replaces a null priority with Normal and then hands the call to PerfWriter,
 * so the many method names come down to a few PerfWriter calls. Opening calls (startStatistics or
 * startSubStatistics) are matched by closing calls (endStatistics or endSubStatistics) that use
 * the same module, point and step strings. The success forms commit a success rate and then close
 * the point. The failure forms commit a failure rate and then remove the point instead of ending
 * it. The log-only variants commit a rate and leave any open point as it is.
 */
package unnamed;

import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Mail monitor points (page appear times, send results, sub steps) written through the SDK's
 * PerfWriter: begin/start/startTrace open a timed point, stop/endTrace/success close it,
 * fail/recordFailure report a failed rate, the map forms commit dimension and measure values.
 */
public final class MonitorLogger {

    private MonitorLogger() {
    }

    /**
     * A null priority becomes Normal, so callers may pass null anywhere. success and fail call
     * this once for each PerfWriter call, so it runs twice in them.
     */
    private static MonitorPriority p(MonitorPriority priority) {
        return priority == null ? MonitorPriority.Normal : priority;
    }

    public static void begin(MonitorPriority priority, String module, String point) {
        PerfWriter.startStatistics(p(priority), module, point);
    }

    public static void begin(MonitorPriority priority, String module, String point, String step) {
        PerfWriter.startSubStatistics(p(priority), module, point, step);
    }

    public static void start(MonitorPriority priority, String module, String point) {
        PerfWriter.startStatistics(p(priority), module, point);
    }

    public static void start(MonitorPriority priority, String module, String point, String step) {
        PerfWriter.startSubStatistics(p(priority), module, point, step);
    }

    public static void startTrace(MonitorPriority priority, String module, String point) {
        PerfWriter.startStatistics(p(priority), module, point);
    }

    /**
     * recordFlowEvent, recordMetric and mark only open a timed point, the same way begin does, and
     * commit nothing by themselves.
     */
    public static void recordFlowEvent(MonitorPriority priority, String module, String point) {
        PerfWriter.startStatistics(p(priority), module, point);
    }

    public static void recordMetric(MonitorPriority priority, String module, String point) {
        PerfWriter.startStatistics(p(priority), module, point);
    }

    public static void mark(MonitorPriority priority, String module, String point) {
        PerfWriter.startStatistics(p(priority), module, point);
    }

    public static void markStep(MonitorPriority priority, String module, String point, String step) {
        PerfWriter.startSubStatistics(p(priority), module, point, step);
    }

    /**
     * recordPoint closes a point through endStatistics, so an earlier begin, start or mark with
     * the same strings is what it ends.
     */
    public static void recordPoint(MonitorPriority priority, String module, String point) {
        PerfWriter.endStatistics(p(priority), module, point);
    }

    public static void recordPoint(MonitorPriority priority, String module, String point, String step) {
        PerfWriter.endSubStatistics(p(priority), module, point, step);
    }

    public static void stop(MonitorPriority priority, String module, String point) {
        PerfWriter.endStatistics(p(priority), module, point);
    }

    public static void stop(MonitorPriority priority, String module, String point, String step) {
        PerfWriter.endSubStatistics(p(priority), module, point, step);
    }

    public static void endTrace(MonitorPriority priority, String module, String point) {
        PerfWriter.endStatistics(p(priority), module, point);
    }

    /**
     * The success rate, with a null extra argument, is committed before the timed point is closed.
     */
    public static void success(MonitorPriority priority, String module, String point) {
        PerfWriter.commitRateSuccess(p(priority), module, point, null);
        PerfWriter.endStatistics(p(priority), module, point);
    }

    /**
     * logEvent only commits the success rate, so a point opened earlier stays open until stop,
     * endTrace or success is called.
     */
    public static void logEvent(MonitorPriority priority, String module, String point) {
        PerfWriter.commitRateSuccess(p(priority), module, point, null);
    }

    /**
     * The failure rate is committed with two null arguments, then removeStatistics discards the
     * open point rather than ending it.
     */
    public static void fail(MonitorPriority priority, String module, String point) {
        PerfWriter.commitRateFail(p(priority), module, point, null, null);
        PerfWriter.removeStatistics(p(priority), module, point);
    }

    /**
     * recordFailure and commitFailure both delegate to fail, so they also remove the open point.
     */
    public static void recordFailure(MonitorPriority priority, String module, String point) {
        fail(priority, module, point);
    }

    public static void commitFailure(MonitorPriority priority, String module, String point) {
        fail(priority, module, point);
    }

    /**
     * logFailure commits only the failure rate and leaves the point open, unlike fail.
     */
    public static void logFailure(MonitorPriority priority, String module, String point) {
        PerfWriter.commitRateFail(p(priority), module, point, null, null);
    }

    /**
     * log, report and recordPerformance all end here, so null maps are replaced by empty ones
     * before PerfWriter.commit sees them.
     */
    public static void commit(MonitorPriority priority, String module, String point,
            Map<String, String> dimensions, Map<String, Double> measures) {
        PerfWriter.commit(p(priority), module, point, safe(dimensions), safe(measures));
    }

    public static void log(MonitorPriority priority, String module, String point,
            Map<String, String> dimensions, Map<String, Double> measures) {
        commit(priority, module, point, dimensions, measures);
    }

    public static void report(MonitorPriority priority, String module, String point,
            Map<String, String> dimensions, Map<String, Double> measures) {
        commit(priority, module, point, dimensions, measures);
    }

    public static void recordPerformance(MonitorPriority priority, String module, String point,
            Map<String, String> dimensions, Map<String, Double> measures) {
        commit(priority, module, point, dimensions, measures);
    }

    /**
     * A non-null map is passed on as the same object. A null map gives a new empty HashMap on each
     * call.
     */
    private static <K, V> Map<K, V> safe(Map<K, V> map) {
        return map == null ? new HashMap<K, V>(0) : map;
    }
}
