/*
 * Lets the user forward several selected chat messages to one or more conversations, with each
 * target receiving the whole selection. sendMessages stores the selection and opens a picker page
 * in forward mode 3. The picker answers with a local broadcast, which the receiver registered in
 * the constructor routes to handleForwardIntent. That method resolves each conversation id
 * asynchronously into pendingParams; once the last lookup answers, forward attaches per-target
 * callbacks, shows a loading dialog and hands the list to ForwardBatchController. successCount is
 * shared by those callbacks and reset once a result is shown, and destroy unregisters the receiver
 * and releases the controller.
 */
package com.alibaba.android.dingtalkim.models.messageselecthandler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.forward.ForwardBatchController;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardBatchParams;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 多转单
 *
 * 多个消息转一次发送到多个会话
 *
 */
public class ForwardBatchSelectHandler extends MessageSelectHandler {

    /**
     * Selection saved by sendMessages; handleForwardIntent ignores picker results while it is null
     * or empty, and buildForwardParams attaches this same list to every target.
     */
    private List<Message> messages;

    /**
     * Kept so unregisterReceiver removes forwardReceiver from the same manager; stays null when no
     * activity was available at construction.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * 多转单成功的计数
     */
    private int successCount;

    /**
     * Registering here means the handler listens for picker results from creation until destroy.
     */
    public ForwardBatchSelectHandler(Activity activity, MessagesSelectManager messagesSelectManager) {
        super(activity, messagesSelectManager);
        registerReceiver2();
    }

