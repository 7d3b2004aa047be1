package unnamed;

import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;

/**
 * The drive's trace line of a failed call (CSpaceStatistics.getTraceDescription).
 */
public final class LogMessageFormatter {

    private LogMessageFormatter() {
    }

    public static String format(String method, String errorCode, String errorMsg, Throwable error) {
        return CSpaceStatistics.getTraceDescription(method, errorCode, errorMsg, error);
    }
}
