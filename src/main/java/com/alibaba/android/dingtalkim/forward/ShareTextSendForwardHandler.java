/*
 * Forwards a piece of shared text to one or more conversations, either as a plain text message or,
 * for a system share with complete link fields, as a link message. For each conversation,
 * send2ConversationsImpl first tries send2ConversationsImplByLink. Otherwise it checks the text
 * length, may fetch profiles of the @-mentioned users, and then doSend2ConversationWithAt builds
 * and sends the text on a worker thread from getFromSingleThreadPool. Both send paths call
 * sendText with a second sender from getTextSender once the first sender's listener fires, and
 * both report checkComplete(activity, true). Completion and back presses broadcast the share
 * callback id locally when one was given.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享文字消息的转发
 */
public class ShareTextSendForwardHandler extends Single2MultipleForwardHandler {
    /**
     * Checked at the top of most methods: when AndroidInstantRuntime.support accepts it for that
     * method's id string, the call goes to ipc$dispatch and the method's own body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private boolean mFromSystemShare;
    /**
     * Holds only the positive ids from the constructor's array and is never null, so the isEmpty
     * check in send2ConversationsImpl needs no null guard.
     */
    private List<Long> mAtUserIdList;
    /**
     * Link sending and the link tip both need this flag, together with the link fields, to be
     * true.
     */
    private boolean mParsedToLinkInfo;
    /**
     * When non-empty, onShareComplete and onBackPressed send it back in a local broadcast under
     * im_share_callback_id.
     */
    private String mShareCallbackId;
    String mShareText;
    /**
     * The link path runs only when all four link fields below are non-empty; if any one is empty,
     * the share is sent as plain text instead.
     */
    String mLinkUrl;
    String mLinkTitle;
    String mLinkContent;
    String mLinkThumbUrl;
    /**
     * When non-null, it is attached to the outgoing text message as the stats_biz_type extension;
     * when null, no extension map is passed.
     */
    String mShareBizType;


    public ShareTextSendForwardHandler(String shareText, boolean fromSystemShare,
                                       long[] atUserIdList, String shareCallbackId, String bizType) {
        super();
        mShareText = shareText;
        mFromSystemShare = fromSystemShare;
        mShareCallbackId = shareCallbackId;
        mShareBizType = bizType;
        // 收集有效的@用户id
        mAtUserIdList = new ArrayList<>();
        if (atUserIdList != null && atUserIdList.length > 0) {
            for (long userId : atUserIdList) {
                if (userId > 0) {
                    mAtUserIdList.add(userId);
                }
            }
        }
    }

