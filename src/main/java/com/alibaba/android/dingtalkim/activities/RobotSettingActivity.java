/*
 * Shows and edits the settings of one bot: it takes the bot from the intent (or fetches it by id),
 * fills the screen, and turns user actions into bot requests. Start/stop, rename, webhook reset
 * and removal go straight to BotManager. Icon, region, push time and weather-alarm changes are
 * written into the shared updateBot object and sent through presenter.saveBot. Results come back
 * through DataCallbacks or the presenter's Callback methods, which copy the new values into bot
 * and broadcast it locally. The order is fixed: onCreate checks the id and builds the presenter,
 * and onAttachedToWindow prepares updateBot and binds views once the bot is known, before any
 * handler can run.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.android.dingtalkim.base.model.UpdateBotObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppLogger2;
import unnamed.BotManager;
import unnamed.BotSettingPresenter;
import unnamed.CallbackFactory;
import unnamed.ClipboardUtils;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.StringUtils2;
import unnamed.TimeFormatUtils;
import unnamed.UrlRouter;
import unnamed.ResourceIds3.DrawableIds;
import unnamed.ResourceIds3.LayoutIds;
import unnamed.ResourceIds3.StringIds;
import unnamed.ResourceIds3.ViewIds;

/**
 * Acts as the click listener for the settings rows and as the presenter's view callback, so the
 * presenter reports progress, saved updates and picked icons or regions back into this activity.
 */
public class RobotSettingActivity extends IMBaseActivity implements View.OnClickListener, BotSettingPresenter.Callback {
    /**
     * Log tag used with the "imrobot" module in every failure log line below.
     */
    private static final String tag = RobotSettingActivity.class.getSimpleName();
    private TextView statusText, regionText, pushTimeText;
    private View webhookLayout, weatherLayout;
    private ViewGroup container;
    private ToggleButton pushToggle, weatherToggle;
    /**
     * Id of the bot being edited; taken from the "botId" extra, replaced by bot.botId when a full
     * object was passed, and must be above zero for the screen to stay open.
     */
    private long botId;
    /**
     * Pending update sent by presenter.saveBot; built by prepareUpdateBot, so it is null until the
     * bot is bound, and its extension map is the same map object as bot.extension when the bot had
     * one.
     */
    private UpdateBotObject updateBot;
    /**
     * Display model of the bot; may still be null while a fetch by id is running, and is updated
     * in place after each successful change before being broadcast.
     */
    private BotModelObject bot;
    private TextView nameText, webhookText;
    private AvatarImageView avatarView;
    private BotSettingPresenter presenter;


