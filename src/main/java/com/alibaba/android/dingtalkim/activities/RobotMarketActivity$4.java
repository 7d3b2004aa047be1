/*
 * Handles taps on robot rows. It maps the list position to an adapter index, opens that template's
 * profile with the current conversation attached if there is one, and records a click event.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;

import java.util.HashMap;

import unnamed.CallbackFactory;

final class RobotMarketActivity$4 implements AdapterView.OnItemClickListener {
    final RobotMarketActivity owner;

    RobotMarketActivity$4(RobotMarketActivity activity) {
        owner = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so subtracting them gives the adapter index; with
        // the one header, position 0 gives -1, which the range check skips.
        int realPosition = position - owner.listView.getHeaderViewsCount();
        if(realPosition >= 0 && realPosition < owner.adapter.getCount()) {
            BotTemplateModelObject bot = owner.adapter.getBotAt(realPosition);
            if(bot != null) {
                Bundle extras = null;
                if(owner.conversation != null) {
                    extras = new Bundle();
                    extras.putSerializable("conversation", owner.conversation);
                }

                ContactInterface.getInstance().showBotTemplateProfile(owner, bot.templateId, extras);
            }

            HashMap<String, String> extraStatistics = new HashMap<String, String>();
            if(owner.conversation != null) {
                extraStatistics.put("ding_group_id", owner.conversation.conversationId());
            }

            // Statistics are still sent when the item is null, just without a template id.
            if(bot != null) {
                extraStatistics.put("bots_template_id", String.valueOf(bot.templateId));
            }

            CallbackFactory.getInstance().ctrlClicked("im_bot_botlist_botcell_click", extraStatistics);
        }
    }
}
