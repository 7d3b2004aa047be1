/*
 * Relays robot changes for one conversation to overridable hooks. The constructor registers this
 * receiver on the local broadcast helper for four actions, but only when both the activity and the
 * conversation are non-null. unregister() undoes that under the same condition, so owners call it
 * when the screen goes away. A broadcast is acted on only when the conversation id it carries
 * matches the held conversation. Then one empty protected hook runs, and a subclass overrides the
 * hooks it needs.
 */
package com.alibaba.android.dingtalkim.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wukong.im.Conversation;

import unnamed.LocalBroadcastHelper;

/**
 * Im消息监听工具
 */
public class ImRobotConversationReceiver extends BroadcastReceiver {
    /**
     * Conversation whose id every incoming broadcast is compared against; null disables both
     * registration and all dispatch.
     */
    private Conversation conversation;

    private Activity activity;


    public ImRobotConversationReceiver(Activity activity, Conversation conversation) {
        this.activity = activity;
        this.conversation = conversation;
        if (activity != null && this.conversation!=null) {
            IntentFilter commandReceiver = new IntentFilter();
            commandReceiver.addAction("action_im_robot_created");
            commandReceiver.addAction("action_im_robot_updated");
            commandReceiver.addAction("action_im_robot_deleted");
            commandReceiver.addAction("light_app_im_robot_change");
            LocalBroadcastHelper.getInstance(activity).registerReceiver(this, commandReceiver);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The three robot actions carry the robot as a serializable extra; a missing extra
            // yields null, which isRobotInConversation rejects.
            if ("action_im_robot_created".equals(intent.getAction())) {
                BotModelObject robotModelObject = (BotModelObject) intent.getSerializableExtra("intent_key_robot_object");
                if (isRobotInConversation(robotModelObject)) {
                    onRobotCreated(robotModelObject);
                }
            } else if ("action_im_robot_updated".equals(intent.getAction())) {
                BotModelObject robotModelObject = (BotModelObject) intent.getSerializableExtra("intent_key_robot_object");
                if (isRobotInConversation(robotModelObject)) {
                    onRobotUpdated(robotModelObject);
                }
            } else if ("action_im_robot_deleted".equals(intent.getAction())) {
                BotModelObject robotModelObject = (BotModelObject) intent.getSerializableExtra("intent_key_robot_object");
                if (isRobotInConversation(robotModelObject)) {
                    onRobotDeleted(robotModelObject);
                }
            } else if ("light_app_im_robot_change".equals(intent.getAction())) {
                // The light-app action carries JSON text instead. For example,
                // {"cid":"abc","bizType":3,"botId":7} calls onBotChanged(7) when the held
                // conversation id is abc.
                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)) {
                    LightAppNotifyObject notifyObject = null;
                    // A parse failure is only printed; notifyObject stays null and the validity
                    // check below drops the broadcast.
                    try {
                        notifyObject = JSONObject.parseObject(data, LightAppNotifyObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Requires a non-empty cid and a positive botId, so a message whose botId is
                    // missing, 0 or negative is ignored even for bizType 1 or 2.
                    boolean isConversationDataValid = conversation != null && notifyObject != null && !TextUtils.isEmpty(notifyObject.cid) && notifyObject.botId > 0;
                    if (isConversationDataValid && notifyObject.cid.equals(conversation.conversationId())) {
                        // bizType values other than 1, 2 and 3 fall through with no hook called.
                        switch (notifyObject.bizType) {
                            case 1:
                                onBizTypeOne();
                                break;
                            case 2:
                                onBizTypeTwo();
                                break;
                            case 3:
                                onBotChanged(notifyObject.botId);
                                break;

                        }
                    }
                }

            }
        }
    }


    /**
     * Empty hook for bizType 3, given the botId from the message; the next two hooks serve bizType
     * 2 and 1 and take no arguments.
     */
    protected void onBotChanged(long botId) {
    }

    protected void onBizTypeTwo() {
    }

    protected void onBizTypeOne() {
    }

    /**
     * 机器人被删除
     */
    protected void onRobotDeleted(BotModelObject robotTo) {
    }

    /**
     * 机器人被更新
     */
    protected void onRobotUpdated(BotModelObject robotTo) {

    }

    /**
     * 机器人被添加
     */
    protected void onRobotCreated(BotModelObject robotTo) {

    }

    /**
     * True only when the robot's conv has a non-empty cid equal to the held conversation's id; a
     * null anywhere along the way gives false.
     */
    private boolean isRobotInConversation(BotModelObject robotTo) {
        boolean isConversationDataValid = conversation != null && robotTo != null && robotTo.conv != null && !TextUtils.isEmpty(robotTo.conv.cid);
        if (isConversationDataValid && robotTo.conv.cid.equals(conversation.conversationId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the constructor skipped registration, keeping both conditions in step; any
     * exception from the helper is printed and swallowed.
     */
    public final void unregister() {
        if (conversation != null && activity != null) {
            try {
                LocalBroadcastHelper.getInstance(activity).unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shape of the light-app JSON: the JSONField names map the keys cid, bizType and botId, and
     * absent numeric keys stay 0.
     */
    public static class LightAppNotifyObject {
        @JSONField(name = "cid")
        public String cid;
        @JSONField(name = "bizType")
        public int bizType;
        @JSONField(name = "botId")
        public long botId;

    }
}
