/*
 * Click handler for the robot market's header banner: opens a fixed bot template profile with the
 * activity's intent extras, then reports a click event.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

import java.util.HashMap;

import unnamed.CallbackFactory;

final class RobotMarketActivity$3 implements View.OnClickListener {
    final RobotMarketActivity owner;

    RobotMarketActivity$3(RobotMarketActivity activity) {
        owner = activity;
    }

    public void onClick(View v) {
        ContactInterface.getInstance().showBotTemplateProfile(owner, 30000L, owner.getIntent().getExtras());
        HashMap<String, String> extraStatistics = new HashMap<String, String>();
        extraStatistics.put("bots_template_id", "30000");
        // The group id is added to the statistics only when the page has a passed or fetched
        // conversation.
        if(owner.conversation != null) {
            extraStatistics.put("ding_group_id", owner.conversation.conversationId());
        }

        CallbackFactory.getInstance().ctrlClicked("im_bot_botstore_top_click", extraStatistics);
    }
}
