/*
 * Static helpers that forward statistics to the Statistics artifact from
 * Doraemon.getArtifact("STATISTICS"). Each forwarding helper looks the artifact up on every call
 * and does nothing when it is null, so events are dropped rather than failing. TimingStatistics
 * measures a span: start records SystemClock.elapsedRealtime, and either end overload commits the
 * difference as the totalTime measure of its event through commit. Call start before end;
 * otherwise mUptime is still 0 and the measure is the whole time since boot.
 */
package com.alibaba.wukong.analytics;

import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StatisticsTools {
    /**
     * First argument of every module-scoped call below; commitFaultEvent is the one call that
     * omits it.
     */
    public static final String MODULE_NAME = "WK";
    /**
     * Measure key under which TimingStatistics reports elapsed milliseconds.
     */
    public static final String MEASURE_TOTAL_TIME = "totalTime";

    /**
     * With no artifact available, the event and its dimension and measure maps are discarded
     * without error.
     */
    public static void commit(String eventName, Map<String, String> dimensions, Map<String, Double> measures) {
        if (AndroidInstantRuntime.support($ipChange, "4667")) {
            $ipChange.ipc$dispatch("4667", new Object[]{eventName, dimensions, measures});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitStatEvent(MODULE_NAME, eventName, dimensions, measures);
        }
    }

    /**
     * Holds one event name and a start instant. It can be reused, since each start overwrites
     * mUptime and each end only reads it.
     */
    public static class TimingStatistics {
        /**
         * Start instant in elapsedRealtime milliseconds; it stays 0 until start is called.
         */
        public long mUptime;
        public String mEvent;

        public TimingStatistics(String event) {
            this.mEvent = event;
        }

        public void start() {
            if (AndroidInstantRuntime.support($ipChange, "4554")) {
                $ipChange.ipc$dispatch("4554", new Object[]{this});
                return;
            }
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the span stays right if the device sleeps or the clock is reset.
            mUptime = SystemClock.elapsedRealtime();
        }

        public void end(Map<String, String> dimensions) {
            if (AndroidInstantRuntime.support($ipChange, "4469")) {
                $ipChange.ipc$dispatch("4469", new Object[]{this, dimensions});
                return;
            }
            Map<String, Double> measures = new HashMap<String, Double>();
            // Example: start at 10,000 ms and end at 10,250 ms commits totalTime = 250.0 for
            // mEvent with the caller's dimensions.
            measures.put(MEASURE_TOTAL_TIME, Double.valueOf(SystemClock.elapsedRealtime() - mUptime));
            StatisticsTools.commit(mEvent, dimensions, measures);
        }

        public void end() {
            if (AndroidInstantRuntime.support($ipChange, "4481")) {
                $ipChange.ipc$dispatch("4481", new Object[]{this});
                return;
            }
            Map<String, Double> measures = new HashMap<String, Double>();
            measures.put(MEASURE_TOTAL_TIME, Double.valueOf(SystemClock.elapsedRealtime() - mUptime));
            // Same measurement as end(Map), but null is passed through commit as the dimensions.
            StatisticsTools.commit(mEvent, null, measures);
        }

        /**
         * Separate hook field for the nested class; its instance methods pass this as the first
         * dispatch argument.
         */
        private static transient IpChange $ipChange;
    }

    /**
     * Returns a new TimingStatistics for the event in both branches. A missing artifact shows only
     * later, when end's commit drops the measurement.
     */
    public static TimingStatistics getTimingStatistics(String event) {
        if (AndroidInstantRuntime.support($ipChange, "5570")) {
            return (TimingStatistics) $ipChange.ipc$dispatch("5570", new Object[]{event});
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            return new TimingStatistics(event);
        }
        return new TimingStatistics(event);
    }

    /**
     * register stat event
     */
    public static void register(String event, Set<String> dimensions, Set<String> measures) {
        if (AndroidInstantRuntime.support($ipChange, "5688")) {
            $ipChange.ipc$dispatch("5688", new Object[]{event, dimensions, measures});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.registerStatEvent(MODULE_NAME, event, dimensions, measures);
        }
    }

    /**
     * commit count event with sub feature
     */
    public static void commitCountEvent(String feature, String subFeature, double measure) {
        if (AndroidInstantRuntime.support($ipChange, "4878")) {
            $ipChange.ipc$dispatch("4878", new Object[]{feature, subFeature, new Double(measure)});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitCountEvent(MODULE_NAME, feature, subFeature, measure);
        }
    }

    /**
     * Two-level form of the count event, with no sub feature.
     */
    public static void commitCountEvent(String feature, double measure) {
        if (AndroidInstantRuntime.support($ipChange, "4793")) {
            $ipChange.ipc$dispatch("4793", new Object[]{feature, new Double(measure)});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitCountEvent(MODULE_NAME, feature, measure);
        }
    }

    /**
     * commit complicate rate failure
     */
    public static void commitRateFailure(String feature, String subFeature, String failedReason, String errorCode) {
        if (AndroidInstantRuntime.support($ipChange, "5364")) {
            $ipChange.ipc$dispatch("5364", new Object[]{feature, subFeature, failedReason, errorCode});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateFail(MODULE_NAME, feature, subFeature, failedReason, errorCode);
        }
    }

    /**
     * commit simple rate failure
     */
    public static void commitRateFailure(String feature, String failedReason, String errorCode) {
        if (AndroidInstantRuntime.support($ipChange, "5301")) {
            $ipChange.ipc$dispatch("5301", new Object[]{feature, failedReason, errorCode});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateFail(MODULE_NAME, feature, failedReason, errorCode);
        }
    }

    /**
     * commit complicate rate success
     */
    public static void commitRateSuccess(String feature, String subFeature) {
        if (AndroidInstantRuntime.support($ipChange, "5480")) {
            $ipChange.ipc$dispatch("5480", new Object[]{feature, subFeature});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateSuccess(MODULE_NAME, feature, subFeature);
        }
    }

    /**
     * commit simple rate success
     */
    public static void commitRateSuccess(String feature) {
        if (AndroidInstantRuntime.support($ipChange, "5435")) {
            $ipChange.ipc$dispatch("5435", new Object[]{feature});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateSuccess(MODULE_NAME, feature);
        }
    }

    /**
     * start duration stat
     */
    public static void startDuration(String feature, String action) {
        if (AndroidInstantRuntime.support($ipChange, "5706")) {
            $ipChange.ipc$dispatch("5706", new Object[]{feature, action});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.startDurationStatistics(MODULE_NAME, feature, action);
        }
    }

    /**
     * end duration stat
     */
    public static void endDuration(String feature, String action) {
        if (AndroidInstantRuntime.support($ipChange, "5506")) {
            $ipChange.ipc$dispatch("5506", new Object[]{feature, action});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.endDurationStatistics(MODULE_NAME, feature, action);
        }
    }

    /**
     * Commits a duration the caller has already measured, through the artifact's commit method,
     * unlike startDuration and endDuration.
     */
    public static void commitDuration(String feature, double duration) {
        if (AndroidInstantRuntime.support($ipChange, "5078")) {
            $ipChange.ipc$dispatch("5078", new Object[]{feature, new Double(duration)});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commit(MODULE_NAME, feature, duration);
        }
    }

    /**
     * commit fault stat
     */
    public static void commitFaultEvent(int errorCode) {
        if (AndroidInstantRuntime.support($ipChange, "5225")) {
            $ipChange.ipc$dispatch("5225", new Object[]{new Integer(errorCode)});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitFaultEvent(errorCode);
        }
    }

    /**
     * register measure
     */
    public static void register(String feature, String date) {
        if (AndroidInstantRuntime.support($ipChange, "5633")) {
            $ipChange.ipc$dispatch("5633", new Object[]{feature, date});
            return;
        }
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.registerMeasure(MODULE_NAME, feature, date);
        }
    }

    /**
     * Each static method first asks AndroidInstantRuntime whether this hook handles its key. If it
     * does, the arguments go to ipc$dispatch and the method returns without running its body.
     */
    private static transient IpChange $ipChange;
}
