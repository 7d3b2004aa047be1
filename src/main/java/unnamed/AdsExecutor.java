package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ads module's own background thread: its tasks run one at a time, in the order posted.
 */
public class AdsExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ads");
        thread.setDaemon(true);
        return thread;
    });

    private AdsExecutor() {
    }

    public static void post(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
