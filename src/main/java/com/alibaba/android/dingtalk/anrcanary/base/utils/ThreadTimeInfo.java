/*
 * Holds one thread's stat fields as public values that the caller fills in directly; nothing here
 * reads or parses the file.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

/**
 * CPU times of one thread from /proc/&lt;pid&gt;/task/&lt;tid&gt;/stat, in clock ticks.
 */
public class ThreadTimeInfo {

    public int tid;
    public String tName;
    public String stat;
    public long utime;
    public long stime;
    public long cutime;
    public long cstime;

    /**
     * The sum includes the children's times. For example, utime 10 and stime 5 with both child
     * times 0 give 15 ticks.
     */
    public long getTotalTime() {
        return utime + stime + cutime + cstime;
    }

    @Override
    public String toString() {
        return "ThreadTimeInfo{tid=" + tid + ", tName='" + tName + "', stat='" + stat + "', utime=" + utime
                + ", stime=" + stime + ", cutime=" + cutime + ", cstime=" + cstime + '}';
    }
}
