/*
 * Storage contract for saved article items; queryAll hands its result to a DataCallback instead of
 * returning it.
 */
package com.alibaba.android.uc.service.dataservice.light.model;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

public interface ISTMyLightDao {
    void add(ArticleItem at);
    void queryAll(DataCallback<List<ArticleItem>> callback);
    void remove(ArticleItem item);
    void replaceAll(List<ArticleItem> items);
}
