package com.calteno.open.seer.store;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.store.interfaces.ILogDbChangeListener;
import com.calteno.open.seer.tracker.EventItem;

import java.util.List;

/**
 * Event storage. Writes go in through postEvent, results come back only through IQueryCallback,
 * and removal is by a list of ids.
 */
public interface IStore {

    /**
     * queryLog returns nothing itself, so callers must take the items from this callback.
     */
    interface IQueryCallback {
        void onCallback(List<EventItem> items);
    }

    /**
     * 保存上报日志
     *
     * @param item 上报日志
     */
    void postEvent(EventItem item);

    /**
     * 删除日志
     *
     * @param isFromDb 是否从数据库删除
     * @param keys     id 列表
     */
    void delete(boolean isFromDb, List<Long> keys);

    /**
     * 查询日志
     *
     * @param logType  需要查询的日志类型
     * @param callback 查询结果回调
     * @param count    限制查询数量
     */
    void queryLog(LogCategory logType, IQueryCallback callback, int count);

    /**
     * 注册日志变化回调
     *
     * @param listener 回调监听
     */
    void registerLogDbChangeListener(ILogDbChangeListener listener);

    /**
     * 取消注册日志变化回调
     *
     * @param listener 回调监听
     */
    void unregisterLogDbChangeListener(ILogDbChangeListener listener);
}
