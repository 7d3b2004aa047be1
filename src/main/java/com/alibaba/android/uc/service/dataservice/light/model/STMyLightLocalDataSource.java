/*
 * Persistence side of the saved-items feature: it builds one data-service proxy bound to
 * STMyLightDao and forwards each add, remove, replace and query through the proxy's async view of
 * ISTMyLightDao. The constructor runs initProxy, so the proxy is set before any method uses it.
 */
package com.alibaba.android.uc.service.dataservice.light.model;

import com.alibaba.android.uc.service.dataservice.light.local.STMyLightDao;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

import java.util.List;

/**
 * 数据层的数据持久化层 仅负责直接与数据存储层进行通讯
 */
public class STMyLightLocalDataSource {
    /**
     * Built once in the constructor; every method below depends on it being non-null.
     */
    private DataServiceProxy proxy;

    STMyLightLocalDataSource() {
        initProxy();
    }

    private void initProxy() {
        // Registers STMyLightDao as the implementation the proxy dispatches to for ISTMyLightDao.
        proxy = DataSourceService.instance().buildProxy()
        .add(ISTMyLightDao.class, new STMyLightDao()).build();
    }

    void add2(ArticleItem item) {
        // 更新磁盘存储
        proxy.async(ISTMyLightDao.class).add(item);
    }

    void queryAll2(DataCallback<List<ArticleItem>> callback) {
        // 查询磁盘
        proxy.async(ISTMyLightDao.class).queryAll(new DataCallback<List<ArticleItem>>() {
            @Override
            public void onDataCallback(List<ArticleItem> items) {
                if (callback != null) {
                    callback.onDataCallback(items);
                }
            }
        });
    }

    void remove2(ArticleItem item) {
        // 更新磁盘
        proxy.async(ISTMyLightDao.class).remove(item);
    }

    void replaceAll2(List<ArticleItem> items) {
        // 更新磁盘
        proxy.async(ISTMyLightDao.class).replaceAll(items);
    }
}
