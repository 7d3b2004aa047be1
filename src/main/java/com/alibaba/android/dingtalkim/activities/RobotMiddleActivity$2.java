/*
 * Listens for robot changes in the owner's conversation and closes the middle page when the
 * changed or deleted robot is the one it shows, compared by botId; events that arrive before the
 * bot has loaded are ignored.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.receiver.ImRobotConversationReceiver;
import com.alibaba.wukong.im.Conversation;

final class RobotMiddleActivity$2 extends ImRobotConversationReceiver {
    final RobotMiddleActivity owner;

    RobotMiddleActivity$2(RobotMiddleActivity activity, Activity context, Conversation conversation) {
        super(context, conversation);
        owner = activity;
    }

    @Override
    protected void onBotChanged(long botId) {
        if(owner.bot != null && owner.bot.botId == botId) {
            owner.finish();
        }

    }

    @Override
    protected void onRobotDeleted(BotModelObject deletedBot) {
        if(deletedBot != null && owner.bot != null && deletedBot.botId == owner.bot.botId) {
            owner.finish();
        }

    }
}
