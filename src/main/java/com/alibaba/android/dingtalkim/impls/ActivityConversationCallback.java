/*
 * Handles the result of a conversation lookup by opening the conversation screen from an activity,
 * using the stored bundle and flag. When the lookup succeeds but returns null, a cid without a
 * colon ends in a not-exist toast and a trace. A cid with a colon instead starts creation of a
 * conversation whose only open id comes from the cid, and the created conversation is then opened
 * the same way. A failure of either the lookup or the creation is shown as an error toast, and
 * progress reports are ignored.
 */
package com.alibaba.android.dingtalkim.impls;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

public class ActivityConversationCallback implements Callback<Conversation> {
    final IMInterfaceImpl impl;
    final Activity activity;
    final Bundle bundle;
    final boolean addExtraFlags;
    final String cid;

    /**
     * Captures everything the asynchronous callbacks need later, because navigation happens only
     * after the service answers.
     */
    ActivityConversationCallback(IMInterfaceImpl impl, Activity activity, Bundle bundle, boolean addExtraFlags, String cid) {
        this.impl = impl;
        this.activity = activity;
        this.bundle = bundle;
        this.addExtraFlags = addExtraFlags;
        this.cid = cid;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        if (null != conversation) {
            IMInterfaceImpl.navigateToConversation(activity, conversation, bundle, addExtraFlags);
        } else {
            if(!cid.contains(":")) { // 判断groupID 不包含 :  表示一定是个群 而我们去查询这个群时返回空 说明群不存在
                AndTools.showToast(R.string.and_ding_conversation_not_exist);
                TraceUtils.trace("im", "", "getConv null nav to a group chat which is not exist");
            } else {
                // Only the single open id is specific to this conversation. Title and icon are
                // empty and the message is null, so the new conversation starts without an initial
                // message.
                CreateConversationParams params = new CreateConversationParams();
                params.setTitle("");
                params.setIcon("");
                params.setMessage(null);
                params.setTypeMask(1);
                List<Long> openIds = new ArrayList<Long>();
                openIds.add(ConversationUtils.getUidFromCid(cid));
                params.setOpenIds(openIds);

                // The nested callback reuses the outer activity, bundle and flag, so a created
                // conversation opens exactly as a found one would.
                IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        IMInterfaceImpl.navigateToConversation(activity, conversation, bundle, addExtraFlags);
                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        AndTools.showErrorToast(errorCode, errorMsg);
                    }
                }, params);
            }
        }
    }

    @Override
    public void onProgress(Conversation conversation, int i) {
    }

    /**
     * A failed lookup never reaches the create branch. It only shows the error code and message,
     * with no trace, unlike the missing-group branch.
     */
    @Override
    public void onException(String errorCode, String errorMsg) {
        AndTools.showErrorToast(errorCode, errorMsg);
    }
}
