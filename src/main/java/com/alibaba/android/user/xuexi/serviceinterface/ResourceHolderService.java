/*
 * Declares one remote call that sends a ResourceHolderDTO and returns the result as an LwpResponse
 * through the handler.
 */
package com.alibaba.android.user.xuexi.serviceinterface;

import com.selrovel.idl.AppName;
import com.selrovel.idl.service.SClient;

/**
 * Uses the same AppName tag as the other service interfaces here.
 */
@AppName("DD")
public interface ResourceHolderService extends SClient{
    /**
     * 获取资源持有者的信息
     * @param resourceHolderDTO
     * @param handler
     */
    public void getResourceHolders(com.alibaba.android.user.xuexi.model.ResourceHolderDTO resourceHolderDTO, com.selrovel.idl.client
            .RequestHandler<com.alibaba.android.dingtalkbase.security.LwpResponse> handler);
}
