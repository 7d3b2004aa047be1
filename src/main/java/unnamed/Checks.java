/*
 * checkArgument throws IllegalArgumentException with the given message when the condition is
 * false, and otherwise does nothing.
 */
package unnamed;

/**
 * Argument checks.
 */
public class Checks {

    private Checks() {
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
