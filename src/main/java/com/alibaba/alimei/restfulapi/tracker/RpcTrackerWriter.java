/*
 * Static facade that forwards success, failure, duration, traffic and monitor-point registration
 * calls to the tracker returned by AlimeiResfulApi.getRpcTracker(). The tracker is fetched again
 * on every call, so each call is dropped silently while none is set and reaches a tracker
 * installed later. Only the two-argument registration keeps state: a process-wide map of monitor
 * point names used to forward each name at most once.
 */
package com.alibaba.alimei.restfulapi.tracker;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RpcTrackerWriter {

    private RpcTrackerWriter() {

    }

    // ----------------------------------------------------------------------
    // 成功失败计数
    // ----------------------------------------------------------------------
    private static Map<String, Boolean> sMonitorPointMap;

    public static void commit(String module, String monitorPoint, Map<String, String> dimensionValue,
            Map<String, Double> measureValue) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.commit(module, monitorPoint, dimensionValue, measureValue);
        }
    }

    public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg,
            String dimension) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.commitFail(module, monitorPoint, errorCode, errorMsg, dimension);
        }
    }

    public static void commitSuccess(String module, String monitorPoint, String dimension) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.commitSuccess(module, monitorPoint, dimension);
        }
    }

    // ----------------------------------------------------------------------
    // 请求相关接口
    // ----------------------------------------------------------------------

    public static void endTrackDuration(String module, String monitorPoint) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.endTrackDuration(module, monitorPoint);
        }
    }

    public static void endTraffic(String module, String monitorPoint) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.endTraffic(module, monitorPoint);
        }
    }

    /**
     * 动态注册一个埋点，同一埋点只注册一次
     */
    public static void registerMonitorPointDynamic(String module, String monitorPoint) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();

        // With no tracker nothing is recorded, so a call made after a tracker is set still
        // registers the point.
        if (rpcTracker != null) {
            boolean needRegister = true;
            // The check and the insert happen together under the class lock so two threads cannot
            // both decide to register one name; the tracker call itself runs after the lock is
            // released.
            synchronized (RpcTrackerWriter.class) {
                // The map is new on the first call, so needRegister stays true without a lookup.
                if (sMonitorPointMap == null) {
                    sMonitorPointMap = new ConcurrentHashMap<>();
                } else {
                    needRegister = !sMonitorPointMap.containsKey(monitorPoint);
                }
                if (needRegister) {
                    sMonitorPointMap.put(monitorPoint, Boolean.TRUE);
                }
            }

            if (needRegister) {
                rpcTracker.registerMonitorPointDynamic(module, monitorPoint);
            }
        }
    }

    /**
     * 动态注册一个埋点，用于提取聚合计算
     *
     * @param dimensions 维度
     * @param measures 度量值
     */
    public static void registerMonitorPointDynamic(String module, String monitorPoint, List<String> dimensions,
            List<String> measures) {
        // Unlike the two-argument overload, this one keeps no record and forwards every call.
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.registerMonitorPointDynamic(module, monitorPoint, dimensions, measures);
        }
    }

    public static void removeTrackDuration(String module, String monitorPoint) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.removeTrackDuration(module, monitorPoint);
        }
    }

    public static void reportTraffic(String module, String monitorPoint, long sendBytes, long endSendBytes, int nCount) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.reportTraffic(module, monitorPoint, sendBytes, endSendBytes, nCount);
        }

    }

    public static void startTrackDuration(String module, String monitorPoint) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.startTrackDuration(module, monitorPoint);
        }
    }

    public static void startTraffic(String module, String monitorPoint) {
        IRpcTracker rpcTracker = AlimeiResfulApi.getRpcTracker();
        if (rpcTracker != null) {
            rpcTracker.startTraffic(module, monitorPoint);
        }
    }
}
