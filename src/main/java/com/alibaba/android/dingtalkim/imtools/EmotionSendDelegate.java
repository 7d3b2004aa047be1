/*
 * Unpacks a chosen emotion and its target conversation from an Intent handed in as the first
 * parameter, and asks EmotionSendManager to confirm and send it. The host activity is finished
 * once the send is started, or at once when the Intent carries no conversation. Choosing no in the
 * dialog leaves the activity open.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.wukong.im.Conversation;

public class EmotionSendDelegate implements ActivityLogicInjecter {
    @Override
    public void doLogic(final Activity activity, Object[] params) {
        // Every guard must pass or nothing happens: the activity must be live and a
        // DingtalkBaseActivity, and params[0] must be an Intent. Any further entries of params are
        // ignored.
        if (null != activity && AndTools.isActivityActive(activity) && activity instanceof DingtalkBaseActivity && params != null && params.length != 0 && params[0] instanceof Intent) {
            final Intent intent = (Intent) params[0];
            String packageId = intent.getStringExtra("intent_key_emotion_package_id");
            // Missing numeric extras default to 0 and missing strings arrive as null. A null
            // send_text makes the manager show a confirmation dialog instead of sending straight
            // away.
            long emotionId = intent.getLongExtra("intent_key_emotion_id", 0);
            int emotionType = intent.getIntExtra("intent_key_emotion_type", 0);
            String mediaId = intent.getStringExtra("intent_key_emotion_media_id");
            String authMediaId = intent.getStringExtra("intent_key_emotion_auth_media_id");
            String emotionTitle = intent.getStringExtra("intent_key_send_emotion_title");
            String sendText = intent.getStringExtra("send_text");
            Conversation conversation = (Conversation) intent.getExtras().getSerializable("conversation");
            if (conversation != null) {
                EmotionSendManager.getInstance().showSendDialog(activity, packageId, emotionId, emotionType, mediaId, authMediaId, conversation, emotionTitle, new EmotionSendManager.SendDialogListener() {
                    @Override
                    public void onSend() {
                        // The send callback can run after a dialog click, by which time the
                        // activity may be gone, so its liveness is checked again before finishing.
                        if (AndTools.isActivityActive(activity)) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, sendText);
            } else if (AndTools.isActivityActive(activity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}
