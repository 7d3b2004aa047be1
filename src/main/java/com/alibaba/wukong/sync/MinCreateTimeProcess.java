package com.alibaba.wukong.sync;

/**
 * Takes over storing the sync minimum create time once registered with
 * SyncMinCreateTimeManager.setSyncTimeProcess; the manager then hands it each new value instead of
 * storing the value itself.
 */
public interface MinCreateTimeProcess {

    void syncMinCreateTimeUpdate(long minCreateTime);
}
