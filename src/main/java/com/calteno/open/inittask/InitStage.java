/*
 * Stage tags that InitTaskDesc and both task annotations use to place tasks.
 */
package com.calteno.open.inittask;

public enum InitStage {
    MAIN_CREATE,
    MAIN_FIRST_ACT_CREATE,
    MAIN_FIRST_ACT_CREATE_BY_SCHEMA_WAKED,
    MAIN_FIRST_ACT_CREATE_BY_PUSH_WAKED,
    CHANNEL_CREATE,
    MAIN_BOOT_FINISHED,
    MAIN_IDLE,
}
