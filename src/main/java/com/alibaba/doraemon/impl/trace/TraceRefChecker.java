/*
 * Detects traces that were garbage-collected without being ended. startRef wraps a TraceImpl in a
 * weak reference tied to one shared queue, marks it started and keeps it in a map keyed weakly by
 * the trace. endRef marks that reference ended and drops it from the map. Once the collector
 * clears a trace, its reference lands in the queue, and checkRef drains the queue and reports each
 * reference that never reached the end state.
 */
package com.alibaba.doraemon.impl.trace;

import com.alibaba.doraemon.Doraemon;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 检查trace是否正常关闭
 */
public class TraceRefChecker {

    /**
     * Static, so the queue is shared by every checker instance: checkRef on any instance drains
     * references registered by all of them.
     */
    private static final ReferenceQueue<Object> mCheckRefQueue = new ReferenceQueue<Object>();
    /**
     * Keys are held weakly, so an entry stays only until endRef removes it or its trace is
     * collected and the WeakHashMap drops it.
     */
    private final Map<TraceImpl, LogWeakReference> mCheckRefList = Collections.synchronizedMap(new WeakHashMap<TraceImpl, LogWeakReference>(10));

    /**
     * Non-blocking: poll returns null as soon as the queue is empty, so this returns an empty list
     * when nothing has been collected since the last call.
     */
    public List<TraceIdReference> checkRef() {
        LogWeakReference poll = (LogWeakReference) mCheckRefQueue.poll();
        List<TraceIdReference> traceIdRefs = new ArrayList<>();
        while (poll != null) {

            // A state of START or DEFAULT means endRef was never called for this trace before it
            // was collected.
            if (poll.getState() != LogWeakReference.WEAKREFERENCE_STATE_END) {
                // In debug mode the first leaked trace aborts the drain, and any references still
                // queued wait for the next call.
                if (Doraemon.getDebugMode()) {
                    throw new RuntimeException("Some Places " + poll.getTag() + " should call endTrace !");
                }
                TraceIdReference traceIdRef = poll.mTraceIdRef;
                if (traceIdRef != null) {
                    traceIdRefs.add(traceIdRef);
                    // Copies the trace id onto the reported reference so the caller can tell which
                    // trace leaked.
                    poll.mTraceIdRef.setTag(poll.getTag());
                }
            }

            poll = (LogWeakReference) TraceRefChecker.mCheckRefQueue.poll();
        }
        return traceIdRefs;
    }

    public void endRef(TraceImpl trace) {
        LogWeakReference logWeakReference = mCheckRefList.get(trace);
        if (logWeakReference != null) {
            logWeakReference.end();
            mCheckRefList.remove(trace);
        }
    }

    /**
     * Must be paired with endRef on the same wrapper, or the reference will later be reported as
     * leaked by checkRef.
     */
    public void startRef(String traceId, TraceIdReference traceIdRef, TraceImpl wrapper) {
        // 记录弱引用，被回收时若未调用endTrace，会在checkRef中被发现
        LogWeakReference weakReference = new LogWeakReference(wrapper, mCheckRefQueue, traceId, traceIdRef);
        weakReference.start();
        try {
            mCheckRefList.put(wrapper, weakReference);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class whose state moves from DEFAULT to START in startRef and to END in endRef.
     */
    public class LogWeakReference extends WeakReference<TraceImpl> {
        public static final int WEAKREFERENCE_STATE_DEFAULT = 0;
        public static final int WEAKREFERENCE_STATE_START = 1;
        public static final int WEAKREFERENCE_STATE_END = 2;

        private int mState = WEAKREFERENCE_STATE_DEFAULT;
        public TraceIdReference mTraceIdRef;
        public String mTag = "";

        public LogWeakReference(TraceImpl referent, ReferenceQueue<? super TraceImpl> q, String tag, TraceIdReference traceIdRef) {
            super(referent, q);
            mTag = tag;
            mTraceIdRef = traceIdRef;
        }

        public void end() {
            mState = WEAKREFERENCE_STATE_END;
        }

        public int getState() {
            return this.mState;
        }

        public String getTag() {
            return mTag;
        }

        public void start() {
            mState = WEAKREFERENCE_STATE_START;
        }
    }
}
