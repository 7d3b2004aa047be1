/*
 * Holds an end time and a log level, and judges the command valid by how many days separate now
 * from that end time.
 */
package com.alibaba.android.rimet.sceneknife.signalbean;

import com.alibaba.android.dingtalkbase.utils.DateUtil;

public class RemoteLogData {
    public long endTime;
    public int logLevel;

    /**
     * 命令是否有效
     */
    public boolean checkValid() {
        // A day difference of exactly 3 still passes; only a difference above 3 makes the command
        // invalid.
        if (DateUtil.getDiffDay(System.currentTimeMillis(), endTime) > 3) {
            // 超过3天视为无效
            return false;
        }
        return true;
    }
}
