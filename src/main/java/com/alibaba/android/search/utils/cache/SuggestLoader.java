/*
 * Loads search suggestions for keywords, with an LRU cache in front of a network request. load
 * checks the cache and either notifies the registered listener at once or adds a LoadTask to a
 * shared queue and sends message 1 to a handler on a dedicated HandlerThread. That handler takes a
 * semaphore permit, removes one task from the queue (the tail for LIFO, the head for FIFO) and
 * starts its request. The request callback releases the permit, caches successful results and
 * notifies the listener. The queue is guarded by the instance lock because load may run on any
 * thread while polling runs on the handler thread, and onDestroy tears everything down and clears
 * the singleton.
 */
package com.alibaba.android.search.utils.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.api.idl.model.SuggestionRequest;
import com.alibaba.android.search.api.impl.StudyApiImpl;
import com.alibaba.android.search.listener.SearchBaseListener;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.model.SuggestModel;
import com.alibaba.android.search.utils.CollectionUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 搜索联想词加载器。
 *
 *   <pre>
 *       // 注意，仅仅是做了LRU 缓存。
 *       SuggestLoader loader = SuggestLoader.getInstance();
 *
 *       # 搜索
 *       loader.load(keyWord);
 *
 *       # 释放》》》在onDestroy 时。
 *       loader.onDestroy();
 *   </pre>
 *
 */
public class SuggestLoader {
    /**
     * Methods that read this field first check it with AndroidInstantRuntime.support and a string
     * id; when that succeeds, the arguments go to ipc$dispatch and the body that follows does not
     * run.
     */
    private static transient IpChange $ipChange;

    /**
     * Worked example for threadCount below: 8 cores gives min(4,4)=4, then max(2,4)=4; 4 cores
     * gives min(0,4)=0, raised to 2. The value is the semaphore's permit count, so it caps the
     * number of requests in flight, while all tasks are started from one HandlerThread.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    //线程池中线程的数量：核数减4，限定在2到4之间
    private static int threadCount = Math.max(2, Math.min(SuggestLoader.cpuCount - 4, 4));

    //缓存数量
    private static int cacheSize = 30;

    /**
     * 加载顺寻，LIFO说明后进先出，也就是返回的顺寻（正好和它的申请顺序倒着来）
     */
    private static Type defaultType = Type.LIFO;

    //任务队列， 因为它需要支持双向的增删节点
    private LinkedList<LoadTask> taskQueue;

    //工作线程上的handler
    private Handler handler;

    //用于控制线程池中的线程数量
    private Semaphore semaphore;

    //用于让handler发消息
    private HandlerThread handlerThread;

    //调用顺寻
    private Type loadOrder = Type.LIFO;

    //缓存的池子
    private LruCache<String, List<SuggestModel>> cache;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built loader;
     * onDestroy resets it to null.
     */
    private static volatile SuggestLoader instance;

    /**
     * The single receiver of results; notifyListener reads it again inside the posted runnable.
     */
    private SearchBaseListener<List<SuggestModel>> listener;

    private SuggestLoader() {
        this(threadCount, defaultType);
    }

