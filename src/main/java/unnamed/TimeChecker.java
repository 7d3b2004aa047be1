package unnamed;

import java.util.Calendar;

/**
 * Day comparisons of mail timestamps in the device's time zone.
 */
public final class TimeChecker {

    private TimeChecker() {
    }

    /**
     * Whether both times (ms since the epoch) fall on the same calendar day locally.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
