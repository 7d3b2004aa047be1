/*
 * Creates trace ids and keeps the current one for each thread in a ThreadLocal, next to a
 * process-wide map from an id to its TraceIdReference. getTraceIdRef turns an id into its
 * reference and creates and registers one when it is missing. Entries leave the map only through
 * the listener that TraceEncryptImpl.init registers.
 */
package com.alibaba.doraemon.impl.trace;

import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.utils.Base62;

import java.util.HashMap;
import java.util.Map;

public class TraceId {

    private static final String TAG = "TraceId";

    public static final ThreadLocal<String> sTraceId = new ThreadLocal<String>();

    /**
     * Entries are added by getTraceIdRef while it holds the TraceId class lock.
     */
    protected static Map<String, TraceIdReference> sTraceIdRefs = new HashMap<String, TraceIdReference>();

    //序号，达到3844后归零
    private static Integer sSequenceId = 0;

    /**
     * traceid = prefix + base62(当前时间) + base62(序号)
     */
    private static String generateTraceId(String prefix) {
        int sequenceId;
        synchronized (sSequenceId) {
            // The counter runs 1, 2, and so on up to 3844, then starts again at 1, because
            // reaching 3844 resets it to 0 before the increment.
            if (sSequenceId >= 3844) {
                sSequenceId = 0;
            }
            sSequenceId++;
            sequenceId = sSequenceId;
        }

        return prefix + Base62.encode(System.currentTimeMillis()) + Base62.encode(sequenceId);
    }

    public static String getThreadTraceId() {
        return sTraceId.get();
    }

    /**
     * An explicit id is looked up or registered. An empty id falls back to the calling thread's
     * id, and if the thread has none, a new id is generated with the prefix and bound to the
     * thread.
     */
    public synchronized static TraceIdReference getTraceIdRef(String traceId, String manualTraceIdPrefix) {
        if (TextUtils.isEmpty(traceId)) {
            traceId = sTraceId.get();
            if (TextUtils.isEmpty(traceId)) {
                traceId = generateTraceId(manualTraceIdPrefix);
                setThreadTraceId(traceId);
                TraceIdReference traceIdRef = new TraceIdReference(traceId);
                sTraceIdRefs.put(traceId, traceIdRef);
                return traceIdRef;
            } else {
                TraceIdReference traceIdRef = sTraceIdRefs.get(traceId);
                if (traceIdRef == null) {
                    // The thread still carries an id whose entry was removed, so a new reference
                    // is registered under that id.
                    DoraemonLog.e(TAG, "an thread has traceid,but cache loss it");
                    traceIdRef = new TraceIdReference(traceId);
                    sTraceIdRefs.put(traceId, traceIdRef);
                }
                return traceIdRef;
            }
        } else {
            TraceIdReference traceIdRef = sTraceIdRefs.get(traceId);
            if (traceIdRef == null) {
                traceIdRef = new TraceIdReference(traceId);
                sTraceIdRefs.put(traceId, traceIdRef);
            }
            return traceIdRef;
        }
    }

    public static void setThreadTraceId(String traceId) {
        sTraceId.set(traceId);
    }
}
