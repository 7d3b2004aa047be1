package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;

/**
 * Subscription account RPCs. Both calls are asynchronous and report their result or failure only
 * through the listener.
 */
public interface PublicAccountAPI {
    /**
     * 获取对应订阅号的菜单信息
     * @param cid 订阅号的会话 ID
     * @param version 菜单版本号
     * @param asyncListener 回调
     */
    void getMenuByCid(String cid, long version, ApiEventListener<CustomMenuModel> asyncListener);

    /**
     *  发送消息点击埋点消息
     * @param actionId 埋点消息的唯一ID
     * @param cid 埋点消息所在的 cid
     * @param asyncListener 回调
     */
    void sendMessageByActionId(String actionId, String cid, ApiEventListener<Long> asyncListener);
}
