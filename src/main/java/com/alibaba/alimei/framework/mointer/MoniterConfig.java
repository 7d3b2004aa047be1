/*
 * Holds the default task execution time limit: sixty seconds, in milliseconds.
 */
package com.alibaba.alimei.framework.mointer;

public class MoniterConfig {

    public static long taskDefExcuteTime = 60 * 1000L;
    public static long getTaskDefExcuteTime() {
        return taskDefExcuteTime;
    }
    public static void setTaskDefExcuteTime(long time) {
    }
}
