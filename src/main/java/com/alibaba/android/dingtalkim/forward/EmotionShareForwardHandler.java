/*
 * Forwards an emotion package as a link message to one or more conversations, then sends the
 * accompanying text through a second sender. The package id string, its full description and a
 * delegate are fixed at construction. getForwardTipInfo builds the multi-forward prompt from the
 * package name held by the emotion manager. send2ConversationsImpl does the lookup and the send on
 * a single-thread pool and reports each conversation's outcome through checkComplete.
 */
package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import unnamed.AppContextHolder;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import unnamed.ConvertUtils;
import unnamed.EmotionManager;
import unnamed.R;

/**
 * 分享表情包，单/多转发处理器
 */
public class EmotionShareForwardHandler extends Single2MultipleForwardHandler {

    private String mPackageId;
    private String mPackageFullDesc;
    private ActivityLogicInjecter mDelegate;

    public EmotionShareForwardHandler(String packageId, String packageFullDesc, ActivityLogicInjecter delegate) {
        mPackageId = packageId;
        mPackageFullDesc = packageFullDesc;
        mDelegate = delegate;
    }

    @Override
    protected boolean paramInvalidate() {
        // Returns true when the id is empty or the delegate is null; otherwise the parent check
        // decides.
        return (TextUtils.isEmpty(this.mPackageId) || this.mDelegate == null) || super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    public String getForwardTipInfo() {
        // An id that fails to parse leaves -1 for the lookup; if no package is found, the tip is
        // null.
        long packageId = -1;
        try {
            packageId = Long.parseLong(mPackageId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        EmotionPackageObject packageObject = EmotionManager.getInstance().getEmotionPackage(packageId);
        if (null == packageObject) {
            return null;
        }
        return AppContextHolder.getInstance().getAppContext()
                .getString(R.string.dt_im_trans_to_multiple_emotion_package, packageObject.name);
    }

    @Override
    public void send2ConversationsImpl(final DingtalkBaseActivity activity, Conversation conversation) {
        // Both senders are built on the calling thread. The link goes through chatMessageSender,
        // and the trailing text goes through textSender.
        final ChatMessageSender chatMessageSender = new ChatMessageSender(conversation);
        final ChatMessageSender textSender = getTextSender(conversation);

        getFromSingleThreadPool().start(new Runnable() {
            @Override
            public void run() {

                long packageId = ConvertUtils.toLong(mPackageId);
                // 第一步，获取数据
                EmotionPackageObject objectPackage = EmotionManager.getInstance().getEmotionPackage(packageId);
                if (null == objectPackage) {
                    // A package the emotion manager does not return fails with code 1001 and marks
                    // this conversation as not completed.
                    onFail(1001);
                    checkComplete(activity, false);
                    return;
                }

                String mediaId = null;
                try {
                    // If the icon media id cannot be encoded, mediaId stays null and the link is
                    // still sent without it.
                    mediaId = MediaIdManager.transferToHttpUrl(objectPackage.iconMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
                String groupUrl = "https://qr.example/page/emotion?pkgId="+objectPackage.packageId;
                // 设置回调
                chatMessageSender.sendCallback = new ChatMessageSender.SendCallback() {
                    @Override
                    public void onException(Message message, String code, String info) {
                        sendText(textSender);
                    }

                    @Override
                    public void onSuccess(Message m) {
                        sendText(textSender);
                    }

                    @Override
                    public void onProgress(Message message, int arg1) {
                    }
                };

                chatMessageSender.sendLinkMessage(groupUrl, objectPackage.name, mPackageFullDesc, mediaId, false);
                // Completion is reported as soon as the link send is issued, not when the callback
                // fires.
                checkComplete(activity, true);
            }
        });
    }
}
