/*
 * Handles the bot-info response for the robot middle page. A bot with a direct setting URL is
 * opened through the URL router and the page closes. Otherwise the bot is stored, a conversation
 * receiver is built once, and the views are filled and shown according to the bot's name, creator,
 * manage right and template.
 */
package com.alibaba.android.dingtalkim.activities;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.UrlRouter;

final class RobotMiddleActivity$1 implements DataCallback {
    final RobotMiddleActivity owner;

    RobotMiddleActivity$1(RobotMiddleActivity activity) {
        owner = activity;
    }

    public void onDataReceived(Object o) {
        BotModelObject bot = (BotModelObject)o;
        owner.dismissLoadingDialog();
        if(bot != null) {
            if(!TextUtils.isEmpty(bot.directSettingBotURL)) {
                UrlRouter.getInstance().open(owner, bot.directSettingBotURL, null);
                owner.finish();
            } else {
                owner.bot = bot;
                // Built only once per activity and unregistered in onDestroy.
                if(owner.receiver == null) {
                    owner.receiver = new RobotMiddleActivity$2(owner, owner, owner.conversation);
                }

                owner.avatarImage.setNameAndIcon(bot.name, bot.icon);
                if(!TextUtils.isEmpty(bot.name)) {
                    owner.nameLayout.setVisibility(View.VISIBLE);
                    owner.nameText.setText(bot.name);
                }

                if(!TextUtils.isEmpty(bot.creatorNick)) {
                    owner.creatorText.setText(owner.getString(R.string.icon_robot_creator, bot.creatorNick));
                }

                if(bot.isManageable()) {
                    owner.settingItem.setVisibility(View.VISIBLE);
                    owner.settingItem.setOnClickListener(owner);
                }

                // The profile entry is shown, and the avatar made clickable, only for templates
                // that are not custom ones.
                if(!BotTemplateModelObject.isCustomTemplate(bot.templateId)) {
                    owner.profileItem.setVisibility(View.VISIBLE);
                    owner.profileItem.setOnClickListener(owner);
                    owner.avatarImage.setOnClickListener(owner);
                }

                owner.marketItem.setVisibility(View.VISIBLE);
            }
        }

    }

    public void onProgress(Object o, int i) {
    }

    public void onException(String code, String msg) {
        owner.dismissLoadingDialog();
        DisplayUtils.showError(code, msg);
        // For this one error code the page also closes; other errors leave it open after the error
        // is shown.
        if("300002".equals(code)) {
            owner.finish();
        }

    }
}
