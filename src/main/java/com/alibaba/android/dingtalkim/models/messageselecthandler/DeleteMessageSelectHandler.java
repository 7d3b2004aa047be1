/*
 * Implements the delete action of the multi-select message bar. The fill methods give the button
 * its delete label, description and icon, every message is accepted, and sendMessages asks for
 * confirmation before deleting. Only the confirm button deletes the selected messages and leaves
 * select mode through the shared MessagesSelectManager; cancel only closes the dialog and keeps
 * the selection. getStatisticsClickName supplies the click-event name for this action.
 */
package com.alibaba.android.dingtalkim.models.messageselecthandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.List;

/**
 * 删除消息
 */
public class DeleteMessageSelectHandler extends MessageSelectHandler {
    /**
     * Checked at the top of each method: when AndroidInstantRuntime.support accepts a call,
     * ipc$dispatch gets the receiver and arguments and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    public DeleteMessageSelectHandler(Activity activity, MessagesSelectManager messagesSelectManager) {
        super(activity, messagesSelectManager);
    }

    @Override
    public void fillContentDescription(View view) {
        if (AndroidInstantRuntime.support($ipChange, "78537")) {
            $ipChange.ipc$dispatch("78537", new Object[]{this, view});
        } else if (view != null) {
            view.setContentDescription(this.mActivity.getText(R.string.message_more_delete));
        }
    }

    @Override
    public void fillIcon(ImageView imageView) {
        if (AndroidInstantRuntime.support($ipChange, "78538")) {
            $ipChange.ipc$dispatch("78538", new Object[]{this, imageView});
        } else if (imageView != null) {
            imageView.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.message_more_icon_delete));
        }
    }

    @Override
    public void fillText(TextView textView) {
        if (AndroidInstantRuntime.support($ipChange, "78539")) {
            $ipChange.ipc$dispatch("78539", new Object[]{this, textView});
        } else if (textView != null) {
            textView.setText(this.mActivity.getText(R.string.message_more_delete));
        }
    }

    /**
     * Every message, including null, is accepted, so getMessageUnsupportTip never has a tip and
     * returns null.
     */
    @Override
    public boolean isMessageSupport(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "78542")) {
            return ((Boolean) $ipChange.ipc$dispatch("78542", new Object[]{this, message})).booleanValue();
        }
        return true;
    }

    @Override
    public String getMessageUnsupportTip(Collection<Message> collection) {
        if (AndroidInstantRuntime.support($ipChange, "78540")) {
            return (String) $ipChange.ipc$dispatch("78540", new Object[]{this, collection});
        }
        return null;
    }

    @Override
    public void sendMessages(Conversation conversation, final List<Message> list) {
        if (AndroidInstantRuntime.support($ipChange, "78543")) {
            $ipChange.ipc$dispatch("78543", new Object[]{this, conversation, list});
        } else if (list != null && list.size() > 0) {
            // Cancel only dismisses the dialog and leaves the selection in place. show() returns
            // the dialog, and touching outside it is then allowed to cancel it, again without
            // leaving select mode.
            new DDAppCompatAlertDialog.Builder(this.mActivity).setMessage(R.string.message_more_delete_confirmation).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "78534")) {
                        $ipChange.ipc$dispatch("78534", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    dialogInterface.dismiss();
                }
            }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "78532")) {
                        $ipChange.ipc$dispatch("78532", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    // delete is called once per message, in list order, with a null argument.
                    // Select mode ends only after every call has been issued, and the dialog is
                    // dismissed last.
                    for (Message message : list) {
                        message.delete(null);
                    }
                    MessagesSelectManager messagesSelectManager = DeleteMessageSelectHandler.this.mMessagesSelectManager;
                    if (messagesSelectManager != null) {
                        messagesSelectManager.exitSelectMode();
                    }
                    dialogInterface.dismiss();
                }
            }).show().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "78535")) {
            $ipChange.ipc$dispatch("78535", new Object[]{this});
        }
    }

    /**
     * Constant click-event name for the delete action.
     */
    @Override
    protected String getStatisticsClickName() {
        if (AndroidInstantRuntime.support($ipChange, "78541")) {
            return (String) $ipChange.ipc$dispatch("78541", new Object[]{this});
        }
        return "chat_more_delete_click";
    }
}
