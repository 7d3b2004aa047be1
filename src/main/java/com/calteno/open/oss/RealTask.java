/*
 * Wraps one OssRequest so it can be queued once, passed through the client's interceptors and
 * handed to an internal task built by OssTaskFactory. enqueue marks the task as executed, reports
 * taskStart, wraps the callback in an AsyncTask for the client's dispatcher and records the
 * request in persistence. AsyncTask orders itself by request priority, then by an index from
 * TaskIndexCounter, and replaces the outer request field with the interceptors' result. Every
 * method except the constructor first checks AndroidInstantRuntime.support with its own key; when
 * that check passes, the call goes to ipc$dispatch and the method's own body is skipped.
 */
package com.calteno.open.oss;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * Desc: 封装请求的类，包含具体请求任务的执行逻辑
 */
public class RealTask implements Task {
    private static transient IpChange $ipChange;
    final OssClient      client;
    OssRequest           request;
    private EventListener listener;
    /**
     * Read and set only under the lock on this in enqueue, so a task can be enqueued at most once.
     */
    private boolean       executed;
    /**
     * Volatile so isCanceled sees a cancel made on another thread; the code only ever sets it to
     * true.
     */
    private volatile boolean canceled;
    /**
     * Assigned in enqueue; before that, cancel passes the dispatcher a null reference.
     */
    private AsyncTask        asyncTask;

    private RealTask(OssClient client, OssRequest request) {
        this.client = client;
        this.request = request;
    }

    /**
     * The constructor is private, so tasks are built only here, with the listener taken from
     * client.eventListenerFactory for this request.
     */
    static RealTask create(OssClient client, OssRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10579")) {
            return (RealTask) change.ipc$dispatch("10579",
                    new Object[]{client, request});
        } else {
            RealTask realTask = new RealTask(client, request);
            realTask.listener = client.eventListenerFactory.create(request);
            return realTask;
        }
    }

    @Override
    public void cancel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10279")) {
            change.ipc$dispatch("10279", new Object[]{this});
            return;
        }
        // The flag is set before the dispatcher is asked to cancel, so isCanceled already reports
        // true while that cancellation runs.
        canceled = true;
        client.dispatcher.cancelTask(asyncTask);
    }

    @Override
    public void enqueue(Callback responseCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10408")) {
            change.ipc$dispatch("10408", new Object[]{this, responseCallback});
            return;
        }
        // Check and set share one lock, so of two concurrent enqueue calls only one passes and the
        // other throws IllegalStateException.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        // The listener hears taskStart before the work reaches the dispatcher, and the request is
        // recorded in persistence only after it is queued.
        listener.taskStart(this);
        asyncTask = new AsyncTask(responseCallback);
        client.dispatcher.enqueue(asyncTask);
        client.persistence.insert(request);
    }

    @Override
    public boolean isCanceled() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10471")) {
            return (boolean) change.ipc$dispatch("10471", new Object[]{this});
        } else {
            return canceled;
        }
    }

    @NonNull
    @Override
    public OssRequest ossRequest() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10589")) {
            return (OssRequest) change.ipc$dispatch("10589", new Object[]{this});
        } else {
            return request;
        }
    }

    /**
     * Queue entry for one enqueue call; it reads and writes the enclosing task's request and
     * listener.
     */
    public class AsyncTask implements Comparable<AsyncTask> {
        private static transient IpChange $ipChange;
        private final Callback callback;
        /**
         * Position within the request's priority level, taken once at construction and used to
         * break ties in compareTo.
         */
        private       int      index;

        /**
         * Assigned in execute before the internal task runs, so cancel can reach it; while it is
         * null, cancel does nothing.
         */
        private InternalTask internalTask;

        public AsyncTask(Callback callback) {
            this.callback = callback;
            // The counter is chosen by the request's priority, so indexes rise separately for each
            // level.
            index = TaskIndexCounter.getInstance().nextIndex(request);
        }

        void cancel() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "9973")) {
                change.ipc$dispatch("9973", new Object[]{this});
                return;
            }
            // Read into a local once, so the null check and the cancel call act on the same
            // instance even if execute assigns the field meanwhile.
            InternalTask task = internalTask;
            if (task != null) {
                task.cancel();
            }
        }

        void execute() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "10083")) {
                change.ipc$dispatch("10083", new Object[]{this});
                return;
            }
            try {
                // Interceptors run in list order, each receiving the previous one's output; the
                // final request replaces the enclosing task's field, so later reads such as
                // getPriority see it.
                List<OssInterceptor> interceptors = client.interceptors;
                for (int i = 0, size = interceptors.size(); i < size; i++) {
                    OssInterceptor interceptor = interceptors.get(i);
                    request = interceptor.intercept(request);
                }
                // The intercepted request is saved before the internal task is built from it.
                client.persistence().update(request);
                OssTaskFactory internalTaskFactory = new OssTaskFactory();
                internalTask =
                        internalTaskFactory.create(client, listener, request, this, callback);
                internalTask.execute();
            } catch (Exception e) {
                listener.taskFailed(RealTask.this, e);
                callback.onFailure(RealTask.this, e);
            }
        }

        RealTask getRealTask() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "10136")) {
                return (RealTask) change.ipc$dispatch("10136", new Object[]{this});
            } else {
                return RealTask.this;
            }
        }

        int getPriority() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "10152")) {
                return (int) change.ipc$dispatch("10152", new Object[]{this});
            } else {
                return request.priority;
            }
        }

        @Override
        public String toString() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "10181")) {
                return (String) change.ipc$dispatch("10181",
                        new Object[]{this});
            } else {
                return "AsyncTask{" + "url=" + request.url + "index=" + index + '}';
            }
        }

        @Override
        public int compareTo(AsyncTask o) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "9998")) {
                return (int) change.ipc$dispatch("9998", new Object[]{this, o});
            }
            // Arguments are swapped so a higher priority sorts first: this at 1 and o at 0 gives
            // compare(0, 1) = -1. Equal priorities fall back to index, smaller first, keeping
            // creation order within a level.
            int compareResult = RealTask.compare(o.getPriority(), getPriority());
            //如果相同
            if (compareResult == 0) {
                return RealTask.compare(index, o.index);
            } else {
                return compareResult;
            }
        }
    }

    /**
     * Returns -1, 0 or 1 by direct comparison rather than subtraction, so extremes such as
     * Integer.MIN_VALUE against 1 cannot overflow.
     */
    private static int compare(int lhs, int rhs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10297")) {
            return (int) change.ipc$dispatch("10297", new Object[]{lhs, rhs});
        }
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
