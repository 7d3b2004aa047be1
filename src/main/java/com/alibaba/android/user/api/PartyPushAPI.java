package com.alibaba.android.user.api;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

import java.util.List;
import java.util.Map;

/**
 * Sends a message with a String extension map to a list of user ids. The listener receives a
 * String result.
 */
public interface PartyPushAPI {

    /**
     *  消息推送给党务人员
     *
     * @param uidList       关注人员list
     * @param message       消息内容
     * @param extension    拓展字段
     * @param uiEventListener  监听
     */
    void systemSendByApp(List<Long> uidList, String message, Map<String,String> extension, final ApiEventListener<String> uiEventListener);

}
