/*
 * Fetches, once per conversation, the messages the server supplies when a user first enters a
 * stranger chat, and stores each returned message into that conversation locally. A flag in the
 * conversation's local extras records that the fetch was made. The flag is written before the
 * request goes out, so later calls return early even if the request fails. The response callback
 * goes through the event butler bound to the activity only while that activity is active.
 */
package com.alibaba.android.dingtalkim.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.models.FirstEnterConversationObject;
import com.alibaba.android.dingtalkim.rpc.RpcCenter;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

public class FirstEnterConversationUtils {

    public static void getMsgsForStrangerChat(Activity activity, final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // A null extras map counts as not yet fetched.
        Map<String, String> localExtras = conversation.localExtras();
        //已经拉取过陌生人消息
        if (localExtras != null && TextUtils.equals(localExtras.get("getStrangerSaftyMsgs"),"1")) {
            return;
        }
        // Set before the request, so entering the chat again skips the fetch whatever the
        // request's outcome.
        conversation.updateLocalExtras("getStrangerSaftyMsgs","1");

        FirstEnterConversationObject firstEnterConversationObject=new FirstEnterConversationObject();
        firstEnterConversationObject.conversation=conversation;
        firstEnterConversationObject.type=1;
        ApiEventListener<List<Message>> callback=new ApiEventListener<List<Message>>(){
            @Override
            public void onException(String errorCode, String errorMessage) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("getMsgsForStrangerChat failed, code=", errorCode, ", reason=", errorMessage));
            }

            @Override
            public void onProgress(Object userContext, int progress) {

            }

            @Override
            public void onDataReceived(List<Message> newC) {
                if (newC != null && !newC.isEmpty()){
                    // Each message is written into this conversation locally; a null or empty list
                    // writes nothing.
                    for (Message message : newC){
                        message.sendToLocal(conversation,null);
                    }
                }
            }
        };
        ApiEventListener<List<Message>> handledCallback;
        // When the activity is no longer active the bare callback is used, so returned messages
        // are still stored after the screen has gone.
        if (AndTools.isActivityActive(activity)) {
            handledCallback = DoraemonTools.getEventButler().newCallback(callback, ApiEventListener.class,
                    activity);
        } else {
            handledCallback = callback;
        }
        RpcCenter.getInstance().getConversationSafeAPI().getFirstEnterConversationMsgs(firstEnterConversationObject,handledCallback);
    }
}