    public void load(String keyWords) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56517")) {
            ipChange.ipc$dispatch("56517", new Object[]{this, keyWords});
            return;
        }
        SuggestionRequest suggestionRequest = new SuggestionRequest();
        suggestionRequest.keyWord = keyWords;
        load(suggestionRequest);
    }

    /**
     * Empty or null keywords are dropped with no callback. A cache hit is delivered right away; a
     * miss, or a cached empty list, queues a LoadTask, so an empty result is fetched again on
     * every call. Only keyWord is read from the request.
     */
    public void load(SuggestionRequest suggestionRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56520")) {
            ipChange.ipc$dispatch("56520", new Object[]{this, suggestionRequest});
            return;
        }
        LogDebugUtils.logFlow("信号量可用数量：" + this.semaphore.availablePermits());
        String keyWords = suggestionRequest.keyWord;
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }
        List<SuggestModel> data = this.getCache(keyWords);
        if (CollectionUtil.isEmpty(data)) {
            enqueueTask(new LoadTask(keyWords));
        } else {
            // 有缓存
            this.notifyListener(keyWords, data);
        }
    }

    /**
     * 初始化工作线程、信号量、缓存和任务队列
     *
     * @param threadCount 线程池中线程的数量
     * @param type        加载的顺序
     */
    private void initialize(int threadCount, Type type) {
        // Must complete before any other member runs, since load, enqueueTask and runNextTask use
        // the handler, semaphore, cache and queue set here. The thread is started before getLooper
        // is called because a HandlerThread only has a looper once it runs. The LruCache counts
        // entries, 30 keywords here.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56505")) {
            ipChange.ipc$dispatch("56505", new Object[]{this, threadCount, type});
            return;
        }
        LogDebugUtils.logFlow("threadCount = " + threadCount);
        this.handlerThread = new HandlerThread("SuggestLoader");
        this.handlerThread.start();
        this.semaphore = new Semaphore(threadCount);
        this.cache = new LruCache<>(cacheSize);
        this.taskQueue = new LinkedList<>();
        this.loadOrder = type;
        this.handler = new Handler(handlerThread.getLooper()) {
            private static transient IpChange $ipChange;

            @Override
            public void handleMessage(Message msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56380")) {
                    ipChange.ipc$dispatch("56380", new Object[]{this, msg});
                    return;
                }
                // Each message 1 is sent by enqueueTask for one added task, so each message polls
                // at most one task; other codes are ignored.
                if (msg.what == 1) {
                    LogDebugUtils.logFlow("mWorkHandler = START");
                    runNextTask();
                }
            }
        };
    }

    /**
     * Run the next task from the queue if the available semaphore is positive...
     * 在信号量可用的情况下从队列中开始下一个task
     */
    private void runNextTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56462")) {
            ipChange.ipc$dispatch("56462", new Object[]{this});
            return;
        }
        // acquire blocks the handler thread itself, so once every permit is held, later messages
        // wait in the looper until a callback calls releasePermit. The permit is taken before
        // polling, so under LIFO the task chosen is the newest one at the moment a permit frees
        // up. run only starts the request, so the permit is returned from the callback and not
        // here.
        try {
            //获取一个许可，没有可用许可时阻塞
            this.semaphore.acquire();
            LogDebugUtils.logFlow("execute run: execute 队列长度 = " + taskQueue.size());
            Runnable runnable = pollTask();
            if (runnable != null) {
                runnable.run();
            }
        } catch (InterruptedException e) {
            LogDebugUtils.logFlow("execute Exception: execute 队列长度 = " + taskQueue.size());
            e.printStackTrace();
        }
    }

    /**
     * One pending request for a single keyword; it reaches the outer loader through
     * getSuggestLoader for caching and notification.
     */
    public class LoadTask implements Runnable {
        private static transient IpChange $ipChange;

        private String keyWord;

        public LoadTask(String keyWord) {
            this.keyWord = keyWord;
        }

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "56438")) {
                ipChange.ipc$dispatch("56438", new Object[]{this});
                return;
            }
            LogDebugUtils.logFlow("开始下载 run() called keywords = " + this.keyWord);
            if (TextUtils.isEmpty(keyWord)) {
                return;
            }
            // Results come back through this listener. onException and onDataReceived each call
            // releasePermit to return the permit taken in runNextTask, while onProgress only
            // forwards to the dispatch check.
            StudyApiImpl.getInstance().searchSuggest(keyWord, new ApiEventListener<List<SuggestModel>>() {

                private static transient IpChange $ipChange;

                //失败时通知空数据，最后释放信号量
                @Override
                public void onException(String errorCode, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "56416")) {
                        ipChange.ipc$dispatch("56416", new Object[]{this, errorCode, reason});
                        return;
                    }
                    LogDebugUtils.logFlow("下载完成 失败 keywords = " + keyWord);
                    //异常，不缓存，设置数据为空，就只通知就好了，但keyword还在
                    getSuggestLoader().notifyListener(keyWord, null);
                    releasePermit();
                }
                //onDataReceived开始的时候操作,释放信号量
                @Override
                public void onDataReceived(List<SuggestModel> suggestModels) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "56407")) {
                        ipChange.ipc$dispatch("56407", new Object[]{this, suggestModels});
                        return;
                    }
                    // The permit is returned before caching and notifying, so the next queued task
                    // can start while this result is handled.
                    releasePermit();
                    LogDebugUtils.logFlow("下载完成 onDataReceived() called with: keywords = [" + keyWord + " // " + suggestModels.size() + "]");
                    getSuggestLoader().putCache(keyWord, suggestModels);
                    getSuggestLoader().notifyListener(keyWord, suggestModels);
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "56420")) {
                        ipChange.ipc$dispatch("56420", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }

            });
        }

        final SuggestLoader getSuggestLoader() {
            return SuggestLoader.this;
        }
    }

    /**
     * Does nothing if no listener is registered at call time. Delivery is posted through
     * ThreadManager.post and reads listener again when it runs, so a replacement listener gets the
     * result and a removed one gets nothing; keyWords lets the receiver match results to its
     * current query.
     */
    private void notifyListener(final String keyWords, final List<SuggestModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56532")) {
            ipChange.ipc$dispatch("56532", new Object[]{this, keyWords, list});
            return;
        }
        if (this.listener != null) {
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "56390")) {
                        ipChange.ipc$dispatch("56390", new Object[]{this});
                        return;
                    }
                    SearchBaseListener<List<SuggestModel>> current = listener;
                    if (current != null) {
                        current.onDataReceived(keyWords, list);
                    }
                }
            });
        }
    }

    /**
     * Picks the end of taskQueue that pollTask takes from. With LIFO, typing a, ab, abc while all
     * permits are busy starts abc first.
     */
    public static enum Type {
        /*
         * First in first out
         */
        FIFO,
        /*
         * Last in first out
         */
        LIFO;
    }

    /**
     * enqueue task
     *
     * @param loadTask the task
     */
    private synchronized void enqueueTask(LoadTask loadTask) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56458")) {
            ipChange.ipc$dispatch("56458", new Object[]{this, loadTask});
            return;
        }
        // Added under the lock shared with pollTask and onDestroy. Duplicate keywords are not
        // merged, so the same keyword can be requested twice, and each add sends exactly one
        // message.
        this.taskQueue.add(loadTask);
        this.handler.sendEmptyMessage(1);
    }

    /**
     * release the permit
     */
    private void releasePermit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56544")) {
            ipChange.ipc$dispatch("56544", new Object[]{this});
            return;
        }
        LogDebugUtils.logFlow("releaseSemaphore 释放信号量");
        // Called once per finished request, which keeps the number of requests in flight at or
        // below the initial permit count.
        this.semaphore.release();
    }


    /**
     * poll the task
     *
     * @return the task
     */
    private synchronized LoadTask pollTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56500")) {
            return (LoadTask) ipChange.ipc$dispatch("56500", new Object[]{this});
        }
        // An empty queue yields null, and runNextTask then starts nothing.
        if (CollectionUtil.isEmpty(this.taskQueue)) {
            return null;
        }
        // FIFO takes the oldest entry and LIFO the newest; any other order yields null.
        if (this.loadOrder == Type.FIFO) {
            return this.taskQueue.removeFirst();
        } else if (this.loadOrder == Type.LIFO) {
            return this.taskQueue.removeLast();
        }
        return null;
    }

    /**
     * put the suggestions into the cache if they don't exist yet
     *
     * @param keyWord the keyword
     * @param value   the suggestions
     */
    private void putCache(String keyWord, List<SuggestModel> value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56455")) {
            ipChange.ipc$dispatch("56455", new Object[]{this, keyWord, value});
            return;
        }
        // A keyword already cached keeps its first list, so duplicate requests do not overwrite
        // it, and a null list is never stored; getCache also marks an existing entry as recently
        // used.
        if (getCache(keyWord) == null && value != null) {
            this.cache.put(keyWord, value);
        }
    }

    /**
     * get the suggestions from the cache
     *
     * @param keyWords the keyword
     * @return the cached suggestions
     */
    private List<SuggestModel> getCache(String keyWords) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56467")) {
            return (List) ipChange.ipc$dispatch("56467", new Object[]{this, keyWords});
        }
        // Returns null on a miss. LruCache rejects a null key, and load never gets this far with
        // an empty keyword.
        return this.cache.get(keyWords);
    }


    public static SuggestLoader getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56471")) {
            return (SuggestLoader) ipChange.ipc$dispatch("56471", new Object[0]);
        }
        // The unsynchronized read keeps later calls lock-free, and the second check inside the
        // lock stops two threads from each building a loader and its HandlerThread.
        if (instance == null) {
            synchronized (SuggestLoader.class) {
                if (instance == null) {
                    instance = new SuggestLoader(threadCount, defaultType);
                }
            }
        }
        return instance;
    }

    /**
     * 构造
     *
     * @param threadCount 线程池中线程的数量
     * @param type        加载的顺序
     */
    private SuggestLoader(int threadCount, Type type) {
        // All setup is done in initialize, so a constructed loader is ready to queue tasks.
        this.initialize(threadCount, type);
    }

    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56527")) {
            ipChange.ipc$dispatch("56527", new Object[]{this});
            return;
        }
        // The queue is cleared under the same lock as enqueueTask and pollTask. quit stops the
        // looper, so queued tasks never start. Requests already in flight still call back, but
        // with the listener cleared notifyListener posts nothing, and getInstance later builds a
        // new loader.
        synchronized (this) {
            if (this.taskQueue != null) {
                this.taskQueue.clear();
            }
        }
        if (this.cache != null) {
            this.cache.evictAll();
        }
        if (this.handlerThread != null) {
            this.handlerThread.quit();
        }
        unRegistListener();
        instance = null;
    }

    /**
     * Replaces any previous listener, because only one listener receives results.
     */
    public void registListener(SearchBaseListener<List<SuggestModel>> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56539")) {
            ipChange.ipc$dispatch("56539", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public void unRegistListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56549")) {
            ipChange.ipc$dispatch("56549", new Object[]{this});
            return;
        }
        this.listener = null;
    }
}
