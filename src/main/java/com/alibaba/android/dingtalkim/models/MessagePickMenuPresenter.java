/*
 * Drives the combined-forward step of message multi-select. The constructor binds this presenter
 * to the menu view and builds a broadcast receiver. onPickDoneForForward records a click
 * statistic, then passes the conversation and the selected messages to a
 * ForwardCombineDirectSelectHandler aimed at the manager's previous conversation. That handler's
 * callback ends select mode and closes the activity on success, or shows a toast on failure, and
 * destroy releases the receiver through LocalBroadcastManager. Each method first asks
 * AndroidInstantRuntime whether its key is supported and, if so, routes the call through
 * ipc$dispatch instead of running its own body.
 */
package com.alibaba.android.dingtalkim.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.models.messageselecthandler.ForwardCombineDirectSelectHandler;
import com.alibaba.android.dingtalkim.views.MessagePickMenuView;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 转发时使用: 合并转发
 *
 */
public class MessagePickMenuPresenter implements MessagePickMenuView.Presenter{
    /**
     * Shared by all instances: when AndroidInstantRuntime.support is true for a method's key, the
     * call goes to ipc$dispatch with the receiver and arguments packed in an Object array, and the
     * method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Set once in the constructor and never null, since requireNonNull throws first; it supplies
     * the activity, conversation, selection and previous conversation id that forwarding needs.
     */
    private MessagesSelectManager selectManager;
    private BroadcastReceiver receiver;

    public MessagePickMenuPresenter(MessagesSelectManager manager, MessageSelectMenuContract.View<MessageSelectMenuContract.Presenter> view) {
        this.selectManager = Objects.requireNonNull(manager, "manager can not be NULL");
        // The view gets this presenter only after the manager passes its null check, and the
        // receiver is created last.
        Objects.requireNonNull(view, "view can not be NULL").setPresenter(this);
        registerReceiver();
    }

    private void registerReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77286")) {
            ipChange.ipc$dispatch("77286", new Object[]{this});
            return;
        }
        // The instance is stored in receiver, which unregisterReceiver2 later passes to
        // LocalBroadcastManager; its onReceive has no body beyond the dispatch check.
        receiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "77275")) {
                    ipChange2.ipc$dispatch("77275", new Object[]{this, context, intent});
                    return;
                }
            }
        };
    }

    private void unregisterReceiver2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77291")) {
            ipChange.ipc$dispatch("77291", new Object[]{this});
            return;
        }
        // Skipped when receiver is null; the LocalBroadcastManager instance is looked up from the
        // manager's activity.
        if(receiver != null)
            LocalBroadcastManager.getInstance(selectManager.activity()).unregisterReceiver(receiver);
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77282")) {
            ipChange.ipc$dispatch("77282", new Object[]{this});
            return;
        }
        // Releasing the receiver is the only teardown step this presenter performs.
        unregisterReceiver2();
    }

    @Override
    public void onPickDoneForForward() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77283")) {
            ipChange.ipc$dispatch("77283", new Object[]{this});
            return;
        }
        // 埋点统计转发操作
        Map<String, String> params = new HashMap<>();
        // Counts the selection for the statistic: a null or empty selection gives "0", and three
        // selected messages give "3".
        String num = (selectManager.selectMesasges() != null && !selectManager.selectMesasges().isEmpty()) ? String.valueOf(selectManager.selectMesasges().size()) : "0";
        params.put("num", num);
        // Recorded before forwarding starts, so the click is logged even if the forward later
        // fails.
        StatisticUtil.recordClick("chat_more_forward_click", params);

        ForwardCombineDirectSelectHandler forwardHandler = new ForwardCombineDirectSelectHandler(selectManager.activity(), selectManager);
        // The target is the manager's previous conversation id, not the conversation the messages
        // are read from.
        forwardHandler.setToConversationId(selectManager.getPreviousCid());
        forwardHandler.setCallback(new Callback<Message>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Message data) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "77272")) {
                    ipChange2.ipc$dispatch("77272", new Object[]{this, data});
                    return;
                }
                // Leaves select mode first, then finishes the activity only if AndTools reports it
                // as still active.
                if (selectManager != null) {
                    selectManager.exitSelectMode();
                    if (AndTools.isActivityActive(selectManager.activity())) {
                        selectManager.activity().finish();
                    }
                }
            }

            @Override
            public void onProgress(Message data, int progress) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "77270")) {
                    ipChange2.ipc$dispatch("77270", new Object[]{this, data, Integer.valueOf(progress)});
                    return;
                }
            }

            @Override
            public void onException(String code, String reason) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "77267")) {
                    ipChange2.ipc$dispatch("77267", new Object[]{this, code, reason});
                    return;
                }
                // A code recognised as an already-deleted message shows the reason string passed
                // in; every other code shows the generic forward-failure string.
                if (MessageUtils.isAlreadyDeleteMsg(code)) {
                    AndTools.showToast(reason);
                } else {
                    AndTools.showToast(R.string.message_more_forward_failure);
                }
            }

        });
        // The conversation and the messages are read from the manager at the moment of this call.
        forwardHandler.onHandle(selectManager.conversation(), selectManager.selectMesasges());
        // The handler is destroyed as soon as onHandle returns.
        forwardHandler.destroy();
    }

    @Override
    public boolean canSelected(Message itemData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77280")) {
            return ((Boolean) ipChange.ipc$dispatch("77280", new Object[]{this, itemData})).booleanValue();
        }
        // Every message is selectable here; no status, type, age or count check is applied.
        return true;
    }

    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77284")) {
            ipChange.ipc$dispatch("77284", new Object[]{this});
        }
    }

    @Override
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77287")) {
            ipChange.ipc$dispatch("77287", new Object[]{this});
        }
    }

    @Override
    public boolean tryInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77289")) {
            return ((Boolean) ipChange.ipc$dispatch("77289", new Object[]{this})).booleanValue();
        }
        // Reports false unless the call is dispatched.
        return false;
    }

}
