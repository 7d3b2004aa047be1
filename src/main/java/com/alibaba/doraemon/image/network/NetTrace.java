/*
 * Keeps a process-wide map from trace id to the NetTraceInfo collected for it; entries are created
 * lazily on lookup and removed only through clear.
 */
package com.alibaba.doraemon.image.network;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetTrace {

    public static Map<String, NetTraceInfo> mTraceLog = new ConcurrentHashMap<>();


    public static void clear(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        mTraceLog.remove(traceId);
    }

    /**
     * An empty id gets a fresh info that is never stored, so anything written to it is lost;
     * otherwise a missing entry is created and stored.
     */
    public static NetTraceInfo getInfo(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return new NetTraceInfo();
        }
        NetTraceInfo info = mTraceLog.get(traceId);
        if (info == null) {
            info = new NetTraceInfo().setTraceId(traceId);
            putInfo(traceId, info);
        }
        return info;
    }

    public static void putInfo(String traceId, NetTraceInfo info) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        mTraceLog.put(traceId, info);
    }
}
