package com.alibaba.android.dingtalkbase.lwperror.handler;

/**
 * @apiNote DingTalkBase  constants .
 */
public class Constants {

    /**
     * LWP 接口异常处理模块的趋势跟踪主标签
     */

    public static final String TRACE_MODULE_LWP_ERROR_HANDLE ="lwp_error_handle";
}
