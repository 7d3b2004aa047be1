/*
 * Static front for performance reporting. Each method looks up the LogConfig from AlimeiFramework
 * and forwards its arguments unchanged to that config's IPerfLogger, but only when both the config
 * and the logger are non-null; otherwise the call is dropped without error. Statistics calls come
 * as start, end and remove variants for a focus point and its sub-points, with their meaning left
 * to the logger. The one shared state is registeredPoints, which lets both
 * registerMonitorPointDynamic overloads reach the logger once per module and monitor point.
 */
package com.alibaba.alimei.framework.perf;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.LogConfig;
import com.alibaba.alimei.framework.utils.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Perf接口
 */
public final class PerfWriter {

    /**
     * Keys are StringUtil.getAppendString(module, monitorPoint), and an entry means the logger was
     * already asked to register that point. The concurrent map lets threads register at the same
     * time, and the null return from put picks exactly one winner per key.
     */
    private final static Map<String, Boolean> registeredPoints = new ConcurrentHashMap<String, Boolean>();

    /**
     * Private so the class is used only through its static methods.
     */
    private PerfWriter() {
    }

    /**
     * Sends a multi-measure record: tags holds the dimension values and values holds the measures,
     * as ThreadMoniter does with a timeout count of 1.0.
     */
    public static void commit(MonitorPriority priority, String appName, String arg, Map<String, String> tags, Map<String, Double> values) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.commit(priority, appName, arg, tags, values);
            }
        }
    }

    public static void commitCountEvent(MonitorPriority priority, String domain, String arg, String tag, double num) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.commitCountEvent(priority, domain, arg, tag, num);
            }
        }
    }

    /**
     * Shorthand that passes an empty string as totalCount to the six-argument overload.
     */
    public static void commitRateFail(MonitorPriority priority, String domain, String arg, String tag, String message) {
        commitRateFail(priority, domain, arg, tag, message, "");
    }

    public static void commitRateSuccess(MonitorPriority priority, String domain, String arg, String tag) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.commitRateSuccess(priority, domain, arg, tag);
            }
        }
    }

    public static void endStatistics(MonitorPriority priority, String module, String focusPointId) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.endStatistics(priority, module, focusPointId);
            }
        }
    }

    public static void endSubStatistics(MonitorPriority priority, String module, String focusPointId, String subMonitorPoint) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.endSubStatistics(priority, module, focusPointId, subMonitorPoint);
            }
        }
    }

    /**
     * Registration is recorded only while a perf logger is set. If none is set, nothing goes into
     * registeredPoints, so a later call made after a logger appears still registers. A second call
     * for the same module and point, through either overload, is skipped even if its tag or names
     * differ.
     */
    public static void registerMonitorPointDynamic(String module, String monitorPoint, String tag, String... names) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                String temp = StringUtil.getAppendString(module, monitorPoint);
                if (registeredPoints.put(temp, true) == null) {
                    perfLogger.registerMonitorPointDynamic(module, monitorPoint, tag, names);
                }
            }
        }
    }

    public static void removeStatistics(MonitorPriority priority, String module, String focusPointId) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.removeStatistics(priority, module, focusPointId);
            }
        }
    }

    public static void removeSubStatistics(MonitorPriority priority, String module, String focusPointId, String subMonitorPoint) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.removeSubStatistics(priority, module, focusPointId, subMonitorPoint);
            }
        }
    }

    /**
     * Forwarded as is, like the matching endStatistics and removeStatistics; what start, end and
     * remove mean is up to the IPerfLogger.
     */
    public static void startStatistics(MonitorPriority priority, String module, String focusPointId) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.startStatistics(priority, module, focusPointId);
            }
        }
    }

    /**
     * Sub-point counterpart of startStatistics, paired with endSubStatistics and
     * removeSubStatistics.
     */
    public static void startSubStatistics(MonitorPriority priority, String module, String focusPointId, String subMonitorPoint) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.startSubStatistics(priority, module, focusPointId, subMonitorPoint);
            }
        }
    }

    public static void commitRateFail(MonitorPriority priority, String domain, String arg, String tag, String message, String totalCount) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                perfLogger.commitRateFail(priority, domain, arg, tag, message, totalCount);
            }
        }
    }

    /**
     * Follows the same once-only rule as the varargs overload and shares its registeredPoints
     * entries. ThreadMoniter registers its timeout point here with lists of dimensions and
     * measures.
     */
    public static void registerMonitorPointDynamic(String module, String monitorPoint, List<String> tags, List<String> counters) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            IPerfLogger perfLogger = logConfig.getPerfLogger();
            if (perfLogger != null) {
                String temp = StringUtil.getAppendString(module, monitorPoint);
                if (registeredPoints.put(temp, true) == null) {
                    perfLogger.registerMonitorPointDynamic(module, monitorPoint, tags, counters);
                }
            }
        }
    }
}
