package com.calteno.open.seer.monitor.offline;

import com.calteno.open.seer.monitor.offline.model.OfflineLogItem;

import java.util.List;

/**
 * 离线日志变化监听器
 */
public interface IOfflineLogChangeListener {
    /**
     * 日志数量变化回调，请注意此处为多线程访问
     *
     * @param count 数量
     */
    void onLogCountChanged(int count);

    /**
     * 日志保存失败回调
     */
    void onLogSaveFailed(List<OfflineLogItem> items);
}
