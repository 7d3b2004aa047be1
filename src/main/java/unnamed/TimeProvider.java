package unnamed;

/**
 * Source of the current wall-clock time, in milliseconds.
 */
public class TimeProvider {

    private TimeProvider() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
