package unnamed;

/**
 * Runs work on the main thread or on a background Doraemon thread.
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    public static void runOnMainThread(Runnable task) {
        MainHandler.runOnUiThread(task);
    }

    /** Runs the task in the background; {@code concurrents} > 0 limits parallel tasks of this kind. */
    public static void execute(int concurrents, Runnable task) {
        DisplayUtils.newThread("ThreadUtils", concurrents > 0 ? concurrents : 3).start(task);
    }
}
