/*
 * First step of sending notepad text to a group conversation. It receives a conversation id,
 * fetches that conversation, and hands the result to SendNotepadCallback, which sends the stored
 * notepadText. If creating the conversation fails, it shows a toast. For a failure with both a
 * code and a reason other than 408, it also writes the reason into the activity's pending
 * minutesFailAlarm, raises it, and clears the field so the same alarm is not raised again.
 */
package com.alibaba.android.teleconf.activities;

import android.text.TextUtils;

import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.R;

final class ConversationIdCallback implements DataCallback {
    final TeleConfRunningActivity activity;
    final String notepadText;

    ConversationIdCallback(TeleConfRunningActivity teleConfRunningActivity, String notepadText) {
        this.activity = teleConfRunningActivity;
        this.notepadText = notepadText;
    }

    @Override
    public final void onDataReceived(Object data) {
        String convId = (String) data;
       // An empty or null id does nothing: there is no fetch and no toast.
       if (!TextUtils.isEmpty(convId)) {
            EventButler eventbutler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            IMEngine.getIMService(ConversationService.class).getConversation(eventbutler.newCallback(
                    new SendNotepadCallback(this), Callback.class, activity), convId);
        }
    }

    @Override
    public final void onProgress(Object data, int progress) {
    }

    @Override
    public final void onException(String errorCode, String reason) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Create conv " + errorCode + reason);

        DisplayUtils.showToast(activity.getString(R.string.conf_txt_notepad_send_msg_failed_toast));

        if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(errorCode)){
            // The code stays 0 when errorCode is not a number, so for example "abc" passes the 408
            // check and still raises the alarm.
            int code = 0;
            try{
                code = Integer.parseInt(errorCode);
            }catch (NumberFormatException ex){
                // ignore exception
            }

            if(code != 408 && activity.minutesFailAlarm != null){
                activity.minutesFailAlarm.actionReason = reason;
                TeleConfAlarmHelper.instance().alarm(activity.minutesFailAlarm);
                activity.minutesFailAlarm = null;
            }
        }
    }
}
