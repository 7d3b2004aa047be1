/*
 * Deletes a message from the chat menu after the user confirms in a dialog. Confirming first stops
 * video encoding for an outgoing video message that is still offline or sending, and then deletes
 * the message. Cancelling does nothing beyond the hook check.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.android.dingtalkim.video.VideoEncodeController;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

/**
 * 消息菜单 - 删除
 */
public class MenuDeleteHandler implements ChatMenuHandler {

    /**
     * Static hook read on every call. When the runtime accepts it, the call is handed off and the
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void handle(Context context, Conversation conversation, final Message message, long seed, ChatMsgMenuContext chatMsgMenuContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75977")) {
            change.ipc$dispatch("75977", new Object[]{this, context, conversation, message, seed, chatMsgMenuContext});
            return;
        }
        // Only a null message is rejected; the context goes straight to the dialog builder.
        if (message == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // The statistic is logged when the dialog opens, before the user confirms, so it also
        // counts deletions that are later cancelled.
        DoraemonTools.getStatistics().ctrlClicked("chat_delete_success", map);

        // 对话框提醒删除消息
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setMessage(R.string.dt_msg_delete_confirm)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    // Each anonymous listener has its own hook field and key, checked the same way
                    // as the outer method's.
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "75968")) {
                            change.ipc$dispatch("75968", new Object[]{this, dialog, which});
                            return;
                        }
                        // 删除同时停止相关队列中转码视频的转码
                        if ((message.status() == Message.MessageStatus.OFFLINE || message.status() == Message.MessageStatus.SENDING) &&
                                message.messageContent() != null &&
                                (message.messageContent().type() == 202 ||
                                        message.messageContent().type() == 254)) {
                            // 删除待转码或转码中的视频
                            VideoEncodeController.getInstance().cancelVideoEncode(message.messageId());
                        }
                        // Deletion comes after the encode cancel. That way a video of type 202 or
                        // 254 still in OFFLINE or SENDING status has its queued or running encode
                        // stopped by message id. The argument is null, so nothing here waits on
                        // the outcome.
                        message.delete(null);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IpChange change = $ipChange;
                        // The negative button runs only the hook check and has no action of its
                        // own.
                        if (AndroidInstantRuntime.support(change, "75963")) {
                            change.ipc$dispatch("75963", new Object[]{this, dialog, which});
                            return;
                        }
                    }
                })
                .show();

    }
}
