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
        com.alibaba.doraemon.threadpool.Thread thread = DisplayUtils.newThread("ThreadUtils", concurrents > 0 ? concurrents : 3);
        if (thread != null) {
            thread.start(task);
        } else {
            new Thread(task, "ThreadUtils").start();
        }
    }
}