    /**
     * Routes three local broadcast actions: a picker result starts the conversation lookups, a
     * dialog confirm forwards whatever is pending, and a dialog cancel discards it.
     */
    private BroadcastReceiver forwardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.workapp.conversation.FORWARD".equals(action)) {
                handleForwardIntent(intent);
            } else if ("intent_action_dialog_confirm".equals(action)) {
                forward(true);
            } else if ("intent_action_dialog_cancel".equals(action)) {
                // After this a later confirm finds an empty list, and forward returns without
                // doing anything.
                pendingParams.clear();
            }
        }
    };

    /**
     * 待转发列表
     */
    private ArrayList<ForwardBatchParams> pendingParams = new ArrayList<ForwardBatchParams>();

    /**
     * An empty pending list returns at once, with no dialog and no callbacks; otherwise the list
     * is cleared after handing it over, so a later confirm finds nothing pending.
     */
    private void forward(boolean dialog) {
        if (pendingParams.size() <= 0) {
            return;
        }
        ForwardBatchController controller = ForwardBatchController.getInstance();
        // attachCallbacks reads pendingParams to find the last entry, so it must run before the
        // list is cleared below.
        attachCallbacks();
        showLoadingDialog();
        controller.forward(pendingParams);

        pendingParams.clear();
    }

    /**
     * Needs an activity and a non-empty selection, and acts only on mode 3, the value
     * openForwardPage puts in its intent, so results sent on the same action with other modes are
     * ignored.
     */
    private void handleForwardIntent(Intent data) {
        if (mActivity == null) {
            return;
        }

        if (messages == null || messages.size() == 0) {
            return;
        }
        int mode = IntentUtils.getInt(data, "intent_key_im_forward_mode", 0);
        if (mode != 3) {
            return;
        }
        // 清空待转发参数列表
        pendingParams.clear();

        // Optional note from the picker page; when empty, no extra text is sent after forwarding.
        String appendText = IntentUtils.getString(data, "send_text");
        ArrayList<String> ids = data.getStringArrayListExtra("conversation_ids");
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        // Falls back to the single-id extra when the list is absent or empty, e.g. no list and
        // conversation_id "abc" gives ids ["abc"]; if both are missing, ids stays empty and
        // getConversations does nothing.
        if (ids.size() == 0) {
            String cid = data.getStringExtra("conversation_id");
            if (!TextUtils.isEmpty(cid)) {
                ids.add(cid);
            }
        }
        getConversations(ids, appendText);
    }

    /**
     * Each id is looked up asynchronously. The last lookup to answer triggers forward, whether it
     * succeeds or fails. Ids that fail or resolve to null are skipped, so fewer targets than ids
     * may be forwarded.
     */
    protected void getConversations(ArrayList<String> ids, final String appendText) {
        if (ids != null && !ids.isEmpty()) {
            final int size = ids.size();
            // A one-element array lets the anonymous callbacks share a countdown; with 3 ids the
            // third answer to arrive takes it from 1 to 0 and calls forward.
            final int[] pending = {size};
            for (int i = 0; i < size; i++) {
                IMEngine.getIMService(ConversationService.class).getConversation(
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation conversation) {
                                // Null results are not added but still count down below.
                                if (conversation != null) {
                                    ForwardBatchParams params = buildForwardParams(conversation, appendText);
                                    pendingParams.add(params);
                                }

                                if (--pending[0] == 0) {
                                    forward(false);
                                }
                            }

                            @Override
                            public void onException(String code, String message) {
                                // A failed lookup only counts down; if every lookup fails, forward
                                // is reached with an empty list and returns.
                                if (--pending[0] == 0) {
                                    forward(false);
                                }
                            }

                            @Override
                            public void onProgress(Conversation conversation, int i) {
                            }
                        }, Callback.class, mActivity), ids.get(i));
            }
        }
    }

    /**
     * count is the number of targets handed to the controller and is compared with successCount to
     * pick the toast; the completion broadcast goes through the application-level
     * LocalBroadcastManager.
     */
    private void finishForward(int count) {
        showForwardResult(count);
        dismissLoadingDialog();
        //转发完成广播
        Intent intent = new Intent("action_message_multi_forward_completed");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    @Override
    public String getMessageUnsupportTip(Collection<Message> messages) {
        // The same fixed tip is returned whichever messages are unsupported.
        return mActivity.getString(R.string.dt_message_more_forward_filter2);
    }

    @Override
    public boolean isMessageSupport(Message message) {
        // Null messages are rejected before MessageUtils.canForward is consulted.
        return message != null && MessageUtils.canForward(message);
    }

    @Override
    protected String getStatisticsClickName() {
        return "chat_more_trans_click";
    }

    /**
     * The selection is cached, and the returned timestamp goes into the intent as its key; a
     * single message is also put in directly as Serializable, and mode 3 is what
     * handleForwardIntent checks later.
     */
    private void openForwardPage(final List<Message> messages) {
        final int count = messages == null ? 0 : messages.size();
        final long timeStamp = MessageSelectCache.getInstance().addCache(messages);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(mActivity)
                .to("https://qr.dingtalk.com/im/forward.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("im_navigator_from", "msg");
                        intent.putExtra("intent_key_forward_count", count);
                        intent.putExtra("intent_key_im_forward_mode", 3);
                        intent.putExtra("intent_key_time_stamp", timeStamp);
                        if (messages != null && messages.size() == 1) {
                            intent.putExtra("message", (Serializable) messages.get(0));
                        }
                        // count_limit is computed by calculateLimitSize from the number of
                        // selected messages.
                        intent.putExtra("count_limit", calculateLimitSize(count));

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    }
                });
    }

    /**
     * 构造转发参数
     *
     * @param conversation 转发目标会话
     * @param text         附言文本
     * @return 包含转发参数的容器
     */
    private ForwardBatchParams buildForwardParams(Conversation conversation, String text) {
        // Every target shares the same messages list; the note travels as an extension so the
        // success callback in attachCallbacks can send it after forwarding.
        ForwardBatchParams params = new ForwardBatchParams(mActivity, conversation, messages);
        params.putExtension("appendText", text);
        return params;
    }

    /**
     * Does nothing without an activity, which leaves broadcastManager null so that
     * unregisterReceiver skips as well.
     */
    private void registerReceiver2() {
        if (mActivity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.conversation.FORWARD");

            filter.addAction("intent_action_dialog_confirm");
            filter.addAction("intent_action_dialog_cancel");
            broadcastManager = LocalBroadcastManager.getInstance(mActivity);
            broadcastManager.registerReceiver(forwardReceiver, filter);
        }
    }

    /**
     * 添加多路转单回调
     */
    private void attachCallbacks() {
        // size is captured now, before forward clears pendingParams, and the callbacks use it as
        // the total passed to finishForward.
        int size = pendingParams.size();

        for (int i = 0; i < size; ++i) {
            final ForwardBatchParams params = pendingParams.get(i);
            // Only the last entry's callback ends the batch, so the value of successCount at that
            // moment decides which toast is shown.
            final boolean last = (i == size - 1);
            params.setCallback(new Callback<List<Message>>() {
                @Override
                public void onException(String code, String reason) {
                    if (last) {
                        // For an intercepted error or an already-deleted message, the reason is
                        // shown as a toast and the counter reset, with no result toast and no
                        // completion broadcast; any other failure of the last target goes through
                        // finishForward.
                        if (IMSafeErrorInterceptHelper.isIntercept(code) || MessageUtils.isAlreadyDeleteMsg(code)) {
                            AndTools.showToast(reason);
                            dismissLoadingDialog();
                            successCount = 0;
                        } else {
                            finishForward(size);
                        }
                    }
                }

                @Override
                public void onProgress(List<Message> list, int i) {
                }

                @Override
                public void onSuccess(List<Message> messages) {
                    // Counts targets, not messages: one increment for each conversation whose
                    // forward succeeded.
                    successCount++;
                    //转完后需要把附言作为文本单独发一次
                    String text = params.getExtension("appendText");
                    // The note is sent as a separate text message after the forwarded ones, once
                    // per target; the send callback is null, so its outcome is not tracked.
                    if (!TextUtils.isEmpty(text) && params.conversation != null) {
                        ChatMessageSender sender =
                            new ChatMessageSender(params.conversation);
                        sender.sendText(text, null);
                    }

                    if (last) {
                        finishForward(size);
                    }
                }
            });
        }
    }

    /**
     * With 3 targets, 0 successes shows the failure toast and 1 to 3 show the success toast;
     * successCount is then reset so the next batch starts from zero.
     */
    private void showForwardResult(int count) {
        if (successCount >= count) {
            AndTools.showToast(R.string.msg_forward_success);
        } else if (successCount > 0){
            AndTools.showToast(R.string.msg_forward_success);
        } else {
            AndTools.showToast(R.string.message_more_forward_failure);
        }
        successCount = 0;
    }

    private void unregisterReceiver() {
        // Guarded because registerReceiver2 skips registration when there is no activity.
        if (broadcastManager == null || forwardReceiver == null) {
            return;
        }
        broadcastManager.unregisterReceiver(forwardReceiver);
    }

    @Override
    public void destroy() {
        unregisterReceiver();
        ForwardBatchController.getInstance().release();
    }

    @Override
    public void sendMessages(Conversation aConversation, List<Message> messages) {
        // A null or empty selection opens no picker, but selection mode is still exited.
        if (messages != null && messages.size() > 0) {
            this.messages = messages;
            openForwardPage(messages);
        }
        if (mMessagesSelectManager != null) {
            mMessagesSelectManager.exitSelectMode();
        }
    }

    @Override
    public void fillContentDescription(View view) {}

    @Override
    public void fillIcon(ImageView imageView) {}

    @Override
    public void fillText(TextView textView) {}
}
