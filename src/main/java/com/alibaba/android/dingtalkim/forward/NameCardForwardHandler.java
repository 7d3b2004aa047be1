/*
 * Forwards a name card to one or more conversations. For each conversation it builds a card sender
 * and a text sender. On a worker started from getFromSingleThreadPool, it requests a verify code
 * for the card's uid, stores the returned code in the shared NamecardDo and sends the card. The
 * card sender's listener calls sendText on both success and failure, so the text always follows
 * the card's outcome. Every call shares the same NamecardDo, so each verify-code response
 * overwrites userProfileCode just before that conversation's card is sent.
 */
package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeModel;
import com.alibaba.android.dingtalk.userbase.idl.VerifyCodeParamModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.utils.IMLogUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Describe: 名片转发处理
 */
public class NameCardForwardHandler extends Single2MultipleForwardHandler {

    /**
     * Held for the handler's lifetime and reused by every send2ConversationsImpl call, so its
     * userProfileCode is written again on each verify-code response.
     */
    private NamecardDo mNameCardDo;

    public NameCardForwardHandler(NamecardDo cardDo) {
        super();
        this.mNameCardDo = cardDo;
    }

    /**
     * Fills the multiple-forward tip with the card's name, and returns null when no card was
     * given.
     */
    @Override
    public String getForwardTipInfo() {
        if (mNameCardDo != null) {
            return DingtalkBase.getInstance().getApplication().getString(
                    R.string.dt_im_trans_to_multiple_namecard_tip,
                    mNameCardDo.name
            );
        }
        return null;
    }

    /**
     * Returning true means invalid, so a null card is rejected before the parent's own checks run.
     */
    @Override
    protected boolean paramInvalidate() {
        if (mNameCardDo == null) {
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    public void send2ConversationsImpl(final DingtalkBaseActivity activity, final Conversation conversation) {
        final ChatMessageSender nameCardSender = new ChatMessageSender(conversation);
        final ChatMessageSender textSender = getTextSender(conversation);
        if (mNameCardDo == null) {
            return;
        }
        // The listener is attached before the verify-code request starts, so it is already in
        // place when sendThirdPartyMsg later reports success or failure.
        getFromSingleThreadPool().start(() -> {
            nameCardSender.setChatSenderListener(new ChatMessageSender.ChatSenderListener() {
                @Override
                public void onSuccess(Message message) {

                    sendText(textSender);
                }

                @Override
                public void onFailed(Message message, String error, String reason) {

                    // A toast appears only for errors that IMSafeErrorInterceptHelper marks as
                    // intercepted; the follow-up text is sent in either case.
                    if (IMSafeErrorInterceptHelper.isIntercept(error)) {

                        AndTools.showToast(reason);

                    }

                    sendText(textSender);
                }

                @Override
                public void onProgress(Message message, int progress) {

                }
            });

            ContactInterface.getInterfaceImpl().getVerifyCode(
                    VerifyCodeParamModel.generateNameCard(mNameCardDo.uid),
                    new ApiEventListener<VerifyCodeModel>() {
                        @Override
                        public void onException(String errorCode, String reason) {
                            // An empty reason falls back to the generic network hint. On this path
                            // no card is sent and checkComplete is not called.
                            if (TextUtils.isEmpty(reason)) {
                                AndTools.showToast(R.string.st_im_please_check_the_network_or_try_again_later);
                            } else {
                                AndTools.showToast(reason);
                            }
                            IMLogUtil.d(TAG, StringUtils.getAppendString(
                                    "NameCardForwardHandler getVerifyCode error : ", errorCode, " ", reason));
                        }

                        @Override
                        public void onDataReceived(VerifyCodeModel model) {
                            // A null model leaves userProfileCode as it was, and the card is still
                            // sent.
                            if (model != null) {
                                mNameCardDo.userProfileCode = model.code;
                            }

                            nameCardSender.sendThirdPartyMsg(mNameCardDo);
                            checkComplete(activity, true);
                        }

                        @Override
                        public void onProgress(Object o, int progress) {

                        }
                    });

        });

    }
}
