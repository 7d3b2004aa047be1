/*
 * Stand-in for com.antfin.cube.platform.common.CKPerformance (Cube native render engine, the maker's SDK; a host, not served): one timing mark of an app or page.
 */
package com.antfin.cube.platform.common;

public class CKPerformance {
    private final String appInstanceId;
    private final String pageInstanceId;
    private final long timeCost;
    private final long lastTimeMillion;

    public CKPerformance(String appInstanceId, String pageInstanceId, long timeCost, long lastTimeMillion) {
        this.appInstanceId = appInstanceId;
        this.pageInstanceId = pageInstanceId;
        this.timeCost = timeCost;
        this.lastTimeMillion = lastTimeMillion;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    public long getTimeCost() {
        return timeCost;
    }

    /** The mark's time on the elapsed-realtime clock. */
    public long getLastTimeMillion() {
        return lastTimeMillion;
    }
}
