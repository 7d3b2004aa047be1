/*
 * Collects per-frame CameraParams records in a shared static list. Whenever the list grows past
 * 100 entries, its 50 oldest entries are folded into a one-line report: the count of valid frames
 * and the min, max and mean of the process, encoder and screen times. The list also serves
 * findByTimestamp and findByPts, which scan it for an earlier record, so a record can be found
 * only until it is among the 50 removed by the next fold. getReport returns the last report built,
 * or null before the first fold. Each method catches and logs its own failures.
 */
package com.alipay.mobile.antcamera.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CameraParamStatistics {
    /**
     * Holds between 51 and 101 entries once a fold has happened: it grows to 101, and then the
     * oldest 50 are removed.
     */
    private static List<CameraParams> list = new ArrayList<>();
    /**
     * These accumulators cover the current fold only. All of them are zeroed after each report, so
     * no statistic spans two folds.
     */
    static long frameCount;
    static long processMin;
    static long processMax;
    // 先累加，统计结束时求平均
    static long processAvg;
    static long encoderMin;
    static long encoderMax;
    static long encoderAvg;
    static long screenMin;
    static long screenMax;
    static long screenAvg;
    static String report;

    /**
     * Returns the live list itself, so the caller sees later additions and removals.
     */
    public static List<CameraParams> addParams(CameraParams cameraParams) {
        try {
            list.add(cameraParams);
            // For example, the 101st add triggers a fold over entries 0 to 49 and leaves 51; the
            // next fold happens 50 adds later.
            if (list.size() > 100) {
                int index = 0;
                while (index < 50) {
                    // Always index 0, because each pass removes the head; the loop therefore walks
                    // the 50 oldest records in order.
                    CameraParams params = list.get(0);
                    // Records not marked valid are removed but counted in none of the statistics.
                    if (list.get(0).valid) {
                        frameCount++;
                        long processTime = params.processUseTime;
                        long encoderTime = params.encoderUseTime;
                        long screenTime = params.screenUseTime;
                        // The first valid record seeds min, max and the running sum, so
                        // comparisons start from a real value instead of 0.
                        if (frameCount == 1) {
                            processMin = processTime;
                            processMax = processTime;
                            processAvg = processTime;
                            encoderMin = encoderTime;
                            encoderMax = encoderTime;
                            encoderAvg = encoderTime;
                            screenMin = screenTime;
                            screenMax = screenTime;
                            screenAvg = screenTime;
                        } else {
                            if (processTime < processMin) {
                                processMin = processTime;
                            }
                            if (processMax < processTime) {
                                processMax = processTime;
                            }
                            if (encoderTime < encoderMin) {
                                encoderMin = encoderTime;
                            }
                            if (encoderMax < encoderTime) {
                                encoderMax = encoderTime;
                            }
                            if (screenTime < screenMin) {
                                screenMin = screenTime;
                            }
                            if (screenMax < screenTime) {
                                screenMax = screenTime;
                            }
                            // Until the division below, the Avg fields hold running sums.
                            processAvg += processTime;
                            encoderAvg += encoderTime;
                            screenAvg += screenTime;
                        }
                    }
                    list.remove(0);
                    index++;
                }
                // With no valid record among the 50, the division is skipped and every value in
                // the report stays 0. For example, process times 10, 20 and 40 sum to 70 and
                // average 23 after integer division.
                if (frameCount != 0) {
                    processAvg /= frameCount;
                    encoderAvg /= frameCount;
                    screenAvg /= frameCount;
                }
                // Report layout: the frame count in braces, then min|max|avg in braces for each
                // time, with sections separated by semicolons.
                StringBuilder end = new StringBuilder();
                end.append("\"time_cost\":");
                end.append(" camera_frame_pts:");
                end.append("{");
                end.append(frameCount);
                end.append("}");
                end.append(" ;");

                end.append(" camera_frame_process_use_time:");
                end.append("{");
                end.append(processMin);
                end.append("}");
                end.append("|");
                end.append("{");
                end.append(processMax);
                end.append("}");
                end.append("|");
                end.append("{");
                end.append(processAvg);
                end.append("}");
                end.append(";");

                end.append("camera_frame_encoder_user_time:");
                end.append("{");
                end.append(encoderMin);
                end.append("}");
                end.append("|");
                end.append("{");
                end.append(encoderMax);
                end.append("}");
                end.append("|");
                end.append("{");
                end.append(encoderAvg);
                end.append("}");
                end.append(";");

                end.append("camera_frame_screen_user_time:");
                end.append("{");
                end.append(screenMin);
                end.append("}");
                end.append("|");
                end.append("{");
                end.append(screenMax);
                end.append("}");
                end.append("|");
                end.append("{");
                end.append(screenAvg);
                end.append("}");
                report = end.toString();
                frameCount = 0;
                processMin = 0;
                processMax = 0;
                processAvg = 0;
                encoderMin = 0;
                encoderMax = 0;
                encoderAvg = 0;
                screenMin = 0;
                screenMax = 0;
                screenAvg = 0;
            }
        } catch (Throwable throwable) {
            // Any Throwable, including the one from a null record, is logged instead of thrown,
            // and the list is still returned.
            StringBuilder sb = new StringBuilder();
            sb.append(" ").append(throwable);
            Log.e("CameraParamStatistics", sb.toString());
        }
        return list;
    }

    public static CameraParams findByTimestamp(long timestart) {
        try {
            // The scan runs from oldest to newest, so when two records share a timestamp, the
            // older one is returned.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).timeStart == timestart) {
                    return list.get(i);
                }
            }
        } catch (Throwable throwable) {
            StringBuilder sb = new StringBuilder();
            sb.append(" ").append(throwable);
            Log.e("CameraParamStatistics", sb.toString());
        }
        return null;
    }

    public static CameraParams findByPts(long pts) {
        try {
            for (int i = 0; i < list.size(); i++) {
                // Matching works the same way as findByTimestamp, but on pts; the older of two
                // equal values wins.
                if (list.get(i).pts == pts) {
                    return list.get(i);
                }
            }
        } catch (Throwable throwable) {
            StringBuilder sb = new StringBuilder();
            sb.append(" ").append(throwable);
            Log.e("CameraParamStatistics", sb.toString());
        }
        return null;
    }

    public static String getReport() {
        return report;
    }
}
