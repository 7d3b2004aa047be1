/*
 * Collects settings for a new group robot built from a template passed in the intent, checks them,
 * and asks a bot service to create it. onCreate reads the target conversation and template, sets
 * which rows can be edited, and for the weather template shows region, push-time and warning rows
 * and starts locating through a WeatherPresenter, which reports back through the Callback methods
 * here. User choices build up in robotName, conversation, createBotObject and extensionParams.
 * onClick checks them in a fixed order before createRobot sends the request. The nested injector
 * is handed to the group picker so that a chosen group is checked for permission and robot count
 * before it is accepted.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.android.dingtalkim.base.model.CreateBotObject;
import com.alibaba.android.dingtalkim.base.model.GetWeatherBotPageObject;
import com.alibaba.android.dingtalkim.base.model.GroupRobotInfo;
import com.alibaba.android.dingtalkim.base.model.UpdateBotObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.amap.api.location.AMapLocation;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.BotService;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.GroupRobotRepository;
import unnamed.LocalBroadcastHelper;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import unnamed.LocationHelper;
import unnamed.ResourceIds3.LayoutIds;
import unnamed.ResourceIds3.StringIds;
import unnamed.ResourceIds3.ViewIds;
import unnamed.StringUtils2;
import unnamed.TimeFormatter;
import unnamed.UserInfoManager;
import unnamed.WeatherPresenter;
import unnamed.WeatherPresenter$4;

/**
 * Serves both as the click handler for the form rows and as the WeatherPresenter callback, so the
 * views and the presenter write into the same fields.
 */
