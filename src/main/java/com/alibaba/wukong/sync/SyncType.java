/*
 * Sync kinds; SYNC_DEVICE is what the device push handler passes on.
 */
package com.alibaba.wukong.sync;

public enum SyncType {
    SYNC, SYNC_A, SYNC_DEVICE
}
