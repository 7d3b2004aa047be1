/*
 * Shared string identifiers for the state events and the launch click event that MiniAppTracker
 * sends.
 */
package com.alibaba.lightapp.nebula.stat;

public interface ITrackerConst {
    //小程序调用埋点
    String MINI_CALL_STATE = "mini_call_state";
    //小程序ua调用埋点
    String MINI_CALL_UA_STATE = "mini_call_ua_state";
    // 小程序容器启动
    String MODULE_LAUNCH = "program_start_up_mdl";
    String ELEMENT_LAUNCH = "program_start_up_btn";
}
