/*
 * Forwards one sticker to each chosen conversation. For each conversation, a task on the
 * single-thread pool sets a listener and then starts the send. The sticker goes as an emotion if
 * it has a package id; otherwise it goes as a picture by URL. When the send reports success or
 * failure, the listener sends the follow-up text through the sender from getTextSender.
 * checkComplete(activity, true) runs right after the send is started, not when its result arrives.
 */
package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.EmotionObjectWrapper;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class EmotionSendForwardHandler extends Single2MultipleForwardHandler {
    /**
     * The sticker to forward. When it is null, paramInvalidate reports the parameters as invalid
     * before the superclass checks run.
     */
    EmotionObjectWrapper mEmotionObjectWrapper;

    public EmotionSendForwardHandler(EmotionObjectWrapper wrapper) {
        mEmotionObjectWrapper = wrapper;
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    public String getForwardTipInfo() {
        return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_emotion);
    }

    @Override
    protected boolean paramInvalidate() {
        if (mEmotionObjectWrapper == null) {
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    public void send2ConversationsImpl(@Nullable final DingtalkBaseActivity activity,
            @NonNull Conversation conversation) {
        // Both senders are built on the calling thread and bound to the same conversation; the
        // pooled task uses them later.
        final ChatMessageSender sender = new ChatMessageSender(conversation);
        final ChatMessageSender textSender = getTextSender(conversation);
        getFromSingleThreadPool().start(new Runnable() {
            @Override
            public void run() {
                // The listener is set before any send, so it receives that send's result. Success
                // and failure both go on to sendText, so the follow-up text is sent even when the
                // sticker fails.
                sender.setChatSenderListener(new ChatMessageSender.ChatSenderListener() {
                    @Override
                    public void onSuccess(Message message) {
                        sendText(textSender);
                    }

                    @Override
                    public void onFailed(Message message, String code, String reason) {
                        // The reason is shown as a toast only for codes the intercept helper
                        // accepts; other failures stay silent.
                        if (IMSafeErrorInterceptHelper.isIntercept(code)) {
                            AndTools.showToast(reason);
                        }
                        sendText(textSender);
                    }

                    @Override
                    public void onProgress(Message message, int progress) {

                    }
                });
                if (!TextUtils.isEmpty(mEmotionObjectWrapper.getEmotionPackageId())) {
                    sender.sendEmotion(mEmotionObjectWrapper);
                } else {
                    // The auth media id is preferred. The plain media id is used only when the
                    // auth id is empty.
                    String url = mEmotionObjectWrapper.getEmotionAuthMediaId();
                    if (TextUtils.isEmpty(url)) {
                        url = mEmotionObjectWrapper.getEmotionMediaId();
                    }
                    sender.sendPictureByUrl(url);
                }

                // This runs as soon as the send has been started, whatever the send's later
                // result.
                checkComplete(activity, true);
            }
        });
    }
}
