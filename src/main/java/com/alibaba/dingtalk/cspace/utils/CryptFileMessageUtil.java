/*
 * Looks up a message by conversation id and message id and marks it as read if it is unread and
 * was not sent by the current user. Invalid input returns without a request, and a failed lookup
 * is only traced.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Message;

public class CryptFileMessageUtil {

    public static void readMessageNotification(final Activity activity, final String conversationId, final long msgId) {
        if (activity == null) {
            return;
        }
        // A blank conversation id or a message id of 0 or less is ignored without any callback.
        if (TextUtils.isEmpty(conversationId) || msgId <= 0) {
            return;
        }
        // The anonymous listener is wrapped by the event butler with the Activity before it is
        // passed to the lookup.
        IMInterface.getInterfaceImpl().getMessageById(conversationId, msgId,
                DoraemonTools.getEventButler().newCallback(new ApiEventListener<Message>() {
            @Override
            public void onException(String code, String reason) {
                TraceUtils.trace("CSpace", "CryptFileMessageUtil",
                        StringUtils.getAppendString("getMessageError code:", code, " reason:", reason));
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(Message dingtalkMessage) {
                if (dingtalkMessage == null) {
                    // 消息不存在
                    return;
                }
                //标识已读状态
                if (!dingtalkMessage.iHaveRead() && DingtalkBase.getInstance().getBaseDDContext()
                        .getCurrentUid() != dingtalkMessage.senderId()) {
                    //未读且不是自己发送的消息，标记为已读
                    dingtalkMessage.read();
                }
            }
        }, ApiEventListener.class , activity));
    }


}
