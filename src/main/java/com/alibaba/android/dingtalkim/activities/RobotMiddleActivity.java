/*
 * Shows a robot's middle page. onCreate reads the robot user id and conversation from the intent
 * and closes the page if either is missing, onAttachedToWindow requests the bot info, and the
 * callback fills the views. Clicks open the robot market, a bot or template profile, or the robot
 * settings, and onDestroy unregisters the receiver that the callback made.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.uidic.forms.Item;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.receiver.ImRobotConversationReceiver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;

import unnamed.DataCallback;
import unnamed.R;
import unnamed.RobotDataManager;
import unnamed.RobotSettingLauncher;

/**
 * 机器人中间页
 */
public class RobotMiddleActivity extends IMBaseActivity implements View.OnClickListener {
    /** 机器人信息，从API中拿到 */
    BotModelObject bot;
    AvatarImageView avatarImage;
    LinearLayout nameLayout;
    TextView nameText;
    TextView creatorText;
    Item profileItem;
    ImRobotConversationReceiver receiver;
    /** 设置入口，管理员才能看到 */
    Item settingItem;
    /** 市场入口 */
    Item marketItem;
    /** 机器人唯一id */
    private long robotUserId;
    Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_middle);
        setTitle("");
        avatarImage = (AvatarImageView) findViewById(R.id.robot_avatar);
        nameText = (TextView) findViewById(R.id.tv_robot_name);
        creatorText = (TextView) findViewById(R.id.tv_creator_tip);
        settingItem = (Item) findViewById(R.id.robot_setting);
        profileItem = (Item) findViewById(R.id.robot_profile);
        marketItem = (Item) findViewById(R.id.robot_market);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);

        marketItem.setOnClickListener(this);
        // -1 is the default when the extra is absent, which checkArguments rejects because it
        // needs a positive id.
        robotUserId = getIntent().getLongExtra("im_robot_user_id", -1);
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        // An invalid start finishes the page; onAttachedToWindow repeats the check so no bot
        // request is made for it.
        if (!checkArguments()) {
            finish();
        }
    }

    private boolean checkArguments() {
        return robotUserId > 0 && conversation != null;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (checkArguments()) {
            showLoadingDialog();
            RobotMiddleActivity$1 callback = new RobotMiddleActivity$1(this);
            DataCallback apiEventListener = ((EventButler)Doraemon.getArtifact("EVENTBUTLER"))
                    .newCallback(callback, DataCallback.class, this);
            RobotDataManager.getInstance().getBotInfo(robotUserId, apiEventListener);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity; the avatar shares the profile branch, and profile and
        // setting clicks do nothing until the bot has loaded.
        if (view == marketItem) {
            IMInterface.getInstance().showRobotMarket(RobotMiddleActivity.this, null);
        } else if (view == profileItem || view == avatarImage) {
            if (bot != null) {
                // A positive globalBotUid on the bot's template opens the bot profile by botUid;
                // otherwise the template profile is opened by templateId.
                if (bot.botTemplateModelObject != null && bot.botTemplateModelObject.globalBotUid > 0) {
                    ContactInterface.getInstance().showBotProfile(this, bot.botUid, null);
                } else {
                    ContactInterface.getInstance().showBotTemplateProfile(this, bot.templateId, null);
                }
            }
        } else if (view == settingItem) {
            // Settings need a loaded, manageable bot and a conversation, the same conditions under
            // which the callback shows this item.
            if (bot != null && bot.isManageable() && conversation != null) {
                RobotSettingLauncher.launch(this, bot, conversation);
                HashMap<String, String> extraStatistics = new HashMap<String, String>();
                extraStatistics.put("ding_group_id", conversation.conversationId());
                extraStatistics.put("bots_id", String.valueOf(bot.botUid));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and cleared before the superclass teardown; it is null if
        // bot info never arrived or carried a direct setting URL.
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
        super.onDestroy();
    }
}
