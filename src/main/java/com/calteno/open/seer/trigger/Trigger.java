package com.calteno.open.seer.trigger;

/**
 * 触发点类型
 */
public enum Trigger {
    /** 网络变化的触发点 */
    NETWORK,
    /** 手机前后台变化 */
    GROUND,
    /** 连接状态变化 */
    CONNECTION,
    /** 周期时间 */
    TIMER,
    /** 退出登录 */
    LOGOUT,
    /** 提供用户手动触发 */
    FORCE
}
