/*
 * Runs submitted callables on a shared scheduled thread pool while capping how many tasks of each
 * named group run at once, queuing the rest by priority and then arrival order. runTask records
 * each task in mAllTasks and in its GroupInfo, then either submits it or queues it. On a worker,
 * CallableWrapper runs the task, reports before and after events to the registered
 * ThreadMonitorTask objects, and posts itself to the main-thread handler. handleMessage then runs
 * on the main looper under the instance lock: it delivers the result to the caller's callback,
 * drops the task from its group and submits queued tasks that now fit. Cancel, pause, resume and
 * the concurrency setter change the same group state under the same lock.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.utils.CPUUtil;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.LruCache;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Handler.Callback lets mMainHandler route every completion and crash message into
 * handleMessage below.
 */
public class TaskRunner implements Handler.Callback {

    /**
     * Every method first passes this field and a string id to AndroidInstantRuntime.support; when
     * that returns true, the call goes to ipc$dispatch with this and the arguments, and the rest
     * of the body is skipped.
     */
    private static transient IpChange $ipChange;
    private static final String LOG_TAG = "TaskRunner";
    private static final String DEFAULT_GROUP = "NonGroup";
    /**
     * Marks crash reports posted from CallableWrapper.call; completion messages keep
     * Message.obtain's default what and carry a CallableWrapper in obj instead.
     */
    private static final int CMD_CRASH_NOTIFY = 2101555;
    /**
     * Separates a task name from its flags in the text that dumpThreadInfo builds.
     */
    private static final char LOG_ITEM_SEPARATOR = ':';
    private static TaskRunner sTaskHolder;

    private ScheduledExecutorService mThreadPool;
    /**
     * Keyed by group name, and it also holds the DEFAULT_GROUP entry for tasks submitted with an
     * empty group name.
     */
    private LruCache<String, GroupInfo> mGroupConcurrents = new LruCache<>(1000);
    /**
     * Reassigned after every put or remove on mGroupConcurrents in this class; handleMessage and
     * removeRunningTask walk this map, so a group added without refreshing it would never have its
     * queue drained there.
     */
    private Map<String, GroupInfo> mGroupSnapshot = mGroupConcurrents.snapshot();
    /**
     * Keyed by the caller's own callable, not the wrapper, so submitting the same callable again
     * replaces the entry; handleMessage checks wrapper identity for that reason. The map is
     * synchronized because worker threads and isTaskCancelled read it without the instance lock.
     */
    private Map<Callable<?>, Task> mAllTasks = Collections.synchronizedMap(new HashMap<Callable<?>, Task>());
    /**
     * A copy-on-write list, because worker threads walk it in notifyThreadMonitor while runTask
     * adds to it and the walk removes cancelled monitors.
     */
    private List<ThreadMonitorTask> mThreadMonitor = new CopyOnWriteArrayList<>();
    private Handler mMainHandler;

    /**
     * Turns a Runnable into a Callable that returns a fixed result; notifyThreadMonitor unwraps it
     * so monitors receive the original Runnable.
     */
    public static final class RunnableAdapter<T> implements Callable<T> {
        private static transient IpChange $ipChange;

        final T result;
        final Runnable task;

        RunnableAdapter(Runnable task, T result) {
            this.task = task;
            this.result = result;
        }

