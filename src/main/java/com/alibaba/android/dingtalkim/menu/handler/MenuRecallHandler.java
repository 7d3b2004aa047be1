/*
 * Recalls a chat message from the recall menu. handle opens a shared progress dialog and reads the
 * content type. Type 504 messages carrying a SpaceLinkDo first go through a space-link permission
 * check, and recall runs only when that check succeeds; every other message goes straight to
 * recall. recall uses the IM API's recallMsg for types 500, 501 and 504, and Message.recallMessage
 * for all other types. Each completion callback dismisses the dialog and clears the field, and a
 * success shows a confirmation dialog only the first time.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.rpc.RpcCenter;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Recall menu.
 */
public class MenuRecallHandler implements ChatMenuHandler {

    /**
     * Shared by handle, the space-link progress callback and recall. Each recall callback sets it
     * back to null, so the next recall builds a new dialog on its own context.
     */
    private DDProgressDialog progressDialog;

    @Override
    public void handle(Context context, Conversation conversation, Message message, long value,
                       ChatMsgMenuContext extension) {

        // The callbacks further down are created with the context cast to Activity, so a
        // non-Activity context ends the action before any dialog appears.
        if (context == null || message == null || !(context instanceof Activity)) {
            return;
        }

        DoraemonTools.getStatistics().ctrlClicked("chat_recall_success");
        showLoadingDialog(context);

        // -1 marks a message without content. It matches none of the type checks, so it skips the
        // space-link step and takes the recallMessage branch.
        int type = -1;
        if (message.messageContent() != null) {
            type = message.messageContent().type();
        }

        // When this returns true, the recall carries on later from the space callback, so handle
        // must not also call recall here.
        boolean isRecallSpaceLink = recallSpaceLink(context, conversation, message, type);
        if (isRecallSpaceLink) {
            return;
        }
        // start recall
        recall(context, conversation, message, type);
    }

    private boolean recallSpaceLink(Context context, final Conversation conversation, final Message message,
                                    int messageType) {

        // Only type 504 goes through the space-link check; any other type returns false and falls
        // through to the plain recall.
        if (messageType != 504) {
            return false;
        }

        if (context == null || !(context instanceof Activity) || conversation == null) {
            return false;
        }

        if (message == null) {
            return false;
        }

        Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
        // A type 504 message without a SpaceLinkDo payload returns false, so handle recalls it
        // directly through the RPC branch.
        if (!(thirdPartyDo instanceof SpaceLinkDo)) {
            return false;
        }

        final SpaceLinkDo sld = (SpaceLinkDo) thirdPartyDo;
        final Context contextFinal = context;
        final int messageTypeFinal = messageType;
        ApiEventListener apiEventListener = new ApiEventListener<Void>() {
            @Override
            public void onProgress(Object o, int i) {

                // the space module reports loading dialog changes as string flags
                if (!(o instanceof String)) {
                    return;
                }

                String flag = (String) o;
                // These string flags let the space module drive this handler's dialog; because
                // handle already created it, showing it only reshows the existing one.
                if (TextUtils.equals("showLoadingDialogOfRecallSpaceLink", flag)) {
                    showLoadingDialog(contextFinal);
                } else if (TextUtils.equals("dismissLoadingDialogOfRecallSpaceLink", flag)) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onException(String s, String s1) {
                dismissLoadingDialog();
                // The message is not recalled here; clearing the field makes the next handle call
                // build a new dialog.
                progressDialog = null;
                AndTools.showErrorToast(s, s1);
            }

            @Override
            public void onDataReceived(Void aVoid) {
                // Permission granted. Because the type is 504, recall sends it down the recallMsg
                // branch.
                recall(contextFinal, conversation, message, messageTypeFinal);
            }
        };

        SpaceInterface.getInterfaceImpl().recallPermissionForSpaceLink((Activity) context, sld, conversation,
                DoraemonTools.newCallback(apiEventListener, ApiEventListener.class, (Activity) context));

        // Tells handle that the space callback now owns the rest of the flow.
        return true;
    }

    private void recall(final Context context, final Conversation conversation, final Message message, int type) {

        // This check repeats because recall is also reached from the space callback; on failure it
        // closes the dialog that handle opened rather than leaving it on screen.
        if (context == null || message == null || !(context instanceof Activity)) {
            dismissLoadingDialog();
            return;
        }

        // A space progress flag may have dismissed the dialog before this point, so it is shown
        // again here.
        showLoadingDialog(context);

        // Type 1600 only adds a click statistic and still takes the recallMessage branch below.
        if (type == 1600) {
            StatisticUtil.recordClick("im_ding_card_recall");
        }

        // These types are recalled by message id through the IM API, and the local recall status
        // is then set by hand in onDataReceived.
        if (type == 500 || type == 501 || type == 504) {

            RpcCenter.getInstance().getIMAPI().recallMsg(message.messageId(), ((EventButler)
                    Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener() {

                @Override
                public void onProgress(Object result, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    dismissLoadingDialog();
                    progressDialog = null;

                    // Only when MessageUtils treats the error code as an already-deleted message
                    // is the server's reason shown; any other failure gets the generic failure
                    // text.
                    if (MessageUtils.isAlreadyDeleteMsg(code)) {
                        AndTools.showToast(reason);
                    } else {
                        AndTools.showToast(R.string.msg_recall_failed);
                    }
                }

                @Override
                public void onDataReceived(Object aVoid) {
                    dismissLoadingDialog();
                    progressDialog = null;
                    showRecallSuccess(context);
                    message.updateLocalRecallStatus(1);
                }
            }, ApiEventListener.class, (Activity) context));

        } else {
            // All other types are recalled through the message object itself, with the callback
            // wrapped by the EVENTBUTLER artifact and tied to the Activity.
            message.recallMessage(((EventButler) Doraemon
                    .getArtifact("EVENTBUTLER")).newCallback(new Callback<Void>() {
                @Override
                public void onException(String s, String s1) {
                    dismissLoadingDialog();
                    progressDialog = null;

                    if (MessageUtils.isAlreadyDeleteMsg(s)) {
                        AndTools.showToast(s1);
                    } else {
                        AndTools.showToast(R.string.msg_recall_failed);
                    }
                }

                @Override
                public void onSuccess(Void aVoid) {
                    dismissLoadingDialog();
                    progressDialog = null;
                    showRecallSuccess(context);
                }

                @Override
                public void onProgress(Void aVoid, int i) {

                }
            }, Callback.class, (Activity) context));
        }
    }

    private void showRecallSuccess(Context context) {

        if (context == null) {
            return;
        }

        // The flag is stored once for the whole application, so only the first successful recall
        // shows this dialog and later recalls finish silently.
        boolean flag = PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "pref_key_recalled",
                false);
        if (!flag) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
            builder.setMessage(R.string.msg_recall_success);
            builder.setPositiveButton(R.string.sure, null);
            builder.create().show();

            PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), "pref_key_recalled", true);
        }
    }

    private void showLoadingDialog(Context context) {

        // Repeated calls during one recall (from handle, the space flags and recall) reuse this
        // dialog instead of stacking new ones.
        if (this.progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return;
        }

        if (context == null) {
            return;
        }

        this.progressDialog = new DDProgressDialog(context);
        this.progressDialog.setMessage(DingtalkBase.getInstance().getApplication().getString(R.string.msg_recalling));
        this.progressDialog.show();
        // Not cancelable, so the dialog stays until a callback or a dismiss flag closes it.
        progressDialog.setCancelable(false);
    }

    private void dismissLoadingDialog() {

        // This only hides the dialog; the field is cleared by the callbacks, so a later show flag
        // can bring back the same dialog.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
