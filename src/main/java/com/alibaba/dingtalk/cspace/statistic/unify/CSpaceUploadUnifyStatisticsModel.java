/*
 * Marks the start of an upload statistic by setting its business type, version and start time in
 * milliseconds.
 */
package com.alibaba.dingtalk.cspace.statistic.unify;

public class CSpaceUploadUnifyStatisticsModel extends CSpaceUnifyStatisticsModel{
    public void startStatistics() {
        bizType = "upload";
        version = "1.0";
        startTime = System.currentTimeMillis();
    }
}
