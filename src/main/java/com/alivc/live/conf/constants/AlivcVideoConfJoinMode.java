package com.alivc.live.conf.constants;

/**
 * 入会模式：自动或手动
 */
public enum AlivcVideoConfJoinMode {
    AlivcVideoConfJoinModeAutomatic,
    AlivcVideoConfJoinModeManual
}
