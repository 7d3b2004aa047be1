package com.alibaba.doraemon.health.monitor;

/**
 * Told each time a watched system resource call (sensor, alarm, wake lock) is recorded.
 */
public interface SystemResListener {

    /**
     * @param type   one TYPE_SYSTEMRES_ flag of {@link Monitor}
     * @param record the call that was made
     */
    void onSystemResCall(int type, CallStatistics.Record record);
}
