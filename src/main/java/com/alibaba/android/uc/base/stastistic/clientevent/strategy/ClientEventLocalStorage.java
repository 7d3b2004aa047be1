/*
 * Gives the data service callback-based access to the client event DAO. It builds a data service
 * proxy with ClientEventDao registered under IClientEventDao and forwards each call through the
 * proxy's async view. Results reach the caller only through the DataCallback passed in.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.strategy;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

import java.util.Collection;
import java.util.List;

public class ClientEventLocalStorage {

    /**
     * Built in the constructor, so each ClientEventLocalStorage registers its own ClientEventDao.
     */
    private DataServiceProxy proxy;

    public ClientEventLocalStorage() {
        proxy = DataSourceService
                .instance().buildProxy()
                .add(IClientEventDao.class, new ClientEventDao())
                .build();
    }

    public void deleteItemByIdRange(int idMin, int idMax, DataCallback<Integer> dataCallback) {
        proxy.async(IClientEventDao.class).deleteItemByIdRange(idMin, idMax, dataCallback);
    }

    public void insert(Collection<STClientEventItem> eventItemCollection, DataCallback<Integer> callback) {
        proxy.async(IClientEventDao.class).insert(eventItemCollection, callback);
    }

    public void query(int size, DataCallback<List<STClientEventItem>> callback) {
        proxy.async(IClientEventDao.class).query(size, callback);
    }

}
