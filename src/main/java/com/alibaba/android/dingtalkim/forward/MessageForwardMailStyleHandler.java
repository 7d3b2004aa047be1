/*
 * Forwards a batch of chat messages in mail style. The picked conversation is turned into
 * recipients, and a confirmation dialog collects the subject. The forward itself is then handed
 * off by a local broadcast. dealWithTogether and isSupportMultiple both return true, so targets
 * are handled together. The dialog's tip is filled from the message count and its hint from a
 * mail-subject string. The menu seed is passed through unchanged in the broadcast.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ForwardRecipientHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.R;

/**
 * IM单转发多转发处理器
 */
public class MessageForwardMailStyleHandler extends BaseForwardHandler {

    /**
     * 正在转发消息的数量
     */
    private int mMessageCount;
    /**
     * 菜单页种子
     */
    private long mMenuSeed;

    /**
     * cnt only feeds the forward tip; menuSeed is carried into the broadcast as is.
     */
    public MessageForwardMailStyleHandler(int cnt,long menuSeed) {
        mMessageCount = cnt;
        mMenuSeed = menuSeed;
    }


    @Override
    protected boolean dealWithTogether() {
        return true;
    }

    @Override
    protected boolean paramInvalidate() {
        return super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }


    @Override
    protected void fillForwardTipImpl(TextView tipText){
        if (null != tipText){
            String patten = AppContextHolder.getInstance().getAppContext().getString(R.string.dt_mail_pick_contain_fmt_message);
            // The count fills the pattern's format slot, so with cnt = 3 the tip reads the
            // resource text with 3 substituted.
            tipText.setText(String.format(patten, mMessageCount));
        }
    }

    @Override
    public void resetAppendHint(EditText editText) {
        if (null != editText) {
            String send = AppContextHolder.getInstance().getAppContext().getString(R.string.dt_mail_pick_mailsubject);
            editText.setHint(send);
        }
    }


    @Override
    protected void share2SingleConversationImpl(final DingtalkBaseActivity activity, final DingtalkConversation conversation, final String content) {
        if (null == activity){
            // A missing activity fails with code 1001 before any dialog is shown.
            onFail(1001, null);
            return;
        }

        final String sendTo = AppContextHolder.getInstance().getAppContext().getString(R.string.dt_mail_pick_mailsendto);
        final List<MessageRecipientDataObject> list = ForwardRecipientHelper.toRecipients(conversation);
        // A conversation that yields no recipients ends silently, with neither a dialog nor a
        // failure callback.
        if (null != list && !list.isEmpty()) {
            ForwardRecipientHelper.showForwardConfirm(activity, list, sendTo, new ForwardRecipientHelper.ConfirmCallback() {
                @Override
                public void onConfirm(String content) {
                    // Uses the text typed in the dialog, not the content passed into this method.
                    // Forward statistics are recorded afterwards if a recorder is set.
                    share2Conversations(activity,list,content);
                    // 转发统计
                    if (null != mMsgForwardStatistics) {
                        mMsgForwardStatistics.forwardMsgStatistics();
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onBindTip(final TextView tipText) {
                    fillForwardTip(tipText);
                }

                @Override
                public void onBindAppendHint(EditText editText) {
                    resetAppendHint(editText);
                }
            });
        }
    }

    @Override
    protected void send2ConversationsImpl(DingtalkBaseActivity activity, List<MessageRecipientDataObject> recipients) {
        // Nothing is sent directly here. A local broadcast with mode 5, the append info, the menu
        // seed and the recipients passes the forward to whichever receiver listens for this
        // action.
        Intent intent = new Intent("com.workapp.conversation.FORWARD");
        intent.putExtra("intent_key_im_forward_mode", 5);
        intent.putExtra("intent_key_forward_append_info", mAppendInfo);
        intent.putExtra("intent_key_menu_seed", mMenuSeed);
        // The cast requires recipients to be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        intent.putParcelableArrayListExtra("intent_key_message_recipients", (ArrayList<? extends android.os.Parcelable>) recipients);
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
    }
}
