/*
 * Compile-time switches for which group settings entries and toggles are offered. Each constant is
 * implicitly public static final, so its value is inlined wherever it is read.
 */
package com.alibaba.android.dingtalkim.imtools;

/**
 * 群管理员权限配置表
 */
public interface GroupAdminPowerConfig {

    /**
     * 子管理员
     */
    boolean ENTRY_ADMIN = true;
    boolean ENTRY_DESC = true;
    /**
     * 全员禁言
     */
    boolean ENTRY_MUTE = true;
    /**
     * 解散群组
     */
    boolean ENTRY_DISBAND = false;
    /**
     * 转让群主
     */
    boolean ENTRY_TRANSMIT = false;

    /**
     * All switches below are enabled; ENTRY_DISBAND and ENTRY_TRANSMIT are the only false values
     * in the table.
     */
    boolean SWITCH_APPLY_VERIFY = true;
    boolean SWITCH_CAN_BE_SEARCH = true;
    /**
     * 新人可见历史消息
     */
    boolean SWITCH_NEW_MEMBER_HISTORY = true;
    boolean SWITCH_LIVE = true;
    boolean SWITCH_ONLY_OWNER_ADMIN_AT_ALL = true;
    boolean SWITCH_ONLY_OWNER_ADMIN_MANAGER = true;
    boolean SWITCH_FILE_SYNC_SPACE = true;
    boolean SWITCH_ASSIST = true;
    boolean SWITCH_PRIVATE_CHAT = true;

}
