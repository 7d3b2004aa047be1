/*
 * Keeps timestamped labels in three named queues inside a process-wide singleton and turns them
 * into a text report of elapsed times. Callers add marks from any thread with markUi and
 * markCamera. flushReport builds the report and then empties the queues, so each report covers the
 * marks made since the previous flush.
 */
package com.alipay.mobile.antcamera.statistics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PerformStatistics {
    /**
     * Filled with the three queues in the constructor and only read afterwards. The values are
     * ConcurrentLinkedQueue, so several threads can add marks at the same time.
     */
    private Map<String, ConcurrentLinkedQueue<TimedEntry>> entries = new HashMap<>();

    /**
     * Uses a holder class: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen only once.
     */
    public static PerformStatistics getInstance() {
        return InstanceHolder.instance;
    }

    private PerformStatistics() {
        this.entries.put("ui-perform", createQueue());
        this.entries.put("cam-perform", createQueue());
        this.entries.put("func-perform", createQueue());
    }

    private ConcurrentLinkedQueue<TimedEntry> createQueue() {
        return new ConcurrentLinkedQueue<>();
    }

    public final void markUi(String func) {
        addEntry("ui-perform", func);
    }

    public final void markCamera(String func) {
        addEntry("cam-perform", func);
    }

    /**
     * A mark added between buildReport and the clear calls is removed without appearing in any
     * report.
     */
    public final String flushReport() {
        String report = buildReport();

        this.entries.get("ui-perform").clear();
        this.entries.get("cam-perform").clear();
        this.entries.get("func-perform").clear();
        return report;
    }

    /**
     * An unknown queue name is ignored. Times are wall-clock milliseconds, so the reported
     * differences shift if the system clock is changed.
     */
    private void addEntry(String q, String func) {
        ConcurrentLinkedQueue<TimedEntry> entries = this.entries.get(q);
        if (entries != null) {
            TimedEntry entry = new TimedEntry();
            long now = System.currentTimeMillis();
            long last = now;
            entry.label = func;
            entry.timestamp = last;
            entries.add(entry);
        }
    }

    private static final class InstanceHolder {
        private static final PerformStatistics instance = new PerformStatistics();
    }

    static final class TimedEntry {
        String label;
        long timestamp;
    }

    /**
     * Each section lists its entries in insertion order, and the first entry is the baseline, so
     * it prints 0 and 0. For example, marks at 1000, 1040 and 1100 ms print totals 0, 40 and 100,
     * and since-last values 0, 40 and 60. An empty queue prints no section.
     */
    private String buildReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("[PerformStatistics Report:]\n");

        ConcurrentLinkedQueue<TimedEntry> eq = this.entries.get("ui-perform");
        if (eq != null && eq.size() > 0) {
            sb.append("\t[UI Performance:]\n");
            long last = -1;
            long total = -1;
            for (TimedEntry entry : eq) {
                // A value of -1 marks "no entry yet"; currentTimeMillis values are positive, so
                // this branch runs only for the first entry.
                if (last < 0) {
                    last = entry.timestamp;
                    total = last;
                }
                long totalTime = entry.timestamp - total;
                long lastTime = entry.timestamp - last;
                sb.append(String.format("\t\t[%s]: total used %d ms, takes %d ms since last operation\n", entry.label, totalTime, lastTime));
                last = entry.timestamp;
            }
            sb.append("\n");
        }

        eq = this.entries.get("cam-perform");
        if (eq != null && eq.size() > 0) {
            sb.append("\t[Camera Performance:]\n");
            long last = -1;
            long total = -1;
            for (TimedEntry entry : eq) {
                if (last < 0) {
                    last = entry.timestamp;
                    total = last;
                }
                long totalTime = entry.timestamp - total;
                long lastTime = entry.timestamp - last;
                sb.append(String.format("\t\t[%s]: total used %d ms, takes %d ms since last operation\n", entry.label, totalTime, lastTime));
                last = entry.timestamp;
            }
            sb.append("\n");
        }

        eq = this.entries.get("func-perform");
        if (eq != null && eq.size() > 0) {
            sb.append("\t[Camera Performance:]\n");
            long last = -1;
            long total = -1;
            for (TimedEntry entry : eq) {
                if (last < 0) {
                    last = entry.timestamp;
                    total = last;
                }
                long totalTime = entry.timestamp - total;
                long lastTime = entry.timestamp - last;
                sb.append(String.format("\t\t[%s]: total used %d ms, takes %d ms since last operation\n", entry.label, totalTime, lastTime));
                last = entry.timestamp;
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
