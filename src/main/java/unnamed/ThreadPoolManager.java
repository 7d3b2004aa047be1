package unnamed;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

/**
 * Hands out pool threads of the Doraemon thread artifact by group: a group lets up to a given
 * number of its tasks run at once, at the given priority.
 */
public final class ThreadPoolManager {

    private ThreadPoolManager() {
    }

    /**
     * A pool thread of the named group, with at most concurrents tasks of the group running at once
     * and the given priority. Null when the thread artifact is not registered.
     */
    public static Thread obtain(String group, int concurrents, Priority priority) {
        Thread thread = DisplayUtils.newThread(group, concurrents);
        if (thread != null && priority != null) {
            thread.setPriority(priority);
        }
        return thread;
    }
}
