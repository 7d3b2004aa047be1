/*
 * Provides the Forward entry of the message selection menu and routes it to one of two forwarding
 * handlers. onHandle either shows a dialog offering batch forward (item 0) or merge forward (item
 * 1), or, when showOptionsDialog is false, goes straight to the batch handler. Both handlers are
 * created on first use and then reused with the same activity and select manager, and destroy
 * passes teardown on to whichever were created. This handler itself accepts every message and
 * sends nothing; its fill methods set the menu label, icon and accessibility text.
 */
package com.alibaba.android.dingtalkim.models.messageselecthandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardMessageSelectHandler extends MessageSelectHandler {
    private static transient IpChange $ipChange;

    /**
     * Both stay null until their option is first chosen; destroy skips the null ones.
     */
    private ForwardBatchSelectHandler batchHandler;
    private ForwardCombineSelectHandler combineHandler;
    /**
     * Starts true, so onHandle shows the options dialog unless the flag is changed.
     */
    private boolean showOptionsDialog = true;

    public ForwardMessageSelectHandler(Activity activity, MessagesSelectManager messagesSelectManager) {
        super(activity, messagesSelectManager);
    }

    /**
     * 惰性加载获取转发handler
     */
    private synchronized ForwardBatchSelectHandler getBatchSelectHandler() {
        if (AndroidInstantRuntime.support($ipChange, "78914")) {
            return (ForwardBatchSelectHandler) $ipChange.ipc$dispatch("78914", new Object[]{this});
        }
        if (batchHandler == null) {
            batchHandler = new ForwardBatchSelectHandler(mActivity, mMessagesSelectManager);
        }
        return batchHandler;
    }

    /**
     * 惰性加载获取合并转发handler
     */
    private synchronized ForwardCombineSelectHandler getCombineSelectHandler() {
        if (AndroidInstantRuntime.support($ipChange, "78916")) {
            return (ForwardCombineSelectHandler) $ipChange.ipc$dispatch("78916", new Object[]{this});
        }
        if (combineHandler == null) {
            // Creating the merge handler registers its broadcast receiver, so that receiver exists
            // only once merge forward has been chosen and is removed by destroy below.
            combineHandler = new ForwardCombineSelectHandler(mActivity, mMessagesSelectManager);
        }
        return combineHandler;
    }

    private void showForwardOptionsDialog(final Conversation conversation, final Collection<Message> messages) {
        if (AndroidInstantRuntime.support($ipChange, "78925")) {
            $ipChange.ipc$dispatch("78925", new Object[]{this, conversation, messages});
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Records the number of selected messages for the click statistic, using "0" for a null or
        // empty collection.
        map.put("num", (null == messages || messages.isEmpty()) ? "0" : String.valueOf(messages.size()));

        StatisticUtil.recordClick("chat_more_forward_click", map);
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mActivity);
        builder.setItems(mActivity.getResources().getStringArray(R.array.group_dt_im_forward_options), new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AndroidInstantRuntime.support($ipChange, "78900")) {
                    $ipChange.ipc$dispatch("78900", new Object[]{this, dialog, which});
                    return;
                }
                MessageSelectHandler handler = null;
                // The position follows the order of the group_dt_im_forward_options array; any
                // other position leaves the handler null and the click does nothing.
                switch (which) {
                    case 0:
                        handler = getBatchSelectHandler();
                        break;
                    case 1:
                        handler = getCombineSelectHandler();
                        break;
                }
                if (handler != null) {
                    // The chosen handler receives the same conversation and message collection
                    // that reached onHandle.
                    handler.handleMessage(conversation, messages);
                }

            }
        });
        builder.show();
    }

    @Override
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "78904")) {
            $ipChange.ipc$dispatch("78904", new Object[]{this});
            return;
        }
        // Calling destroy on the merge handler unregisters its receiver and releases the shared
        // ForwardCombineController.
        if (batchHandler != null) {
            batchHandler.destroy();
        }
        if (combineHandler != null) {
            combineHandler.destroy();
        }
    }

    @Override
    public void fillContentDescription(View view) {
        if (AndroidInstantRuntime.support($ipChange, "78907")) {
            $ipChange.ipc$dispatch("78907", new Object[]{this, view});
            return;
        }
        if (view == null) {
            return;
        }
        // The same string serves as both the visible label and the accessibility description.
        view.setContentDescription(mActivity.getText(R.string.message_more_forward));
    }

    @Override
    public void fillIcon(ImageView imageView) {
        if (AndroidInstantRuntime.support($ipChange, "78909")) {
            $ipChange.ipc$dispatch("78909", new Object[]{this, imageView});
            return;
        }
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.message_more_icon_forward));
    }

    @Override
    public void fillText(TextView textView) {
        if (AndroidInstantRuntime.support($ipChange, "78911")) {
            $ipChange.ipc$dispatch("78911", new Object[]{this, textView});
            return;
        }
        if (textView == null) {
            return;
        }
        textView.setText(mActivity.getText(R.string.message_more_forward));
    }

    @Override
    public void onHandle(Conversation conversation, Collection<Message> messages) {
        if (AndroidInstantRuntime.support($ipChange, "78923")) {
            $ipChange.ipc$dispatch("78923", new Object[]{this, conversation, messages});
            return;
        }
        if (showOptionsDialog) {
            // Without an activity the dialog cannot be built, so the selection is silently
            // dropped.
            if (mActivity != null) {
                showForwardOptionsDialog(conversation, messages);
            }
        } else {
            // Skips the dialog and always uses batch forwarding.
            getBatchSelectHandler().handleMessage(conversation, messages);
        }
    }

    @Override
    public String getMessageUnsupportTip(Collection<Message> messages) {
        if (AndroidInstantRuntime.support($ipChange, "78919")) {
            return (String) $ipChange.ipc$dispatch("78919", new Object[]{this, messages});
        }
        // No tip at this level; the merge handler builds its own tip for messages it rejects.
        return null;
    }

    @Override
    public boolean isMessageSupport(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "78921")) {
            return (Boolean) $ipChange.ipc$dispatch("78921", new Object[]{this, message});
        }
        // Every message passes here; ForwardCombineSelectHandler.isMessageSupport applies its own
        // type and forwardability checks.
        return true;
    }

    @Override
    public void sendMessages(Conversation originConv, List<Message> messages) {
        if (AndroidInstantRuntime.support($ipChange, "78924")) {
            $ipChange.ipc$dispatch("78924", new Object[]{this, originConv, messages});
        }
    }
}
