/*
 * Declares the MONITOR artifact's contract: fetching or clearing recorded system-resource calls
 * and adding or removing listeners, each keyed by a type mask. The types are single bits that can
 * be ORed together, e.g. sensor 1 | alarm 2 = 3, and ALL sets all eight low bits.
 */
package com.alibaba.doraemon.health.monitor;

public interface Monitor {

    /**
     * ArtifactName
     */
    static final String MONITOR_ARTIFACT = "MONITOR";

    /**
     * Monitor Sensor Register/Unregister
     */
    static final int TYPE_SYSTEMRES_SENSOR = 1;
    /**
     * Monitor AlerManager Set/Cancel Alarm
     */
    static final int TYPE_SYSTEMRES_ALARM = 1 << 1;
    /**
     * Monitor PowerManager Acquire/Release WakeLock
     */
    static final int TYPE_SYSTEMRES_WACKLOCK = 1 << 2;
    /**
     * Monitor All Type
     */
    static final int TYPE_SYSTEMRES_ALL = 0xFF;

    public CallStatistics getSystemResStatistics(int type);
    public void clearSystemResStatistics(int type);

    public void addSystemResListener(int type, SystemResListener listener);

    public void removeSystemResListener(int type, SystemResListener listener);
}
