/*
 * Builds a merged forward. It gathers the ids of the chosen conversations, and when sharing
 * completes it sends one local broadcast. The broadcast carries the title, the appended text, the
 * collected ids and forward mode 4. send2ConversationsImpl only records ids. onShareComplete sends
 * the broadcast and then empties the list, so the ids must be collected before completion.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;

public class ForwardCombineHandler extends Single2MultipleForwardHandler {

    /**
     * Ids collected for the current merged forward. The list is cleared after each broadcast.
     */
    private ArrayList<String> mConversationIds;

    private String mTitle;

    public ForwardCombineHandler(Intent intent) {
        // The title is read from the "title" extra. It is used in both the tip and the broadcast.
        mTitle = IntentUtils.getString(intent, "title");
        mConversationIds = new ArrayList<>();
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    private void forwardCombine() {
        // The broadcast gets its own copy of the ids, so clearing mConversationIds afterwards does
        // not empty the list inside the intent.
        Intent sendIntent = new Intent("com.workapp.conversation.FORWARD")
                .putExtra("title", mTitle)
                .putExtra("send_text", mAppendInfo)
                .putExtra("conversation_ids", new ArrayList<>(mConversationIds))
                .putExtra("intent_key_im_forward_mode", 4);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(sendIntent);
    }

    @Override
    protected String getForwardTipInfo() {
        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        String prefixEnglish = DingtalkBase.getInstance().getApplication().getString(
                R.string.dt_im_message_merge_forward);

        // The tip is the prefix in brackets followed by the title. For example, prefix "Merge" and
        // title "Chat" give "[Merge]Chat".
        ddStringBuilder.append('[').append(prefixEnglish).append(']').append(mTitle);
        return ddStringBuilder.toString();
    }

    @Override
    protected void onShareComplete(@Nullable DingtalkBaseActivity context) {
        super.onShareComplete(context);
        // The broadcast is sent after the superclass completion. The list is cleared only after
        // that, so the broadcast still sees every id.
        forwardCombine();
        mConversationIds.clear();
    }

    @Override
    protected void send2ConversationsImpl(@Nullable DingtalkBaseActivity activity, @NonNull Conversation conversation) {
        super.send2ConversationsImpl(activity, conversation);
        // A null activity or conversation, or an empty id, returns without recording the id and
        // without calling checkComplete.
        if (activity == null || conversation == null) {
            return;
        }
        String con_id = conversation.conversationId();
        if (TextUtils.isEmpty(con_id)) {
            return;
        }
        mConversationIds.add(con_id);
        // This is called once for each conversation whose id was recorded.
        checkComplete(activity, false, false);
    }
}