    @Override
    public String getForwardTipInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66219")) {
            return (String) ipChange.ipc$dispatch("66219", new Object[]{this});
        }
        // For a system share with a parsed link title, the tip is a formatted resource string that
        // embeds the title; in every other case it is the raw share text.
        if (mFromSystemShare && mParsedToLinkInfo && !TextUtils.isEmpty(mLinkTitle)) {
            try {
                return DingtalkBase.getInstance().getApplication()
                        .getString(R.string.dt_im_trans_to_multiple_link_message_tip, mLinkTitle);
            } catch (Exception e) {
                // If formatting with the title throws, the same tip is built with a single space
                // in place of the title, so a tip string is still returned.
                e.printStackTrace();
                return DingtalkBase.getInstance().getApplication()
                        .getString(R.string.dt_im_trans_to_multiple_link_message_tip, " ");
            }
        }
        return mShareText;
    }

    @Override
    protected boolean paramInvalidate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66241")) {
            return (Boolean) ipChange.ipc$dispatch("66241", new Object[]{this});
        }
        // A true result means the parameters are invalid: empty or null share text fails here, and
        // any other text is left to the parent's checks.
        if (TextUtils.isEmpty(mShareText)) {
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    public void send2ConversationsImpl(final DingtalkBaseActivity activity, final Conversation conversation) {
        IpChange ipChange = $ipChange;

        if(AndroidInstantRuntime.support(ipChange,"66244")){
            ipChange.ipc$dispatch("66244",new Object[]{this,activity,conversation});
            return;
        }
        // 满足链接条件时以链接消息发送
        if (send2ConversationsImplByLink(activity, conversation)) {
            return;
        }

        Map<String, String> params = new HashMap();
        params.put("type", "link");
        // Records a share_in click with type link for every share that reaches the text path.
        DoraemonTools.getStatistics().ctrlClicked("share_in",params);

        // Text of 5000 characters or more is rejected: 4999 characters pass, while 5000 characters
        // fail with the text_too_long message and complete as failed.
        if (!TextUtils.isEmpty(mShareText) && mShareText.length() >= 5000) {
            onFail("", DingtalkBase.getInstance().getApplication().getString(R.string.text_too_long));
            checkComplete(activity, false);
            return;
        }
        // A profile lookup is needed only when the conversation type is 2 and at least one valid @
        // id remains; otherwise the text is sent with no mention map.
        boolean requireGetAtUser = conversation.type() == 2 && !mAtUserIdList.isEmpty();
        if (!requireGetAtUser) {
            doSend2ConversationWithAt(activity, conversation, null);
            return;
        }
        // 群聊中先获取被@用户的资料
        ApiEventListener<List<UserProfileObject>> atCallBack = new ApiEventListener<List<UserProfileObject>>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onDataReceived(List<UserProfileObject> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66145")) {
                    ipChange.ipc$dispatch("66145", new Object[]{this, list});
                    return;
                }
                // A null list and an empty list are handled the same way: both fail with code "0"
                // and an unknown-error message, and both complete as failed without sending
                // anything.
                if (list == null) {
                    onFail("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                    ShareTextSendForwardHandler.this.checkComplete(activity, false);
                } else if (list.isEmpty()) {
                    onFail("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                    ShareTextSendForwardHandler.this.checkComplete(activity, false);
                } else {
                    // Maps each returned profile's uid to its alias. Only the uids that come back
                    // are mentioned, and a uid that appears twice keeps its last alias.
                    Map<Long, String> atUsers = new HashMap();
                    for (UserProfileObject user : list) {
                        atUsers.put(user.uid, ContactInterface.getInterfaceImpl().getAlias(user));
                    }
                    ShareTextSendForwardHandler.this.doSend2ConversationWithAt(activity, conversation, atUsers);
                }
            }

            @Override
            public void onException(String code, String reason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66149")) {
                    ipChange.ipc$dispatch("66149", new Object[]{this, code, reason});
                    return;
                }
                ShareTextSendForwardHandler.this.onFail(code, reason);
                ShareTextSendForwardHandler.this.checkComplete(activity, false);
            }

            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66152")) {
                    ipChange.ipc$dispatch("66152", new Object[]{this, data, progress});
                }
            }
        };
        // The callback is wrapped together with the activity by DoraemonTools.newCallback before
        // the lookup, so results arrive through atCallBack.
        ContactInterface.getInterfaceImpl().getUserProfileList(mAtUserIdList, DoraemonTools.newCallback(atCallBack,ApiEventListener.class, activity));
    }

    /**
     * atUserNames is null when there are no mentions, or a uid-to-alias map when there are; the
     * map is used both to prefix the text and as the sender's mention data.
     */
    private void doSend2ConversationWithAt(final DingtalkBaseActivity activity, Conversation conversation, final Map<Long, String> atUserNames) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"66215")){
            ipChange.ipc$dispatch("66215",new Object[]{this, activity, conversation, atUserNames});
            return;
        }

        // Two senders are used: sender carries the shared text and is marked with the share biz
        // type "forward", while senderSafe is only passed to sendText after sender reports back.
        final ChatMessageSender sender = new ChatMessageSender(conversation);
        final ChatMessageSender senderSafe = getTextSender(conversation);
        sender.setShareBizType("forward");
        getFromSingleThreadPool().start(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            class TextSendListener implements ChatMessageSender.ChatSenderListener {
                private static transient /* synthetic */ IpChange $ipChange;

                TextSendListener() {
                }

                @Override
                public void onSuccess(Message msg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66196")) {
                        ipChange.ipc$dispatch("66196", new Object[]{this, msg});
                        return;
                    }
                    // On success, sendText runs with the second sender.
                    ShareTextSendForwardHandler.this.sendText(senderSafe);
                }

                @Override
                public void onFailed(Message msg, String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66188")) {
                        ipChange.ipc$dispatch("66188", new Object[]{this, msg, code, reason});
                        return;
                    }
                    // The error reason is shown as a toast only for codes that
                    // IMSafeErrorInterceptHelper intercepts; in every case sendText with the
                    // second sender still runs.
                    if (IMSafeErrorInterceptHelper.isIntercept(code)) {
                        AndTools.showToast(reason);
                    }
                    ShareTextSendForwardHandler.this.sendText(senderSafe);
                }

                @Override
                public void onProgress(Message msg, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66193")) {
                        ipChange.ipc$dispatch("66193", new Object[]{this, msg, Integer.valueOf(progress)});
                    }
                }
            }

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66204")) {
                    ipChange.ipc$dispatch("66204", new Object[]{this});
                    return;
                }
                //通过sender对象的方法调用讲消息发送
                sender.setChatSenderListener(new TextSendListener());
                if (atUserNames == null) {
                    Map<String, String> extension = null;
                    if (mShareBizType != null) {
                        extension = new HashMap();
                        extension.put("stats_biz_type", mShareBizType);
                    }
                    sender.sendText(mShareText, atUserNames, extension);
                } else {
                    // Prefixes one "@uid " token per mapped user ahead of the text; for example,
                    // {42: "A", 7: "B"} gives "@42 @7 hello" or "@7 @42 hello", because the order
                    // follows the HashMap's key iteration.
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    for (Long userId : atUserNames.keySet()) {
                        builder.append("@").append(String.valueOf(userId.longValue())).append(" ");
                    }
                    builder.append(mShareText);
                    Map<String, String> extension = null;
                    if (mShareBizType != null) {
                        extension = new HashMap();
                        extension.put("stats_biz_type", mShareBizType);
                    }
                    sender.sendText(builder.toString(), atUserNames, extension);
                }
                // Completion is reported as a success as soon as sendText has been called,
                // whatever the listener later receives.
                checkComplete(activity, true);
            }
        });
    }

    @Override
    public void handle(DingtalkBaseActivity activity, ArrayList<MessageRecipientDataObject> userList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66224")) {
            ipChange.ipc$dispatch("66224", new Object[]{this, activity, userList});
        } else {
            // Goes through superHandle, which also checks for dispatch before it runs the parent's
            // handle.
            superHandle(activity, userList);
        }
    }

    @Override
    public void share2SingleConversation(DingtalkBaseActivity activity, DingtalkConversation conversation, String userID) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66249")) {
            ipChange.ipc$dispatch("66249", new Object[]{this, activity, conversation, userID});
        } else {
            // Goes through superShare2SingleConversation, which also checks for dispatch before it
            // runs the parent implementation.
            superShare2SingleConversation(activity, conversation, userID);
        }
    }

    @Override
    public void onBackPressed(DingtalkBaseActivity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66235")) {
            ipChange.ipc$dispatch("66235", new Object[]{this, activity});
            return;
        }
        // The parent's back handling runs first, and the cancel broadcast is sent after it.
        super.onBackPressed(activity);
        if (!TextUtils.isEmpty(mShareCallbackId)) {
            Intent intent = new Intent("action_im_share_callback");
            intent.putExtra("im_share_callback_id", mShareCallbackId);
            // A result code of -1 marks this callback as a back press. The completion broadcast in
            // onShareComplete sends no result code.
            intent.putExtra("im_share_callback_result_code", -1);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
        }
    }

    @Override
    protected void onShareComplete(DingtalkBaseActivity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66237")) {
            ipChange.ipc$dispatch("66237", new Object[]{this, activity});
            return;
        }
        // For system shares, the home page opens before the callback broadcast is sent.
        if (mFromSystemShare) {
            MainModuleInterface.getInterfaceImpl().nav2HomePage(activity, null);
        }
        if (!TextUtils.isEmpty(mShareCallbackId)) {
            Intent intent = new Intent("action_im_share_callback");
            intent.putExtra("im_share_callback_id", mShareCallbackId);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
        }
    }

    @Override
    public boolean isSupportMultiple() {
        IpChange ipChange = $ipChange;
        // Returns true, allowing several recipients, unless the call is dispatched.
        return AndroidInstantRuntime.support(ipChange, "66232") ? ((Boolean) ipChange.ipc$dispatch("66232", new Object[]{this})).booleanValue() : true;
    }

    // 系统分享且已解析出完整链接信息时，以链接消息发送
    private boolean send2ConversationsImplByLink(final DingtalkBaseActivity activity, Conversation conversation) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"66248")) {
            return ((boolean)ipChange.ipc$dispatch("66248", new Object[]{this, activity, conversation}));
        }else {
            if (activity != null
                    && conversation != null
                    && mFromSystemShare
                    && mParsedToLinkInfo
                    && !TextUtils.isEmpty(mLinkTitle)
                    && !TextUtils.isEmpty(mLinkContent)
                    && !TextUtils.isEmpty(mLinkThumbUrl)
                    && !TextUtils.isEmpty(mLinkUrl)) {
                final ChatMessageSender sender = new ChatMessageSender(conversation);
                final ChatMessageSender senderSafe = getTextSender(conversation);
                getFromSingleThreadPool().start(new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {

                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange,"66179")) {
                            ipChange.ipc$dispatch("66179",new Object[] {this});
                        }else{
                            sender.setChatSenderListener(new ChatMessageSender.ChatSenderListener() {
                                private static transient /* synthetic */ IpChange $ipChange;

                                @Override
                                public void onSuccess(Message msg) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "66170")) {
                                        ipChange.ipc$dispatch("66170", new Object[]{this, msg});
                                    } else {
                                        // After the link message succeeds, sendText runs with the
                                        // second sender, just as in the text path.
                                        sendText(senderSafe);
                                    }
                                }

                                @Override
                                public void onProgress(Message msg, int progress) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "66166")) {
                                        ipChange.ipc$dispatch("66166", new Object[]{this, msg, progress});
                                    }
                                }

                                @Override
                                public void onFailed(Message msg, String category, String reason) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "66160")) {
                                        ipChange.ipc$dispatch("66160", new Object[]{this, msg, category, reason});
                                    } else {
                                        // A failure is traced with the message id, code and reason
                                        // only when a message object is given; sendText with the
                                        // second sender runs either way.
                                        if (msg != null) {
                                            TraceUtils.trace(
                                                    "im",
                                                    null,
                                                    StringUtils.getAppendString(
                                                            "[ShareTextSendForwardHandler]send2ConversationsImplByLink error,msgId:",
                                                            String.valueOf(msg.messageId()),
                                                            ",code:", category, ",reason:", reason));
                                        }
                                        sendText(senderSafe);
                                    }
                                }
                            });
                            // The final false argument is passed through to sendLink without
                            // change, and completion is reported as a success right after the
                            // call.
                            sender.sendLink(mLinkUrl, mLinkTitle, mLinkContent, mLinkThumbUrl, false);
                            checkComplete(activity, true);
                        }
                    }
                });
                return true;
            }
            return false;
        }

    }

    /**
     * Calls the parent's handle, so the public handle override can reach it through a method that
     * has its own dispatch id.
     */
    private void superHandle(DingtalkBaseActivity activity, ArrayList<MessageRecipientDataObject> userList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66252")) {
            ipChange.ipc$dispatch("66252", new Object[]{this, activity, userList});
        }else {
            super.handle(activity, userList);
        }
    }

    /**
     * Calls the parent's share2SingleConversation behind a separate dispatch id, in the same way
     * as superHandle.
     */
    private void superShare2SingleConversation(DingtalkBaseActivity activity, DingtalkConversation conversation, String userID) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"66256")) {
            ipChange.ipc$dispatch("66256", new Object[]{this, activity, conversation, userID});
        } else {
            super.share2SingleConversation(activity, conversation, userID);
        }
    }
}
