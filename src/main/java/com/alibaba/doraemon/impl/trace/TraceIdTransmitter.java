/*
 * Carries a thread's trace id across asynchronous hand-offs: wrapped Runnables and Callables,
 * monitored threads, and messages. At each hand-off the sending thread's id is captured and a
 * transfer count on its reference is raised. When the work starts on the receiving thread, the id
 * is installed there and the count is lowered; the id is cleared when the work ends. Thread and
 * message hand-offs share one synchronized map from the monitored object to the captured id. The
 * start and send callbacks fill that map, and the execute, cancel or recycle callbacks empty it,
 * so a captured id is lowered at most once.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.utils.MessageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * <pre>
 * 1. m: Message
 * 2. e: Message execute
 * 3. t: Thread
 * 4. b: Thread Body
 * 5. r: Runnable
 * </pre>
 */
public class TraceIdTransmitter extends ThreadMonitorTask implements MessageUtils.MessageLifeCycleListener{
    
    /**
     * Keyed by the thread monitor object or the Message. It is written on the sending thread and
     * read on the executing thread, hence the synchronized wrapper.
     */
    private Map<Object, String> mTransferId = Collections.synchronizedMap(new HashMap<Object, String>());
    
    /**
     * Registers this instance for both thread lifecycle callbacks, through the THREAD artifact,
     * and message execution callbacks.
     */
    public TraceIdTransmitter() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.start(this, null);
        MessageUtils.regMessageExeListener(this);
    }
    
    public static Message obtainMessage(Runnable runnable) {
        return MessageUtils.obtainMessage(runnable);
    }
    
    public static Callable<?> wrapCallable(Callable<?> callable) {
        return new CallableWrapper(callable);
    }
    
    public static Runnable wrapRunnable(Runnable runnable) {
        return new RunnableWrapper(runnable);
    }
    
    public static class CallableWrapper implements Callable<Object> {
        private String mTraceId;
        private Callable<?> mRealCallable;
        
        public CallableWrapper(Callable<?> callable) {
            mRealCallable = callable;
            
            // Captures the id of the constructing thread, not the thread that will later run the
            // task. An empty id leaves mTraceId null and raises no count.
            String traceId = TraceId.getThreadTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                mTraceId = traceId;
                TraceIdReference ref = TraceId.getTraceIdRef(mTraceId, "r");
                ref.incTransferRef();
            }
        }

        @Override
        public Object call() throws Exception {
            Object result = null;
            if (mRealCallable != null) {
                // The count is lowered only when the constructor raised it, which keeps each
                // increment paired with one decrement.
                TraceIdReference ref = TraceId.getTraceIdRef(mTraceId, "r");
                if (!TextUtils.isEmpty(mTraceId)) {
                    ref.decTransferRef();
                }
                // Installs the captured id only for the duration of the call. The finally block
                // clears it so a pooled worker does not carry it into its next task.
                TraceId.setThreadTraceId(ref.getTraceId());
                try {
                    result = mRealCallable.call();
                } finally {
                    TraceId.setThreadTraceId(null);
                }
            }
            return result;
        }
        
        public String toString() {
            return mRealCallable.getClass().getName();
        }
    }
    
    public static class RunnableWrapper implements Runnable {
        private String mTraceId;
        private Runnable mRealRunnable;
        public RunnableWrapper(Runnable runnable) {
            mRealRunnable = runnable;
            
            String traceId = TraceId.getThreadTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                mTraceId = traceId;
                TraceIdReference ref = TraceId.getTraceIdRef(mTraceId, "r");
                ref.incTransferRef();
            }
        }

        @Override
        public void run() {
            if (mRealRunnable != null) {
                // Same pairing as in CallableWrapper.call: decrement only if an id was captured,
                // then install it around run().
                TraceIdReference ref = TraceId.getTraceIdRef(mTraceId, "r");
                if (!TextUtils.isEmpty(mTraceId)) {
                    ref.decTransferRef();
                }
                TraceId.setThreadTraceId(ref.getTraceId());
                try {
                    mRealRunnable.run();
                } finally {
                    TraceId.setThreadTraceId(null);
                }
            }
        }
        
        public String toString() {
            return mRealRunnable.getClass().getName();
        }
    }

    @Override
    public void onAfterThreadExecute(Object moniotorObject, String threadName) {
        // Runs on the worker thread, so the current id is the one set by onBeforeThreadExecute,
        // whose incRef is undone here.
        String traceId = TraceId.getThreadTraceId();
        TraceIdReference ref = TraceId.sTraceIdRefs.get(traceId);
        if (ref != null) {
            ref.decRef();
        }
        mTransferId.remove(moniotorObject);
        
        TraceId.setThreadTraceId(null);
    }

    @Override
    public void onBeforeThreadExecute(Object moniotorObject, String threadName) {
        // Moves the id recorded by onThreadStart onto this thread, raising the use count and
        // settling the pending transfer. Removing the entry stops a later cancel from lowering the
        // count a second time.
        String traceId = mTransferId.get(moniotorObject);
        if (!TextUtils.isEmpty(traceId)) {
            TraceIdReference ref = TraceId.getTraceIdRef(traceId, "b");
            TraceId.setThreadTraceId(traceId);
            ref.incRef();
            ref.decTransferRef();
        }
        mTransferId.remove(moniotorObject);
    }

    @Override
    public void onThreadCanceled(Object moniotorObject, String threadName) {
        // Only a thread that never reached execution still has an entry, so only then is its
        // pending transfer lowered here.
        String traceId = mTransferId.remove(moniotorObject);
        if (!TextUtils.isEmpty(traceId)) {
            TraceId.getTraceIdRef(traceId, "t").decTransferRef();
        }
    }
    
    @Override
    public void onThreadStart(Object moniotorObject, String threadName) {
        String traceId = TraceId.getThreadTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            mTransferId.put(moniotorObject, traceId);
            TraceIdReference ref = TraceId.getTraceIdRef(traceId, "t");
            ref.incTransferRef();
        }
    }

    @Override
    public void onMessageBeforeExe(Message monitorMessage) {
        // Runs on the handler's thread, installing the sender's id for the message's execution.
        String traceId = mTransferId.get(monitorMessage);
        if (!TextUtils.isEmpty(traceId)) {
            TraceIdReference ref = TraceId.getTraceIdRef(traceId, "e");
            TraceId.setThreadTraceId(traceId);
            ref.decTransferRef();
        }
        
        mTransferId.remove(monitorMessage);
    }

    @Override
    public void onMessageAfterExe(Message monitorMessage) {
        // Clears the id so later messages on the same looper thread do not inherit it.
        mTransferId.remove(monitorMessage);
        TraceId.setThreadTraceId(null);
    }

    @Override
    public void onMessageRecycled(Message monitorMessage) {
        // Executed messages were already removed in onMessageBeforeExe, so only unexecuted ones
        // lower the count here.
        String traceId = mTransferId.remove(monitorMessage);
        if (!TextUtils.isEmpty(traceId)) {
            TraceId.getTraceIdRef(traceId, "m").decTransferRef();
        }
    }

    @Override
    public void onMessageSend(Message monitorMessage) {
        // Runs on the sending thread; a message sent with no trace id gets no entry.
        String traceId = TraceId.getThreadTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            mTransferId.put(monitorMessage, traceId);
            TraceIdReference ref = TraceId.getTraceIdRef(traceId, "m");
            ref.incTransferRef();
        }
    }
}
