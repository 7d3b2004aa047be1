/*
 * Declares the client event DAO operations: expiry and id-range deletes, single and batch inserts,
 * and size-limited queries. ClientEventLocalStorage calls the callback forms through its proxy.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.strategy;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.Collection;
import java.util.List;

public interface IClientEventDao {
    /**
     * Deletes rows whose server sync time is at most nowTime minus delta, and returns the count.
     */
    int deleteExpiredItem(long nowTime, int delta);

    void deleteItemByIdRange(int idMin, int idMax, DataCallback<Integer> onDeletedCallback);

    boolean insert(STClientEventItem clientEventItem, boolean throwException);

    void insert(Collection<STClientEventItem> eventItemCollection, DataCallback<Integer> callback);

    void query(int querySize, DataCallback<List<STClientEventItem>> callback);

    List<STClientEventItem> query(int querySize);
}
