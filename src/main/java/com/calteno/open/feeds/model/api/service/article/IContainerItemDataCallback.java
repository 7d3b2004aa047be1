package com.calteno.open.feeds.model.api.service.article;

import com.calteno.open.feeds.model.api.service.article.response.ContainerItemResponse;

/**
 * 二级页面RPC请求结果回调，车中模块可根据{@link #customProcessResponse()}变量值响应 {@link #onContainerItemDataCallback(ContainerItemResponse)} 回调
 */
public interface IContainerItemDataCallback {

    /*
     * @return 车主业务模块是否定制化请求数据处理, 包括返回数据,
     * */
    boolean customProcessResponse();

    /*
     * 二级页面返回数据
     * */
    void onContainerItemDataCallback(ContainerItemResponse response);

}
