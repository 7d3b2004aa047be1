/*
 * Asks the user to confirm shielding a chat message, then sends the shield request and shows a
 * delayed progress dialog until it answers. handle logs a click with the current user id and
 * message id, and only when context, message and content are all present builds a confirm dialog
 * whose positive button calls shieldMessage. shieldMessage picks one of two request paths by
 * content type, sets the shielding flag, schedules the progress dialog and sends the request. Both
 * paths' callbacks clear the flag and dismiss the dialog, so the flag and the progressDialog field
 * are state shared between the request steps and the callbacks.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.rpc.RpcCenter;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

/**
 *   屏蔽消息
 */
public class MenuShieldHandler implements ChatMenuHandler {

    /**
     * True from just before a request is sent until either of its callbacks runs; the delayed
     * dialog checks it to decide whether to appear at all.
     */
    private boolean shielding;
    private DDProgressDialog progressDialog;

    /**
     * Waits 300 ms before showing the dialog, so a request answered sooner never shows one: if the
     * callback arrives at 200 ms it has already set shielding to false when the runnable runs at
     * 300 ms.
     */
    private void showProgressDialog(final Context context) {
        MainLooperHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shielding) {
                    progressDialog = new DDProgressDialog(context);
                    progressDialog.setMessage(context.getString(R.string.dt_message_shield_progressing));
                    progressDialog.show();
                }
            }
        }, 300L);
    }

    /**
     * The field stays null until a delayed runnable has actually shown a dialog, so a request that
     * finished within the delay has nothing to close here.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void shieldMessage(final Context context, final Message message) {
        int messageType = message.messageContent().type();
        // 网盘消息（500/501）走单独的屏蔽接口
        if (500 == messageType ||
                501 == messageType) {
            ApiEventListener listener = new ApiEventListener() {
                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onDataReceived(Object o) {
                    shielding = false;
                    dismissProgressDialog();
                    // Only this branch records the shield status on the local message; the other
                    // branch's success callback only clears the progress state.
                    message.updateLocalShieldStatus(1);

                }

                @Override
                public void onException(String errorCode, String localizedMsg) {
                    shielding = false;
                    dismissProgressDialog();
                    // For an already-deleted-message error code the server's localized text is
                    // shown; any other code gets the generic shield-failed string.
                    if (MessageUtils.isAlreadyDeleteMsg(errorCode)) {
                        AndTools.showToast(localizedMsg);
                    } else {
                        AndTools.showToast(context.getString(R.string.dt_message_shield_failed));
                    }
                }
            };
            // When the context is an Activity the listener is wrapped by the event butler together
            // with that Activity; otherwise the unwrapped listener goes to the request.
            if (context != null && context instanceof Activity) {
                listener = DoraemonTools.getEventButler().newCallback(listener, ApiEventListener.class, (Activity) context);
            }
            // Set before showProgressDialog so the delayed runnable sees true if the request is
            // still running when it fires.
            shielding = true;
            showProgressDialog(context);
            RpcCenter.getInstance().getIMAPI().shieldYunpanMsg(message.messageId(), listener);
        } else {
            Callback callback = new Callback<Void>() {
                @Override
                public void onProgress(Void data, int progress) {

                }

                @Override
                public void onSuccess(Void data) {
                    shielding = false;
                    dismissProgressDialog();
                }

                @Override
                public void onException(String code, String reason) {
                    shielding = false;
                    dismissProgressDialog();
                    if (MessageUtils.isAlreadyDeleteMsg(code)) {
                        AndTools.showToast(reason);
                    } else {
                        AndTools.showToast(context.getString(R.string.dt_message_shield_failed));
                    }
                }
            };
            if (context != null && context instanceof Activity) {
                callback = DoraemonTools.getEventButler().newCallback(callback, Callback.class, (Activity) context);
            }
            shielding = true;
            showProgressDialog(context);
            // Other messages are shielded through the message object itself; its failures are
            // reported the same way as in the other branch.
            message.shieldMessage(callback);
        }
    }

    @Override
    public void handle(Context context, Conversation c, Message msg, long dentryId, ChatMsgMenuContext chatMsgMenuContext) {
        // Falls back to an empty user id when there is no current profile and an empty message id
        // when msg is null, so the click is logged even when no dialog follows.
        String uid = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject() != null ? String.valueOf(ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject().uid) : "";
        String msgId = msg != null ? String.valueOf(msg.messageId()) : "";
        Map<String, String> args = new HashMap<>();
        args.put("user_id", uid);
        args.put("msg_id", msgId);
        DoraemonTools.getStatistics().ctrlClicked("chat_group_msg_block_selected", args);
        // The dialog is only built when there is a context to show it in and a message with
        // content to shield; otherwise only the click log happens.
        if (context != null && msg != null && msg.messageContent() != null) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
            builder.setMessage(DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_shield_actionsheet_title));
            builder.setPositiveButton(R.string.dt_message_shield_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    DoraemonTools.getStatistics().ctrlClicked("chat_group_msg_block_frame_block_btn_click", args);
                    shieldMessage(context, msg);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    DoraemonTools.getStatistics().ctrlClicked("chat_group_msg_block_frame_cancel_btn_click", args);
                }
            });
            // Because the dialog is cancelable, closing it with back or an outside tap logs
            // neither button event.
            builder.setDismissOnPaused(true).setCancelable(true).show();
        }
    }

}
