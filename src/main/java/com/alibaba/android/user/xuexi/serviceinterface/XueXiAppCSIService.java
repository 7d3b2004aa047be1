/*
 * Declares the remote call that returns an application configuration value as a string for a given
 * key; XueXiAppConfRpc is its caller.
 */
package com.alibaba.android.user.xuexi.serviceinterface;

import com.selrovel.idl.AppName;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface XueXiAppCSIService extends SRemote{
    /**
     * 根据appKey，获取应用配置中的内容
     * @param appKey
     * @param returnHandler
     */
    public void getAppConfByKey(java.lang.String appKey
            , com.selrovel.idl.client.RequestHandler<java.lang.String> returnHandler);

}
