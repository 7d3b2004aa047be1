package com.calteno.open.comment.trigger;

/**
 * 说明：trigger类
 */
public enum Trigger {
    /**
     * The three trigger sources handled through TriggerService.
     */
    NETWORK,  // 网络变化触发器
    GROUND,   // 前后台变化触发器
    TIMER    // 定时器
}