        public T call() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "34975")) {
                return (T) ipChange.ipc$dispatch("34975", new Object[]{this});
            }
            task.run();
            return result;
        }

        public Runnable getRunnable() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "34982")) {
                return (Runnable) ipChange.ipc$dispatch("34982", new Object[]{this});
            }
            return task;
        }
    }

    /**
     * mConcurrents starts at Integer.MAX_VALUE, so a group is uncapped until setGroupConcurrents
     * lowers it. mFactorIncAtom starts at 1, so the first queued task gets sequence 2.
     */
    class GroupInfo {
        public int mConcurrents = Integer.MAX_VALUE;
        public boolean mPaused = false;
        public Queue<Task> mWaitingTasks = new PriorityQueue<>(5, new TaskComparator());
        public List<Task> mRunningTasks = new ArrayList<>();
        public AtomicInteger mFactorIncAtom = new AtomicInteger(1);
    }

    /**
     * mFuture stays null while a task waits in a queue; cancelTask uses that to pick the running
     * list or the waiting queue. mStats holds the last EVENT_* value reached, for dumpThreadInfo.
     */
    class Task {
        public String mName;
        private String mGroupName;
        private CallableWrapper mCallable;
        private Future<?> mFuture;
        private Handler.Callback mCallback;
        private Priority mPriority;
        /**
         * Set only when the task is queued in runTask; tasks submitted at once keep 0.
         */
        private int mPrioritySequence;
        private boolean isCancelled;
        private int mStats;
    }

    /**
     * Orders the waiting queues: a null priority first, then priorities that compare greater, and
     * ties by the lower sequence number.
     */
    public class TaskComparator implements Comparator<Task> {
        private static transient IpChange $ipChange;

        TaskComparator() {
        }

        @Override

        public int compare(Task lhs, Task rhs) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35004")) {
                return (Integer) ipChange.ipc$dispatch("35004", new Object[]{this, lhs, rhs});
            }
            // With no priorities on either side, plain arrival order applies: sequences 2 and 3
            // give 2 - 3 = -1, so the older task comes out first.
            if (lhs.mPriority == null && rhs.mPriority == null) {
                return lhs.mPrioritySequence - rhs.mPrioritySequence;
            } else if (lhs.mPriority == null) {
                return -1;
            } else if (rhs.mPriority == null) {
                return 1;
            } else {
                int priorityDiff = lhs.mPriority.compareTo(rhs.mPriority);
                // Negating compareTo puts the priority that compares greater at the head of the
                // queue.
                priorityDiff *= -1;
                // Equal priorities fall back to arrival order, as in the both-null case.
                if (priorityDiff == 0) {
                    return lhs.mPrioritySequence - rhs.mPrioritySequence;
                } else {
                    return priorityDiff;
                }
            }
        }
    }

    /**
     * Forwards to the caller's callback; handleMessage wraps each callback in a new main-looper
     * Handler through this class.
     */
    public class CallbackWrapper implements Handler.Callback {
        private static transient IpChange $ipChange;

        private Handler.Callback mCallback;

        public CallbackWrapper(Handler.Callback callback) {
            mCallback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "34865")) {
                return (Boolean) ipChange.ipc$dispatch("34865", new Object[]{this, msg});
            }
            return mCallback.handleMessage(msg);
        }
    }

    /**
     * This wrapper, not the caller's callable, is what goes to the pool; mRealCallable is the key
     * used to find the Task in mAllTasks.
     */
    public class CallableWrapper implements Callable<Object> {
        private static transient IpChange $ipChange;

        private Callable<?> mRealCallable;

        public CallableWrapper(Callable<?> callable) {
            mRealCallable = callable;
        }

        @TargetApi(14)
        @Override
        public Object call() throws Exception {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "34831")) {
                return ipChange.ipc$dispatch("34831", new Object[]{this});
            }
            Object ret = null;

            // runTask rejects null callables, so a null here just returns null without posting
            // anything.
            if (mRealCallable == null) {
                return ret;
            }

            // No entry means the task was cancelled or replaced before it started; the message is
            // still posted so handleMessage can clear it from a running list and start queued
            // work.
            Task info = mAllTasks.get(mRealCallable);
            if (info == null) {
                Message m = Message.obtain();
                m.obj = CallableWrapper.this;
                mMainHandler.sendMessage(m);
                return ret;
            }

            try {
                // BEFORE is reported on the worker thread, right before the task body runs.
                notifyThreadMonitor(mRealCallable, info.mGroupName, EVENT_BEFORE);
                info.mStats = EVENT_BEFORE;
                // From API 18 on, the run is wrapped in a systrace section named after the task,
                // and the finally block closes the section even if call throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        Trace.beginSection(info.mName);
                        ret = mRealCallable.call();
                    } finally {
                        Trace.endSection();
                    }
                } else {
                    ret = mRealCallable.call();
                }
            } catch (Throwable t) {
                // the task's exception is only reported in debug/gray mode and is not rethrown
                int runningMode = Doraemon.getRunningMode();
                if (Doraemon.MODE_DEBUG == runningMode || Doraemon.MODE_GRAY == runningMode) {
                    Message crashNotify = Message.obtain();
                    crashNotify.what = CMD_CRASH_NOTIFY;
                    crashNotify.obj = t;
                    mMainHandler.sendMessage(crashNotify);
                }
            } finally {
                Message m = Message.obtain();
                m.obj = CallableWrapper.this;
                mMainHandler.sendMessage(m);
                info.mStats = EVENT_AFTER;
                notifyThreadMonitor(mRealCallable, info.mGroupName, EVENT_AFTER);
            }
            return ret;
        }
    }

    /**
     * Event codes passed to notifyThreadMonitor and stored in Task.mStats.
     */
    private static final int EVENT_START = 1;
    private static final int EVENT_BEFORE = 2;
    private static final int EVENT_AFTER = 3;
    private static final int EVENT_CANCEL = 4;

    protected TaskRunner() {
        //获取当前设备的CPU核心数，如果获取失败，则默认为2
        int coreNum = CPUUtil.getNumCores();
        if (coreNum <= 0)
            coreNum = 2;

        /*定义一个核心线程池
        核心线程池的size为：2*CPU核心数，且不少于5
        线程名为：Doraemon-Thread-序号
        */
        int coreCount = Math.max(coreNum * 2, 5);
        // Threads are named Doraemon-Thread-1, -2 and so on from one counter per factory; if
        // setName throws NoSuchMethodError, the initial name stays.
        mThreadPool = Executors.newScheduledThreadPool(coreCount, new ThreadFactory() {
            private static transient IpChange $ipChange;
            private AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "34781")) {
                    return (Thread) ipChange.ipc$dispatch("34781", new Object[]{this, r});
                } else {
                    Thread t = new Thread(r, "task-runner-count");
                    try {
                        t.setName("Doraemon-Thread-" + mCount.getAndIncrement());
                    } catch (NoSuchMethodError ignore) {
                        ignore.printStackTrace();
                    }
                    return t;
                }
            }
        });
        // Binds the handler to the main looper, so handleMessage and all group bookkeeping it does
        // happen on the main thread.
        mMainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Lazily creates the single instance; the static lock keeps two first callers from building
     * two pools.
     */
    public static synchronized TaskRunner getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35091")) {
            return (TaskRunner) ipChange.ipc$dispatch("35091", new Object[]{});
        } else {
            if (sTaskHolder == null) {
                sTaskHolder = new TaskRunner();
            }
            return sTaskHolder;
        }
    }

    private void notifyThreadMonitor(Callable mCallable, String groupName, int event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35220")) {
            ipChange.ipc$dispatch("35220", new Object[]{this, mCallable, groupName, event});
            return;
        }
        // Walks a snapshot backwards, so monitors removed by other threads do not upset the walk.
        // START and CANCEL events fire on the caller's thread. BEFORE and AFTER fire on the
        // worker thread.
        Object[] monitors = mThreadMonitor.toArray();
        // A monitor found cancelled is dropped from the live list and gets no event.
        for (int i = monitors.length - 1; i >= 0; i --) {
            ThreadMonitorTask monitorTask = (ThreadMonitorTask) monitors[i];
            if (monitorTask.isCancel()) {
                mThreadMonitor.remove(monitorTask);
            } else if (event == EVENT_BEFORE) {
                // Each branch unwraps RunnableAdapter, so monitors see the Runnable they know
                // rather than the adapter.
                if (mCallable instanceof RunnableAdapter) {
                    monitorTask.onBeforeThreadExecute(((RunnableAdapter)mCallable).getRunnable(), groupName);
                } else {
                    monitorTask.onBeforeThreadExecute(mCallable, groupName);
                }
            } else if (event == EVENT_AFTER) {
                if (mCallable instanceof RunnableAdapter) {
                    monitorTask.onAfterThreadExecute(((RunnableAdapter)mCallable).getRunnable(), groupName);
                } else {
                    monitorTask.onAfterThreadExecute(mCallable, groupName);
                }
            } else if (event == EVENT_START) {
                if (mCallable instanceof RunnableAdapter) {
                    monitorTask.onThreadStart(((RunnableAdapter)mCallable).getRunnable(), groupName);
                } else {
                    monitorTask.onThreadStart(mCallable, groupName);
                }
            } else if (event == EVENT_CANCEL) {
                if (mCallable instanceof RunnableAdapter) {
                    monitorTask.onThreadCanceled(((RunnableAdapter)mCallable).getRunnable(), groupName);
                } else {
                    monitorTask.onThreadCanceled(mCallable, groupName);
                }
            }
        }
    }

    /**
     * Empty or unknown group names are ignored. Queued tasks are drained and forgotten without any
     * monitor event, while running tasks are cancelled one by one.
     */
    public synchronized void cancelGroup(String groupName, boolean mayInterruptedIfRunning) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35021")) {
            ipChange.ipc$dispatch("35021", new Object[]{this, groupName, mayInterruptedIfRunning});
            return;
        }
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        GroupInfo group = mGroupConcurrents.get(groupName);
        if (group == null) {
            return;
        }

        while (group.mWaitingTasks.size() > 0) {
            Task info = group.mWaitingTasks.poll();
            info.isCancelled = true;
            mAllTasks.remove(info.mCallable.mRealCallable);
        }

        Iterator<Task> iterator = group.mRunningTasks.iterator();
        while (iterator.hasNext()) {
            Task info = iterator.next();
            info.isCancelled = true;
            // A task stays in the running list when its future refuses to cancel, for example
            // because it already finished; handleMessage removes it when its completion message
            // arrives.
            if (info.mFuture == null || info.mFuture.cancel(mayInterruptedIfRunning)) {
                iterator.remove();
                mAllTasks.remove(info.mCallable.mRealCallable);
            }
        }

        // The group entry, with its cap and pause flag, is dropped only when nothing is left
        // running; otherwise it stays until later completions empty it.
        if (group.mRunningTasks.isEmpty()) {
            mGroupConcurrents.remove(groupName);
            mGroupSnapshot = mGroupConcurrents.snapshot();
        }
    }

    /**
     * The CANCEL event fires before the outcome is known, so monitors hear of it even when the
     * future refuses to cancel.
     */
    public synchronized void cancelTask(Callable<?> mCallable, boolean mayInterruptedIfRunning) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35029")) {
            ipChange.ipc$dispatch("35029", new Object[]{this, mCallable, mayInterruptedIfRunning});
            return;
        }
        Task info = mAllTasks.get(mCallable);
        if (info == null) {
            return;
        }

        notifyThreadMonitor(mCallable, info.mGroupName, EVENT_CANCEL);

        info.isCancelled = true;
        if (info.mFuture != null) {
            // Returning here keeps the mAllTasks entry; since isCancelled is now true,
            // handleMessage will skip the callback when the completion arrives.
            if (!info.mFuture.cancel(mayInterruptedIfRunning)) {
                return;
            }
        }

        // A task with a future was submitted and sits in the running list; one without is still in
        // the waiting queue.
        if (!TextUtils.isEmpty(info.mGroupName)) {
            GroupInfo groupInfo = mGroupConcurrents.get(info.mGroupName);
            if (groupInfo != null) {
                if (info.mFuture != null) {
                    groupInfo.mRunningTasks.remove(info);
                } else {
                    groupInfo.mWaitingTasks.remove(info);
                }
            }
        } else {
            GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
            if (groupInfo != null) {
                if (info.mFuture != null) {
                    groupInfo.mRunningTasks.remove(info);
                } else {
                    groupInfo.mWaitingTasks.remove(info);
                }
            }
        }

        // Freeing a slot here does not submit queued tasks; they start on the next pass of
        // handleMessage.
        mAllTasks.remove(mCallable);
    }

    /**
     * Returns 0 for an empty name or an unknown group.
     */
    public synchronized int groupWaitingSize(String groupName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35093")) {
            return (Integer) ipChange.ipc$dispatch("35093", new Object[]{this, groupName});
        }
        int ret = 0;
        if (!TextUtils.isEmpty(groupName)) {
            GroupInfo group = mGroupConcurrents.get(groupName);
            if (group != null) {
                ret = group.mWaitingTasks.size();
            }
        }
        return ret;
    }

    /**
     * Returns a JSON array with one object per group. runningSize and waitingSize appear only when
     * non-zero, while runningTasks and waitingTasks are always present, possibly empty.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public synchronized String dumpThreadInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35041")) {
            return (String) ipChange.ipc$dispatch("35041", new Object[]{this});
        }
        // Takes a fresh snapshot instead of reading mGroupSnapshot.
        Set<Map.Entry<String, GroupInfo>> entrySet = mGroupConcurrents.snapshot().entrySet();
        final JSONArray jsonArray = new JSONArray();

        if (entrySet != null && entrySet.size() > 0) {
            for (Map.Entry<String, GroupInfo> entry : entrySet) {
                final String key = entry.getKey();
                final GroupInfo value = entry.getValue();
                JSONObject json = new JSONObject();
                try {
                    json.put("groupname", key);
                    json.put("concurrents", value.mConcurrents);
                    StringBuilder builder = new StringBuilder();
                    if (value.mRunningTasks.size() > 0) {
                        json.put("runningSize", value.mRunningTasks.size());
                        for (Task info : value.mRunningTasks) {
                            // Each item reads name:isCancelled=<flag>mStats=<code>; for example
                            // "load:isCancelled=falsemStats=2;".
                            builder.append(info.mName).append(LOG_ITEM_SEPARATOR);
                            builder.append("isCancelled=").append(info.isCancelled);
                            builder.append("mStats=").append(info.mStats);
                            builder.append(";");
                        }
                    }
                    json.put("runningTasks", builder.toString());
                    builder.setLength(0);

                    if (value.mWaitingTasks.size() > 0) {
                        json.put("waitingSize", value.mWaitingTasks.size());
                        // Waiting tasks are listed in the PriorityQueue iterator's order.
                        for (Task info : value.mWaitingTasks) {
                            builder.append(info.mName).append(LOG_ITEM_SEPARATOR);
                            builder.append("isCancelled=").append(info.isCancelled);
                            builder.append("mStats=").append(info.mStats);
                            builder.append(";");
                        }
                    }
                    json.put("waitingTasks", builder.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(json);
            }
        }

        // Stack dumps and the JSON are written to the debug log file on a separate thread; the
        // JSON string is returned without waiting for that write.
        new Thread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "34805")) {
                    ipChange.ipc$dispatch("34805", new Object[]{this});
                    return;
                }
                String stacks = CommonUtils.getAllStackMsg();
                Log.e(LOG_TAG, stacks);
                CommonUtils.printDebugLogToFile(stacks);
                CommonUtils.printDebugLogToFile("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                CommonUtils.printDebugLogToFile(jsonArray.toString() + "\n");
                CommonUtils.printDebugLogToFile("=================================================================================================================");
                CommonUtils.flushDebugLogToFile();
            }
        }, "doraemon-dump-thread").start();
        return jsonArray.toString();
    }

    @Override
    public boolean handleMessage(Message msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35148")) {
            return (Boolean) ipChange.ipc$dispatch("35148", new Object[]{this, msg});
        }
        // A null message is treated as handled and skips the scheduling pass.
        if (msg == null) {
            return true;
        }
        synchronized (this) {
            //接受到子线程抛出的异常消息
            if (msg.what == CMD_CRASH_NOTIFY) {
                int runningMode = Doraemon.getRunningMode();
                if (Doraemon.MODE_DEBUG == runningMode || Doraemon.MODE_GRAY == runningMode) {
                    Throwable throwable = (Throwable) msg.obj;
                    // In debug or gray mode, the worker's throwable propagates out of the main
                    // looper as the cause of this RuntimeException.
                    throw new RuntimeException("Doraemon Thread Crash !!!", throwable);
                }
            }

            // Any other message was posted by CallableWrapper.call with the wrapper itself as obj.
            CallableWrapper wrapper = (CallableWrapper) msg.obj;
            if (wrapper != null) {
                Task info = mAllTasks.get(wrapper.mRealCallable);
                // An entry from a later submission of the same callable does not belong to this
                // wrapper.
                if (info != null && info.mCallable != wrapper) {
                    info = null;
                }

                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    if (info != null) {
                        CommonUtils.printDebugLogToFile("TaskRunner handleMessage name=" + wrapper.mRealCallable.hashCode() + info.mName + " groupName=" + info.mGroupName + "\n");
                    } else {
                        CommonUtils.printDebugLogToFile("TaskRunner handleMessage name=" + wrapper.mRealCallable.hashCode() + " task is null !\n");
                    }
                }

                // A cancelled task gets no callback but is still removed from the bookkeeping
                // below.
                if (info != null) {
                    if (!info.isCancelled) {
                        Handler.Callback callback = info.mCallback;
                        if (callback != null) {
                            //在主线程中执行调用方传入的Callback回调
                            Handler h = new Handler(Looper.getMainLooper(), new CallbackWrapper(callback));
                            Message mm = Message.obtain();
                            try {
                                // The wrapper swallows task exceptions, so a failed task yields
                                // null here. A Throwable result is also replaced with null, and
                                // the message is sent even if get fails.
                                mm.obj = info.mFuture.get();
                                if (mm.obj != null && mm.obj instanceof Throwable) {
                                    mm.obj = null;
                                }
                            } catch (InterruptedException e) {
                                DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
                            } catch (ExecutionException e) {
                                DoraemonLog.w(LOG_TAG, "future get result failed:" + e.getMessage());
                            }
                            h.sendMessage(mm);
                        }
                    }
                    // Removing the entry before the group update means a later resubmission of the
                    // same callable starts with a clean entry.
                    mAllTasks.remove(wrapper.mRealCallable);
                    if (!TextUtils.isEmpty(info.mGroupName)) {
                        GroupInfo groupInfo = mGroupConcurrents.get(info.mGroupName);
                        if (groupInfo != null) {
                            // A false result means the task was not in the running list; in debug
                            // mode this is logged and shown as a toast.
                            if (!groupInfo.mRunningTasks.remove(info)) {
                                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                                    CommonUtils.printDebugLogToFile("Warnning: add a finished task name=" + info.mName + " groupName=" + info.mGroupName + "\n");
                                    Toast.makeText(Doraemon.getContext(), "Warnning: add a finished task name=" + info.mName + " groupName=" + info.mGroupName, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
                        if (groupInfo != null) {
                            if (!groupInfo.mRunningTasks.remove(info)) {
                                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                                    CommonUtils.printDebugLogToFile("Warnning: add a finished task name=" + info.mName + " groupName=" + info.mGroupName + "\n");
                                    Toast.makeText(Doraemon.getContext(), "Warnning: add a finished task name=" + info.mName + " groupName=" + info.mGroupName, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } else {
                    DoraemonLog.i(LOG_TAG, "An removed task has finished !");
                    removeRunningTask(wrapper);
                    if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                        CommonUtils.printDebugLogToFile("An removed task has finished !\n");
                    }
                }
            }
            // After each completion, every group gets a pass that refills free slots from its
            // queue.
            Set<Map.Entry<String, GroupInfo>> entrySet = mGroupSnapshot.entrySet();
            if (entrySet != null && entrySet.size() > 0) {
                for (Map.Entry<String, GroupInfo> entry : entrySet) {
                    final String key = entry.getKey();
                    final GroupInfo groupInfo = entry.getValue();
                    if (groupInfo.mRunningTasks.size() < groupInfo.mConcurrents && !groupInfo.mPaused) {
                        Iterator<Task> iterator = groupInfo.mWaitingTasks.iterator();
                        // The default group's queue is drained completely, with no check against
                        // the cap.
                        if (DEFAULT_GROUP.equals(key)) {
                            while (iterator.hasNext()) {
                                Task task = iterator.next();
                                task.mFuture = mThreadPool.submit(task.mCallable);
                                iterator.remove();
                                groupInfo.mWaitingTasks.remove(task);
                                groupInfo.mRunningTasks.add(task);
                            }
                        } else {
                            // A named group submits queued tasks in iterator order until the cap
                            // is reached or the group is paused; submitting before the next check
                            // keeps the running count current.
                            while (iterator.hasNext()) {
                                if (groupInfo.mRunningTasks.size() < groupInfo.mConcurrents && !groupInfo.mPaused) {
                                    Task task = iterator.next();
                                    task.mFuture = mThreadPool.submit(task.mCallable);
                                    iterator.remove();
                                    groupInfo.mWaitingTasks.remove(task);
                                    groupInfo.mRunningTasks.add(task);
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Matches by wrapper identity and stops at the first hit; it runs under the lock held by
     * handleMessage.
     */
    private void removeRunningTask(CallableWrapper wrapper) {
        for (GroupInfo groupInfo : mGroupSnapshot.values()) {
            Iterator<Task> iterator = groupInfo.mRunningTasks.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().mCallable == wrapper) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * Not synchronized; it relies on the synchronized map and returns false when the callable has
     * no entry.
     */
    public boolean isTaskCancelled(Callable<?> callable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35206")) {
            return (Boolean) ipChange.ipc$dispatch("35206", new Object[]{this, callable});
        }
        Task task = mAllTasks.get(callable);
        return task != null ? task.isCancelled : false;
    }

    /**
     * Creates the group when it is absent, so tasks submitted later are queued rather than run.
     * Tasks already running are left alone.
     */
    public synchronized void pauseGroup(String group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35234")) {
            ipChange.ipc$dispatch("35234", new Object[]{this, group});
            return;
        }
        if (TextUtils.isEmpty(group)) {
            return;
        }

        GroupInfo info = mGroupConcurrents.get(group);
        if (info != null) {
            info.mPaused = true;
        } else {
            info = new GroupInfo();
            info.mPaused = true;
            mGroupConcurrents.put(group, info);
            mGroupSnapshot = mGroupConcurrents.snapshot();
        }
    }

    /**
     * Unknown groups are ignored. Queued tasks start in priority order through poll until the cap
     * is reached; for example, a cap of 2 with one running and three waiting starts one.
     */
    public synchronized void resumeGroup(String group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35246")) {
            ipChange.ipc$dispatch("35246", new Object[]{this, group});
            return;
        }
        if (TextUtils.isEmpty(group)) {
            return;
        }

        GroupInfo info = mGroupConcurrents.get(group);
        if (info == null) {
            return;
        }

        info.mPaused = false;

        Iterator<Task> iterator = info.mWaitingTasks.iterator();
        while (iterator.hasNext() && info.mRunningTasks.size() < info.mConcurrents
                && info.mWaitingTasks.size() > 0) {
            // poll() already removes the task from the waiting queue
            Task task = info.mWaitingTasks.poll();
            task.mFuture = mThreadPool.submit(task.mCallable);
            info.mRunningTasks.add(task);
        }
    }

    public synchronized void runTask(String name, Callable<?> callable, Handler.Callback callback,
            String group, Priority priority) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35263")) {
            ipChange.ipc$dispatch("35263", new Object[]{this, name, callable, callback, group, priority});
            return;
        }
        // Monitors are registered, not run, and a monitor that is already cancelled is dropped
        // here.
        if (callable instanceof ThreadMonitorTask) {
            ThreadMonitorTask monitorTask = (ThreadMonitorTask) callable;
            if (!monitorTask.isCancel()) { //if task is cancelled, donot need to run it
                mThreadMonitor.add(monitorTask);
            }
            return;
        }

        if (callable == null) {
            return;
        }

        // START is reported on the caller's thread, before any bookkeeping.
        notifyThreadMonitor(callable, group, EVENT_START);
        Task info = new Task();
        info.mName = name;
        info.mCallable = new CallableWrapper(callable);
        info.mCallback = callback;
        info.mGroupName = group;
        info.mPriority = priority;
        info.isCancelled = false;
        info.mStats = EVENT_START;

        // The entry must exist before submit, because the worker looks it up without the instance
        // lock; a missing entry would make the run look already removed.
        mAllTasks.put(callable, info);

        // Tasks with an empty group name always run at once, whatever the default group's cap or
        // pause flag.
        if (TextUtils.isEmpty(info.mGroupName)) {
            GroupInfo groupInfo = mGroupConcurrents.get(DEFAULT_GROUP);
            if (groupInfo == null) {
                groupInfo = new GroupInfo();
                mGroupConcurrents.put(DEFAULT_GROUP, groupInfo);
                mGroupSnapshot = mGroupConcurrents.snapshot();
            }
            // Adding to the running list before submitting means the completion message always
            // finds the task there.
            groupInfo.mRunningTasks.add(info);
            info.mFuture = mThreadPool.submit(info.mCallable);
        } else {
            GroupInfo groupInfo = mGroupConcurrents.get(info.mGroupName);
            if (groupInfo == null) {
                groupInfo = new GroupInfo();
                mGroupConcurrents.put(info.mGroupName, groupInfo);
                mGroupSnapshot = mGroupConcurrents.snapshot();
            }
            // Example: with a cap of 2 and two running, a third task is queued; a cap of 0 or less
            // queues every new task.
            if (groupInfo.mRunningTasks.size() < groupInfo.mConcurrents && !groupInfo.mPaused) {
                groupInfo.mRunningTasks.add(info);
                info.mFuture = mThreadPool.submit(info.mCallable);
            } else {
                // The counter starts at 1, so queued tasks get sequences 2, 3 and so on, giving
                // FIFO order among equal priorities.
                info.mPrioritySequence = groupInfo.mFactorIncAtom.incrementAndGet();
                groupInfo.mWaitingTasks.add(info);
            }
        }
    }

    /**
     * These schedule methods pass straight to the pool, skipping group limits, monitors, callbacks
     * and mAllTasks.
     */
    public Future<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35282")) {
            return (Future<?>) ipChange.ipc$dispatch("35282", new Object[]{this, runnable, delay, unit});
        }
        return mThreadPool.schedule(runnable, delay, unit);
    }

    public <V> Future<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35289")) {
            return (Future<V>) ipChange.ipc$dispatch("35289", new Object[]{this, callable, delay, unit});
        }
        return mThreadPool.schedule(callable, delay, unit);
    }

    public Future<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35303")) {
            return (Future<?>) ipChange.ipc$dispatch("35303", new Object[]{this, command, initialDelay, period, unit});
        }
        return mThreadPool.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    public Future<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35325")) {
            return (Future<?>) ipChange.ipc$dispatch("35325", new Object[]{this, command, initialDelay, delay, unit});
        }
        return mThreadPool.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    /**
     * Empty names are ignored. A new cap does not start queued tasks by itself; the next
     * handleMessage pass or resumeGroup applies it, and tasks already running beyond a lowered cap
     * keep running.
     */
    public synchronized void setGroupConcurrents(String group, int concurrents) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35361")) {
            ipChange.ipc$dispatch("35361", new Object[]{this, group, concurrents});
            return;
        }
        if (TextUtils.isEmpty(group)) {
            return;
        }

        GroupInfo info = mGroupConcurrents.get(group);
        if (info != null) {
            info.mConcurrents = concurrents;
        } else {
            info = new GroupInfo();
            info.mConcurrents = concurrents;
            mGroupConcurrents.put(group, info);
            mGroupSnapshot = mGroupConcurrents.snapshot();
        }
    }
}
