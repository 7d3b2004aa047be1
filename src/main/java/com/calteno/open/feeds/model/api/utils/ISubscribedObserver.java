/*
 * Callback that receives the full updated card-data list whenever feeds data changes.
 */
package com.calteno.open.feeds.model.api.utils;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

/**
 * 当有Feeds数据发生变化时，会通知ISubscribedObserver
 */
public interface ISubscribedObserver {
    void onUpdate(List<AbstractCardData> list);
}
