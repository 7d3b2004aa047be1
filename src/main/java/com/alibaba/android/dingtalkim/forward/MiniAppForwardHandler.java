/*
 * Forwards a mini app card. The picker shows "[tag] name" as the tip. For each chosen conversation
 * a single-thread-pool task sends the MiniAppDo as a third-party message and then sends the
 * appended text through the text sender, on either success or failure. Multiple selection follows
 * a remote dictionary flag with a default of true, and completing the share only finishes the
 * activity.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.res.Resources;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.utils.IMLogUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class MiniAppForwardHandler extends Single2MultipleForwardHandler {

    private static final String TAG = "MiniAppForwardHandler";
    MiniAppDo mMiniAppDo;
    /**
     * Holds the conversation from the latest send2ConversationsImpl call and is overwritten on
     * each call.
     */
    private Conversation mConversation;

    public MiniAppForwardHandler(MiniAppDo miniAppDo) {
        mMiniAppDo = miniAppDo;
    }

    @Override
    public String getForwardTipInfo() {
        if (mMiniAppDo != null) {
            Resources resources = DingtalkBase.getInstance().getApplication().getResources();
            // For example, a tag string "Mini App" and name "Foo" give "[Mini App] Foo".
            return StringUtils.getAppendString("[", resources.getString(R.string.dt_miniapp_msg_bottom_tag_name), "] ", mMiniAppDo.miniAppName);
        }
        return null;
    }

    @Override
    public boolean isSupportMultiple() {
        // Read from the st_im_forward dictionary on every call, passing Boolean.TRUE as the
        // default argument.
        boolean supportMultiple = AguaEntry.getInstance().getDictValue("st_im_forward",
                "miniapp_forward_support_multiple", Boolean.TRUE);
        IMLogUtil.d(TAG, "MiniApp Forward isSupportMultiple = " + supportMultiple);
        return supportMultiple;
    }

    @Override
    public void onBackPressed(DingtalkBaseActivity activity) {
        super.onBackPressed(activity);
    }

    @Override
    protected void onShareComplete(DingtalkBaseActivity activity) {
        // Only finishes the activity; unlike MessageForwardHandler, this does not call
        // super.onShareComplete.
        if (null != activity) {
            activity.finish();
        }
    }

    @Override
    protected boolean paramInvalidate() {
        // A null MiniAppDo returns true without consulting the base check.
        if (mMiniAppDo == null) {
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    public void send2ConversationsImpl(DingtalkBaseActivity activity, Conversation conversation) {
        mConversation = conversation;
        final ChatMessageSender forwardSender = new ChatMessageSender(conversation);
        final ChatMessageSender textSender = getTextSender(conversation);
        // The listener is attached inside the pool task before sendThirdPartyMsg. checkComplete
        // runs right after the send call, not after its callbacks.
        getFromSingleThreadPool().start(new Runnable() {
            @Override
            public void run() {
                forwardSender.setChatSenderListener(new ChatMessageSender.ChatSenderListener() {
                    @Override
                    public void onFailed(Message message, String code, String reason) {
                        // A code recognised by the intercept helper shows its reason as a toast.
                        // The appended text is sent either way.
                        if(IMSafeErrorInterceptHelper.isIntercept(code)){
                            AndTools.showToast(reason);
                        }
                        // 小程序消息发送失败时，仍然发送附言文本
                        sendText(textSender);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // 小程序消息发送成功后，发送附言文本
                        sendText(textSender);
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }
                });
                forwardSender.sendThirdPartyMsg(mMiniAppDo);
                checkComplete(activity, true);
            }
        });
    }

}
