/*
 * Handles the result of a conversation picker. doLogic reads a conversation id from the returned
 * Bundle and builds a result Intent tagged with the callback id. With no id, the Intent is
 * broadcast at once. Otherwise getConversation asks the IM ConversationService for the
 * conversation and, on success, attaches a RequestMoneyConversation summary before notifyResult
 * broadcasts locally and finishes the still-active activity. A failed lookup is logged and still
 * broadcast without the conversation extra, so the caller hears back either way.
 */
package com.alibaba.lightapp.runtime.money;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * JSAPI调用会话选择器页面时结果回调
 *
 */
public class ConversationResultHandler implements ActivityLogicInjecter {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 2076879302053502659L;

    private int mMaxUsers;
    private String mCallbackId;

    public ConversationResultHandler(int max, String callbackId) {
        mMaxUsers = max;
        mCallbackId = callbackId;
    }

    private void getConversation(final Activity activity, final Intent intent, String conversationId) {
        if (AndroidInstantRuntime.support($ipChange, "60830")) {
            $ipChange.ipc$dispatch("60830", new Object[]{this, activity, intent, conversationId});
            return;
        }

        // The anonymous callback declares its own $ipChange, so its methods are dispatched
        // separately from the outer class's.
        Callback<Conversation> callback = new Callback<Conversation>(){
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Conversation conversation) {
                if (AndroidInstantRuntime.support($ipChange, "60815")) {
                    $ipChange.ipc$dispatch("60815", new Object[]{this, conversation});
                    return;
                }

                // 根据情况转化为需要的对象, 通知指定的callbackid
                if (null != conversation) {
                    RequestMoneyConversation obj = new RequestMoneyConversation();
                    // Only id, title and total member count are copied into the broadcast object.
                    obj.cId = conversation.conversationId();
                    obj.cName = conversation.title();
                    obj.memberCount = conversation.totalMembers();

                    intent.putExtra(Constants.EXTRA_CONVERSATION, obj);
                    notifyResult(activity, intent);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "60804")) {
                    $ipChange.ipc$dispatch("60804", new Object[]{this, code, reason});
                    return;
                }

                // 打印日志
                TraceUtils.trace("lightapp", null,
                        StringUtils.getAppendString("RequestMoney getConversation failed, code=", code, ", reason=", reason));

                // The Intent still carries the callback id, so the waiting caller learns the
                // lookup ended even without a conversation.
                notifyResult(activity, intent);
            }

            // Progress updates are ignored; only the final success or failure ends the flow.
            @Override
            public void onProgress(Conversation conversation, int i) {
                if (AndroidInstantRuntime.support($ipChange, "60809")) {
                    $ipChange.ipc$dispatch("60809", new Object[]{this, conversation, Integer.valueOf(i)});
                    return;
                }

            }
        };
        // While the activity is active, the callback is wrapped by DoraemonTools.newCallback
        // together with the activity; an inactive activity gets the bare callback.
        if (AndTools.isActivityActive(activity)) {
            callback = DoraemonTools.newCallback(callback, Callback.class, activity);
        }

        // 执行请求查询逻辑
        IMEngine.getIMService(ConversationService.class).getConversation(callback, conversationId);
    }

    /**
     * Shared final step: sends the Intent through LocalBroadcastManager, which delivers only
     * inside this app process, then finishes the activity if it is non-null and still active.
     */
    private void notifyResult(Activity activity, Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "60835")) {
            $ipChange.ipc$dispatch("60835", new Object[]{this, activity, intent});
            return;
        }

        // 通知指定的callbackid
        Application app = DingtalkBase.getInstance().getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);

        if (null != activity) {
            if (AndTools.isActivityActive(activity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void doLogic(Activity activity, Object[] results) {
        if (AndroidInstantRuntime.support($ipChange, "60825")) {
            $ipChange.ipc$dispatch("60825", new Object[]{this, activity, results});
            return;
        }

        // 没有返回结果也要通知出去
        String conversationId = null;
        // Any missing or mismatched input leaves conversationId null instead of failing, and the
        // result is still broadcast.
        if (null == activity
            || null == results
            || results.length < 1
            || !(results[0] instanceof Bundle)) {
            // 返回空数据
        } else {
            // 解析返回的数据ID
            Bundle data = (Bundle)results[0];
            // A Bundle lacking conversation_id also gives null, which takes the immediate-notify
            // branch below.
            conversationId = data.getString("conversation_id");
        }

        Intent intent = new Intent(Constants.ACTION_REQUEST_MONEY_PICK_RESULT_CONVERSATION)
            .putExtra(Constants.EXTRA_CALLBACK_ID, mCallbackId);

        // Both null and zero-length ids skip the service lookup.
        if (TextUtils.isEmpty(conversationId)) {
            notifyResult(activity, intent);
        } else {
            // 根据会话id查询会话信息
            getConversation(activity, intent, conversationId);
        }
    }

    /**
     * Has no work; any lookup already started is not cancelled here.
     */
    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "60841")) {
            $ipChange.ipc$dispatch("60841", new Object[]{this});
            return;
        }


    }
}
