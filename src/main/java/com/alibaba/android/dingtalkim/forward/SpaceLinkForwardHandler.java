/*
 * Forwards a cloud-drive link file to a single conversation as a chain of asynchronous steps.
 * share2SingleConversationImpl leads to showConfirmDialog, which either asks for confirmation and
 * optional text or goes straight on. createSpaceLink then shows a loading dialog and asks the
 * space service for a link for that conversation. sendSpaceLinkWithAppendText sends the returned
 * link as a custom message, and sendAppendText sends the optional text after it.
 * checkPermissionForSpaceLink closes the loading dialog, hands the link and conversation to the
 * space service and finishes the activity. Any failing step dismisses the loading dialog, shows a
 * toast and writes a trace line.
 */
package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * 转发钉盘文件入口
 *
 */
public class SpaceLinkForwardHandler extends BaseForwardHandler {

    /**
     * Tag used for every trace line written by this handler.
     */
    private static final String TAG = "SpaceLinkForwardHandler";

    /**
     * The file link being forwarded. paramInvalidate treats a null value as invalid input.
     */
    private final SpaceLinkDo mSpaceLinkDo;
    /**
     * When false, the confirm dialog is skipped and the link is created with a null message text,
     * so no extra text message is sent.
     */
    private final boolean mNeedShowConfirmDialog;

    public SpaceLinkForwardHandler(SpaceLinkDo spaceLinkDo, boolean needShowConfirmDialog) {
        mSpaceLinkDo = spaceLinkDo;
        mNeedShowConfirmDialog = needShowConfirmDialog;
    }

    /**
     * to get permission
     *
     * @param conversation conversation
     */
    private void checkPermissionForSpaceLink(final DingtalkBaseActivity activity, final SpaceLinkDo spaceLinkDo,
                                             final Conversation conversation) {
        // The dialog is dismissed before the null check, so the loading dialog is hidden on the
        // error path as well as the success path.
        dismissLoadingDialog(activity);
        if (activity == null || spaceLinkDo == null || conversation == null) {
            TraceUtils.trace("im", TAG, StringUtils.getAppendString(
                    "checkPermissionForSpaceLink: null param", ", activity null ? ", String.valueOf(activity == null),
                    ", spaceLinkDo null ? ", String.valueOf(spaceLinkDo == null), ", conversation null ? ",
                    String.valueOf(conversation == null)));
            AndTools.showToast(R.string.space_send_fail);
            return;
        }
        // Last step of the chain. The activity is finished right after this call returns, without
        // waiting for any further callback from the space service.
        SpaceInterface.getInterfaceImpl().checkPermissionForSpaceLink(spaceLinkDo, conversation);
        activity.finish();
    }

