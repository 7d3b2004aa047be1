/*
 * String keys that name the trace events of an update run: request start, response, process steps,
 * and the download, verification, zip and processing failures.
 */
package com.alibaba.android.agua.stat;

public class TraceConstant {
    public static final String AGUA_START_REQUEST = "start_request";

    public static final String AGUA_RESPONSE = "response";

    public static final String AGUA_TRACE_PROCESS = "process_detail";

    public static final String AGUA_UPDATE_PROCESS = "process";

    public static final String AGUA_DOWN_FAILED = "down_failed";

    public static final String AGUA_VERIFY_FAILED = "verify_failed";

    public static final String AGUA_ZIP_FAILED = "zip_failed";

    public static final String AGUA_PROCESS_EXCEPTION = "process_exception";

}
