/*
 * Remote interface tagged DD that fetches a CustomMenuModel for a cid and user, and triggers a
 * send by cardId whose Long result arrives through the RequestHandler.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * @类名：PublicAccountIService
 * @包名：com.alibaba.android.dingtalkim.models.idl.service
 * @描述: 用于获取公共账号的Menu
 */
@AppName("DD")
public interface PublicAccountIService extends SRemote {
    /**
     * 获取公众号菜单
     */
    void getMenuByCid(String cid, Long userId, RequestHandler<CustomMenuModel> requestHandler);

    void sendMessageByActionId(String cid, String cardId, RequestHandler<Long> requestHandler);
}
