/*
 * Runs the merge-forward flow for a set of selected chat messages. sendMessages stores the
 * messages and the source conversation, caches the messages and opens the forward picker page in
 * mode 4. The receiver registered in the constructor then turns a forward broadcast into
 * conversation lookups, one per chosen id. When every lookup has answered, forward hands one
 * params object per target to ForwardCombineController. Only the last target's callback reports
 * the round through a toast, a completion broadcast and mCallback. mForwardParamsList and
 * successCount are shared across these asynchronous steps, and destroy must be called to
 * unregister the receiver.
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
import com.alibaba.android.dingtalkim.imtools.forward.ForwardCombineController;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardCombineParams;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.android.dingtalkim.utils.ForwardCombineUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Select handler for the merge-forward option; its state lives from sendMessages until the last
 * send callback of a round.
 */
public class ForwardCombineSelectHandler extends MessageSelectHandler {
    private static transient IpChange $ipChange;

    protected List<Message> mForwardMessages;
    protected Conversation mOriginalConversation;
    protected Callback<Message> mCallback;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Incremented by every successful send callback of a round, read and reset to 0 by
     * showForwardResultToast, and also reset when the last send fails with an intercepted or
     * already-deleted code.
     */
    private int successCount;

    /**
     * Local receiver for three actions: a forward result starts the lookups, a dialog confirm
     * forwards the pending targets, and a dialog cancel drops them.
     */
    private BroadcastReceiver forwardReceiver = new BroadcastReceiver() {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AndroidInstantRuntime.support($ipChange, "78822")) {
                $ipChange.ipc$dispatch("78822", new Object[]{this, context, intent});
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals("com.workapp.conversation.FORWARD", action)) {
                handleForwardIntent(intent);
            } else if (TextUtils.equals("intent_action_dialog_confirm", action)) {
                forward(true);
            } else if (TextUtils.equals("intent_action_dialog_cancel", action)) {
                mForwardParamsList.clear();
            }
        }
    };

    /**
     * Pending targets of the current round, added by the lookup callbacks in getConversations;
     * cleared when a new forward intent arrives, after forward hands it to the controller, and on
     * dialog cancel.
     */
    protected ArrayList<ForwardCombineParams> mForwardParamsList = new ArrayList<ForwardCombineParams>();

    public ForwardCombineSelectHandler(Activity activity, MessagesSelectManager messagesSelectManager) {
        super(activity, messagesSelectManager);
        // Registering during construction means the receiver is already listening before the
        // picker page can broadcast its result; destroy undoes it.
        registerForwardReceiver();
    }

    private void notifyForwardCompleted(int mergeForwardCount) {
        // When AndroidInstantRuntime reports a replacement for this method, the call and its
        // arguments go to $ipChange and the body below is skipped; each method in this class opens
        // with the same check.
        if (AndroidInstantRuntime.support($ipChange, "78872")) {
            $ipChange.ipc$dispatch("78872", new Object[]{this, mergeForwardCount});
            return;
        }
        // The toast must come first because showForwardResultToast reads successCount before it
        // resets it to 0.
        showForwardResultToast(mergeForwardCount);
        dismissLoadingDialog();
        Intent intent = new Intent("action_message_multi_forward_completed");
        // Posted on the application-wide LocalBroadcastManager, so receivers registered against
        // the application context get it as well as this activity's.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);

    }

    private void navigateToForwardPage(final Conversation conversation, List<Message> messages) {
        if (AndroidInstantRuntime.support($ipChange, "78879")) {
            $ipChange.ipc$dispatch("78879", new Object[]{this, conversation, messages});
            return;
        }
        final int count = messages.size();
        // Only the returned timestamp key and the count travel in the intent; the message list
        // itself stays in MessageSelectCache under that key.
        final long timeStamp = MessageSelectCache.getInstance().addCache(messages);
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(mActivity).to("https://qr.dingtalk.com/im/forward.html", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "78825")) {
                    return (Intent) $ipChange.ipc$dispatch("78825", new Object[]{this, intent});
                }
                // Mode 4 is the only value handleForwardIntent accepts, so a forward broadcast
                // carrying any other mode is ignored by this handler.
                intent.putExtra("intent_key_im_forward_mode", 4);
                String chatRecordList = ForwardCombineUtil.getChatRecordList(mActivity, conversation);
                intent.putExtra("title", chatRecordList);
                intent.putExtra("im_navigator_from", "msg");
                intent.putExtra("intent_key_forward_count", count);
                // The picker's selection limit is derived from the number of messages through
                // calculateLimitSize.
                intent.putExtra("count_limit", calculateLimitSize(count));
                intent.putExtra("intent_key_time_stamp", timeStamp);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        });
    }

    private ForwardCombineParams createForwardParams(Conversation conversation, String text) {
        if (AndroidInstantRuntime.support($ipChange, "78881")) {
            return (ForwardCombineParams) $ipChange.ipc$dispatch("78881", new Object[]{this, conversation, text});
        }
        // Every target shares the same mForwardMessages list stored by sendMessages; only the
        // conversation differs between params objects.
        ForwardCombineParams params = new ForwardCombineParams(mActivity, conversation, mForwardMessages);
        // Stored under appendText so the send callback can read it back and post it to the same
        // conversation after the forward succeeds.
        params.putExtension("appendText", text);
        return params;
    }

    private void registerForwardReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "78884")) {
            $ipChange.ipc$dispatch("78884", new Object[]{this});
            return;
        }
        // With no activity nothing is registered and localBroadcastManager stays null, which is
        // why unregisterForwardReceiver checks it for null.
        if (mActivity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.conversation.FORWARD");
            filter.addAction("intent_action_dialog_confirm");
            filter.addAction("intent_action_dialog_cancel");
            localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
            localBroadcastManager.registerReceiver(forwardReceiver, filter);
        }
    }

    private void bindSendCallbacks() {
        if (AndroidInstantRuntime.support($ipChange, "78889")) {
            $ipChange.ipc$dispatch("78889", new Object[]{this});
            return;
        }
        // The count is fixed at bind time; for three targets the callbacks at index 0 and 1 only
        // count, and the one at index 2 reports the round.
        final int count = mForwardParamsList.size();
        for (int i = 0; i < count; i++) {
            final boolean isLast = i == count - 1;
            final ForwardCombineParams params = mForwardParamsList.get(i);
            params.setCallback(new Callback<Message>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Message message) {
                    if (AndroidInstantRuntime.support($ipChange, "78850")) {
                        $ipChange.ipc$dispatch("78850", new Object[]{this, message});
                        return;
                    }
                    // Each success counts, so if two of three targets succeed before the last one
                    // fails, successCount is 2 when the result toast is chosen.
                    successCount++;
                    //检测是否需要追加留言
                    String text = params.getExtension("appendText");
                    // Appended text goes out as a separate plain text message into the target
                    // conversation, sent with no callback, so its failure does not affect the
                    // round.
                    if (!TextUtils.isEmpty(text) && params.conversation != null) {
                        ChatMessageSender sender = new ChatMessageSender(params.conversation);
                        sender.sendText(text, null);
                    }
                    // Completion is tied to the last params in the list, and mCallback receives
                    // the message sent to that target.
                    if (isLast) {
                        notifyForwardCompleted(count);
                        if (mCallback != null) {
                            mCallback.onSuccess(message);
                        }
                    }

                }

                @Override
                public void onException(String code, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "78845")) {
                        $ipChange.ipc$dispatch("78845", new Object[]{this, code, reason});
                        return;
                    }
                    // Failures of earlier targets leave no trace beyond not raising successCount.
                    if (isLast) {
                        // For intercepted or already-deleted codes the server reason is shown and
                        // the count reset, but no completion broadcast is sent and mCallback is
                        // not called.
                        if (IMSafeErrorInterceptHelper.isIntercept(code) || MessageUtils.isAlreadyDeleteMsg(code)) {
                            AndTools.showToast(reason);
                            dismissLoadingDialog();
                            successCount = 0;
                            return;
                        }
                        // Other failures still report the round; the toast depends on how many
                        // earlier targets succeeded.
                        notifyForwardCompleted(count);
                        //抛出CallBack
                        if (mCallback != null) {
                            mCallback.onException(code, reason);
                        }
                    }
                }

                @Override
                public void onProgress(Message message, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "78847")) {
                        $ipChange.ipc$dispatch("78847", new Object[]{this, message, i});
                    }
                }
            });
        }
    }

    private void showForwardResultToast(int forwardReceiverCount) {
        if (AndroidInstantRuntime.support($ipChange, "78891")) {
            $ipChange.ipc$dispatch("78891", new Object[]{this, forwardReceiverCount});
            return;
        }
        // With 3 targets, successCount 3 or 1 both show the success text, and only 0 shows the
        // failure text.
        if (successCount >= forwardReceiverCount) {
            //所有都转发成功
            AndTools.showToast(R.string.msg_forward_success);
        } else if (successCount > 0) {
            //部分转发成功。
            AndTools.showToast(R.string.msg_forward_success);
        } else {
            //转发失败
            AndTools.showToast(R.string.message_more_forward_failure);
        }
        // Reset so the next round starts counting from zero.
        successCount = 0;
    }

    private void unregisterForwardReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "78893")) {
            $ipChange.ipc$dispatch("78893", new Object[]{this});
            return;
        }
        if (localBroadcastManager != null && forwardReceiver != null) {
            localBroadcastManager.unregisterReceiver(forwardReceiver);
        }
    }

    @Override
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "78856")) {
            $ipChange.ipc$dispatch("78856", new Object[]{this});
            return;
        }
        // Unregisters first so no late broadcast can start a new round, then releases the shared
        // controller singleton.
        unregisterForwardReceiver();
        ForwardCombineController controller = ForwardCombineController.getInstance();
        controller.release();
    }

    /**
     * 转发
     */
    protected void forward(boolean isAppendRemarks) {
        if (AndroidInstantRuntime.support($ipChange, "78864")) {
            $ipChange.ipc$dispatch("78864", new Object[]{this, isAppendRemarks});
            return;
        }
        // An empty list, for example when every lookup failed, ends here without showing the
        // loading dialog.
        if (mForwardParamsList.size() <= 0) {
            return;
        }
        ForwardCombineController controller = ForwardCombineController.getInstance();
        // Callbacks have to be attached before the controller gets the list, since the controller
        // receives the params as they are at that moment.
        bindSendCallbacks();
        showLoadingDialog();
        //执行合并转发
        controller.forward(mForwardParamsList);
        // Cleared after the handoff so a later dialog confirm cannot send the same targets again.
        mForwardParamsList.clear();
    }

    protected void getConversations(final ArrayList<String> cids, final String text) {
        if (AndroidInstantRuntime.support($ipChange, "78865")) {
            $ipChange.ipc$dispatch("78865", new Object[]{this, cids, text});
            return;
        }
        // A null or empty id list does nothing, so no loading dialog appears and no callback
        // fires.
        if (cids == null || cids.isEmpty()) {
            return;
        }
        int size = cids.size();
        // Sending starts when every lookup has answered, in whatever order the answers arrive.
        final int[] pending = {size};
        for (int j = 0; j < size; j++) {
            String cid = cids.get(j);
            IMEngine.getIMService(ConversationService.class).getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Conversation conversation) {
                    if (AndroidInstantRuntime.support($ipChange, "78834")) {
                        $ipChange.ipc$dispatch("78834", new Object[]{this, conversation});
                        return;
                    }
                    // A null conversation adds no target but still counts as an answer below.
                    if (conversation != null) {
                        ForwardCombineParams params = createForwardParams(conversation, text);
                        mForwardParamsList.add(params);
                    }
                    if (--pending[0] == 0) {
                        forward(false);
                    }
                }

                @Override
                public void onException(String s, String s1) {
                    if (AndroidInstantRuntime.support($ipChange, "78830")) {
                        $ipChange.ipc$dispatch("78830", new Object[]{this, s, s1});
                        return;
                    }
                    // A failed lookup only drops its own target. If it is the last to answer, the
                    // targets collected so far are still forwarded.
                    if (--pending[0] == 0) {
                        forward(false);
                    }
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "78832")) {
                        $ipChange.ipc$dispatch("78832", new Object[]{this, conversation, Integer.valueOf(i)});
                    }
                }
            }, Callback.class, mActivity), cid);
        }
    }

    @Override
    public String getMessageUnsupportTip(Collection<Message> messages) {
        if (AndroidInstantRuntime.support($ipChange, "78867")) {
            return (String) $ipChange.ipc$dispatch("78867", new Object[]{this, messages});
        }
        // bit 1: cannot be forwarded, bit 2: cannot be merged
        int unSupport = 0;
        if (messages != null) {
            for (Message msg : messages) {
                // Messages that are null or have no content are skipped and add no bit.
                if (msg == null || msg.messageContent() == null) {
                    continue;
                }
                if (!MessageUtils.canForward(msg)) {
                    unSupport |= 1;
                    continue;
                }
                if (msg.messageContent().type() == 1500) {
                    unSupport |= 2;
                }

            }
        }
        // Both bits give the combined tip and only bit 2 gives the merge tip; bit 1 alone and no
        // bits both fall through to the forward tip, so a non-null string is always returned.
        if ((unSupport & 1) != 0
                && (unSupport & 2) != 0) {
            return mActivity.getString(R.string.dt_message_more_merge_forward_filter2);
        } else if ((unSupport & 2) != 0) {
            return mActivity.getString(R.string.dt_message_more_merge_filter);
        } else {
            return mActivity.getString(R.string.dt_message_more_forward_filter2);
        }

    }

    /**
     * 处理转发
     */
    protected void handleForwardIntent(Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "78874")) {
            $ipChange.ipc$dispatch("78874", new Object[]{this, intent});
            return;
        }
        if (intent == null) {
            return;
        }
        // Forwarding needs the messages stored by sendMessages; without them the broadcast is
        // ignored.
        if (mForwardMessages == null || mForwardMessages.size() == 0) {
            return;
        }
        int forwardMode = IntentUtils.getInt(intent, "intent_key_im_forward_mode", 0);
        if (forwardMode != 4) {
            return;
        }
        // Starting a fresh round drops targets left over from an earlier, unconfirmed broadcast.
        mForwardParamsList.clear();
        String text = IntentUtils.getString(intent, "send_text");
        // The id list takes priority; the single conversation_id extra is used only when the list
        // is missing or empty, and an empty single id leaves the list empty so getConversations
        // does nothing.
        ArrayList<String> cids = intent.getStringArrayListExtra("conversation_ids");
        if (cids == null) {
            cids = new ArrayList<String>();
        }
        if (cids.size() == 0) {
            String cid = intent.getStringExtra("conversation_id");
            if (!TextUtils.isEmpty(cid)) {
                cids.add(cid);
            }
        }
        getConversations(cids, text);
    }

    @Override
    public boolean isMessageSupport(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "78876")) {
            return (Boolean) $ipChange.ipc$dispatch("78876", new Object[]{this, message});
        }
        // Null messages or messages without content are rejected; type 1500 is rejected before the
        // canForward check runs.
        if (message != null && message.messageContent() != null) {
            // 合并转发中的消息不支持再次合并转发
            if (message.messageContent().type() == 1500) {
                return false;
            }

            if (!MessageUtils.canForward(message)) {
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public void sendMessages(Conversation originConv, List<Message> messages) {
        if (AndroidInstantRuntime.support($ipChange, "78885")) {
            $ipChange.ipc$dispatch("78885", new Object[]{this, originConv, messages});
            return;
        }
        // Messages are stored and the picker is opened only when both arguments are present and
        // non-empty, but select mode is exited in every case.
        if (originConv != null && messages != null && messages.size() > 0) {
            this.mForwardMessages = messages;
            this.mOriginalConversation = originConv;
            navigateToForwardPage(originConv, messages);
        }
        if (mMessagesSelectManager != null) {
            mMessagesSelectManager.exitSelectMode();
        }
    }

    /**
     * The callback receives only the outcome of the last target of each round.
     */
    public void setCallback(Callback<Message> callback) {
        if (AndroidInstantRuntime.support($ipChange, "78887")) {
            $ipChange.ipc$dispatch("78887", new Object[]{this, callback});
            return;
        }
        mCallback = callback;
    }

    @Override
    public void fillContentDescription(View view) {
        if (AndroidInstantRuntime.support($ipChange, "78859")) {
            $ipChange.ipc$dispatch("78859", new Object[]{this, view});
        }
    }

    @Override
    public void fillIcon(ImageView imageView) {
        if (AndroidInstantRuntime.support($ipChange, "78860")) {
            $ipChange.ipc$dispatch("78860", new Object[]{this, imageView});
        }
    }

    @Override
    public void fillText(TextView textView) {
        if (AndroidInstantRuntime.support($ipChange, "78862")) {
            $ipChange.ipc$dispatch("78862", new Object[]{this, textView});
        }
    }

    @Override
    protected String getStatisticsClickName() {
        if (AndroidInstantRuntime.support($ipChange, "78870")) {
            return (String) $ipChange.ipc$dispatch("78870", new Object[]{this});
        }
        // Click name used for statistics when this option is chosen.
        return "chat_trans_mergetrans_click";
    }
}
