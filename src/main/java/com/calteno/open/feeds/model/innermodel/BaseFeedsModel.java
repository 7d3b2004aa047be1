/*
 * Base for feed models: holds the data service proxy that subclasses use for requests, which stays
 * null until setDataServiceProxy is called.
 */
package com.calteno.open.feeds.model.innermodel;

import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

public abstract class BaseFeedsModel {
    /**
     * 调用服务接口，进行数据请求
     */
    protected DataServiceProxy mDataServiceProxy;

    /**
     * 为此Model绑定数据服务
     *
     * @param dataServiceProxy see {@link DataServiceProxy}
     */
    public void setDataServiceProxy(DataServiceProxy dataServiceProxy) {
        this.mDataServiceProxy = dataServiceProxy;
    }
}
