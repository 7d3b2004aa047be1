/*
 * Remote interface that ServiceFactory turns into a client; getAppConf reports its string result
 * to the given handler.
 */
package com.alibaba.android.dingtalkbase.rpc;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface XueXiAppCSIService extends SRemote {

    /**
     * 获取app配置
     */
    public void getAppConf(RequestHandler<String> handler);
}