public class AddRobotActivity extends IMBaseActivity implements View.OnClickListener, WeatherPresenter.Callback {
    /**
     * Tag for every log line here, including those written by the nested injector.
     */
    static final String TAG = AddRobotActivity.class.getSimpleName();
    TextView robotNameText;
    private TextView regionText;
    private TextView pushTimeText;
    private AvatarImageView robotAvatar;
    private View groupSelector;
    private TextView groupTipText;
    private ToggleButton weatherWarningToggle;
    /**
     * Request being assembled. It is created in onCreate only when a template is present, with the
     * template id and icon copied from it, and createRobot fills in the cid and name.
     */
    CreateBotObject createBotObject;
    /**
     * Target group. When the intent supplies it, the group row is locked; otherwise
     * onConversationSelected sets it later. While it is null, creation is refused.
     */
    Conversation conversation;
    private BotTemplateModelObject templateObject;
    /**
     * Starts as the template's name and is replaced only by trimmed, non-empty input from the
     * rename dialog.
     */
    String robotName;
    WeatherPresenter weatherPresenter;
    /**
     * Created on the first showRegionSelector call and kept, so later calls do not request a
     * location again.
     */
    private LocationCallback locationListener;
    /**
     * Weather-only settings sent as the bot's extension: weatherAlarmEvent ("1" or "0"),
     * locationId, cronTimeHour and cronTimeMinute. It is attached to createBotObject only on the
     * weather path of onClick.
     */
    Map<String, String> extensionParams = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_add_robot);
        this.weatherPresenter = new WeatherPresenter(this, this);
        // Both extras are read before any view setup; a null conversation means the user must pick
        // a group here.
        this.conversation = (Conversation)this.getIntent().getSerializableExtra("conversation");
        this.templateObject = (BotTemplateModelObject)this.getIntent().getSerializableExtra("intent_key_robot_template_object");
        // Without a template there is nothing to build, so the activity finishes. The second null
        // check skips all view setup, but the page-enter event is still tracked.
        if (this.templateObject == null) {
            AppLogger2.log("imrobot", TAG, "mBotTemplateModelObject is null");
            this.finish();
        } else {
            this.robotName = this.templateObject.name;
            this.createBotObject = new CreateBotObject();
            this.createBotObject.mTemplateId = this.templateObject.templateId;
            this.createBotObject.mIcon = this.templateObject.icon;
        }

        if (this.templateObject != null) {
            this.setTitle("");
            this.robotAvatar = (AvatarImageView)this.findViewById(ViewIds.robot_avatar);
            this.groupSelector = this.findViewById(ViewIds.group_selector);
            this.groupTipText = (TextView)this.groupSelector.findViewById(ViewIds.uidic_forms_item_tip_text);
            // The group row can only be edited when no conversation was supplied; its arrow and
            // the hint below it are shown in that same case.
            this.groupSelector.setEnabled(this.conversation == null);
            this.groupSelector.findViewById(ViewIds._uidic_forms_item_arrow).setVisibility(this.conversation == null?View.VISIBLE:View.GONE);
            this.findViewById(ViewIds.tv_group_selector_tips).setVisibility(this.conversation == null?View.VISIBLE:View.GONE);
            ViewGroup robotNameSelector = (ViewGroup)this.findViewById(ViewIds.robot_name);
            // Templates that forbid renaming get a disabled name row with no arrow, so the rename
            // dialog cannot be opened from it.
            if (!this.templateObject.canNameModify()) {
                robotNameSelector.setEnabled(false);
                robotNameSelector.findViewById(ViewIds._uidic_forms_item_arrow).setVisibility(View.GONE);
            }

            this.robotNameText = (TextView)robotNameSelector.findViewById(ViewIds.uidic_forms_item_tip_text);
            this.robotNameText.setText(this.robotName);
            this.refreshGroupText();
            if (!TextUtils.isEmpty(this.templateObject.icon)) {
                this.robotAvatar.loadImage(null, this.templateObject.icon);
            }

            // Only templates that allow it get a clickable avatar, which opens the presenter's
            // icon picker; the choice comes back through onIconSelected.
            if (this.templateObject.canIconModify()) {
                this.robotAvatar.setClickable(true);
                this.robotAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        AddRobotActivity.this.weatherPresenter.openIconSelector();
                    }
                });
                this.findViewById(ViewIds.icon_robot_avatar_edit).setVisibility(View.VISIBLE);
            }

            // The region row is looked up for every template, but its text only changes when
            // onRegionSelected receives a region.
            View regionSelector = this.findViewById(ViewIds.region_selector);
            this.regionText = (TextView)regionSelector.findViewById(ViewIds.uidic_forms_item_tip_text);
            // the weather robot template has extra settings: region, push time and warnings
            if (this.templateObject.templateId == 80000L) {
                this.findViewById(ViewIds.ll_weather_robot_setting_items).setVisibility(View.VISIBLE);
                View timeSelector = this.findViewById(ViewIds.push_time_selector);
                this.pushTimeText = (TextView)timeSelector.findViewById(ViewIds.uidic_forms_item_tip_text);
                View toggle = this.findViewById(ViewIds.weather_warning_toggle);
                this.weatherWarningToggle = (ToggleButton)toggle.findViewById(ViewIds.uidic_forms_item_toggle);
                // The listener is attached before setChecked(true) so the default on state can
                // reach extensionParams as "1" through it; unchecking stores "0".
                this.weatherWarningToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                        AddRobotActivity.this.extensionParams.put("weatherAlarmEvent", isChecked ? "1" : "0");
                    }
                });
                this.weatherWarningToggle.setChecked(true);
                // Locating starts at once; the city that creation requires still has to arrive
                // through onRegionSelected.
                this.weatherPresenter.startLocating();
            } else {
                this.findViewById(ViewIds.ll_weather_robot_setting_items).setVisibility(View.GONE);
            }

            // On the final step the button says finish instead of next, matching where createRobot
            // navigates after success.
            if (this.isFinalStep()) {
                ((Button)this.findViewById(ViewIds.btn_add_robot_next)).setText(StringIds.dt_robot_add_finish_add);
            }
        }

        this.trackPageEvent("im_bot_adding_page_enter", null);
    }

    /**
     * Decides whether creation ends the flow. The weather template (80000) always does. Template
     * 20000 and templates whose function isIncoming reports true do not. Any other template does.
     * A null template gives false. For example, templateId 20000 returns false, so after creation
     * the completion page opens instead of the chat.
     */
    final boolean isFinalStep() {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        boolean result = false;
        if (this.templateObject != null) {
            if (this.templateObject.templateId == 80000L) {
                result = true;
            } else if (this.templateObject.templateId != 20000L && !BotTemplateModelObject.isIncoming(this.templateObject.function)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Shows the chosen group's title or a please-select prompt, and logs a group-confirm tracking
     * event on every call, including the first call from onCreate.
     */
    private void refreshGroupText() {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        if (this.conversation != null) {
            this.groupTipText.setText(this.conversation.title());
        } else {
            this.groupTipText.setText(StringIds.dt_robot_weather_please_select);
        }

        this.trackPageEvent("im_bot_adding_groupset_confirm_click", null);
    }

    @Override
    public void onClick(View v) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        // Checks run in this order and stop at the first failure with a toast: name, group, icon,
        // then, for the weather template only, city and push time. For example, a weather robot
        // with a city but no push hour gets the push-time toast and no request is sent. The
        // next-click event is tracked whether or not the checks passed.
        if (v.getId() == ViewIds.btn_add_robot_next) {
            if (TextUtils.isEmpty(this.robotName)) {
                DisplayUtils.showToast(StringIds.dt_robot_error_tip_fill_name);
            } else if (this.conversation == null) {
                DisplayUtils.showToast(StringIds.dt_robot_error_tip_choose_group);
            } else if (TextUtils.isEmpty(this.createBotObject.mIcon)) {
                DisplayUtils.showToast(StringIds.dt_robot_error_tip_choose_avatar);
            } else if (this.templateObject.templateId == 80000L) {
                if (TextUtils.isEmpty((CharSequence)this.extensionParams.get("locationId"))) {
                    DisplayUtils.showToast(StringIds.dt_robot_error_tip_choose_city);
                } else if (!TextUtils.isEmpty((CharSequence)this.extensionParams.get("cronTimeHour")) && !TextUtils.isEmpty((CharSequence)this.extensionParams.get("cronTimeMinute"))) {
                    // The extension map is attached only here, so non-weather robots are created
                    // without it.
                    this.createBotObject.mExtension = this.extensionParams;
                    this.createRobot();
                } else {
                    DisplayUtils.showToast(StringIds.dt_robot_error_tip_choose_push_time);
                }
            } else {
                this.createRobot();
            }

            this.trackPageEvent("im_bot_adding_nextbtn_click", null);
        } else if (v.getId() == ViewIds.group_selector) {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/group_conversation.html", new IntentRewriter() {
                @Override
                public final Intent onIntentRewrite(Intent intent) {
                    dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                    intent.putExtra("intent_key_group_selection_do_logic", true);
                    intent.putExtra("intent_key_group_selection_show_search_action_bar", true);
                    ConversationGroupSelectorInjector logic = new ConversationGroupSelectorInjector(AddRobotActivity.this.templateObject);
                    intent.putExtra("choose_people_from_contact_logic", logic);
                    return intent;
                }
            });
            this.trackPageEvent("im_bot_adding_groupset_click", null);
        } else if (v.getId() == ViewIds.robot_name) {
            // Rename dialog: input is capped at 20 characters and prefilled with the current name.
            // Empty input leaves the name unchanged; non-empty input is trimmed before it is
            // stored and shown.
            final EditText text = new EditText(this);
            text.setImeOptions(6);
            if (!TextUtils.isEmpty(this.robotName)) {
                text.setText(this.robotName);
            }

            text.setHint(StringIds.dt_robot_add_recieve_group_placeholder);
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setTitle(this.getString(StringIds.dt_robot_add_robot_name));
            builder.setView(text);
            builder.setNegativeButton(this.getString(StringIds.cancel), null);
            builder.setPositiveButton(this.getString(StringIds.sure), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                    Editable txt = text.getText();
                    if (!TextUtils.isEmpty(txt)) {
                        AddRobotActivity.this.robotName = txt.toString().trim();
                        AddRobotActivity.this.robotNameText.setText(AddRobotActivity.this.robotName);
                    }

                }
            });
            builder.setCancelable(true);
            final AlertDialog dialog1 = builder.create();
            text.setFocusable(true);
            text.requestFocus();
            // Editor actions 4 and 6, or an Enter key press, commit the name the same way as the
            // confirm button and then dismiss the dialog. Returning true consumes every action.
            text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                    switch(actionId) {
                        case 4:
                        case 6:
                            Editable txt = text.getText();
                            if (!TextUtils.isEmpty(txt)) {
                                AddRobotActivity.this.robotName = txt.toString().trim();
                                AddRobotActivity.this.robotNameText.setText(AddRobotActivity.this.robotName);
                            }

                            dialog1.dismiss();
                            break;
                        default:
                            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                Editable txt1 = text.getText();
                                if (!TextUtils.isEmpty(txt1)) {
                                    AddRobotActivity.this.robotName = txt1.toString().trim();
                                    AddRobotActivity.this.robotNameText.setText(AddRobotActivity.this.robotName);
                                }

                                dialog1.dismiss();
                            }
                    }

                    return true;
                }
            });
            dialog1.getWindow().setSoftInputMode(5);
            dialog1.show();
        } else if (v.getId() == ViewIds.region_selector) {
            // The presenter's region data is passed to the region picker, and the selection
            // returns through onRegionSelected.
            Bundle bundle = new Bundle();
            bundle.putSerializable("region_data", this.weatherPresenter.regionData);
            ContactInterface.getInstance().startRegionSelectActivity(this, bundle);
        } else if (v.getId() == ViewIds.push_time_selector) {
            // The chosen hour and minute are stored as separate decimal strings, while the row
            // shows the formatted time. For example, 7:05 gives cronTimeHour "7" and
            // cronTimeMinute "5".
            final TimePicker timePicker = new TimePicker(this);
            DialogHelper.Builder builder1 = new DialogHelper.Builder(this);
            builder1.setTitle(this.getString(StringIds.dt_robot_weather_push_time));
            builder1.setView(timePicker);
            builder1.setNegativeButton(this.getString(StringIds.cancel), null);
            builder1.setPositiveButton(this.getString(StringIds.sure), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                    AddRobotActivity.this.extensionParams.put("cronTimeHour", String.valueOf(timePicker.getCurrentHour()));
                    AddRobotActivity.this.extensionParams.put("cronTimeMinute", String.valueOf(timePicker.getCurrentMinute()));
                    String time = TimeFormatter.formatTime(timePicker.getCurrentHour().intValue(), timePicker.getCurrentMinute().intValue());
                    AddRobotActivity.this.pushTimeText.setText(time);
                }
            });
            builder1.setCancelable(true);
            builder1.show();
        }

    }

    /**
     * Needs a non-null conversation and createBotObject, which onClick's checks ensure before
     * calling it. It shows a loading dialog, then sends the request through a callback that the
     * event butler wraps together with this activity.
     */
    private void createRobot() {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        this.createBotObject.mCid = this.conversation.conversationId();
        this.createBotObject.mName = this.robotName;
        DataCallback listener = new DataCallback() {
            @Override
            public final void onDataReceived(Object data) {
                dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                final BotModelObject botObject = (BotModelObject)data;
                AddRobotActivity.this.dismissLoadingDialog();
                // On success the creation is broadcast locally with the bot and the group. The
                // flow then opens the group's chat on the final step, or the completion page
                // otherwise, and this activity finishes. A null result only logs; the loading
                // dialog is already gone and the activity stays open.
                if (botObject != null) {
                    Intent intent = new Intent("action_im_robot_created");
                    intent.putExtra("intent_key_robot_object", botObject);
                    intent.putExtra("conversation", AddRobotActivity.this.conversation);
                    LocalBroadcastHelper.getInstance(AddRobotActivity.this).sendBroadcast(intent);
                    if (AddRobotActivity.this.isFinalStep()) {
                        IMInterface.getInstance().openChat(AddRobotActivity.this, AddRobotActivity.this.createBotObject.mCid, null, true);
                    } else {
                        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(AddRobotActivity.this).to("https://qr.dingtalk.com/conversation/add_robot_complete.html", new IntentRewriter() {
                            @Override
                            public final Intent onIntentRewrite(Intent intent) {
                                dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                                intent.putExtra("intent_key_robot_object", botObject);
                                // Reads the activity's conversation field at the moment the intent
                                // is rewritten.
                                if (conversation != null) {
                                    intent.putExtra("conversation", conversation);
                                }

                                return intent;
                            }
                        });
                    }

                    AddRobotActivity.this.finish();
                } else {
                    AppLogger2.log("imrobot", TAG, "createRobot failed, botObject is null");
                }

            }

            @Override
            public final void onProgress(Object data, int progress) {
            }

            @Override
            public final void onException(String code, String reason) {
                dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                AppLogger2.log("imrobot", TAG, StringUtils2.concat(new String[]{"createRobot onException: code=", code}));
                AddRobotActivity.this.dismissLoadingDialog();
                DisplayUtils.showError(code, reason);
            }
        };
        this.showLoadingDialog();
        BotService.getInstance().createBot(this.createBotObject, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener, DataCallback.class, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * showLoading and hideLoading let the presenter drive this activity's loading dialog.
     */
    @Override
    public final void showLoading() {
        this.showLoadingDialog();
    }

    @Override
    public final void hideLoading() {
        this.dismissLoadingDialog();
    }

    @Override
    public final void showRegionSelector() {
        // Reached through the presenter callback. It makes the region row visible and requests a
        // location only once per activity.
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        this.findViewById(ViewIds.region_selector).setVisibility(View.VISIBLE);
        if (this.locationListener == null) {
            this.locationListener = new LocationCallback() {
                @Override
                public final void onSuccess(AMapLocation mapLocation) {
                    dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                    // Only a location with error code 0 is used. For example, latitude 30.25 and
                    // longitude 120.16 become the string "30.25:120.16", sent with location type
                    // 2. Failed locations and onError do nothing, so the region has to be chosen
                    // by hand.
                    if (mapLocation != null && mapLocation.getErrorCode() == 0) {
                        GetWeatherBotPageObject getWeatherBotPageObject = new GetWeatherBotPageObject();
                        getWeatherBotPageObject.mUserLocationType = 2;
                        getWeatherBotPageObject.mUserLocation = StringUtils2.concat(new String[]{String.valueOf(mapLocation.getLatitude()), ":", String.valueOf(mapLocation.getLongitude())});
                        WeatherPresenter presenter = AddRobotActivity.this.weatherPresenter;
                        // The reply goes to the presenter's WeatherPresenter$4 listener, and the
                        // presenter's own callback shows loading first.
                        WeatherPresenter$4 regionListener = new WeatherPresenter$4(presenter);
                        presenter.callback.showLoading();
                        BotService.getInstance().getWeatherBotPage(getWeatherBotPageObject, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(regionListener, DataCallback.class, presenter.activity));
                    }

                }

                @Override
                public final void onError(AMapLocation aMapLocation) {
                }
            };
            LocationHelper.getInstance(this).requestLocation(this.locationListener, true);
        }

    }

    @Override
    public final void onBotUpdated(UpdateBotObject updateBotObject) {
    }

    @Override
    public final void onIconSelected(String iconUrl) {
        // Replaces the icon both in the request and in the avatar view; the icon check in onClick
        // reads the request's value.
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        this.createBotObject.mIcon = iconUrl;
        this.robotAvatar.loadImage(null, iconUrl);
    }

    @Override
    public final void onRegionSelected(String regionValue, String regionString) {
        // An empty region value is ignored, so an earlier choice stays in place.
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        if (!TextUtils.isEmpty(regionValue)) {
            this.regionText.setText(regionString);
            this.extensionParams.put("locationId", regionValue);
        }

    }

    @Override
    public final void onConversationSelected(Conversation conversation) {
        this.conversation = conversation;
        this.refreshGroupText();
    }

    /**
     * Sends a click-tracking event with the group id and template id when they are known; an empty
     * pageId sends nothing.
     */
    private void trackPageEvent(String pageId, Map<String, String> trackParams) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        if (!TextUtils.isEmpty(pageId)) {
            Map params = new HashMap();
            String cid = null;
            if (this.conversation != null) {
                cid = this.conversation.conversationId();
            }

            if (!TextUtils.isEmpty(cid)) {
                params.put("ding_group_id", cid);
            }

            if (this.templateObject != null) {
                params.put("bots_template_id", String.valueOf(this.templateObject.templateId));
            }

            CallbackFactory.getTracker().ctrlClicked(null, pageId, params);
        }

    }

    /**
     * Logic passed to the group picker inside an intent. It runs there when a group is chosen,
     * decides whether that group may take this template's robot, and only then reports the group
     * as selected. It holds nothing but the template.
     */
    public static class ConversationGroupSelectorInjector implements ActivityLogicInjecter {
        private BotTemplateModelObject mBotTemplateModelObject;

        public ConversationGroupSelectorInjector(BotTemplateModelObject objectModel) {
            this.mBotTemplateModelObject = objectModel;
        }

        @Override
        public void doLogic(Activity activity, Object[] args) {
            dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
            if (activity != null && activity instanceof DingtalkBaseActivity) {
                if (args != null && args.length != 0) {
                    Object arg = args[0];
                    if (arg instanceof Intent) {
                        final DingtalkBaseActivity dingtalkActivity = (DingtalkBaseActivity)activity;
                        final Intent intent = (Intent)args[0];
                        final Conversation conversation = (Conversation)intent.getSerializableExtra("conversation");
                        if (conversation == null || conversation == null) {
                            activity.finish();
                            return;
                        }

                        // In groups where only the owner may change settings, a user who is not
                        // the owner gets a toast and the picker stays open.
                        boolean onlyOwnerModifiable = conversation.getOnlyOwnerModifiable();
                        if (onlyOwnerModifiable && conversation.getOwnerId() != UserInfoManager.getInstance().getCurrentUid()) {
                            DisplayUtils.showToast(StringIds.dt_robot_only_manager_can_add);
                            return;
                        }

                        // 0 means the robot may be added; 1 and 2 are the inner and outer restrictions
                        int result = IMInterface.getInstance().checkCanAddBot(conversation, this.mBotTemplateModelObject);
                        // A non-zero result other than 1 or 2 falls back to the unknown-error
                        // text; every non-zero result stops before the count check.
                        if (result != 0) {
                            if (result == 1) {
                                this.showCannotAddDialog(activity, AppContextHolder.getInstance().getContext().getString(StringIds.dt_im_bot_inner_disable_add));
                            } else if (result == 2) {
                                this.showCannotAddDialog(activity, AppContextHolder.getInstance().getContext().getString(StringIds.dt_im_bot_outter_disable_add));
                            } else {
                                this.showCannotAddDialog(activity, AppContextHolder.getInstance().getContext().getString(StringIds.unknown_error));
                            }

                            return;
                        }

                        this.checkRobotCountInfo(dingtalkActivity, conversation);
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
        }

        /**
         * Shows a message-only dialog with a single acknowledge button; a null activity shows
         * nothing.
         */
        public void showCannotAddDialog(Activity activity, String message) {
            dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
            if (activity != null) {
                DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(activity);
                dialogBuilder.setMessage(message);
                dialogBuilder.setPositiveButton(StringIds.dt_common_i_know, null);
                dialogBuilder.show();
            }
        }

        /**
         * Final check. It asks the repository for the group's robot info while a loading dialog
         * shows. If canAdd is true, two local broadcasts report the group as chosen; otherwise an
         * over-limit toast appears. Nothing happens without an activity or a non-empty
         * conversation id.
         */
        private void checkRobotCountInfo(final DingtalkBaseActivity dingtalkActivity, final Conversation conversation) {
            dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
            if (dingtalkActivity != null && conversation != null && !TextUtils.isEmpty(conversation.conversationId())) {
                dingtalkActivity.showLoadingDialog();
                DataCallback listener = new DataCallback() {
                    @Override
                    public final void onDataReceived(Object data) {
                        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                        GroupRobotInfo info = (GroupRobotInfo)data;
                        dingtalkActivity.dismissLoadingDialog();
                        if (info != null) {
                            // The first broadcast uses the group-selection key as its action and
                            // carries the conversation; the second announces that a search result
                            // was selected.
                            if (info.canAdd()) {
                                Intent intent = new Intent("intent_key_group_selection_do_logic");
                                intent.putExtra("conversation", conversation);
                                LocalBroadcastHelper.getInstance(dingtalkActivity).sendBroadcast(intent);
                                LocalBroadcastHelper.getInstance(dingtalkActivity).sendBroadcast(new Intent("action_group_search_result_selected"));
                            } else {
                                DisplayUtils.showToast(StringIds.dt_robot_group_robot_over_limit);
                            }
                        } else {
                            AppLogger2.log("imrobot", AddRobotActivity.TAG, "getGroupRobotInfo return null");
                        }

                    }

                    @Override
                    public final void onProgress(Object data, int progress) {
                    }

                    @Override
                    public final void onException(String code, String reason) {
                        // Errors hide the loading dialog, show the error and log the code, and the
                        // picker stays open for another choice.
                        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                        dingtalkActivity.dismissLoadingDialog();
                        DisplayUtils.showError(code, reason);
                        AppLogger2.log("imrobot", AddRobotActivity.TAG, StringUtils2.concat(new String[]{"getGroupRobotInfo onException: code=", code}));
                    }
                };
                GroupRobotRepository.getGroupRobotInfo(conversation.conversationId(), dingtalkActivity, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener, DataCallback.class, dingtalkActivity));
            }

        }
    }
}
