/*
 * Drives the preview screen shown before a video conference starts, where the user sets the
 * camera, microphone, speaker, title, invitees and invite mode. onCreate builds a presenter, reads
 * the launch extras, binds the views, wires the listeners and a local broadcast receiver, then
 * initData posts presenter.init and the permission request until after layout. The start buttons
 * go through face certification, then a network check, then a permission and certification check,
 * and end either in a member chooser or in presenter.createConf. Chooser results come back as
 * local broadcasts that replace selectedUsers and create the conference, and a close broadcast
 * tears down the presenter and finishes the screen.
 */
package com.alibaba.android.teleconf.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.operation.TeleConfVideoHelper;
import com.alibaba.android.teleconf.presenters.conf.TeleVideoConfStartContract;
import com.alibaba.android.teleconf.presenters.conf.TeleVideoConfStartPresenterV3;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.utils.TeleFaceVerifyUtil;
import com.alibaba.android.teleconf.utils.VideoConfUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

@RuntimePermissions
public class TeleVideoConfStartActivity extends DingtalkBaseActivity implements TeleVideoConfStartContract.View {

    /**
     * Holds the local preview SurfaceView once showMainSurfaceView adds it. updateCameraUi checks
     * its child count before it changes the container's visibility.
     */
    private FrameLayout surfaceContainer;
    /**
     * Covers the preview area while the camera is off. It is shown again whenever
     * updateCameraUi(false) runs.
     */
    private View coverView;
    private View areaView;
    private IconFontTextView closeButton;
    private IconFontTextView switchCameraButton;
    private IconFontTextView loudspeakerButton;
    private EditText titleInput;
    private RelativeLayout microphoneLayout;
    private IconFontTextView microphoneIcon;
    private TextView microphoneStatus;
    private RelativeLayout cameraLayout;
    private IconFontTextView cameraIcon;
    private TextView cameraStatus;
    private TextView createConfView;
    /**
     * Launch intent extras, handed to presenter.createConf with the preselected user list set to
     * null by initParams.
     */
    private Bundle launchExtras;

    private TeleVideoConfStartContract.Presenter presenter;
    /**
     * Invitees for the conference, filled from the launch intent or from a chooser broadcast. It
     * is cleared before each refill, so picks never pile up. Empty, or only the current user,
     * means an instant conference.
     */
    private final List<UserIdentityObject> selectedUsers = new ArrayList<>();
    /**
     * Cache for the default title. It stays empty until getDefaultTitle first builds it, and is
     * then reused for both the hint and the fallback title.
     */
    private String customTitle = "";
    /**
     * When set, member picking opens the conversation member page instead of the contact chooser.
     */
    private String conversationId;
    private TextView addMembersView;
    private LinearLayout intoConfLayout;
    private LinearLayout inviteSettingLayout;
    private LinearLayout inviteLayout;
    private IconFontTextView inviteIcon;
    /**
     * Non-null only between registerBroadcastReceiver and unregisterBroadcastReceiver, which is
     * what makes unregistering safe to repeat.
     */
    private BroadcastReceiver receiver;

    /**
     * Flipped by changeInviteMode and passed to presenter.createConf as the invite-mode flag.
     */
    private boolean inviteSpecial = false;//是否特邀
    /**
     * While true, enabling the camera in updateCameraUi leaves the switch button and the cover
     * alone, so revealing the preview falls to hideMainCoverView.
     */
    private boolean firstLaunch = true;

    /**
     * Gives the tracking page name, which differs depending on whether invitees were already
     * chosen when the screen opened.
     */
    @Override
    protected String getPageName() {
        if (selectedUsers.isEmpty()) {
            return "conference_instant_page";
        }
        return "conference_instant_attendee_page";
    }

