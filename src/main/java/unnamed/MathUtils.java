package unnamed;

/**
 * Small number helpers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /** The value when it lies in [min, max], else the fallback. */
    public static int clamp(int value, int min, int max, int fallback) {
        return value < min || value > max ? fallback : value;
    }
}
