/*
 * Forwards one or more chat messages from the contact picker. For a single target it broadcasts a
 * com.workapp.conversation.FORWARD intent carrying the message id, corp id, menu seed, appended
 * text, and the target's title and org, then calls checkComplete. In forward type 3 it only
 * collects each chosen conversation id, and on share completion it broadcasts them all in one
 * intent before clearing the list. It also fills the picker's tip TextView with a count string for
 * several messages, a summary of the held Message, or a summary of a message loaded asynchronously
 * from conversation mCid.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.adapters.SessionTextItemHolder;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Map;

public class MessageForwardHandler extends Single2MultipleForwardHandler{
    private Message mMessage;
    private String mCid;
    private String mMessageId;
    private String mCorpId;
    private long mMenuSeed;
    private int mMessageCount;
    private int mForwardType;
    /**
     * Conversation ids gathered in type 3: filled by handleBatchForwardAction, copied into the
     * broadcast by forwardBatch, and emptied in onShareComplete.
     */
    private ArrayList<String> mConversationIds;

    public MessageForwardHandler(String messageId, String corpId, long menuSeed, Message message, int messageCount,
                                 String cid, int forwardType) {
        this.mMessageId = messageId;
        this.mCorpId = corpId;
        this.mMenuSeed = menuSeed;
        this.mMessage = message;
        // A non-positive count is raised to 1 only when a Message is present. For example, 0 with
        // a message becomes 1, 0 with no message stays 0, and 5 stays 5 either way.
        this.mMessageCount = (messageCount > 0 || message == null) ? messageCount : 1;
        this.mCid = cid;
        this.mForwardType = forwardType;
        this.mConversationIds = new ArrayList<String>();
    }

    /**
     * 广播批量转发收集到的会话列表
     */
    private void forwardBatch(){
        // The id list is copied, so clearing mConversationIds in onShareComplete right after this
        // does not alter the extra.
        Intent intent = new Intent("com.workapp.conversation.FORWARD")
                .putExtra("intent_key_im_forward_mode", mForwardType)
                .putExtra("conversation_ids", new ArrayList(mConversationIds))
                .putExtra("send_text", mAppendInfo);

        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Resolves conversation mCid, then fetches the message by numeric id. Every failure path ends
     * in showMessageTip with null, which shows the generic tip: an unparsable or non-positive id,
     * a null conversation, or an exception from either callback.
     */
    private void loadMessageAsynAndSet(final TextView textView) {
        // -1 stays when parsing throws, for example for "abc" or null. The check below therefore
        // treats parse errors and id 0 alike.
        long messageId = -1;
        try {
            messageId = Long.parseLong(mMessageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messageId <= 0) {
            showMessageTip(textView, null);
            return;
        }
        final long finalMessageId = messageId;
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(final Conversation data) {
                if (data == null) {
                    showMessageTip(textView, null);
                } else {
                    data.getMessage(finalMessageId, new Callback<Message>() {
                        @Override
                        public void onException(String code, String reason) {
                            showMessageTip(textView, null);
                        }

                        @Override
                        public void onSuccess(Message data) {
                            showMessageTip(textView, data);
                        }

                        @Override
                        public void onProgress(Message data, int progress) {
                        }
                    });
                }
            }

            @Override
            public void onException(String code, String reason) {
                showMessageTip(textView, null);
            }

            @Override
            public void onProgress(Conversation data, int progress) {

            }
        }, mCid);
    }

    final void showMessageTip(TextView textView, Message message) {
        // The async path can call this after the view has been detached, and a view with no parent
        // is left untouched.
        if (textView.getParent() == null) {
            return;
        }
        String tip = null;
        if (message != null) {
            tip = getMessageTip(message);
        }
        // A null or empty tip, which getMessageTip returns for every filtered case, is replaced by
        // the generic none-info string.
        String finalText = TextUtils.isEmpty(tip) ? 
                DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_none_info_tip) : tip;
        textView.setText(finalText);
    }

    /**
     * Returns null when a message has no content, was created by the system, has recall or shield
     * status 1, or is of unknown type. Otherwise it builds a summary chosen by content type, and
     * any type not matched below also yields null.
     */
    private String getMessageTip(Message message) {
        if (message == null) {
            return null;
        }
        MessageContent messageContent = message.messageContent();
        if (messageContent == null) {
            return null;
        }
        if (message.creatorType() == Message.CreatorType.SYSTEM) {
            return null;
        }
        if (message.recallStatus() == 1) {
            return null;
        }
        if (message.shieldStatus() == 1) {
            return null;
        }
        if (SessionTextItemHolder.isUnknownTypeMessage(message)) {
            return null;
        }
        // Type 102 is cast to LinkedContent. An empty title falls through to the final null.
        if (messageContent.type() == 102) {
            MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) messageContent;
            if (!TextUtils.isEmpty(linkedContent.title())) {
                return DingtalkBase.getInstance().getApplication().getString(
                        R.string.dt_im_trans_to_multiple_link_message_tip, linkedContent.title());
            }
        } else if (messageContent.type() == 600) {
            // For type 600 only a NamecardDo third-party object yields a tip, which is formatted
            // with its name.
            Object namecardDO = DingtalkMessageUtils.getThirdPartyDo(message);
            if (namecardDO instanceof NamecardDo) {
                NamecardDo namecardDo = (NamecardDo) namecardDO;
                return DingtalkBase.getInstance().getApplication().getString(
                        R.string.dt_im_trans_to_multiple_namecard_tip, namecardDo.name);
            }
        } else if (messageContent.type() == 2 ||
                messageContent.type() == 251 ) {
            return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_pic_message_tip);
        } else if (messageContent.type() == 1) {
            // 文本消息转发，有at信息的，砍掉原始at信息。
            Map<Long, String> atOpenIds = message.atOpenIds();
            // The raw text and the message's at map go to getAtDisplayString. An empty result
            // still becomes the generic tip in showMessageTip.
            String atDisplayString = com.alibaba.android.dingtalkbase.utils.StringUtils
                    .getAtDisplayString(((MessageContent.TextContent) messageContent).text(), atOpenIds);

            return atDisplayString;
        } else if (messageContent.type() == 1500 && 
                messageContent instanceof MessageContent.ForwardCombineContent) {
            // The cast is reached only after the instanceof check above, and the combined
            // message's title becomes the tip.
            MessageContent.ForwardCombineContent mergedContent = (MessageContent.ForwardCombineContent) messageContent;
            return mergedContent.title();
        }

        return null;
    }

    @Override
    protected void fillForwardTipImpl(TextView textView) {
        // With several messages a count string is shown, worded for batch in type 3; for example,
        // a count of 5 formats "5" into the resource. A single message uses the held Message, the
        // generic tip when there is no cid to look it up, or an async load otherwise.
        if (mMessageCount > 1) {
            int msgNumber;
            if (mForwardType == 3){
                msgNumber = R.string.dt_im_trans_to_multiple_batch_messages_tip;
            } else {
                msgNumber = R.string.dt_im_trans_to_multiple_messages_tip;
            }

            final String appName = DingtalkBase.getInstance().getApplication().getString(msgNumber, String.valueOf(mMessageCount));
            textView.setText(appName);
        } else {
            if (mMessage != null) {
                showMessageTip(textView, mMessage);

            } else if (TextUtils.isEmpty(mCid)) {
                showMessageTip(textView, null);
            } else {//mMessage is null
                loadMessageAsynAndSet(textView);
            }
        }
    }

    @Override
    protected void onShareComplete(DingtalkBaseActivity activity) {
        super.onShareComplete(activity);
        // Batch ids are broadcast only after the base completion handling. The list is cleared in
        // every mode, so a reused handler starts empty.
        if (mForwardType == 3){
            forwardBatch();
        }

        mConversationIds.clear();
    }

    @Override
    protected boolean paramInvalidate() {
        // Only types 2 and 3 defer to the base check. Any other type returns true, and so does a
        // held message combined with a count above one.
        if (mForwardType == 2 || mForwardType == 3){
            if (mMessage != null && mMessageCount > 1) {
                return true;
            }
            return super.paramInvalidate();
        }

        return true;
    }

    private void sendChat(final DingtalkBaseActivity activity, final String cid, String displayName,
                          long sessionOrgId) {
        Intent intent = new Intent("com.workapp.conversation.FORWARD");
        // Conversation and message extras are added only for a non-null cid. The mode extra is
        // always set, and checkComplete follows the broadcast.
        if (null != cid) {
            intent.putExtra("conversation_id", cid)
                    .putExtra("conversation_title", displayName)
                    .putExtra("org_id", sessionOrgId)
                    .putExtra("message_id", mMessageId)
                    .putExtra("corpid", mCorpId)
                    .putExtra("intent_key_menu_seed", mMenuSeed)
                    .putExtra("send_text", mAppendInfo);
        }

        intent.putExtra("intent_key_im_forward_mode", mForwardType);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
        checkComplete(activity, false);
    }

    @Override
    public void send2ConversationsImpl(DingtalkBaseActivity activity, Conversation conversation) {
        String cid = conversation.conversationId();
        if (mForwardType == 3){
            handleBatchForwardAction(activity, cid);
        } else {

            String displayName = null;
            // For conversation type 1 the name is the identity's nick when present, else the uid
            // parsed from the cid. Other types leave it null so the conversation title is used.
            if (conversation.type() == 1) {
                long uid = ConversationUtils.getUidFromCid(conversation.conversationId());
                if (mUserIdentityObject != null) {
                    displayName = mUserIdentityObject.nick;
                } else {
                    displayName = String.valueOf(uid);
                }
            }
            long orgId = ConversationUtils.getConversationOid(conversation);
            // An empty nick also falls back to conversation.title().
            sendChat(activity, cid, TextUtils.isEmpty(displayName) ? conversation.title() : displayName,
                    orgId);
        }

    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    /**
     * 批量转发消息，只是收集会话列表，不做转发。
     */
    private void handleBatchForwardAction(DingtalkBaseActivity activity, String conversationId){
        // Nothing is broadcast here: forwardBatch sends the collected ids from onShareComplete.
        // This uses the three-argument checkComplete rather than the two-argument form that
        // sendChat calls.
        mConversationIds.add(conversationId);
        checkComplete(activity, false, false);

    }
}