    /**
     * 创建钉盘分享链接
     *
     * @param activity   activity
     * @param conversation conversation
     * @param msgText    msgText
     */
    private void createSpaceLink(final DingtalkBaseActivity activity, final Conversation conversation,
                                 final String msgText) {
        // Null guard; the toast and trace explain the failure, and no loading dialog is shown.
        if (activity == null || conversation == null) {
            TraceUtils.trace("im", TAG, StringUtils.getAppendString(
                    "createSpaceLink: null param", ", activity null ? ", String.valueOf(activity == null),
                    ", conversation null ? ", String.valueOf(conversation == null)));
            AndTools.showToast(R.string.space_send_fail);
            dismissLoadingDialog(activity);
            return;
        }
        // This loading dialog stays visible across the following asynchronous steps. It is
        // dismissed only by checkPermissionForSpaceLink or by a failure callback.
        showLoadingDialog(activity);
        ApiEventListener<SpaceLinkDo> listener = DoraemonTools.newCallback(
                new ApiEventListener<SpaceLinkDo>() {
                    @Override
                    public void onDataReceived(SpaceLinkDo result) {
                        // If the activity has gone, the chain stops here and neither the link
                        // message nor the text is sent.
                        if (!AndTools.isActivityActive(activity)) {
                            return;
                        }
                        // The link object returned by the service, not mSpaceLinkDo, is what gets
                        // sent into the conversation.
                        sendSpaceLinkWithAppendText(activity, result, conversation, msgText);
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        dismissLoadingDialog(activity);
                        AndTools.showToast(R.string.space_send_fail);
                        // The original mSpaceLinkDo is traced here because no new link was
                        // produced.
                        traceError("share2SingleConversationWithAppend: createSpaceLink", mSpaceLinkDo,
                                conversation.conversationId(), errorCode, errorMsg);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                }, ApiEventListener.class, activity);
        // The request uses the stored source link and the chosen conversation; its result is
        // delivered to the listener built above.
        SpaceInterface.getInterfaceImpl().createSpaceLinkV2(activity, mSpaceLinkDo, conversation, listener);
    }

    /**
     * dismiss loading dialog
     *
     * @param activity activity
     */
    private void dismissLoadingDialog(DingtalkBaseActivity activity) {
        // Guarded so the dialog is never touched on a null or inactive activity. Callers can
        // therefore call this on any error path.
        if (activity != null && AndTools.isActivityActive(activity)) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * 发送追加文本
     *
     * @param activity   activity
     * @param spaceLinkDo  spaceLinkDo
     * @param conversation conversation
     * @param msgText    msgText
     */
    private void sendAppendText(final DingtalkBaseActivity activity, final SpaceLinkDo spaceLinkDo,
                                final Conversation conversation,
                                final String msgText) {
        // Null guard matching the other steps: trace, toast, and dismiss the loading dialog.
        if (activity == null || spaceLinkDo == null || conversation == null) {
            TraceUtils.trace("im", TAG, StringUtils.getAppendString(
                    "sendAppendText: null param", ", activity null ? ", String.valueOf(activity == null),
                    ", spaceLinkDo null ? ", String.valueOf(spaceLinkDo == null), ", conversation null ? ",
                    String.valueOf(conversation == null)));
            AndTools.showToast(R.string.space_send_fail);
            dismissLoadingDialog(activity);
            return;
        }
        // With no appended text, sending a text message is skipped and the flow goes straight to
        // the final step. Either way the text always follows the link message and never comes
        // before it.
        if (TextUtils.isEmpty(msgText)) {
            checkPermissionForSpaceLink(activity, spaceLinkDo, conversation);
            return;
        }
        ChatMessageSender chatMessageSender = new ChatMessageSender(conversation);
        // The permission step runs only after the text is sent successfully. A failed text send
        // ends the chain, even though the link message has already gone out.
        chatMessageSender.setChatSenderListener(new ChatMessageSender.ChatSenderListener() {
            @Override
            public void onSuccess(Message message) {
                checkPermissionForSpaceLink(activity, spaceLinkDo, conversation);
            }

            @Override
            public void onFailed(Message message, String errorCode, String errorMsg) {
                dismissLoadingDialog(activity);
                // Errors recognised by IMSafeErrorInterceptHelper show the server's own message;
                // all other errors show a generic share-failure string.
                if (IMSafeErrorInterceptHelper.isIntercept(errorCode)) {
                    AndTools.showToast(errorMsg);
                } else {
                    AndTools.showToast(R.string.share_fail);
                }
                traceError("sendAppendText: sendText", spaceLinkDo, conversation.conversationId(),
                        errorCode, errorMsg);
            }

            @Override
            public void onProgress(Message message, int progress) {
            }
        });
        // Sends the user's text into the same conversation; the second argument is passed as null.
        chatMessageSender.sendText(msgText, null);
    }

    /**
     * 发送链接消息并附带文本
     *
     * @param activity   activity
     * @param result     result
     * @param conversation conversation
     * @param msgText    msgText
     */
    private void sendSpaceLinkWithAppendText(final DingtalkBaseActivity activity, final SpaceLinkDo result,
                                             final Conversation conversation, final String msgText) {
        // Null guard for the link returned by createSpaceLink and for the conversation.
        if (activity == null || result == null || conversation == null) {
            TraceUtils.trace("im", TAG, StringUtils.getAppendString(
                    "sendSpaceLinkWithAppendText: null param", ", activity null ? ", String.valueOf(activity == null),
                    ", spaceLinkDo null ? ", String.valueOf(result == null), ", conversation null ? ",
                    String.valueOf(conversation == null)));
            AndTools.showToast(R.string.space_send_fail);
            dismissLoadingDialog(activity);
            return;
        }
        ApiEventListener<Object> listener = DoraemonTools.newCallback(
                new ApiEventListener<Object>() {
                    @Override
                    public void onDataReceived(Object data) {
                        // Only after the link message succeeds is the optional text sent, which
                        // keeps the message order link first, then text.
                        sendAppendText(activity, result, conversation, msgText);
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        dismissLoadingDialog(activity);
                        AndTools.showToast(R.string.space_send_fail);
                        // The created link, not the stored source link, is traced, since that is
                        // what failed to send.
                        traceError("sendSpaceLinkWithAppendText: sendCustomMessage", result,
                                conversation.conversationId(), errorCode, errorMsg);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                }, ApiEventListener.class, activity);
        // The created link object travels as the message payload of a custom message; the message
        // type tells the IM layer how to handle it.
        IMInterface.SendMessageObject sendMessageObject = new IMInterface.SendMessageObject();
        // space link message type
        sendMessageObject.messageType = 504;
        sendMessageObject.messageData = result;
        IMInterface.getInterfaceImpl().sendCustomMessage(conversation, sendMessageObject, listener);
    }

    private void showConfirmDialog(final DingtalkBaseActivity activity, final DingtalkConversation dingtalkConversation) {
        // Without a conversation nothing can be sent, so the flow stops here, with a toast but no
        // loading dialog.
        if (dingtalkConversation == null) {
            TraceUtils.trace("im", TAG, "showConfirmDialog: dingtalkConversation is null");
            AndTools.showToast(R.string.space_send_fail);
            return;
        }

        // Passing null as msgText makes sendAppendText skip the text message.
        if (!mNeedShowConfirmDialog) {
            createSpaceLink(activity, dingtalkConversation.mConversation, null);
        } else {
            ForwardUtils.OnDialogListener listener = new ForwardUtils.OnDialogListener() {

                @Override
                public void onFillTipInfo(TextView tvTip) {
                    fillForwardTip(tvTip);
                }

                @Override
                public void onPositiveClick(String msgText) {
                    // Statistics are counted on confirmation, before the link is created, so they
                    // are recorded even if a later step fails.
                    MsgForwardStatistics statistics = mMsgForwardStatistics;
                    if (statistics != null) {
                        statistics.forwardMsgStatistics();
                    }
                    createSpaceLink(activity, dingtalkConversation.mConversation, msgText);
                }

                @Override
                public void onResetAppendHint(EditText tvSubTitle) {
                    resetAppendHint(tvSubTitle);
                }

                // Nothing needs undoing on cancel, because the loading dialog and the link request
                // only start after confirmation.
                @Override
                public void onNegativeClick() {
                }
            };

            // The dialog lists recipients derived from the same conversation that the link will be
            // sent to.
            List<MessageRecipientDataObject> msgRespDataList = ForwardUtils.convert2MessageRecipientDataList(dingtalkConversation);
            ForwardUtils.showForwardDialog(activity, msgRespDataList, listener);
        }
    }

    /**
     * show loading dialog
     *
     * @param activity activity
     */
    private void showLoadingDialog(DingtalkBaseActivity activity) {
        if (activity != null && AndTools.isActivityActive(activity)) {
            activity.showLoadingDialog();
        }
    }

    /**
     * traceError
     *
     * @param message        message
     * @param spaceLinkDo      spaceLinkDo
     * @param conversationId conversationId
     * @param errorCode      errorCode
     * @param errorMsg       errorMsg
     */
    private void traceError(String message, SpaceLinkDo spaceLinkDo, String conversationId,
                            String errorCode, String errorMsg) {
        // Builds one trace line. The link's space and file ids are appended only when a link
        // object exists.
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        stringBuilder.append(message).append(", convId: ").append(conversationId);
        if (spaceLinkDo != null) {
            stringBuilder.append(", spaceId: ").append(spaceLinkDo.spaceId);
            stringBuilder.append(", fileId: ").append(spaceLinkDo.fileId);
            stringBuilder.append(", linkSpaceId: ").append(spaceLinkDo.linkSpaceId);
            stringBuilder.append(", linkFileId: ").append(spaceLinkDo.linkFileId);
        }
        stringBuilder.append(", errorCode: ").append(errorCode);
        stringBuilder.append(", errorMsg: ").append(errorMsg);
        TraceUtils.trace("im", TAG, stringBuilder.toString());
    }

    @Override
    protected boolean paramInvalidate() {
        // Input is invalid when the link is missing or when the base class checks fail.
        return mSpaceLinkDo == null || super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        // This handler forwards to one conversation at a time only.
        return false;
    }

    @Override
    protected void share2SingleConversationImpl(DingtalkBaseActivity activity, DingtalkConversation dingtalkConversation, String appendText) {
        // Invalid input returns silently, with no toast and no onFail call, unlike the null checks
        // in the later steps.
        if (activity == null || dingtalkConversation == null || dingtalkConversation.mConversation == null) {
            // check param
            return;
        }

        showConfirmDialog(activity, dingtalkConversation);
    }
}
