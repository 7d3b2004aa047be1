package com.alivc.conan;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Measures this process's share of CPU time between two updates, from /proc/stat and
 * /proc/self/stat.
 */
public class ProcessCpuTracker {

    private long lastTotalJiffies = -1L;
    private long lastProcessJiffies = -1L;
    private float myCpuPercent;

    /**
     * Takes a new sample; the percent covers the time since the previous sample. The context is
     * not needed to read /proc but kept for the caller's signature.
     */
    public synchronized void updateCpuUsages(Context context) {
        long total = readTotalJiffies();
        long process = readProcessJiffies();
        if (total <= 0L || process < 0L) {
            return;
        }
        if (lastTotalJiffies >= 0L && total > lastTotalJiffies) {
            long totalDelta = total - lastTotalJiffies;
            long processDelta = Math.max(0L, process - lastProcessJiffies);
            myCpuPercent = processDelta * 100f / totalDelta;
        }
        lastTotalJiffies = total;
        lastProcessJiffies = process;
    }

    /** CPU percent of this process over the last interval; 0 until two samples were taken. */
    public synchronized float getMyPicCpuPercent() {
        return myCpuPercent;
    }

    private static long readTotalJiffies() {
        String line = readFirstLine("/proc/stat");
        if (line == null || !line.startsWith("cpu")) {
            return -1L;
        }
        String[] parts = line.trim().split("\\s+");
        long sum = 0L;
        for (int i = 1; i < parts.length; i++) {
            try {
                sum += Long.parseLong(parts[i]);
            } catch (NumberFormatException ignored) {
                // skip fields that are not numbers
            }
        }
        return sum;
    }

    private static long readProcessJiffies() {
        String line = readFirstLine("/proc/self/stat");
        if (line == null) {
            return -1L;
        }
        // The command name is in parentheses and may hold spaces; fields follow the last ')'.
        int end = line.lastIndexOf(')');
        if (end < 0) {
            return -1L;
        }
        String[] parts = line.substring(end + 2).trim().split("\\s+");
        // After ')' the fields start at "state" (field 3); utime and stime are fields 14 and 15.
        if (parts.length < 13) {
            return -1L;
        }
        try {
            return Long.parseLong(parts[11]) + Long.parseLong(parts[12]);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
