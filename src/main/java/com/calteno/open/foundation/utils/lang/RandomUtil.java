/*
 * Draws random booleans, bytes and numbers from one static java.util.Random shared by all callers.
 * The ranged numeric methods require end >= start and start >= 0, return start when the bounds are
 * equal, and otherwise return a value from start up to but below end. The no-argument variants
 * pass 0 and their type's MAX_VALUE as the range, and nextLong goes through nextDouble. Each
 * method first hands off to change.ipc$dispatch when AndroidInstantRuntime.support reports a
 * handler for its id.
 */
package com.calteno.open.foundation.utils.lang;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Random;

public class RandomUtil {

    private static transient IpChange $ipChange;

    /**
     * Created once when the class loads and used by every method; java.util.Random is thread-safe,
     * so concurrent callers draw from one shared sequence.
     */
    private static final Random random = new Random();

    /**
     * Throws IllegalArgumentException with the given message when condition is false; every range
     * and count check below goes through it.
     */
    private static void checkArgument(boolean condition, String message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30729")) {
            change.ipc$dispatch("30729", new Object[]{condition, message});
        } else {
            if (!condition) {
                throw new IllegalArgumentException(message);
            }
        }
    }

    public static boolean nextBoolean() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30738")) {
            return (Boolean) change.ipc$dispatch("30738", new Object[0]);
        }
        return random.nextBoolean();
    }

    public static byte[] nextBytes(int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30768")) {
            return (byte[]) change.ipc$dispatch("30768", new Object[]{count});
        } else {
            boolean valid;
            // A count of zero is accepted and gives an empty array; a negative count is rejected
            // with IllegalArgumentException before any array is created.
            if (count >= 0) {
                valid = true;
            } else {
                valid = false;
            }
            checkArgument(valid, "Count cannot be negative.");
            byte[] bytes = new byte[count];
            random.nextBytes(bytes);
            return bytes;
        }
    }

    public static double nextDouble(double start, double end) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30796")) {
            return (Double) change.ipc$dispatch("30796", new Object[]{start, end});
        } else {
            boolean valid;
            if (end >= start) {
                valid = true;
            } else {
                valid = false;
            }
            checkArgument(valid, "Start value must be smaller or equal to end value.");
            // Since end >= start was already checked, requiring start >= 0 makes end non-negative
            // as well.
            if (start >= 0.0D) {
                valid = true;
            } else {
                valid = false;
            }

            checkArgument(valid, "Both range values must be non-negative.");
            // random.nextDouble() lies in [0, 1), so for start 2 and end 4 a draw of 0.25 gives 2
            // + 2 * 0.25 = 2.5.
            return start == end ? start : start + (end - start) * random.nextDouble();
        }
    }

    public static float nextFloat(float start, float end) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30822")) {
            return (Float) change.ipc$dispatch("30822", new Object[]{start, end});
        } else {
            boolean valid;
            if (end >= start) {
                valid = true;
            } else {
                valid = false;
            }
            checkArgument(valid, "Start value must be smaller or equal to end value.");
            if (start >= 0.0F) {
                valid = true;
            } else {
                valid = false;
            }

            checkArgument(valid, "Both range values must be non-negative.");
            // Same scaling as the double version, using nextFloat's draw from [0, 1).
            return start == end ? start : start + (end - start) * random.nextFloat();
        }
    }

    public static int nextInt(int start, int end) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30855")) {
            return (Integer) change.ipc$dispatch("30855", new Object[]{start, end});
        } else {
            boolean valid;
            if (end >= start) {
                valid = true;
            } else {
                valid = false;
            }

            checkArgument(valid, "Start value must be smaller or equal to end value.");
            if (start >= 0) {
                valid = true;
            } else {
                valid = false;
            }

            checkArgument(valid, "Both range values must be non-negative.");
            int result;
            if (start == end) {
                result = start;
            } else {
                // Both bounds are non-negative, so end - start cannot overflow. random.nextInt(n)
                // returns 0 to n - 1, so nextInt(3, 7) yields 3 to 6 and never 7.
                result = start + random.nextInt(end - start);
            }

            return result;
        }
    }

    public static long nextLong(long start, long end) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30897")) {
            return (Long) change.ipc$dispatch("30897", new Object[]{start, end});
        } else {
            boolean valid;
            if (end >= start) {
                valid = true;
            } else {
                valid = false;
            }
            checkArgument(valid, "Start value must be smaller or equal to end value.");
            if (start >= 0L) {
                valid = true;
            } else {
                valid = false;
            }

            checkArgument(valid, "Both range values must be non-negative.");
            // Both bounds are widened to double, a value is drawn through nextDouble(start, end),
            // and the cast truncates it toward zero.
            return start == end ? start : (long) nextDouble(start, end);
        }
    }

    public static double nextDouble() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30812")) {
            return (Double) change.ipc$dispatch("30812", new Object[0]);
        }
        // Draws from 0 up to but not including Double.MAX_VALUE.
        return nextDouble(0.0D, Double.MAX_VALUE);
    }

    public static float nextFloat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30845")) {
            return (Float) change.ipc$dispatch("30845", new Object[0]);
        }
        return nextFloat(0.0F, Float.MAX_VALUE);
    }

    public static int nextInt() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30874")) {
            return (Integer) change.ipc$dispatch("30874", new Object[0]);
        }
        // Integer.MAX_VALUE is the exclusive end, so it is never returned.
        return nextInt(0, Integer.MAX_VALUE);
    }

    public static long nextLong() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30983")) {
            return (Long) change.ipc$dispatch("30983", new Object[0]);
        }
        // Goes through nextLong and so through nextDouble, with Long.MAX_VALUE as the exclusive
        // end.
        return nextLong(0L, Long.MAX_VALUE);
    }
}
