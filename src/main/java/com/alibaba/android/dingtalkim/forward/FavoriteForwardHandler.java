/*
 * Forwards a list of saved items to a conversation in two passes. The first pass checks video
 * items (types 103 and 202) and picture items (type 2) for at least one usable URL or media id. If
 * any check fails, it reports the error through onFail and checkComplete(activity, false) and
 * stops. The second pass gives each item its own task on the single-thread pool. Each task sends
 * the item with sendCustomMessage and, whatever the result, sends the follow-up text. For example,
 * three items produce three sends, three text sends and three checkComplete(activity, true) calls
 * for the conversation.
 */
package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public class FavoriteForwardHandler extends Single2MultipleForwardHandler {
    /**
     * The caller's item list. When it is null or empty, the parameters are invalid and no tip is
     * shown.
     */
    private List<IMInterface.SendMessageObject> mSendMessageObjects;

    public FavoriteForwardHandler(List<IMInterface.SendMessageObject> sendMessageObjects) {
        mSendMessageObjects = sendMessageObjects;
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    public String getForwardTipInfo() {
        if (mSendMessageObjects == null || mSendMessageObjects.isEmpty()) {
            return null;
        }
        // The item count is formatted into the tip, so a list of three items fills in "3".
        return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_favorite_tip, String.valueOf(mSendMessageObjects.size()));
    }

    @Override
    protected boolean paramInvalidate() {
        if (mSendMessageObjects == null || mSendMessageObjects.isEmpty()) {
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    public void send2ConversationsImpl(@Nullable final DingtalkBaseActivity activity,
            @NonNull final Conversation conversation) {
        // Items are checked one at a time. The first item without a usable URL fails the whole run
        // and returns before any item is queued, so nothing is sent.
        for (IMInterface.SendMessageObject messageObject: mSendMessageObjects) {
            // For a type-103 video, either videoUrl or videoAuthUrl is enough. The check fails
            // only when both are empty.
            if (messageObject.messageType == 103
                    && messageObject.messageData instanceof IMInterface.VideoMessageObject) {
                IMInterface.VideoMessageObject videoMessageObject = (IMInterface.VideoMessageObject)
                        messageObject.messageData;
                if (TextUtils.isEmpty(videoMessageObject.videoUrl)
                        && TextUtils.isEmpty(videoMessageObject.videoAuthUrl)) {
                    onFail(null, DingtalkBase.getInstance().getApplication().
                            getString(R.string.dt_im_video_url_null));
                    checkComplete(activity, false);
                    return;
                }
            } else if (messageObject.messageType == 202
                    && messageObject.messageData instanceof IMInterface.CommonVideoMessageObject) {
                // A type-202 video may use authMediaId in place of videoUrl.
                IMInterface.CommonVideoMessageObject videoMessageObject = (IMInterface.CommonVideoMessageObject)
                        messageObject.messageData;
                if (TextUtils.isEmpty(videoMessageObject.videoUrl)
                        && TextUtils.isEmpty(videoMessageObject.authMediaId)) {
                    onFail(null, DingtalkBase.getInstance().getApplication().
                            getString(R.string.dt_im_video_url_null));
                    checkComplete(activity, false);
                    return;
                }
            } else if (messageObject.messageType == 2
                    && messageObject.messageData instanceof IMInterface.PicMessageObject) {
                // A picture passes if it has a url or an authMediaId. Items of other types, or
                // whose data is not the expected class, are not checked at all.
                IMInterface.PicMessageObject picMessageObject = (IMInterface.PicMessageObject) messageObject.
                        messageData;
                if (TextUtils.isEmpty(picMessageObject.url)
                        && TextUtils.isEmpty(picMessageObject.authMediaId)) {
                    onFail(null, DingtalkBase.getInstance().getApplication().
                            getString(R.string.st_im_pic_url_null));
                    checkComplete(activity, false);
                    return;
                }
            }
        }
        for (IMInterface.SendMessageObject messageObject: mSendMessageObjects) {
            // Each item gets its own text sender, so the follow-up text goes out once per item
            // rather than once per conversation.
            final ChatMessageSender textSender = getTextSender(conversation);
            getFromSingleThreadPool().start(new Runnable() {
                @Override
                public void run() {
                    ApiEventListener apiEventListener = new ApiEventListener() {

                        @Override
                        public void onDataReceived(Object data) {
                            sendText(textSender);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            if (IMSafeErrorInterceptHelper.isIntercept(code)) {
                                AndTools.showToast(reason);
                            }
                            sendText(textSender);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }
                    };
                    // When an activity is present, the listener is wrapped by the event butler and
                    // tied to that activity. With a null activity, the plain listener is used.
                    if (activity != null) {
                        apiEventListener = DoraemonTools.getEventButler().newCallback(apiEventListener,
                                ApiEventListener.class, activity);
                    }
                    IMInterface.getInterfaceImpl().sendCustomMessage(conversation, messageObject, apiEventListener);
                    // This runs once per item, right after sendCustomMessage returns and before
                    // the result arrives.
                    checkComplete(activity, true);
                }
            });
        }
    }


}
