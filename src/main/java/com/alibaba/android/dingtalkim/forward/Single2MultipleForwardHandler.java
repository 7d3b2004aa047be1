/*
 * Forwards one conversation target through the multi-recipient share path. The conversation is
 * turned into a recipient list, preCheckPermissionBeforeForward checks whether forwarding is
 * allowed, and only a permitted result opens the forward dialog. Confirming the dialog calls
 * share2Conversations with the text the user typed, then records statistics. Every asynchronous
 * callback first checks that the activity is still active before touching the UI.
 */
package com.alibaba.android.dingtalkim.forward;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.PermissionCheckResult;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;

import java.util.List;

/**
 * 单向转多向的转发处理类
 *
 */
public abstract class Single2MultipleForwardHandler extends BaseForwardHandler {

    public Single2MultipleForwardHandler() {
    }

    @Override
    protected final void share2SingleConversationImpl(final DingtalkBaseActivity activity, DingtalkConversation dingtalkConversation, String appendText) {
        // A missing activity is reported through onFail, and no permission check or dialog
        // follows.
        if (activity == null) {
            onFail(1001, null);
            return;
        }

        final List<MessageRecipientDataObject> data = ForwardUtils.convert2MessageRecipientDataList(dingtalkConversation);
        // An empty or null recipient list ends the flow quietly, with no toast and no onFail
        // callback.
        if (data == null || data.isEmpty()) {
            return;
        }
        preCheckPermissionBeforeForward(activity, data, new ApiEventListener<PermissionCheckResult>() {

            @Override
            public void onDataReceived(PermissionCheckResult o) {
                // The permission result arrives later, and the activity may have closed in the
                // meantime; showing a dialog on it then would be invalid.
                if (!AndTools.isActivityActive(activity)) {
                    return;
                }

                // A null result means the check produced no answer, so a generic error toast is
                // shown instead of a reason.
                if (o == null) {
                    AndTools.showToast(R.string.dt_im_forward_permission_check_error_none_result);
                    return;
                }

                if (!o.isPermitted()) {
                    AndTools.showToast(o.getReason());
                    return;
                }

                ForwardUtils.showForwardDialog(activity, data, new ForwardUtils.OnDialogListener() {

                    @Override
                    public void onFillTipInfo(TextView tvTip) {
                        fillForwardTip(tvTip);
                    }

                    @Override
                    public void onPositiveClick(String msg) {
                        // The share runs before statistics are recorded. Statistics are counted
                        // only on confirmation, and only when the inherited statistics field has
                        // been set.
                        share2Conversations(activity, data, msg);

                        MsgForwardStatistics statistics = mMsgForwardStatistics;
                        if (statistics != null) {
                            statistics.forwardMsgStatistics();
                        }
                    }

                    @Override
                    public void onResetAppendHint(EditText tvSubTitle) {
                        resetAppendHint(tvSubTitle);
                    }

                    // Cancelling needs no cleanup, because nothing has been sent or shown besides
                    // the dialog.
                    @Override
                    public void onNegativeClick() {
                    }
                });
            }

            @Override
            public void onException(String field, String msg) {
                if (!AndTools.isActivityActive(activity)) {
                    return;
                }

                AndTools.showErrorToast(field, msg);
            }

            // Progress updates of the permission check are ignored.
            @Override
            public void onProgress(Object data, int progress) {

            }
        });
    }
}
