package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A named group of worker threads that runs the tasks handed to it, at most {@code size} at once. */
public final class WorkerThreads {
    private final ExecutorService executor;

    private WorkerThreads(final String name, int size) {
        executor = Executors.newFixedThreadPool(Math.max(1, size), runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static WorkerThreads create(String name, int size) {
        return new WorkerThreads(name, size);
    }

    /** Runs the task on a worker; the threads end once it is done. */
    public void start(Runnable task) {
        executor.execute(task);
        executor.shutdown();
    }
}
