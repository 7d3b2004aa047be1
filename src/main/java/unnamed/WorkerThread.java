/*
 * Every AlimeiThread method is forwarded unchanged to the thread given to the constructor, with
 * nothing added. The worker therefore behaves exactly like the wrapped pool thread.
 */
package unnamed;

import com.alibaba.alimei.sdk.threadpool.AlimeiThread;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

/**
 * A background worker of the mail SDK's thread pool, handed out by TaskExecutor.getThread.
 */
public final class WorkerThread implements AlimeiThread {

    /**
     * This field is not checked for null, so a null thread makes the first forwarded call throw
     * NullPointerException.
     */
    private final AlimeiThread thread;

    public WorkerThread(AlimeiThread thread) {
        this.thread = thread;
    }

    @Override
    public void start(Runnable runnable) {
        thread.start(runnable);
    }

    @Override
    public void start(String name, Runnable runnable) {
        thread.start(name, runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        thread.execute(runnable);
    }

    @Override
    public void cancel(boolean interrupt) {
        thread.cancel(interrupt);
    }

    @Override
    public void addThread2Group(String group) {
        thread.addThread2Group(group);
    }

    @Override
    public void setPriority(ThreadPriority priority) {
        thread.setPriority(priority);
    }
}
