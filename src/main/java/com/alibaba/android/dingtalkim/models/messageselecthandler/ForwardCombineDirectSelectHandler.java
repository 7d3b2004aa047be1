/*
 * Forwards the selected messages straight to one conversation known in advance, without opening a
 * picker page. setToConversationId must be called before sendMessages, which resolves that id
 * asynchronously, puts one ForwardCombineParams into the inherited params list and calls the
 * inherited forward. Lookup failures show a toast and are passed on to mCallback. The loading
 * dialog is shown and dismissed through the host DingtalkBaseActivity, and only while that
 * activity is active.
 */
package com.alibaba.android.dingtalkim.models.messageselecthandler;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardCombineParams;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * 直接转发消息到指定的单个会话，无转发页面
 */
public class ForwardCombineDirectSelectHandler extends ForwardCombineSelectHandler {
    /**
     * Read by sendMessages as the lookup id; stays null until setToConversationId is called.
     */
    private String toConversationId;

    public ForwardCombineDirectSelectHandler(Activity activity, MessagesSelectManager messagesSelectManager) {
        super(activity, messagesSelectManager);
    }

    @Override
    protected void dismissLoadingDialog() {
        // Skips when the activity is no longer active; hosts that are not a DingtalkBaseActivity
        // get no dialog at all.
        if (!AndTools.isActivityActive(mActivity)) {
            return;
        }

        if (mActivity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity)mActivity).dismissLoadingDialog();
        }
    }

    @Override
    public void sendMessages(Conversation aConversation, final List<Message> messages) {
        // The inherited fields are set before the lookup so that forward sees this selection and
        // source conversation; the list is cleared so a target from an earlier call is not sent
        // again.
        this.mForwardMessages = messages;
        this.mOriginalConversation = aConversation;
        mForwardParamsList.clear();
        IMEngine.getIMService(ConversationService.class).getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation adds nothing, but forward is still called, now with an empty
                // list.
                if (conversation != null) {
                    mForwardParamsList.add(new ForwardCombineParams(mActivity, conversation, messages));
                }
                forward(false);
            }

            @Override
            public void onException(String s, String s1) {
                // For an already-deleted message the given reason is shown; any other error gets
                // the generic failure text, and in both cases mCallback is then notified.
                if (MessageUtils.isAlreadyDeleteMsg(s)){
                    AndTools.showToast(s1);
                } else {
                    AndTools.showToast(mActivity.getString(R.string.message_more_forward_failure));
                }

                if (mCallback != null) {
                    mCallback.onException(s,s1);
                }
            }

            @Override
            public void onProgress(Conversation conversation, int i) {

            }
        }, Callback.class, mActivity), toConversationId);

    }

    public void setToConversationId(String aToConversationId) {

        toConversationId = aToConversationId;
    }

    @Override
    protected void showLoadingDialog() {

        // Same guard as dismissLoadingDialog: an inactive activity or a host that is not a
        // DingtalkBaseActivity shows nothing.
        if (!AndTools.isActivityActive(mActivity)) {
            return;
        }

        if (mActivity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity)mActivity).showLoadingDialog();
        }
    }
}
