/*
 * Shared monitoring constants: integer success and failure flags, two version strings, remote and
 * local load types, the module name, conversation kinds, and four attachment size buckets.
 */
package com.alibaba.wukong.im.monitor;

public class IMMonitorConstant {
    /**
     * Success is 0 and failure is 1, the reverse of a boolean true-means-success convention.
     */
    public static final int IS_SUCCESSFUL = 0;  // 返回0表示流程成功
    public static final int IS_FAILURE = 1;    // 返回1表示流程失败
    public static final String IM_V1 = "1.0.0";    // 1.0
    public static final String IM_V2 = "2.0.0";    // 2.0
    public static final String LOAD_REMOTE = "remote"; //数据加载类型-远程加载
    public static final String Load_LOCAL = "local"; //数据加载类型-本地加载
    public static final String IM_MODULE = "IM_Module"; //监控模块

    /*会话类型*/
    public static final String SINGLE_CONV = "single";
    public static final String GROUP_CONV = "group";
    /*附件大小 */
    public static final String SMALL_SIZE = "small";
    public static final String MIDDLE_SIZE = "middle";
    public static final String BIG_SIZE = "big";
    public static final String HUGE_SIZE = "huge";
}
