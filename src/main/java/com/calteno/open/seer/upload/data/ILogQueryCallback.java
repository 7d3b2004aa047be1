/*
 * Callback that receives a LogTriggerInfo once its log items have been set.
 */
package com.calteno.open.seer.upload.data;

import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;

public interface ILogQueryCallback {
    /**
     * 查询到日志后调用
     *
     * @param info log信息
     */
    void onLogQuery(LogTriggerInfo info);
}
