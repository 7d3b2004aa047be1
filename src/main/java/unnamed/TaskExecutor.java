package unnamed;

import com.alibaba.doraemon.threadpool.Thread;

import java.util.concurrent.Callable;

/**
 * Background work on Doraemon threads: {@link Worker}s that run tasks of a named group. The UI
 * helpers come from {@link DisplayUtils}.
 */
public class TaskExecutor extends DisplayUtils {

    private static final String DEFAULT_GROUP = "TaskExecutor";

    protected TaskExecutor() {
    }

    /** Runs tasks on Doraemon threads of one group. */
    public static class Worker {

        private final String group;
        private final int concurrents;

        public Worker(String group, int concurrents) {
            this.group = group == null ? DEFAULT_GROUP : group;
            this.concurrents = concurrents;
        }

        private Thread thread() {
            return concurrents > 0 ? newThread(group, concurrents) : newThread(group);
        }

        public void execute(Runnable task) {
            thread().start(task);
        }

        public void execute(String tag, Runnable task) {
            thread().start(tag, task);
        }

        public void start(Runnable task) {
            thread().start(task);
        }

        public void start(String tag, Runnable task) {
            thread().start(tag, task);
        }

        public void start(Callable<?> task) {
            thread().start(task, null);
        }

        public void submit(Runnable task) {
            thread().start(task);
        }

        public void submit(String tag, Runnable task) {
            thread().start(tag, task);
        }

        public void submit(String tag, Callable<?> task) {
            thread().start(tag, task, null);
        }
    }

    private static final Worker DEFAULT = new Worker(DEFAULT_GROUP, 3);

    /** A new worker of the mail SDK's thread pool running at the given priority. */
    public static WorkerThread getThread(com.alibaba.alimei.sdk.threadpool.ThreadPriority priority) {
        return new WorkerThread(com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory.newThread(priority));
    }

    public static Worker getInstance() {
        return DEFAULT;
    }

    /** The worker for tasks of the given priority (priorities share the default group). */
    public static Worker getInstance(Object priority) {
        return DEFAULT;
    }

    public static Worker getExecutor() {
        return DEFAULT;
    }

    public static Worker getExecutor(Object priority) {
        return DEFAULT;
    }

    public static Worker getExecutor(String group) {
        return new Worker(group, 0);
    }

    public static Worker getExecutor(String group, int concurrents) {
        return new Worker(group, concurrents);
    }

    public static Worker getWorker(Object priority) {
        return DEFAULT;
    }

    public static Worker newTask(String group) {
        return new Worker(group, 0);
    }

    public static Worker create(String group) {
        return new Worker(group, 0);
    }

    /** Whether the UI language is Chinese. */
    public static boolean isZhLanguage() {
        return isChineseLanguage();
    }
}
