/*
 * Starts a quoted reply to a chat message. handle looks up the sender's display name
 * asynchronously, and handleResult puts the message, the name and this handler's fields into a
 * local broadcast with the action intent_action_show_markdown_response. The setters fill
 * extraText, needAppendAtInfo and atUidMap and must be called before handle, because handleResult
 * reads the fields only when the name callback returns. Subclasses can add extras through
 * onIntentExtraAdd just before the broadcast goes out.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;

/**
 * Reply menu.
 */
public class MenuReplyHandler implements ChatMenuHandler {
    /**
     * Sent as send_text, and null unless setExtraText was called.
     */
    private String extraText;
    /**
     * Starts as true, so the at-info extra is true unless setNeedAppendAtInfo(false) was called.
     */
    private boolean needAppendAtInfo = true;
    private HashMap<Long, String> atUidMap;

    @Override
    public final void handle(final Context context, Conversation conversation, final Message message, final long menuSeed,
                       final ChatMsgMenuContext extension) {
        if (message == null || context == null || !(context instanceof Activity) || conversation == null) {
            return;
        }

        DoraemonTools.getStatistics().ctrlClicked("chat_quote_click");

        // second get name
        final UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(message.senderId());
        DingtalkBaseConsts.NAME_SCHEME scheme = ConversationUtils.getNameScheme(message.conversation(),
                DingtalkBaseConsts.NAME_SCHEME_CATEGORY.AT_CONTENT);
        // Success and failure both end in handleResult; on failure the wrapper is null, which
        // sends handleResult to the alias fallback, so a failed lookup still produces the
        // broadcast.
        Callback<NameWrapper> nameWrapperCallback = DoraemonTools.newCallback(new Callback<NameWrapper>() {
            @Override
            public void onSuccess(NameWrapper nameWrapper) {
                handleResult(context, nameWrapper, userProfile, message, menuSeed);
            }

            @Override
            public void onException(String s, String s1) {
                TraceUtils.trace("im", null,
                        StringUtils.getAppendString("[MenuReplyHandler] handle error, errCode:", s, ",errMsg:", s1));
                handleResult(context, null, userProfile, message, menuSeed);
            }

            @Override
            public void onProgress(NameWrapper nameWrapper, int i) {

            }
        }, Callback.class, (Activity) context);
        NameInterface.getInterfaceImpl().getNameToShow(conversation.conversationId(), ConversationUtils.getConversationOid(conversation),
                message.senderId(), scheme, nameWrapperCallback);
    }

    protected void handleResult(Context context, NameWrapper nickName, UserProfileObject userProfile,
                                Message message, long menuSeed) {
        String userName;
        // For example, a wrapper whose name is empty falls back to the contact alias, just as a
        // failed lookup does.
        if (nickName == null || TextUtils.isEmpty(nickName.getName())) {
            userName = ContactInterface.getInterfaceImpl().getAlias(userProfile);
        } else {
            userName = nickName.getName();
        }

        Intent intent = new Intent("intent_action_show_markdown_response");
        intent.putExtra("message", message);
        intent.putExtra("user_name", userName);
        intent.putExtra("send_text", extraText);
        intent.putExtra("intent_key_need_append_at_info", needAppendAtInfo);
        intent.putExtra("intent_key_at_uid_map", atUidMap);
        intent.putExtra("intent_key_menu_seed", menuSeed);
        // Called after the standard extras are set, so a subclass can add to them or overwrite
        // them before sending.
        onIntentExtraAdd(intent);

        // LocalBroadcastManager delivers only to receivers registered in this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void setAtUidMap(HashMap<Long, String> atUidMap) {
        this.atUidMap = atUidMap;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setNeedAppendAtInfo(boolean needAppendAtInfo) {
        this.needAppendAtInfo = needAppendAtInfo;
    }

    protected void onIntentExtraAdd(Intent intent){}
}
