package unnamed;

/**
 * The web work page's loading indicator timeout: one task at a time (task), which calls its
 * callback once TIMEOUT_MS have passed unless it is stopped first (the page finished).
 */
public final class ProgressManager {

    static final long TIMEOUT_MS = 15000L;

    private static final ProgressManager INSTANCE = new ProgressManager();

    public ProgressTask task;

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public interface Callback {
        void onTimeout();
    }

    public final class TaskRunner implements Runnable {
        private final Callback callback;

        public TaskRunner(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (task != null && task.runner == this) {
                task = null;
            }
            if (callback != null) {
                callback.onTimeout();
            }
        }
    }

    public final class ProgressTask {
        final TaskRunner runner;

        public ProgressTask(TaskRunner runner) {
            this.runner = runner;
        }

        public void start() {
            MainHandler.getHandler().postDelayed(runner, TIMEOUT_MS);
        }

        public void stop() {
            MainHandler.getHandler().removeCallbacks(runner);
        }
    }
}
