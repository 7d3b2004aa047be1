/*
 * Monitor point and dimension names, plus lifecycle stages whose numeric codes PopLayerTracker
 * reports as the status dimension and uses to time stages.
 */
package com.alibaba.android.r.poplayer.track;

public class LifecycleStat {

    public static final String MODULE = "poplayer";
    public static final String MONITOR_POINT = "lifecycle";

    public static final String MONITOR_POINT_MEASUREMENT = "duration";
    public static final String MONITOR_POINT_DIMENSION_UUID = "uuid";
    public static final String MONITOR_POINT_DIMENSION_STATUS = "status";
    public static final String MONITOR_POINT_DIMENSION_USE_CACHE = "use_cache";
    public static final String MONITOR_POINT_DIMENSION_URL = "url";

    public enum LifecycleStatus {

        /**
         * FETCH_INIT carries 1000 and the rest 0 to 6; this code, not the ordinal, is what gets
         * reported.
         */
        FETCH_INIT(1000),
        FETCH_CONFIG(0),
        START_POP(1),
        PAGE_START(2),
        PAGE_DISPLAY(3),
        PAGE_FAILED_CLOSED(4),
        PAGE_FINISHED(5),
        PAGE_CLOSED(6),
        ;

        private final int status;

        LifecycleStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * PAGE_CLOSED is the last stage; when it is reported, the tracker drops that uuid's timing
         * record.
         */
        public boolean isMaxStatus() {
            return PAGE_CLOSED.equals(this);
        }
    }
}
