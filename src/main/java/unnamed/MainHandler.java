package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The process-wide handler of the main (UI) thread.
 */
public class MainHandler {

    private static volatile Handler sHandler;

    private MainHandler() {
    }

    public static Handler getInstance() {
        if (sHandler == null) {
            synchronized (MainHandler.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }

    public static Handler get() {
        return getInstance();
    }

    public static Handler getHandler() {
        return getInstance();
    }

    /** Runs the task now when already on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getInstance().post(task);
        }
    }
}
