/*
 * Second step of sending notepad text. It receives the conversation fetched by
 * ConversationIdCallback and posts that parent's notepadText to it, first renaming the group when
 * the activity holds a different nextTitle. After the message is handed to IMInterface, the
 * activity's pending minutesFailAlarm is cleared so it is not raised later. A null conversation
 * only shows a failure toast. onException follows ConversationIdCallback's failure path, raising
 * the alarm for errors with a code other than 408.
 */
package com.alibaba.android.teleconf.activities;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.UserInfoManager;

final class SendNotepadCallback implements Callback {
    final ConversationIdCallback parent;

    SendNotepadCallback(ConversationIdCallback dataCallback) {
        this.parent = dataCallback;
    }

    @Override
    public final void onProgress(Object data, int progress) {
    }

    @Override
    public final void onSuccess(Object data) {
        Conversation conv = (Conversation) data;
        if (conv != null) {
            AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Send msg to group");
            final String curTitle = conv.title();
            // The rename happens only when both titles are non-empty and differ. For example, a
            // current title "A" with nextTitle "B" renames the group, while an empty nextTitle
            // leaves the title unchanged.
            if (!TextUtils.isEmpty(curTitle) && !TextUtils.isEmpty(parent.activity.nextTitle) && !curTitle.equals(parent.activity.nextTitle)) {
                List<String> titleData = new ArrayList<>();
                // The title-update message is built from two arguments: the current user's id,
                // followed by the new title.
                titleData.add(String.valueOf(UserInfoManager.getInstance().getUserId()));
                titleData.add(parent.activity.nextTitle);
                Message msg = IMEngine.getIMService(MessageBuilder.class)
                        .buildTextMessage(null, "im_update_group_title", titleData);
                conv.updateTitle(parent.activity.nextTitle, msg, null);

                AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Update group title " + parent.activity.nextTitle);
            }

            IMInterface.SendMessageObject msgObj = new IMInterface.SendMessageObject();
            // The send passes no callback, so this code does not observe whether the message was
            // delivered.
            msgObj.messageType = 1;
            msgObj.messageData = parent.notepadText;
            IMInterface.getInstance().sendMessage(conv, msgObj, null);
            DisplayUtils.showToast(R.string.conf_txt_notepad_send_msg_toast);

            if (parent.activity.minutesFailAlarm != null){
                parent.activity.minutesFailAlarm = null;
            }
        } else {
            DisplayUtils.showToast(parent.activity.getString(R.string.conf_txt_notepad_send_msg_failed_toast));
        }
    }

    @Override
    public final void onException(String errorCode, String reason) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Get conv " + errorCode + reason);
        DisplayUtils.showToast(parent.activity.getString(R.string.conf_txt_notepad_send_msg_failed_toast));

        if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(errorCode)){
            // An unparsable code stays 0, so it is treated as a non-408 error and raises the
            // alarm.
            int code = 0;
            try{
                code = Integer.parseInt(errorCode);
            }catch (NumberFormatException ex){
                // ignore exception
            }

            if(code != 408 && parent.activity.minutesFailAlarm != null){
                parent.activity.minutesFailAlarm.actionReason = reason;
                TeleConfAlarmHelper.instance().alarm(parent.activity.minutesFailAlarm);
                parent.activity.minutesFailAlarm = null;
            }
        }
    }
}