    /**
     * Stores the weather-alarm switch as "1" or "0" under "weatherAlarmEvent" and saves at once;
     * applyExtension detaches this listener while it sets the toggle, so loading values does not
     * trigger a save.
     */
    private CompoundButton.OnCheckedChangeListener weatherAlarmListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateBot.mExtension.put("weatherAlarmEvent", isChecked ? "1" : "0");
            presenter.saveBot(updateBot);
        }
    };
    /**
     * Starts or stops the bot when the push switch flips, keeping the switch and the status label
     * in line with the server result, and records a statistics event for each flip.
     */
    private CompoundButton.OnCheckedChangeListener pushSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            // One callback serves both the start and the stop request; the captured isChecked
            // tells it which state was asked for.
            DataCallback startBotCallback = new DataCallback() {
                @Override
                public void onDataReceived(final Object o) {
                    dismissLoadingDialog();
                    // updateStatus sets the toggle with its listener detached, so confirming the
                    // new state here does not send a second request.
                    updateStatus(isChecked);
                    // bot.status mirrors the toggle as 1 for started and 0 for stopped, so the
                    // broadcast object matches what the server accepted.
                    bot.status = isChecked ? 1 : 0;
                    notifyBotUpdated();
                }

                @Override
                public void onProgress(final Object o, final int i) {

                }

                @Override
                public void onException(final String s, final String s1) {
                    AppLogger2.log("imrobot", tag, StringUtils2.concat(new String[]{"updateRobotStatus onException: code=", s}));
                    dismissLoadingDialog();
                    DisplayUtils.showError(s, s1);
                    // On failure the switch is set back to the opposite of the requested state,
                    // e.g. a failed start leaves the toggle off and the label on the stopped text.
                    updateStatus(!isChecked);
                }
            };
            // The loading dialog stays up until the start or stop callback dismisses it, on
            // success or on failure.
            showLoadingDialog();
            if (isChecked) {
                BotManager.getInstance().startBot(bot.botId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(startBotCallback, DataCallback.class, RobotSettingActivity.this));
            } else {
                BotManager.getInstance().stopBot(bot.botId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(startBotCallback, DataCallback.class, RobotSettingActivity.this));
            }

            // Statistics arguments are sent as soon as the switch is flipped, before the start or
            // stop result arrives, and the enable value is the requested state, not the confirmed
            // one.
            HashMap<String, String> args = new HashMap<String, String>();
            String conversationId = getConversationId();
            // The group id is added only when the intent carries a Conversation; an absent or
            // empty id leaves that key out.
            if (!TextUtils.isEmpty(conversationId)) {
                args.put("ding_group_id", conversationId);
            }
            args.put("bots_template_id", String.valueOf(bot.templateId));
            args.put("bots_id", String.valueOf(bot.botUid));
            args.put("enable", isChecked ? "true" : "false");
            CallbackFactory.getStatistics().ctrlClicked("im_bot_setting_enable_switch_click", args);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_robot_setting);
        // A bot passed as a serializable extra wins over the plain "botId" extra; with neither,
        // botId stays 0 and the screen closes.
        bot = (BotModelObject) getIntent().getSerializableExtra("intent_key_robot_object");
        botId = getIntent().getLongExtra("botId", 0);
        if (bot != null) {
            botId = bot.botId;
        }
        // An invalid id is logged, and the next check closes the activity; in that case presenter
        // and container are never set.
        if (!isBotValid()) {
            AppLogger2.log("imrobot", tag, "bot is invalid");
        }
        if (isBotValid()) {
            presenter = new BotSettingPresenter(this, this);
            container = (ViewGroup) findViewById(ViewIds.sv_container);
        } else {
            finish();
        }
        // The enter event is tracked even when the activity is finishing; trackPageEvent skips the
        // template and bot keys while bot is null.
        trackPageEvent("im_bot_setting_page_enter");
    }

    /**
     * Copies id, extension, icon and name from bot into a fresh update object. It must run after
     * bot is known and before any save handler, since those handlers write into updateBot
     * directly.
     */
    void prepareUpdateBot() {
        updateBot = new UpdateBotObject();
        updateBot.mRobotId = bot.botId;
        if (bot.extension != null) {
            // The map is shared, not copied, so later puts through updateBot.mExtension (region,
            // push time, alarm) also change bot.extension right away.
            updateBot.mExtension = bot.extension;
        } else {
            // A bot without extension data gets an empty map, so the weather handlers can always
            // put into it.
            updateBot.mExtension = new HashMap<String, String>();
        }
        updateBot.mIcon = bot.icon;
        updateBot.mName = bot.name;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isBotValid()) {
            if (bot != null) {
                prepareUpdateBot();
                bindBotInfo();
            } else {
                showLoadingDialog();
                DataCallback requestBotCallback = new DataCallback() {
                    @Override
                    public void onDataReceived(final Object o) {
                        BotModelObject model = (BotModelObject) o;
                        dismissLoadingDialog();
                        // A null model leaves the screen unbound, with only the loading dialog
                        // removed.
                        if (model != null) {
                            // The content container is made visible only once the fetched bot has
                            // arrived.
                            container.setVisibility(View.VISIBLE);
                            bot = model;
                            prepareUpdateBot();
                            bindBotInfo();
                        }
                    }

                    @Override
                    public void onProgress(final Object o, final int i) {

                    }

                    @Override
                    public void onException(final String s, final String s1) {
                        dismissLoadingDialog();
                        DisplayUtils.showError(s, s1);
                    }
                };
                BotManager.getInstance().fetchBot(botId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(requestBotCallback, DataCallback.class, RobotSettingActivity.this));
            }
        }
    }

    /**
     * Finds the views and fills them from bot, then shows or hides rows by template rules and bot
     * function. Several fields (pushToggle, statusText, nameText, avatarView, webhookText and the
     * weather views) are assigned only here, so methods that use them depend on this having run.
     */
    void bindBotInfo() {
        if (bot != null) {
            avatarView = (AvatarImageView) findViewById(ViewIds.robot_avatar);
            avatarView.setAvatar(null, bot.icon);

            ((TextView) findViewById(ViewIds.robot_name)).setText(bot.name);

            View pushToggleItem = findViewById(ViewIds.setting_message_push_toggle);
            // The push toggle sits inside a shared form-item layout, so it is looked up within its
            // row rather than on the whole screen.
            pushToggle = (ToggleButton) pushToggleItem.findViewById(ViewIds.uidic_forms_item_toggle);
            pushToggle.setOnCheckedChangeListener(pushSwitchListener);

            statusText = (TextView) findViewById(ViewIds.robot_status);
            // Called only after both pushToggle and statusText are assigned, because updateStatus
            // uses both.
            updateStatus(bot.isStarted());

            ((TextView) findViewById(ViewIds.tv_robot_add_by)).setText(getString(StringIds.icon_robot_creator, bot.creatorNick));

            View robotNameText = findViewById(ViewIds.setting_robot_name);
            nameText = (TextView) robotNameText.findViewById(ViewIds.uidic_forms_item_tip_text);
            nameText.setText(bot.name);

            BotTemplateModelObject botTemplate = bot.botTemplateModelObject;
            // When the template says the name may not change, the row is disabled and its arrow
            // hidden; with no template at all the row stays editable.
            if (botTemplate != null && !botTemplate.canNameModify()) {
                robotNameText.setEnabled(false);
                robotNameText.findViewById(ViewIds._uidic_forms_item_arrow).setVisibility(View.GONE);
            }

            // For a bot tied to a conversation, the target-group row shows the conversation name
            // with no arrow, so it reads as fixed.
            if (bot.conv != null) {
                View targetConv = findViewById(ViewIds.setting_target_conv_group);
                ((TextView) targetConv.findViewById(ViewIds.uidic_forms_item_tip_text)).setText(bot.conv.name);
                targetConv.findViewById(ViewIds._uidic_forms_item_arrow).setVisibility(View.GONE);
            }

            findViewById(ViewIds.btn_robot_webhook_copy).setOnClickListener(this);

            View iconTextItem = findViewById(ViewIds.setting_robot_avatar);
            // The avatar row is shown only when a template exists and allows icon changes; a bot
            // with no template never shows it.
            boolean canIconModify = bot.botTemplateModelObject != null && bot.botTemplateModelObject.canIconModify();
            iconTextItem.setVisibility(canIconModify ? View.VISIBLE : View.GONE);

            webhookLayout = findViewById(ViewIds.ll_setting_webhook);
            weatherLayout = findViewById(ViewIds.ll_setting_weather_robot);
            webhookText = (TextView) findViewById(ViewIds.tv_webhook);
            webhookText.setText(bot.url);
            // weather robot template
            if (bot.templateId == 80000L) {
                // The local variable is reused to hold the weather-warning row, so the lookups
                // below run inside that row.
                pushToggleItem = findViewById(ViewIds.weather_warning_toggle);
                weatherToggle = (ToggleButton) pushToggleItem.findViewById(ViewIds.uidic_forms_item_toggle);
                weatherToggle.setOnCheckedChangeListener(weatherAlarmListener);

                regionText = (TextView) findViewById(ViewIds.region_selector)
                    .findViewById(ViewIds.uidic_forms_item_tip_text);
                pushTimeText = (TextView) findViewById(ViewIds.push_time_selector)
                    .findViewById(ViewIds.uidic_forms_item_tip_text);

                webhookLayout.setVisibility(View.GONE);
                weatherLayout.setVisibility(View.VISIBLE);
                // Stored extension values fill the weather views first;
                // presenter.loadWeatherSettings then loads the weather settings.
                if (bot.extension != null) {
                    applyExtension(bot.extension);
                }
                presenter.loadWeatherSettings();
            } else {
                webhookLayout.setVisibility(View.VISIBLE);
                weatherLayout.setVisibility(View.GONE);
            }

            // The push switch and the webhook help link are hidden unless the bot's function is
            // in-out or incoming.
            if (!BotTemplateModelObject.isInOut(bot.function) && !BotTemplateModelObject.isIncoming(bot.function)) {
                findViewById(ViewIds.setting_message_push_toggle).setVisibility(View.GONE);
                findViewById(ViewIds.setting_webhook_tips).setVisibility(View.GONE);
            }

            // The webhook help link is also hidden when there is no guide URL, whatever the
            // function check decided.
            if (TextUtils.isEmpty(bot.mobileGuideURL)) {
                findViewById(ViewIds.setting_webhook_tips).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the push toggle and the status label together, for started or stopped, so they never
     * show different states.
     */
    private void updateStatus(boolean isStarted) {
        // detach the listener so that setting the state does not send a status request
        pushToggle.setOnCheckedChangeListener(null);
        pushToggle.setChecked(isStarted);
        pushToggle.setOnCheckedChangeListener(pushSwitchListener);

        // Besides the text, the label's background drawable switches between the running and
        // stopped styles.
        if (isStarted) {
            statusText.setText(StringIds.dt_robot_status_run);
            statusText.setBackgroundResource(DrawableIds.bg_robot_setting_status_running);
        } else {
            statusText.setText(StringIds.dt_robot_status_stop);
            statusText.setBackgroundResource(DrawableIds.bg_robot_setting_status_stopped);
        }
    }

    /**
     * Only a positive id counts; 0, the default for a missing extra, and negative ids close the
     * screen.
     */
    private boolean isBotValid() {
        return botId > 0;
    }

    @Override
    public void onClick(final View v) {
        // Renaming opens a dialog with a text field; the ok button, the Done/Send IME actions and
        // a hardware Enter each send the same rename request.
        if (v.getId() == ViewIds.setting_robot_name) {
            final EditText text = new EditText(this);
            text.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // The field starts with the current name, so the user edits it rather than typing from
            // scratch.
            if (!TextUtils.isEmpty(bot.name)) {
                text.setText(bot.name);
            }
            text.setHint(StringIds.dt_robot_add_recieve_group_placeholder);
            // Input is capped at 20 characters; longer typed or pasted text is cut by the filter.
            text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setTitle(getString(StringIds.dt_robot_add_robot_name));
            builder.setView(text);
            builder.setNegativeButton(getString(StringIds.cancel), null);
            builder.setPositiveButton(getString(StringIds.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // An empty field sends nothing; the dialog just closes.
                    if (!TextUtils.isEmpty(text.getText())) {
                        final long botId = bot.botId;
                        // Surrounding whitespace is trimmed before sending, e.g. "  Alerts " is
                        // saved as "Alerts".
                        final String name = text.getText().toString().trim();
                        // The current icon is sent with the new name because updateBotSetting
                        // takes both.
                        final String icon = bot.icon;
                        DataCallback editNameCallback = new DataCallback() {
                            @Override
                            public void onDataReceived(final Object o) {
                                dismissLoadingDialog();
                                nameText.setText(name);
                                bot.name = name;
                                // After a successful rename, bot, updateBot and the label all get
                                // the new name, so a later presenter save does not send the old
                                // one.
                                updateBot.mName = name;
                                notifyBotUpdated();
                            }

                            @Override
                            public void onProgress(final Object o, final int i) {

                            }

                            @Override
                            public void onException(final String s, final String s1) {
                                AppLogger2.log("imrobot", tag, StringUtils2.concat(new String[]{"updateRobotSetting onException: code=", s}));
                                dismissLoadingDialog();
                                DisplayUtils.showError(s, s1);
                            }
                        };
                        showLoadingDialog();
                        BotManager.getInstance().updateBotSetting(botId, name, icon, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(editNameCallback, DataCallback.class, RobotSettingActivity.this));
                    }
                }
            });
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            // Focus goes to the field before the dialog is shown so that typing can start at once.
            text.setFocusable(true);
            text.requestFocus();
            text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                    // Done and Send both submit and close the dialog; any other action submits
                    // only for an Enter key-down event.
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE:
                        case EditorInfo.IME_ACTION_SEND:
                            if (!TextUtils.isEmpty(text.getText())) {
                                final long botId = bot.botId;
                                final String name = text.getText().toString().trim();
                                final String icon = bot.icon;
                                DataCallback editNameCallback = new DataCallback() {
                                    @Override
                                    public void onDataReceived(final Object o) {
                                        dismissLoadingDialog();
                                        nameText.setText(name);
                                        bot.name = name;
                                        updateBot.mName = name;
                                        notifyBotUpdated();
                                    }

                                    @Override
                                    public void onProgress(final Object o, final int i) {

                                    }

                                    @Override
                                    public void onException(final String s, final String s1) {
                                        AppLogger2.log("imrobot", tag, StringUtils2.concat(new String[]{"updateRobotSetting onException: code=", s}));
                                        dismissLoadingDialog();
                                        DisplayUtils.showError(s, s1);
                                    }
                                };
                                showLoadingDialog();
                                BotManager.getInstance().updateBotSetting(botId, name, icon, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(editNameCallback, DataCallback.class, RobotSettingActivity.this));
                            }
                            dialog.dismiss();
                            break;
                        default:
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                if (!TextUtils.isEmpty(text.getText())) {
                                    final long botId = bot.botId;
                                    final String name = text.getText().toString().trim();
                                    final String icon = bot.icon;
                                    DataCallback editNameCallback = new DataCallback() {
                                        @Override
                                        public void onDataReceived(final Object o) {
                                            dismissLoadingDialog();
                                            nameText.setText(name);
                                            bot.name = name;
                                            updateBot.mName = name;
                                            notifyBotUpdated();
                                        }

                                        @Override
                                        public void onProgress(final Object o, final int i) {

                                        }

                                        @Override
                                        public void onException(final String s, final String s1) {
                                            AppLogger2.log("imrobot", tag, StringUtils2.concat(new String[]{"updateRobotSetting onException: code=", s}));
                                            dismissLoadingDialog();
                                            DisplayUtils.showError(s, s1);
                                        }
                                    };
                                    showLoadingDialog();
                                    BotManager.getInstance().updateBotSetting(botId, name, icon, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(editNameCallback, DataCallback.class, RobotSettingActivity.this));
                                }
                                dialog.dismiss();
                            }
                            break;
                    }
                    // Returning true marks every editor action as handled, Enter included.
                    return true;
                }
            });
            // The keyboard is kept open while the rename dialog is up.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        } else if (v.getId() == ViewIds.setting_robot_avatar) {
            // The presenter runs the icon choice; the chosen media id comes back through
            // onIconSelected.
            presenter.chooseIcon();
        } else if (v.getId() == ViewIds.region_selector) {
            Bundle args = new Bundle();
            // Region data held by the presenter is passed to the picker, whose result arrives
            // through onRegionSelected.
            args.putSerializable("region_data", presenter.regionData);
            ContactInterface.getInstance().showRegionPicker(this, args);
        } else if (v.getId() == ViewIds.push_time_selector) {
            // getCurrentHour is in the 0–23 range, so picking 6:05 pm stores "18" and "5" (no
            // leading zero).
            final TimePicker timePicker = new TimePicker(this);
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setTitle(getString(StringIds.dt_robot_weather_push_time));
            builder.setView(timePicker);
            builder.setNegativeButton(getString(StringIds.cancel), null);
            builder.setPositiveButton(getString(StringIds.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Hour and minute go into the shared extension map, then the whole update is
                    // saved; a failure does not roll back these map entries.
                    updateBot.mExtension.put("cronTimeHour", String.valueOf(timePicker.getCurrentHour()));
                    updateBot.mExtension.put("cronTimeMinute", String.valueOf(timePicker.getCurrentMinute()));
                    presenter.saveBot(updateBot);
                }
            });
            builder.setCancelable(true);
            builder.show();
        } else if (v.getId() == ViewIds.setting_reset_webhook) {
            // Resetting asks for confirmation; on success the server returns a new webhook URL,
            // which replaces the one shown and is broadcast.
            new DialogHelper.Builder(this)
                .setMessage(getString(StringIds.dt_robot_reset_webhook_tips))
                .setPositiveButton(StringIds.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            DataCallback resetBotCallback = new DataCallback() {
                                @Override
                                public void onDataReceived(final Object o) {
                                    String url = (String) o;
                                    dismissLoadingDialog();
                                    // An empty URL result changes nothing and shows no toast, only
                                    // removing the loading dialog.
                                    if (!TextUtils.isEmpty(url)) {
                                        bot.url = url;
                                        webhookText.setText(url);
                                        notifyBotUpdated();
                                        DisplayUtils.showToast(StringIds.dt_robot_tips_token_updated);
                                    }
                                }

                                @Override
                                public void onProgress(final Object o, final int i) {

                                }

                                @Override
                                public void onException(final String s, final String s1) {
                                    AppLogger2.log("imrobot", tag, StringUtils2.concat(new String[]{"resetBot onException: code=", s}));
                                    dismissLoadingDialog();
                                    DisplayUtils.showError(s, s1);
                                }
                            };
                            showLoadingDialog();
                            BotManager.getInstance().resetBot(bot.botId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(resetBotCallback, DataCallback.class, RobotSettingActivity.this));
                        }
                    })
                .setNegativeButton(StringIds.cancel, null)
                .show();
        } else if (v.getId() == ViewIds.setting_webhook_tips) {
            // The guide link opens only when a URL exists; the row is also hidden in bindBotInfo
            // when it is empty.
            if (!TextUtils.isEmpty(bot.mobileGuideURL)) {
                UrlRouter.getInstance().open(this, bot.mobileGuideURL, null);
            }
        } else if (v.getId() == ViewIds.setting_remove_robot) {
            // Removal asks for confirmation, then broadcasts the removed bot under the deleted
            // action and closes this screen.
            new DialogHelper.Builder(this)
                .setMessage(getString(StringIds.dt_robot_remove_robot_tips))
                .setPositiveButton(StringIds.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            DataCallback removeBotCallback = new DataCallback() {
                                @Override
                                public void onDataReceived(final Object o) {
                                    dismissLoadingDialog();
                                    Intent intent = new Intent("action_im_robot_deleted");
                                    // The removed bot travels under the same extra key the
                                    // activity reads on start, so listeners get the full object.
                                    intent.putExtra("intent_key_robot_object", bot);
                                    LocalBroadcastHelper.getInstance(RobotSettingActivity.this).sendBroadcast(intent);
                                    finish();
                                }

                                @Override
                                public void onProgress(final Object o, final int i) {

                                }

                                @Override
                                public void onException(final String s, final String s1) {
                                    AppLogger2.log("imrobot", tag, StringUtils2.concat(new String[]{"removeBot onException: code=", s}));
                                    dismissLoadingDialog();
                                    DisplayUtils.showError(s, s1);
                                }
                            };
                            showLoadingDialog();
                            BotManager.getInstance().removeBot(bot.botId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(removeBotCallback, DataCallback.class, RobotSettingActivity.this));
                            // The confirm click is tracked as soon as the request is sent, not
                            // when it succeeds; the first click on the remove row is tracked
                            // separately below.
                            trackPageEvent("im_bot_seting_removebtn_confirm_click");
                        }
                    })
                .setNegativeButton(StringIds.cancel, null)
                .show();
            trackPageEvent("im_bot_seting_removebtn_click");
        } else if (v.getId() == ViewIds.btn_robot_webhook_copy) {
            // Copies the webhook URL shown for the bot and shows the success text passed in.
            ClipboardUtils.copyText(this, bot.url, getString(StringIds.dt_robot_copy_webhook_success));
        }
    }

    /**
     * Broadcasts the current bot in-process under the updated action, with the same extra key used
     * on start; each successful change calls this after updating bot.
     */
    void notifyBotUpdated() {
        Intent intent = new Intent("action_im_robot_updated");
        intent.putExtra("intent_key_robot_object", bot);
        LocalBroadcastHelper.getInstance(RobotSettingActivity.this).sendBroadcast(intent);
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void refreshRegion() {
        String regionName;
        String locationId = bot.extension.get("locationId");
        regionName = presenter.regionDisplayName(locationId);
        regionText.setText(regionName);
    }

    @Override
    public void onBotUpdated(final UpdateBotObject updated) {
        // Only the weather template has weather views to refresh; other bots would have null
        // weather fields.
        if (bot.templateId == 80000L) {
            applyExtension(updated.mExtension);
        }
        nameText.setText(updated.mName);
        avatarView.setAvatar(null, updated.mIcon);

        // From here bot holds the returned update's map, so bot.extension now follows that object.
        bot.extension = updated.mExtension;
        bot.name = updated.mName;
        bot.icon = updated.mIcon;

        notifyBotUpdated();
    }

    /**
     * Fills the push time, the alarm toggle and the region from an extension map; a null map
     * changes nothing. It relies on the weather views set up in bindBotInfo.
     */
    private void applyExtension(Map<String, String> map) {
        if (map != null) {
            String timeHour = map.get("cronTimeHour");
            String timeMin = map.get("cronTimeMinute");
            try {
                // E.g. hour "7" and minute "30" are shown as TimeFormatUtils.formatTime(7, 30); a
                // missing or non-numeric value throws and is caught below.
                pushTimeText.setText(TimeFormatUtils.formatTime(Integer.parseInt(timeHour), Integer.parseInt(timeMin)));
            } catch (Exception e) {
                // keep the current text when the push time is missing or invalid
            }
            String isOpen = map.get("weatherAlarmEvent");
            // The listener is detached while setting the toggle so that showing stored values does
            // not save them back.
            weatherToggle.setOnCheckedChangeListener(null);
            // Only the string "1" turns the toggle on; a missing key or any other value leaves it
            // off.
            weatherToggle.setChecked("1".equals(isOpen));
            weatherToggle.setOnCheckedChangeListener(weatherAlarmListener);

            String locationId = map.get("locationId");
            String regionName = presenter.regionDisplayName(locationId);
            regionText.setText(regionName);
        }
    }

    @Override
    public void onIconSelected(final String mediaId) {
        updateBot.mIcon = mediaId;
        presenter.saveBot(updateBot);
    }

    @Override
    public void onRegionSelected(final String key, final String value) {
        regionText.setText(value);
        updateBot.mExtension.put("locationId", key);
        presenter.saveBot(updateBot);
    }

    @Override
    public void onConversationChanged(final Conversation conversation) {

    }

    /**
     * Returns the id of the Conversation passed in the "conversation" extra, or null when the
     * extra is missing or holds another type.
     */
    private String getConversationId() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("conversation")) {
            Serializable serializeObj = intent.getSerializableExtra("conversation");
            if (serializeObj instanceof Conversation) {
                Conversation conversation = (Conversation) serializeObj;
                return conversation.conversationId();
            }
        }
        return null;
    }

    /**
     * Sends a statistics event with the group id when known and the bot's template and bot ids
     * when bot is set; an empty event name sends nothing.
     */
    private void trackPageEvent(String pageEvent) {
        if (!TextUtils.isEmpty(pageEvent)) {
            HashMap<String, String> args = new HashMap<String, String>();
            String conversationId = getConversationId();
            if (!TextUtils.isEmpty(conversationId)) {
                args.put("ding_group_id", conversationId);
            }
            if (bot != null) {
                args.put("bots_template_id", String.valueOf(bot.templateId));
                args.put("bots_id", String.valueOf(bot.botUid));
            }
            CallbackFactory.getStatistics().ctrlClicked(null, pageEvent, args);
        }
    }

}
