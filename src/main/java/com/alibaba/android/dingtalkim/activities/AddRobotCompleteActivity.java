/*
 * Shows the page reached after a bot has been added: the bot arrives either as a serialized object
 * in the intent or only as a "botId" extra, and the page finishes at once when no positive id is
 * found. When only the id is given, onAttachedToWindow fetches the bot through BotManager behind a
 * loading dialog, then calls showRobotInfo and rebuilds the options menu. The single menu item
 * appears only once the bot carries a conversation and opens it. Page entry and FAQ clicks are
 * reported through trackEvent, which adds conversation and bot ids when they are known.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.BotManager;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.ImageUrlHelper;
import unnamed.ResourceIds3;
import unnamed.UrlRouter;

/**
 * 添加机器人成功后跳转界面
 * 
 */
public class AddRobotCompleteActivity extends IMBaseActivity implements View.OnClickListener {
    /**
     * Comes from botModel when the object was passed, otherwise from the "botId" long extra, which
     * defaults to 0; only values above zero count as a bot id.
     */
    private long botId;
    LinearLayout contentLayout;
    /**
     * Stays null until the intent supplies it or the fetch in onAttachedToWindow returns;
     * showRobotInfo, the menu and tracking all check it first.
     */
    BotModelObject botModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.LayoutIds.activity_add_robot_complete);
        // The serialized bot object takes precedence over the plain id extra.
        botModel = (BotModelObject) getIntent().getSerializableExtra("intent_key_robot_object");
        if (botModel != null) {
            botId = botModel.botId;
        } else {
            botId = getIntent().getLongExtra("botId", 0L);
        }
        // When only an id was passed, showRobotInfo draws nothing here because botModel is still
        // null; the fetch callback calls it again once data arrives.
        if (hasBotId()) {
            setTitle("");
            contentLayout = (LinearLayout) findViewById(ResourceIds3.ViewIds.ll_content);
            showRobotInfo();
        } else {
            finish();
        }

        // Runs even when the page is finishing; bot ids are attached only if the object came with
        // the intent.
        trackEvent("im_bot_adding_finish_page_enter", null);
    }

    /**
     * 显示机器人信息
     */
    final void showRobotInfo() {
        // The whole method does nothing without botModel, so calling it before the fetch returns
        // draws nothing.
        if (botModel != null) {
            ((AvatarImageView) findViewById(ResourceIds3.ViewIds.robot_avatar)).setAvatar(botModel.name, botModel.icon);
            TextView robotName = (TextView) findViewById(ResourceIds3.ViewIds.tv_robot_name);
            robotName.setText(botModel.name);
            final MediaId mediaId;
            String url = "";
            try {
                // The guide image comes from a fixed media id; the parsed MediaId supplies its
                // dimensions, and the HTTP URL is derived only when parsing yields an object. An
                // encoding error returns with the guide image left unset.
                mediaId = MediaIdManager.transferToMediaIdObj("@lALOkYNql80C280EHQ");
                if (mediaId != null) {
                    url = MediaIdManager.transferToHttpUrl("@lALOkYNql80C280EHQ");
                }
            } catch (MediaIdEncodingException e) {
                return;
            }
            // A source image wider or taller than 1080 px is requested through ImageUrlHelper as a
            // URL resized to fit 1080 by 1080.
            if (mediaId != null && (mediaId.getWidth() > 1080 || mediaId.getHeight() > 1080)) {
                url = ImageUrlHelper.getInstance().getResizedUrl(url, 1080, 1080);
            }
            final String displayUrl = url;
            final ImageView guideView = (ImageView) findViewById(ResourceIds3.ViewIds.iv_pc_guide);
            // Posted so the work runs after layout, when the guide view's measured width is known.
            guideView.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the resize when the dimensions are unknown, which avoids dividing by
                    // zero; the view keeps its layout height.
                    if (mediaId.getWidth() > 0 && mediaId.getHeight() > 0) {
                        // Keeps the image's aspect ratio at full width, multiplying before
                        // dividing so integer division loses less: a measured width of 1000 with
                        // an 800 by 1200 image gives 1000 * 1200 / 800 = 1500.
                        int height = guideView.getMeasuredWidth() * mediaId.getHeight() / mediaId.getWidth();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        params.topMargin = DisplayUtils.dipToPx(AddRobotCompleteActivity.this, 10f);
                        guideView.setLayoutParams(params);
                    }

                    // If the IMAGE artifact is unavailable, the view is sized but no image is
                    // loaded.
                    ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    if (magician != null) {
                        magician.setImageDrawable(guideView, displayUrl, null, 0, false, false, null);
                    }
                }
            });
        }
    }

    /**
     * 判断是否有botId
     */
    private boolean hasBotId() {
        return botId > 0 ? true : false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasBotId()) {
            if (botModel != null) {
                // The bot was passed in, so its views are already filled and only the content
                // needs revealing.
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                showLoadingDialog();

                DataCallback callback = new DataCallback<BotModelObject>() {
                    @Override
                    public void onDataReceived(BotModelObject object) {
                        dismissLoadingDialog();
                        // A null result closes the dialog but leaves the content hidden.
                        if (object != null) {
                            AddRobotCompleteActivity.this.botModel = object;
                            contentLayout.setVisibility(View.VISIBLE);
                            showRobotInfo();
                            // Makes onCreateOptionsMenu run again so the menu item can appear now
                            // that the bot's conversation may be known.
                            supportInvalidateOptionsMenu();
                        }
                    }

                    @Override
                    public void onProgress(Object object, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        dismissLoadingDialog();
                        DisplayUtils.showError(code, reason);
                    }
                };
                // The callback is wrapped by the EVENTBUTLER artifact, tied to this activity, and
                // the wrapped instance is what fetchBot receives.
                callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, DataCallback.class, this);
                BotManager.getInstance().fetchBot(botId, callback);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds3.ViewIds.setting_qa) {
            // The guide link opens only when the bot has a non-empty mobile guide URL; the click
            // is tracked either way.
            if (!TextUtils.isEmpty(botModel.mobileGuideURL)) {
                UrlRouter.getInstance().open(this, botModel.mobileGuideURL, null);
            }

            trackEvent("im_bot_adding_finish_faqlink_click", null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* show menu only when data is ready */
        if (botModel != null && botModel.conv != null) {
            // Item id 1 is the id onOptionsItemSelected matches.
            menu.add(0, 1, 0, ResourceIds3.StringIds.dt_robot_menu_add_finished).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
            return super.onCreateOptionsMenu(menu);
        } else {
            return super.onCreateOptionsMenu(menu);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Opens the bot's conversation by cid when one exists; otherwise the item just closes
            // the page.
            if (botModel != null && botModel.conv != null
                    && !TextUtils.isEmpty(botModel.conv.cid)) {
                IMInterface.getInstance().openConversation(this, botModel.conv.cid, null, true);
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void trackEvent(String event, Map<String, String> tracks) {
        // An empty event name sends nothing. The group id is read from a "conversation" extra only
        // when it holds a Conversation, and the template id and botUid are added only once
        // botModel is set.
        if (!TextUtils.isEmpty(event)) {
            HashMap<String, String> querys = new HashMap<String, String>();

            String conversationId = null;
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("conversation")) {
                Serializable serializable = intent
                        .getSerializableExtra("conversation");
                if (serializable instanceof Conversation) {
                    conversationId = ((Conversation) serializable).conversationId();
                }
            }

            if (!TextUtils.isEmpty(conversationId)) {
                querys.put("ding_group_id", conversationId);
            }

            if (this.botModel != null) {
                querys.put("bots_template_id",String.valueOf(this.botModel.templateId));
                querys.put("bots_id",String.valueOf(this.botModel.botUid));
            }

            CallbackFactory.getInstance().ctrlClicked(event, querys);
        }
    }
}
