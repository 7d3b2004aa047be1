package unnamed;

/**
 * Clock of the mail SDK's schedulers.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
