/*
 * Answers biz.chat.openSingleChat asynchronously. The encoded uid is decoded and a conversation
 * with that user is created through the IM conversation service. The chat page is opened when the
 * plugin's context is an activity, and the page's callback gets the conversation id or an error.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * biz.chat: the page opens the one-to-one chat with a user (the encoded uid, as internal.chat
 * takes it) and gets the conversation id back.
 */
public class Chat extends Plugin {

    @PluginAction(async = true)
    public ActionResponse openSingleChat(final ActionRequest req) {
        // Missing args give 0; any uid that decodes to 0 or below fails at once, without calling
        // the IM service.
        long uid = req.args == null ? 0 : DigestUtils.decodeUid(req.args.optString("uid"));
        if (uid <= 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_UID, "Invalid parameters"));
        }
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    // A success that carries no conversation is still reported to the page as a
                    // failure to create one.
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_CREAT_CONVERSATION, "Failed to create conversation")), req.callbackId);
                    return;
                }
                // With a context that is not an activity the chat page is not opened, but the id
                // is still returned.
                if (getContext() instanceof Activity) {
                    IMInterface.getInterfaceImpl().navToConversationPage((Activity) getContext(), conversation, false);
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("cid", conversation.conversationId());
                } catch (JSONException e) {
                    // If put fails the page gets an empty object as a success, not an error.
                    e.printStackTrace();
                }
                success(result, req.callbackId);
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                // The service's reason text goes to the page unchanged, under the same error code
                // as a null conversation.
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_CREAT_CONVERSATION, reason)), req.callbackId);
            }
        }, null, null, null, 1, Long.valueOf(uid));
        // The real answer arrives later through req.callbackId from one of the callbacks above.
        return ActionResponse.furtherResponse();
    }
}
