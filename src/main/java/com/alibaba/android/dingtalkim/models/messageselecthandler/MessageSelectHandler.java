/*
 * Base class for an action applied to chat messages the user has selected. Subclasses supply the
 * menu item's text, icon and accessibility description, decide which messages they accept, and
 * perform sendMessages. onHandle passes the selection to handleMessage, which filters it through
 * isMessageSupport and a read-only space-file check. It then sorts the remaining messages by
 * creation time and reports a statistics event. It either sends them directly or first shows a
 * dialog when some messages were dropped.
 */
package com.alibaba.android.dingtalkim.models.messageselecthandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.MessagesSelectManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MessageSelectHandler {

    protected Activity mActivity;
    protected MessagesSelectManager mMessagesSelectManager;

    public MessageSelectHandler(Activity context, MessagesSelectManager messagesSelectManager){
        this.mActivity = context;
        this.mMessagesSelectManager = messagesSelectManager;
    }

    /**
     * 消息选择菜单的文案
     */
    public abstract void fillText(TextView textView);

    /**
     * 消息选择菜单的icon
     */
    public abstract void fillIcon(ImageView iconView);

    /**
     * 消息选择菜单的辅助功能标识的描述
     */
    public abstract void fillContentDescription(View itemView);

    /**
     * handleMessage calls this once per selected message. Only messages returning true, and also
     * passing the read-only space-file check, reach sendMessages.
     */
    public abstract boolean isMessageSupport(Message message);

    /**
     * Called only when at least one message was dropped, and given the whole original selection.
     * Returning null or empty skips the dialog and sends nothing.
     */
    public abstract String getMessageUnsupportTip(Collection<Message> selectedMessages);

    /**
     * Receives the filtered messages oldest first. It is also called with an empty list when the
     * user confirms a dialog in which no message was supported.
     */
    public abstract void sendMessages(Conversation conversation, List<Message> messages);

    /**
     * Returning null or empty, as this default does, turns off the ctrlClicked statistics event.
     */
    protected String getStatisticsClickName(){
        return null;
    };

    /**
     * Extra properties merged into the ctrlClicked event after the num entry, so a num key here
     * overrides the count.
     */
    protected Map<String,String> getStatisticsExtension(){
        return null;
    }

    public abstract void destroy();

    /**
     * Returns true only when conversationId is positive and equals the uid of one of the current
     * user's org employee entries. A null entry in that list ends the scan with false, even if a
     * later entry would match.
     */
    public boolean isAdmin(Long conversationId){
        if (conversationId == null){
            return  false;
        }

        if (conversationId.longValue() <= 0){
            return false;
        }

        boolean isAdmin = false;
        UserProfileExtensionObject userProfileExtensionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (userProfileExtensionObject != null && userProfileExtensionObject.orgEmployees != null && userProfileExtensionObject.orgEmployees.size() != 0) {
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : userProfileExtensionObject.orgEmployees) {
                if (orgEmployeeExtensionObject == null){
                    return false;
                }
                if (orgEmployeeExtensionObject.uid == conversationId.longValue()){
                    isAdmin = true;
                    break;
                }
            }

        }

        return isAdmin;
    }

    public boolean isReadOnlySpaceFile(Message message){

        boolean isReadOnlySpaceFile = false;

        if (message != null && message.messageContent() != null){
            int type = message.messageContent().type();
            // 500、501 为钉盘文件类消息
            if (500 != type && 501 != type){
                return false;
            }
            // The read-only flag comes from the conversation's extension map, where the value
            // under doc_readonly must equal "1". A missing conversation or extension gives false.
            if (message.conversation() != null && message.conversation().extension() != null){
                Map<String,?> map = message.conversation().extension();
                if (TextUtils.equals((CharSequence) map.get("doc_readonly"),"1")){
                    isReadOnlySpaceFile = true;
                }
            }
        }

        return isReadOnlySpaceFile;
    }

    /**
     * 消息处理的实际实现方法
     * @param conversation 选择的消息会话对应的会话
     * @param messages 已经选择好的消息
     */
    public void onHandle(Conversation conversation, Collection<Message> messages){
        // Public entry point; subclasses can override it to add work around the final
        // handleMessage.
        handleMessage(conversation, messages);
    }

    /**
     * Sorts in place, oldest first. Because Collections.sort is stable, messages with equal
     * createdAt keep their relative order.
     */
    private void sortByCreatedAt(List<Message> messageList) {

        if (messageList == null || messageList.size() <= 0 ){
            return;
        }

        Collections.sort(messageList, new Comparator<Message>() {
            @Override
            public int compare(Message o1, Message o2) {
                if (o1.createdAt() > o2.createdAt()){
                    return 1;
                }else if (o1.createdAt() < o2.createdAt()){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
    }

    /**
     *
     * @param targetMessages 目标数量
     * @return 限制的发送最大大小
     */
    protected int calculateLimitSize(int targetMessages){
        // Divides 999 by targetMessages + 1 and clamps the result to 9..50. For example, 1 target
        // gives 999/2 = 499, clamped to 50. 30 targets give 999/31 = 32. 200 targets give 999/201
        // = 4, raised to 9.
        return Math.max(Math.min((999/(targetMessages + 1)), 50), 9);
    }


    protected final void handleMessage(final Conversation conversation, Collection<Message> messages){
        // A null conversation or an empty selection does nothing.
        if (conversation == null || messages == null || messages.size() == 0){
            return;
        }
        final List<Message> targetMessages = new ArrayList<>();
        for (Message message : messages){
            boolean readOnlySpaceFileSupported = true;
            // A read-only space file is kept only when isAdmin accepts the conversation's owner
            // id.
            if (isReadOnlySpaceFile(message)){
                if (!isAdmin(conversation.getOwnerId())){
                    readOnlySpaceFileSupported = false;
                }
            }
            boolean isMessageSupport = isMessageSupport(message);
            //对只读的钉盘文件，只有管理员可以处理
            if (isMessageSupport && readOnlySpaceFileSupported){
                targetMessages.add(message);
            }
        }

        // Sorting and the statistics event happen before any dialog, so the event counts the
        // supported messages even if the user later cancels.
        sortByCreatedAt(targetMessages);
        ctrlClicked(targetMessages);

        // 用户选择的消息中有不支持的消息
        if (targetMessages.size() < messages.size()){
            // The tip is built from the full original selection, not from the filtered list.
            String unsupportTip = getMessageUnsupportTip(messages);
            if (TextUtils.isEmpty(unsupportTip)){
                return ;
            }
            DoraemonTools.getStatistics().ctrlClicked("chat_more_nosupport_msg_click");
            // When nothing is supported, the positive button is an acknowledgment and no cancel
            // button is added. Clicking it still calls sendMessages with the empty list.
            final boolean allNotSupport = targetMessages.size() == 0;


            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mActivity);
            builder.setMessage(unsupportTip);
            builder.setPositiveButton(allNotSupport ? R.string.dt_common_i_know : R.string.dt_im_trans_neglect_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DoraemonTools.getStatistics().ctrlClicked("chat_more_nosupport_msg_ok");
                    sendMessages(conversation,targetMessages);
                    dialog.dismiss();
                }
            });
            if (!allNotSupport){
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            builder.create().setCanceledOnTouchOutside(true);
            builder.show();

        }else{
            // Every message was supported, so they are sent without asking.
            sendMessages(conversation,targetMessages);
        }

    }

    /**
     * Reports the named event with num set to the list size. messages must be non-null once a name
     * is configured.
     */
    public void ctrlClicked(List<Message> messages) {
        String name = getStatisticsClickName();
        if (TextUtils.isEmpty(name)){
            return;
        }
        Map<String,String> properties = new HashMap<>(4);
        properties.put("num",Integer.toString(messages.size()));
        if (getStatisticsExtension() != null){
            properties.putAll(getStatisticsExtension());
        }
        DoraemonTools.getStatistics().ctrlClicked(name, properties);
    }

    /**
     * 展示一个加载中dialog
     */
    protected void showLoadingDialog(){

        // The loading dialog is toggled through app-wide local broadcasts, and whatever receiver
        // is registered for these actions shows or hides it.
        Intent intent = new Intent("intent_action_show_loading_dialog");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);

    }

    /**
     * 隐藏dialog
     */
    protected void dismissLoadingDialog(){

        Intent intent = new Intent("intent_action_dismiss_loading_dialog");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);

    }

}
