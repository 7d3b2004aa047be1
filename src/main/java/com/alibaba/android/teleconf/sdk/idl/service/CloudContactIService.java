package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.CloudContactModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 云通讯录服务端接口
 */
@AppName("DD")
public interface CloudContactIService extends SRemote {
    /**
     * 拉取云通讯录（在线与离线联系人）
     */
    void queryContacts(RequestHandler<CloudContactModel> callback);
}