    /**
     * First step of the add-members path. Face certification runs under the scene tag
     * "choose_member_btn", and postChooseMembers runs only when the callback's onNext fires.
     */
    private void verifyFaceThenChooseMembers() {

        LogUtil.logD("TeleVideoConfStartActivity", "postCreateConfCheckFaceVersify");
        TeleFaceVerifyUtil.faceCertifyByConference(this, "choose_member_btn", new TeleFaceVerifyUtil.Callback() {
            @Override
            public void onNext() {
                postChooseMembers();
            }
        });
    }

    /**
     * With no network it shows a toast and stops. Otherwise CheckCertifyUtil runs the Runnable
     * that opens the chooser once its permission and certification check allows it.
     */
    private void postChooseMembers() {
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW("TeleVideoConfStartActivity", "postChooseMembers: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        LogUtil.logD("TeleVideoConfStartActivity", "postChooseMembers");
        CheckCertifyUtil.checkConfPermissionAndCertify(this, new Runnable() {
            @Override
            public void run() {
                openChooseMemberPage();
            }
        });
    }

    /**
     * First step of the create path, shared by the create button and the enter-conference button.
     * It uses the scene tag "conf_create_btn".
     */
    private void verifyFaceThenCreateConf() {

        LogUtil.logD("TeleVideoConfStartActivity", "postCreateConfCheckFaceVersify");
        TeleFaceVerifyUtil.faceCertifyByConference(this, "conf_create_btn", new TeleFaceVerifyUtil.Callback() {
            @Override
            public void onNext() {
                postCreateConf();
            }
        });
    }

    /**
     * Same network, permission and certification gate as postChooseMembers, but it ends in
     * gotoCreateConf with whatever is in selectedUsers.
     */
    private void postCreateConf() {
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW("TeleVideoConfStartActivity", "postCreateConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }

        LogUtil.logD("TeleVideoConfStartActivity", "postCreateConf");
        CheckCertifyUtil.checkConfPermissionAndCertify(this, new Runnable() {
            @Override
            public void run() {
                gotoCreateConf();
            }
        });
    }

    /**
     * Listens for three actions on the application-wide LocalBroadcastManager. The two chooser
     * actions are accepted only when tagged "ACTIVITY_IDENTIFY_CONF_START", the same tag
     * openChooseMemberPage puts in its request bundles, so results meant for other screens are
     * ignored.
     */
    private void registerBroadcastReceiver() {
        LogUtil.logD("TeleVideoConfStartActivity", "registerReceiver");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.workapp.choose.people.from.contact".equals(action)) {
                    String activityIdentify = IntentUtils.getString(intent, "activity_identify");
                    if ("ACTIVITY_IDENTIFY_CONF_START".equals(activityIdentify)) {
                        // The default of -1 keeps a result with no mode from matching mode 0,
                        // which is the mode both request bundles send.
                        int chooseMode = intent.getIntExtra("choose_mode", -1);
                        ArrayList<UserIdentityObject> choosePeople = intent.getParcelableArrayListExtra("choose_user_identities");
                        // A missing or empty pick is ignored, so the current selection stays as it
                        // is and no conference starts.
                        if (choosePeople != null && choosePeople.size() > 0) {
                            LogUtil.logD("TeleVideoConfStartActivity", "create video conf with size " + choosePeople.size());
                            // A valid pick replaces the selection and starts the conference at
                            // once, but only while the presenter still has a session.
                            if (chooseMode == 0 && presenter != null && !presenter.isNoSession()) {
                                selectedUsers.clear();
                                selectedUsers.addAll(choosePeople);
                                gotoCreateConf();
                            }
                        }
                    }
                } else if ("com.workapp.choose.people.from.group.member".equals(action)) {
                    String activityIdentify = IntentUtils.getString(intent, "activity_identify");
                    if ("ACTIVITY_IDENTIFY_CONF_START".equals(activityIdentify)) {
                        ArrayList<UserIdentityObject> choosePeople = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (choosePeople != null && choosePeople.size() > 0) {
                            LogUtil.logD("TeleVideoConfStartActivity", "create group video conf with size " + choosePeople.size());
                            if (presenter != null && !presenter.isNoSession()) {
                                selectedUsers.clear();
                                selectedUsers.addAll(choosePeople);
                                gotoCreateConf();
                            }
                        }
                    }
                } else if ("com.workapp.conf.video_conf_start.close".equals(action)) {
                    // The running flag, false when absent, is passed to the presenter before
                    // destroy. The screen finishes even when the presenter is already gone.
                    if (presenter != null) {
                        boolean videoConfRunning = IntentUtils.getBoolean(intent, "conf_video_conf_running", false);
                        presenter.setCreateConf(videoConfRunning);
                        presenter.destroy();
                    }
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("com.workapp.choose.people.from.group.member");
        filter.addAction("com.workapp.conf.video_conf_start.close");
        // Registered on the application context, so it outlives the activity unless onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(receiver, filter);
    }

    /**
     * Does nothing when the presenter or its session is missing. The click is tracked before the
     * camera flips.
     */
    private void switchCamera() {
        if (presenter != null && !presenter.isNoSession()) {
            LogUtil.logD("TeleVideoConfStartActivity", "switchCamera");
            VideoConfSeerUtil.trackClick("top_bar", "conference_camera_setup_btn");
            presenter.switchCamera();
        }
    }

    /**
     * The target state is the inverse of the presenter's current camera state. It is tracked, then
     * routed through the permission helper to updateCameraStatus, so the camera is only touched
     * once CAMERA is granted.
     */
    private void toggleCamera() {
        if (presenter != null && !presenter.isNoSession()) {
            // 摄像头事件
            boolean enable = !presenter.isCameraEnabled();
            if (enable) {
                VideoConfSeerUtil.trackClick(null, "conference_camera_open_btn");
            } else {
                VideoConfSeerUtil.trackClick(null, "conference_camera_close_btn");
            }
            TeleVideoConfStartActivityPermissionCompat.updateCameraStatusWithPermissionCheck(TeleVideoConfStartActivity.this, enable);
        }
    }

    /**
     * Mirror of toggleCamera for the microphone. The target is the inverse of isMicOpen, and
     * RECORD_AUDIO is checked before updateMicStatus runs.
     */
    private void toggleMicrophone() {
        if (presenter != null && !presenter.isNoSession()) {
            // 音频事件
            boolean enable = !presenter.isMicOpen();
            if (enable) {
                VideoConfSeerUtil.trackClick(null, "conference_mic_open_btn");
            } else {
                VideoConfSeerUtil.trackClick(null, "conference_mic_close_btn");
            }
            TeleVideoConfStartActivityPermissionCompat.updateMicStatusWithPermissionCheck(TeleVideoConfStartActivity.this, enable);
        }
    }

    /**
     * Safe to call twice, because the null check skips it once the receiver has been cleared.
     */
    private void unregisterBroadcastReceiver() {
        LogUtil.logD("TeleVideoConfStartActivity", "unRegisterReceiver");
        if (receiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Paints the camera button for the given state. When enabled, the switch button and cover
     * change only after first launch. The preview container is shown or hidden only when
     * isFixSurfaceNavShadow is on and a surface has already been added.
     */
    private void updateCameraUi(boolean enable) {
        LogUtil.logD("TeleVideoConfStartActivity", "updateCameraUi : enable = " + enable);
        if (enable) {
            cameraLayout.setBackgroundResource(R.drawable.conf_status_bg_circle_white_shape);
            cameraIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_black));
            cameraIcon.setText(R.string.icon_Y_24_meeting_camon);
            cameraStatus.setText(R.string.st_conference_camera_open_title);

            if (!firstLaunch) {
                switchCameraButton.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
            }
            if (VideoConfUtil.isFixSurfaceNavShadow() && surfaceContainer.getChildCount() > 0) {
                surfaceContainer.setVisibility(View.VISIBLE);
            }
        } else {
            cameraLayout.setBackgroundResource(R.drawable.conf_status_bg_circle_gray_shape);
            cameraIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_gray));
            cameraIcon.setText(R.string.icon_Y_24_meeting_camoff);
            cameraStatus.setText(R.string.st_conference_camera_close_title);

            switchCameraButton.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            if (VideoConfUtil.isFixSurfaceNavShadow() && surfaceContainer.getChildCount() > 0) {
                surfaceContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Paints the microphone button only. The mic itself is changed by updateMicStatus, which calls
     * this with the presenter's resulting state.
     */
    private void updateMicrophoneUi(boolean enable) {
        LogUtil.logD("TeleVideoConfStartActivity", "updateMicrophoneUi : enable = " + enable);
        if (enable) {
            microphoneLayout.setBackgroundResource(R.drawable.conf_status_bg_circle_white_shape);
            microphoneIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_black));
            microphoneIcon.setText(R.string.icon_Y_24_meeting_micon);
            microphoneStatus.setText(R.string.st_conference_mic_open_title);
        } else {
            microphoneLayout.setBackgroundResource(R.drawable.conf_status_bg_circle_gray_shape);
            microphoneIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_gray));
            microphoneIcon.setText(R.string.icon_Y_24_meeting_micoff);
            microphoneStatus.setText(R.string.st_conference_mic_close_title);
        }
    }

    /**
     * Must run before initListener and initData, because both dereference these views without null
     * checks.
     */
    private void initView() {
        LogUtil.logD("TeleVideoConfStartActivity", "initView");
        setContentView(R.layout.activity_teleconf_video_start);

        surfaceContainer = findViewById(R.id.fl_container);
        coverView = findViewById(R.id.v_cover);
        areaView = findViewById(R.id.v_area);
        closeButton = findViewById(R.id.ift_close);
        switchCameraButton = findViewById(R.id.ift_switch_camera);
        loudspeakerButton = findViewById(R.id.ift_loudspeaker);
        titleInput = findViewById(R.id.et_conf_title);
        microphoneLayout = findViewById(R.id.rl_microphone);
        microphoneIcon = findViewById(R.id.ift_microphone_icon);
        microphoneStatus = findViewById(R.id.tv_microphone_status);
        cameraLayout = findViewById(R.id.rl_camera);
        cameraIcon = findViewById(R.id.ift_camera_icon);
        cameraStatus = findViewById(R.id.tv_camera_status);
        createConfView = findViewById(R.id.tv_create_conf);
        addMembersView = findViewById(R.id.tv_add_members);
        intoConfLayout = findViewById(R.id.ll_into_conf);
        inviteSettingLayout = findViewById(R.id.ll_invite_setting);
        inviteLayout = findViewById(R.id.ll_invite);
        inviteIcon = findViewById(R.id.ift_invite);
    }

    /**
     * Flips inviteSpecial, tracks the click and swaps the check icon. When inviteIcon was not
     * bound, the flag is left unchanged too.
     */
    private void changeInviteMode() {
        if (inviteIcon != null) {
            inviteSpecial = !inviteSpecial;
            LogUtil.logD("TeleVideoConfStartActivity", "changeInviteMode new mIsSpecialInvite is " + inviteSpecial);
            if (inviteSpecial) {
                VideoConfSeerUtil.trackClick(null, "conference_select_invite_btn");
                inviteIcon.setText(R.string.icon_Y_24_check_select);
            } else {
                VideoConfSeerUtil.trackClick(null, "conference_cancel_invite_btn");
                inviteIcon.setText(R.string.icon_Y_24_default_select);
            }
        }
    }

    /**
     * Returns the typed title. It falls back to getDefaultTitle when the field is empty or its
     * text is unavailable, so createConf always gets a non-empty title as long as the default
     * resource gives one.
     */
    private String getConfTitle() {
        if (titleInput != null && titleInput.getText() != null) {
            String confTitle = titleInput.getText().toString();
            if (TextUtils.isEmpty(confTitle)) {
                confTitle = getDefaultTitle();
            }
            return confTitle;
        }
        return getDefaultTitle();
    }

    /**
     * Builds the default title once by formatting the current user's nick into a string resource,
     * then caches it. The hint set in initData and the fallback title are therefore the same text.
     */
    private String getDefaultTitle() {
        if (!TextUtils.isEmpty(customTitle)) {
            return customTitle;
        }
        String nick = UserEngine.getInstance().getCurrentNick();
        customTitle = ResHelper.getString(R.string.st_conference_launch_default_title2, nick);
        return customTitle;
    }

    /**
     * Opens a picker capped at the helper's supported maximum, and a limit of zero or less opens
     * nothing. Without a conversation it opens the contact chooser; with one it opens that
     * conversation's member list. Either way the picked users come back through
     * registerBroadcastReceiver, not through this call.
     */
    private void openChooseMemberPage() {
        if (presenter != null && !presenter.isNoSession()) {
            int limit = TeleConfVideoHelper.instance().getSupportMaxNumber();
            if (limit <= 0) {
                return;
            }

            String title = ResHelper.getString(R.string.and_conference_video_call);
            if (TextUtils.isEmpty(conversationId)) {
                int tipsId = R.string.st_conf_choose_limit_tips;
                Bundle extras = new Bundle();
                extras.putInt("choose_mode", 0);
                extras.putString("title", title);
                extras.putInt("count_limit", limit);
                extras.putInt("count_limit_tips", tipsId);
                // Both the resource id and its resolved text are sent for the limit tip.
                extras.putString("count_limit_str", getString(tipsId));
                extras.putString("activity_identify", "ACTIVITY_IDENTIFY_CONF_START");
                // 开启"选人"接口的外线选项
                if (TeleConfConfigCenter.getInstance().isFixlineValid()) {
                    extras.putBoolean("intent_key_support_fix_line", true);
                }
                extras.putBoolean("hide_org_external", false);
                extras.putBoolean("show_smart_device", true);
                extras.putBoolean("show_group", true);
                // 是否只能选择好友
                if (CheckCertifyUtil.isOnlySelectFriends()) {
                    extras.putString("title", ResHelper.getString(R.string.st_conference_my_friends));
                    extras.putBoolean("show_friends_only", true);
                }
                ContactInterface.getInterfaceImpl().navToChoosePage(this, extras);
            } else {
                String impTip = ResHelper.getString(R.string.conf_txt_conference_launch_text);
                Bundle conversationExtra = new Bundle();
                conversationExtra.putInt("choose_mode", 0);
                conversationExtra.putInt("count_limit", limit);
                conversationExtra.putString("activity_identify", "ACTIVITY_IDENTIFY_CONF_START");
                conversationExtra.putInt("count_limit_tips", R.string.conference_choose_limit);
                ArrayList<UserIdentityObject> unCheckList = new ArrayList<>();
                // The current user is passed as unchecked on the member page.
                unCheckList.add(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
                conversationExtra.putParcelableArrayList("unchecked_users", unCheckList);
                IMInterface.getInterfaceImpl().navToConversationMemberPage(this, conversationId, title, impTip, conversationExtra);
            }
        }
    }

    /**
     * Starts the conference with the current invitees, launch extras, title and invite mode. It
     * does nothing when the presenter or its session is gone.
     */
    private void gotoCreateConf() {
        if (presenter != null && !presenter.isNoSession()) {
            String confTitle = getConfTitle();
            LogUtil.logD("TeleVideoConfStartActivity", "gotoCreateConf：user size = " + selectedUsers.size() + " title = " + confTitle);
            presenter.createConf(selectedUsers, launchExtras, confTitle, inviteSpecial);
        }
    }

    /**
     * True for an empty list or a single entry whose uid equals the current uid. Examples: [self]
     * gives true, [self, other] gives false, [other] gives false, and a single null entry gives
     * false.
     */
    private boolean isInstantConf() {
        if (selectedUsers.isEmpty()) {
            return true;
        }

        if (selectedUsers.size() == 1) {
            if (selectedUsers.get(0) != null && selectedUsers.get(0).uid == UserEngine.getInstance().getCurrentUid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the title font and hint, and paints the mic and camera buttons as off before the
     * presenter reports any state. Instant conferences show the add-members and enter buttons;
     * preselected ones show the create button.
     */
    private void initData() {
        LogUtil.logD("TeleVideoConfStartActivity", "initData");
        titleInput.setTypeface(TypeFaceUtil.createFZTEYS(titleInput.getContext()));
        titleInput.setHint(getDefaultTitle());
        updateMicrophoneUi(false);
        updateCameraUi(false);

        if (isInstantConf()) {
            addMembersView.setVisibility(View.VISIBLE);
            intoConfLayout.setVisibility(View.VISIBLE);
            createConfView.setVisibility(View.GONE);
        } else {
            addMembersView.setVisibility(View.GONE);
            intoConfLayout.setVisibility(View.GONE);
            createConfView.setVisibility(View.VISIBLE);
        }

        // Posting waits for layout, so getWidth is measured. Example at density 3 with a 1080 px
        // container: 80 dp is 240 px, so maxWidth is 840, which exceeds 216 dp (648 px), and the
        // cap is applied. The presenter check skips the work if onDestroy already cleared it.
        surfaceContainer.post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null && titleInput != null) {
                    presenter.init();

                    int maxWidth = surfaceContainer.getWidth() - AndTools.dp2px(surfaceContainer.getContext(), 80.0f);
                    if (maxWidth > AndTools.dp2px(surfaceContainer.getContext(), 216.0f)) {
                        titleInput.setMaxWidth(maxWidth);
                    }

                    initPermissions();
                }
            }
        });
        // 检查会议功能配置
        TeleConfSwitchManager.getInstance().checkMemberGrayInfo(new TeleConfSwitchManager.OnCheckMemberGrayInfoCallback() {
            @Override
            public void onCall(@NonNull TeleConfSwitchManager.FuncGrayInfo info) {
                LogUtil.logD("TeleVideoConfStartActivity", "checkMemberGrayInfo isGray = " + info.inviteModeSwitch);
                if (info.inviteModeSwitch && info.newUISwitch && inviteSettingLayout != null) {
                    inviteSettingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Camera switch, speaker and the start buttons use ThrottleClickListener to absorb repeated
     * taps, while the mic and camera toggles take every tap. The broadcast receiver is registered
     * at the end.
     */
    private void initListener() {
        LogUtil.logD("TeleVideoConfStartActivity", "initListener");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switchCameraButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                switchCamera();
            }
        });
        loudspeakerButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                switchSpeaker();
            }
        });

        microphoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMicrophone();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCamera();
            }
        });
        createConfView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                verifyFaceThenCreateConf();

                VideoConfSeerUtil.trackClick(null, "conference_video_start_btn");
            }
        });
        addMembersView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                verifyFaceThenChooseMembers();

                VideoConfSeerUtil.trackClick(null, "conference_add_attendee_btn");
            }
        });
        intoConfLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                verifyFaceThenCreateConf();

                VideoConfSeerUtil.trackClick(null, "conference_video_first_btn");
            }
        });
        // Caps the title at 30 chars and toasts when input would overflow. remain is the max minus
        // the text that survives the edit. Example: 28 chars with nothing selected and a 5-char
        // paste gives remain 2 < 5, so the toast shows and super keeps 2 chars. At 30 chars,
        // typing gives remain 0, so the input is rejected with a toast.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(30) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        int remain = getMax() - (dest.length() - (dend - dstart));
                        if (remain <= 0 || remain < end - start) {
                            AndTools.showToast(R.string.st_conference_over_max_length);
                        }
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }};
        titleInput.setFilters(filters);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Left-aligned while empty so the hint reads from the start, centered once the user
            // has typed.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    titleInput.setGravity(Gravity.START);
                } else {
                    titleInput.setGravity(Gravity.CENTER);
                }
            }
        });

        // Tapping the background area hides the keyboard and drops focus from the title field.
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleInput != null) {
                    AndTools.hideKeyboard(titleInput.getContext(), titleInput);
                    titleInput.clearFocus();
                }
            }
        });

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInviteMode();
            }
        });

        registerBroadcastReceiver();
    }

    private void initPermissions() {
        TeleVideoConfStartActivityPermissionCompat.initMicAndCameraWithPermissionCheck(this);
    }

    /**
     * Without an intent, launchExtras and conversationId stay null. Preselected users are copied
     * into selectedUsers, and the bundle's list is then set to null, so the invitees reach
     * createConf only through selectedUsers.
     */
    private void initParams() {
        LogUtil.logD("TeleVideoConfStartActivity", "initParams");
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        launchExtras = intent.getExtras();

        if (launchExtras != null) {
            conversationId = launchExtras.getString("conversation_id");
            ArrayList<UserIdentityObject> userList = launchExtras.getParcelableArrayList("choose_user_identities");
            if (userList != null && !userList.isEmpty()) {
                selectedUsers.clear();
                selectedUsers.addAll(userList);
            }
            LogUtil.d("TeleVideoConfStartActivity", "initParams: mUserList size = " + selectedUsers.size());
            launchExtras.putParcelableArrayList("choose_user_identities", null);
        }
    }

    /**
     * Called by the presenter. It reveals the preview and the switch button no matter what
     * firstLaunch is.
     */
    @Override
    public void hideMainCoverView() {
        LogUtil.logD("TeleVideoConfStartActivity", "hideMainCoverView");
        if (coverView != null && switchCameraButton != null) {
            switchCameraButton.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only once both permissions are granted. It starts with the mic on and the camera off,
     * then runs face certification for the "create_conf_page" scene without a continuation.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA})
    public void initMicAndCamera() {
        LogUtil.logD("TeleVideoConfStartActivity", "initMicAndCamera");
        updateMicStatus(true);
        updateCameraStatus(false);

        // 权限全部GET，检查人脸认证
        TeleFaceVerifyUtil.faceCertifyByConference(this, "create_conf_page");
    }

    @Override
    public boolean isActive() {
        return AndTools.isActivityActive(this);
    }

    /**
     * Picks the route icon with Bluetooth first, then wired headset, then hands-free speaker, and
     * the earpiece when none apply.
     */
    @Override
    public void onAudioOutModeChanged(boolean isHandFree, boolean isHeadSetPlugin, boolean isBluetoothHeadsetConnected) {
        LogUtil.logD("TeleVideoConfStartActivity", "onAudioOutModeChanged isHandFree = " + isHandFree + " isHeadSetPlugin = " + isHeadSetPlugin + " isBluetoothHeadsetConnected = " + isBluetoothHeadsetConnected);
        if (isBluetoothHeadsetConnected) {
            loudspeakerButton.setText(R.string.icon_Y_24_meeting_lanya);
        } else if (isHeadSetPlugin) {
            loudspeakerButton.setText(R.string.icon_Y_podcast1);
        } else if (isHandFree) {
            loudspeakerButton.setText(R.string.icon_Y_voice);
        } else {
            loudspeakerButton.setText(R.string.icon_Y_24_meeting_tingtong);
        }
    }

    /**
     * The presenter is built only when none was set, and it registers itself through setPresenter
     * or is assigned here. The init order matters: initData reads selectedUsers from initParams
     * and views from initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter == null) {
            LogUtil.logD("TeleVideoConfStartActivity", "onCreate newRTC = " + TeleConfSwitchManager.getInstance().getUseNewRtcFromIntent(getIntent()));
            presenter = new TeleVideoConfStartPresenterV3(this);
            firstLaunch = true;
        }

        initParams();
        initView();
        initListener();
        initData();
    }

    /**
     * Unregisters before destroying, so no late broadcast reaches a destroyed presenter. Nulling
     * it makes the posted init runnable and every presenter guard skip afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterBroadcastReceiver();

        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
    }

    /**
     * Pauses the presenter's media and hides any keyboard left open on the title.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.pause();
        }
        if (titleInput != null) {
            AndTools.hideKeyboard(this, titleInput);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TeleVideoConfStartActivityPermissionCompat.onRequestPermissionsResult(TeleVideoConfStartActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.resume();
        }
    }

    /**
     * Turns the camera off only when the presenter reports it on. It calls updateCameraStatus
     * directly, since turning it off needs no new grant.
     */
    @Override
    public void onScreenOff() {
        LogUtil.logD("TeleVideoConfStartActivity", "onScreenOff");
        if (presenter != null && presenter.isCameraEnabled() && coverView != null) {
            LogUtil.logD("TeleVideoConfStartActivity", "onScreenOff and close camera");
            updateCameraStatus(false);
        }
    }

    /**
     * Inserted at index 0, so the surface sits below any other children of the container. An
     * invalid surface is ignored.
     */
    @Override
    public void showMainSurfaceView(SurfaceView mainSurface) {
        LogUtil.logD("TeleVideoConfStartActivity", "showMainSurfaceView");
        if (SurfaceViewUtil.isSurfaceViewValid(mainSurface)) {
            mainSurface.setVisibility(View.VISIBLE);
            surfaceContainer.addView(mainSurface, 0);
        }
    }

    /**
     * Blocked with a toast while a Bluetooth or wired headset is active, since the route is then
     * not the speaker's. Otherwise it tracks and requests the opposite of the current speaker
     * state.
     */
    public void switchSpeaker() {
        if (presenter != null && !presenter.isNoSession()) {
            if (presenter.isBluetoothHeadsetConnected()) {
                AndTools.showToast(ResHelper.getString(R.string.st_conference_click_bluebooth_tips));
                return;
            }
            if (presenter.isHeadSetPlugin()) {
                AndTools.showToast(ResHelper.getString(R.string.st_conference_click_earphone_tips));
                return;
            }

            // 扬声器事件
            boolean on = presenter.isSpeakerOn();
            if (on) {
                VideoConfSeerUtil.trackClick("top_bar", "conference_switchto_ear_btn");
            } else {
                VideoConfSeerUtil.trackClick("top_bar", "conference_switchto_speaker_btn");
            }
            LogUtil.logD("TeleVideoConfStartActivity", "switchSpeaker: " + (on?"off":"on"));
            presenter.enableSpeaker(!on);
        }
    }

    /**
     * Applies the request, then paints the UI from the presenter's actual state rather than from
     * the requested value, so a failed enable still shows as off.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void updateCameraStatus(boolean enable) {
        if (presenter == null) {
            return;
        }
        LogUtil.logD("TeleVideoConfStartActivity", "updateCameraStatus: open = " + enable);
        presenter.enableCamera(enable);
        updateCameraUi(presenter.isCameraEnabled());
    }

    /**
     * Same pattern as updateCameraStatus: the mic UI follows isMicOpen after the request, not the
     * argument.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    public void updateMicStatus(boolean enable) {
        if (presenter == null) {
            return;
        }
        LogUtil.logD("TeleVideoConfStartActivity", "updateMicStatus: open = " + enable);
        presenter.enableMic(enable);
        updateMicrophoneUi(presenter.isMicOpen());
    }

    /**
     * Replaces whatever presenter is held. onCreate builds a new one only when this has not
     * already set it.
     */
    @Override
    public void setPresenter(TeleVideoConfStartContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showError(String code, String errMsg) {
    }

    @Override
    public void showLoading() {
    }


}
