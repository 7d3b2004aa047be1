/*
 * Shared string keys for performance reporting: the module name, monitor point names, and
 * dimension and measure names.
 */
package com.alibaba.alimei.framework.perf;

public class StatsContant {
    /**
     * Passed as the module to PerfWriter by ThreadMoniter, and as the app name by TraceUtil.trace.
     */
    public static final String MODULE = "CMail";


    public static final String TASK_EXCUTE_TIME_LIMIT = "task_excute_time_limit";

    public static final String THREAD_MONITER_ERROR = "thread_monitor_error";

    public static final String MULTIPLE_TOKEN_INVALID = "mul_token_invalid";

    public static final String TIMEOUT_CNT = "timeoutCnt";

    public static final String TASK_NAME = "taskName";

    public static final String TASK = "Task";

    public static final String CALL_STACK = "callStack";

    public static final String TOTAL_TIME = "totalTime";


    public static final String REFRESH_TOKNE_REPEAT = "repeat_refresh_token";

    public static final String SUCESS_COUNT = "successCount";

    public static final String ERR_MSG = "errMsg";
}
