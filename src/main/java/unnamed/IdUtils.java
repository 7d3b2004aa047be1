package unnamed;

/** Ids given by the server: a valid one is above 0 (0 stands for none, -1 for unset). */
public final class IdUtils {
    private IdUtils() {
    }

    public static boolean isValidId(long id) {
        return id > 0;
    }
}
