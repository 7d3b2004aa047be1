/*
 * Settings page for a conversation whose id comes in the intent; it offers pin and do-not-disturb
 * toggles and logs each toggle as a click event. onCreate checks the id, starts an asynchronous
 * fetch of the conversation and calls refreshUi once. While the conversation is still null, that
 * call only sets the title, and the fetch callback calls refreshUi again to fill the avatar, name
 * and switches. For single chats the peer's profile is fetched so a numeric placeholder name can
 * be replaced with the real nick. Subclasses extend the page through onConversationShown.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.utils.OfflineSingleChatSeerHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.Map;

public class PublicConversationSettingsActivity extends IMBaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Business arguments for click tracking; the account id and name are added on the first toggle
     * and reused for later events.
     */
    private Map<String, String> bizArgs = new HashMap<>();
    /**
     * Event arguments; onCreate adds the module key, shared by every click event.
     */
    private Map<String, String> eventArgs = new HashMap<>();

    /**
     * Title from the intent; replaced by the peer's nick when it equals the peer uid written as
     * text, and later sent as the tracked account name.
     */
    private String title;
    private boolean showMuteSwitch;//消息免打扰是否显示
    private Conversation conversation;

    private OfflineSingleChatSeerHelper seerHelper = new OfflineSingleChatSeerHelper();

    /**
     * Reads the title, mute visibility and conversation id, then starts the fetch. It returns
     * false only for an empty id, and in debug mode throws instead. A true result means only that
     * the request was started. The callback ignores results once the activity is no longer active.
     * It stores a non-null conversation and refreshes the page, and it finishes the page on a null
     * result or an error.
     */
    private boolean loadConversation() {
        title = IntentUtils.getString(getIntent(), "conversation_title");
        //消息免打扰是否显示
        showMuteSwitch = IntentUtils.getBoolean(getIntent(), "intent_key_enable_show_mute", true);
        final String cid = IntentUtils.getString(getIntent(), "conversation_id");

        if (TextUtils.isEmpty(cid)) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("cid cannot be null");
            } else {
                TraceUtils.trace("im", null, "[PublicConversationSettingsActivity] params cid is null,finish it ");
            }
            return false;
        }


        Callback callback = DoraemonTools.newCallback(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation data, int progress) {

            }

            @Override
            public void onSuccess(Conversation data) {
                if (AndTools.isActivityActive(PublicConversationSettingsActivity.this)) {
                    if (data != null) {
                        conversation = data;
                        refreshUi();
                    } else {
                        TraceUtils.trace("im", null, "PublicConversationSettingsActivity getConversation null");
                        finish();
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (!AndTools.isActivityActive(PublicConversationSettingsActivity.this)) {
                    return;
                }
                AndTools.showErrorToast(code, reason);
                finish();
            }
        }, Callback.class, PublicConversationSettingsActivity.this);


        IMEngine.getIMService(ConversationService.class).getConversation(callback, cid);
        return true;
    }

    private void refreshUi() {
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.title_activity_settings);
        }

        if (conversation == null) {
            return;
        }

        // 对方头像
        final AvatarImageView avatarImageView = (AvatarImageView) this.findViewById(R.id.iv_avatar);
        // 对方名称
        final TextView memberNameTextView = (TextView) this.findViewById(R.id.tv_title);
        // 群置顶开关
        ToggleButton topSwitchButton = (ToggleButton) this.findViewById(R.id.switch_top);
        //消息免打扰开关
        ToggleButton muteSwitchButton = (ToggleButton) this.findViewById(R.id.switch_mute);
        // Hides both the mute row and its tip text when the intent asked for no mute switch.
        if (!showMuteSwitch) {
            this.findViewById(R.id.ll_mute).setVisibility(View.GONE);
            this.findViewById(R.id.tv_mute_tips).setVisibility(View.GONE);
        }

        // type 2: group conversation, type 1: single chat
        if (conversation.type() == 2) {
            // A group avatar is drawn straight from the title and group icon, with no further
            // lookup.
            avatarImageView.setAvatar(conversation.title(), conversation.groupIcon());
        } else if (conversation.type() == 1) {
            // The peer uid is parsed from the conversation id. The profile arrives asynchronously,
            // after this method has already set the name to the conversation title below.
            final long uid = ConversationUtils.getUidFromCid(conversation.conversationId());

            ContactInterface.getInterfaceImpl().getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
                @Override
                public void onException(String errCode, String errMsg) {
                    TraceUtils.trace("im", null, StringUtils.getAppendString("PublicConversationSettingsActivity getUserProfile failed, code=", errCode,
                            ", reason=", errMsg));
                }

                @Override
                public void onDataReceived(UserProfileObject object) {
                    if (object != null) {
                        avatarImageView.setAvatar(object.nick, object.avatarMediaId, null);
                        // Replacement only happens when the shown value is exactly the uid in
                        // decimal, e.g. uid 12345 with name "12345" becomes the nick; any other
                        // title is kept.
                        if (uid != 0 && !TextUtils.isEmpty(object.nick)) {
                            // Only the title field is updated here; the action bar's displayed
                            // text is not changed.
                            if (mActionBar != null) {
                                String actionBarTitle = String.valueOf(uid);
                                if (actionBarTitle.equals(title)) {
                                    title = object.nick;
                                }
                            }
                            String txtId = String.valueOf(uid);
                            if (txtId.equals(memberNameTextView.getText())) {
                                memberNameTextView.setText(object.nick);
                            }
                        }
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        }
        memberNameTextView.setText(conversation.title());
        topSwitchButton.setChecked(conversation.getTop() > 0);
        // The mute switch shows the inverse of notifications enabled: checked means notifications
        // are off.
        muteSwitchButton.setChecked(!conversation.isNotificationEnabled());

        // Listeners are attached after the initial setChecked calls, so restoring the stored state
        // sends no updates or tracking events.
        topSwitchButton.setOnCheckedChangeListener(this);
        muteSwitchButton.setOnCheckedChangeListener(this);
        // Runs on each refreshUi call that has a loaded conversation.
        onConversationShown(conversation);
    }

    /** the loaded conversation is shown; pages built on this one add their parts here */
    protected void onConversationShown(Conversation conversation) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_conversation_settings);
        // False means the id was empty; the page closes without building the UI.
        if (!loadConversation()) {
            finish();
            return;
        }
        eventArgs.put("moduel", "im_conversation_mdl");
        // If the fetch has not returned yet, the conversation is null, so this call only sets the
        // title; the fetch callback calls refreshUi again.
        refreshUi();
    }

    @Override
    protected String getPageName() {
        return "im_service_set_page";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fills the account arguments once, from the uid parsed out of the conversation id and the
        // current title.
        if (conversation != null && !bizArgs.containsKey("account_id")) {
            bizArgs.put("account_id", String.valueOf(ConversationUtils.getUidFromCid(conversation.conversationId())));
            bizArgs.put("account_name", title);
        }
        int id = buttonView.getId();
        if (id == R.id.switch_top) {
            // The listeners are set only after a conversation has loaded, so conversation is
            // non-null when this runs.
            conversation.stayOnTop(isChecked, null);
            if (isChecked) {
                trackClick("im_service_topopen_btn");
            } else {
                trackClick("im_service_topclose_btn");
            }
        } else if (id == R.id.switch_mute) {
            // Checked mute means notifications disabled, hence the negation passed to
            // updateNotification.
            conversation.updateNotification(!isChecked, null);
            if (isChecked) {
                trackClick("im_service_open_btn");
            } else {
                trackClick("im_service_close_btn");
            }
        }
    }

    /**
     * Sends one click event for the given code with the shared business and event arguments. The
     * account fill is repeated here so any caller's event carries the account id and name.
     */
    private void trackClick(String seerCode) {
        if (conversation != null && !bizArgs.containsKey("account_id")) {
            bizArgs.put("account_id", String.valueOf(ConversationUtils.getUidFromCid(conversation.conversationId())));
            bizArgs.put("account_name", title);
        }
        seerHelper.element(seerCode).bizArgus(bizArgs).eventArgus(eventArgs).click();
    }
}
