package unnamed;

/**
 * The shared background worker; see {@link TaskExecutor.Worker}.
 */
public class TaskExecutor2 {

    private TaskExecutor2() {
    }

    public static TaskExecutor.Worker getInstance() {
        return TaskExecutor.getInstance();
    }

    public static TaskExecutor.Worker getExecutor() {
        return TaskExecutor.getInstance();
    }
}
