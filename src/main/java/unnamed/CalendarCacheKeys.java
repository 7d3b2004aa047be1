package unnamed;

/**
 * Keys and expiry of the manager (attendance) calendar cache in {@link CalendarCacheStore}.
 */
public final class CalendarCacheKeys {

    /** A day's figures are kept for a day after that day. */
    private static final long KEEP_MILLIS = 24L * 60 * 60 * 1000;

    private static final CalendarCacheKeys INSTANCE = new CalendarCacheKeys();

    private CalendarCacheKeys() {
    }

    public static CalendarCacheKeys getInstance() {
        return INSTANCE;
    }

    public static String orgDataKey(long orgId, long date) {
        return "org_data_" + orgId + "_" + date;
    }

    public static String personalDataKey(long date) {
        return "personal_data_" + date;
    }

    public static String fullInfosKey(long orgId, long deptId, long startTime, long endTime, long currentTime) {
        return "full_infos_" + orgId + "_" + deptId + "_" + startTime + "_" + endTime + "_" + currentTime;
    }

    public static String dayFullInfosKey(long orgId, long deptId, long currentTime) {
        return "day_full_infos_" + orgId + "_" + deptId + "_" + currentTime;
    }

    /** The moment (ms) after which an entry about the given day is stale. */
    public static long expireTime(long date) {
        return Math.max(date, System.currentTimeMillis()) + KEEP_MILLIS;
    }
}
