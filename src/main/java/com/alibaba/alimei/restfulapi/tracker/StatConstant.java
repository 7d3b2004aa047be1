/*
 * Names shared by the statistics code: the dimension and measure keys registered for aggregation,
 * the module name, and the three monitor point names that ARFStatUtils registers.
 */
package com.alibaba.alimei.restfulapi.tracker;

public class StatConstant {
    public final static String PATH = "path";
    public final static String ERR_CODE = "errCode";//错误码
    public final static String ERR_MSG = "errMsg";//错误信息

    //上传下载字节数
    public static final String CONTENT_LENGTH = "content_length";

    /**
     * Module under which ARFStatUtils registers its monitor points.
     */
    public static final String MODEL = "CMail";

    //rpc耗时
    public final static String RPC_COST = "rpc_cost";
    //业务处理耗时
    public final static String HANDLE_COST = "handle_cost";

    //成功次数
    public static final String SUCCESS_COUNT = "success_count";

    public final static String OKHTTP = "OKHttp";
    public final static String HTTP_CLIENT = "httpClient";
    public final static String LWP = "lwp";

}
