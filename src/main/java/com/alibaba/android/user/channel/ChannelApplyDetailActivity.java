/*
 * Shows one channel apply request taken from the launching intent and lets the user reject or
 * approve it. onCreate fills the views from the ChannelApplyObject. If the status is already
 * passed, rejected or shielded, it hides the action buttons. It also registers a contact-change
 * listener and a local broadcast receiver. Reject calls ChannelApplyService.updateStatus directly.
 * Agree either calls approveApply at once or first adds the applicant as an external org contact;
 * approveApply then runs only after the "com.workapp.org.external.added" broadcast reports the
 * result. Each successful change hides the buttons and calls sendStatusBroadcast with the list
 * position and the new status.
 */
package com.alibaba.android.user.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.channel.model.ChannelApplyObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import unnamed.ChannelApplyService;
import unnamed.CallbackFactory;
import unnamed.ContactChangeNotifier;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.EventCenter;
import unnamed.LocalBroadcastHelper;
import unnamed.NameUtils;
import unnamed.ResourceIds4;
import unnamed.ResultPage;
import unnamed.StringUtils2;

public class ChannelApplyDetailActivity extends UserBaseActivity implements View.OnClickListener {
    private View orgUserLayout;
    private AvatarImageView avatarView;
    TextView nickView;
    private TextView mobileView;
    private TextView orgNameView;
    Button rejectButton;
    Button agreeButton;
    TextView rejectHintView;
    /**
     * Request read from the intent in onCreate and shared by the click handlers, the profile
     * listener and the receiver; approval writes PASSED into its status field in place.
     */
    ChannelApplyObject applyObject;
    /**
     * Row index echoed back in every status broadcast; it stays 0 when the intent lacks the extra
     * or the request has no user profile.
     */
    private int listPosition;
    private String nickName;
    /**
     * True when the profile nick ended with localContactSuffix; it decides how alias updates
     * redraw the name line.
     */
    boolean hasLocalContactSuffix;
    /**
     * Built once in onCreate; with a string resource of "Local" the suffix is "(Local)".
     */
    String localContactSuffix;
    private EventCenter.Listener profileListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_channel_apply_detail);
        applyObject = getIntent().getParcelableExtra("channel_apply_model");
        if (applyObject != null && applyObject.userProfileObject != null) {
            // The position is only read when a profile is present, so a request without one always
            // reports row 0.
            listPosition = getIntent().getIntExtra("list_view_position", 0);
        }

        orgUserLayout = findViewById(ResourceIds4.id.org_user_layout);
        avatarView = (AvatarImageView) findViewById(ResourceIds4.id.org_apply_detail_avatar);
        nickView = (TextView) findViewById(ResourceIds4.id.org_apply_detail_nick);
        // The name line starts with the request's content text, not the nick; only a matching
        // profile event replaces it.
        nickView.setText(applyObject.content);
        localContactSuffix = StringUtils2.join(new String[]{"(", getString(ResourceIds4.string.my_local_contact), ")"});
        if (applyObject.userProfileObject != null) {
            // With nick "Alice(Local)" and suffix "(Local)", the substring cuts the suffix's 7
            // characters, giving "Alice" and setting the flag; the avatar is drawn from this
            // stripped name.
            if (applyObject.userProfileObject.nick != null && applyObject.userProfileObject.nick.endsWith(localContactSuffix)) {
                nickName = applyObject.userProfileObject.nick.substring(0, applyObject.userProfileObject.nick.length() - localContactSuffix.length());
                hasLocalContactSuffix = true;
            } else {
                nickName = applyObject.userProfileObject.nick;
                hasLocalContactSuffix = false;
            }
            avatarView.showAvatar(nickName, applyObject.userProfileObject.avatarMediaId);
        }
        mobileView = (TextView) findViewById(ResourceIds4.id.org_apply_detail_mobile);
        // With no profile the mobile line is set to null text.
        mobileView.setText(applyObject.userProfileObject != null ? applyObject.userProfileObject.mobile : null);
        orgNameView = (TextView) findViewById(ResourceIds4.id.org_name);
        orgNameView.setText(applyObject.orgName);
        rejectButton = (Button) findViewById(ResourceIds4.id.org_reject_btn);
        agreeButton = (Button) findViewById(ResourceIds4.id.org_agree_btn);
        rejectHintView = (TextView) findViewById(ResourceIds4.id.tv_reject);
        // Any other status, such as a pending one, leaves both buttons visible and the hint
        // untouched.
        if (applyObject.status == ChannelApplyObject.ApplyStatus.PASSED.status) {
            //已加入
            rejectButton.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
            rejectHintView.setVisibility(View.VISIBLE);
            rejectHintView.setText(ResourceIds4.string.dt_user_org_apply_agreed);
        } else if (applyObject.status == ChannelApplyObject.ApplyStatus.REJECTED.status) {
            //已拒绝 change text
            rejectButton.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
            rejectHintView.setVisibility(View.VISIBLE);
            rejectHintView.setText(ResourceIds4.string.hint_reject);
        } else if (applyObject.status == ChannelApplyObject.ApplyStatus.SHIELD.status) {
            //已屏蔽
            rejectButton.setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
            rejectHintView.setVisibility(View.VISIBLE);
            rejectHintView.setText(ResourceIds4.string.hint_shield);
        }

        orgUserLayout.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        // Ignores events whose data is not a UserProfileObject or whose uid differs from the
        // applicant's; otherwise it copies the alias fields into the held profile and redraws the
        // name.
        profileListener = new EventCenter.Listener() {
            @Override
            public void onEvent(EventCenter.Event message) {
                if (message != null && message.data != null && message.data instanceof UserProfileObject) {
                    UserProfileObject uo = (UserProfileObject) message.data;
                    if (applyObject == null || applyObject.userProfileObject == null || uo.uid != applyObject.userProfileObject.uid) {
                        return;
                    }
                    applyObject.userProfileObject.alias = uo.alias;
                    applyObject.userProfileObject.aliasPinyin = uo.aliasPinyin;
                    if (hasLocalContactSuffix) {
                        // With the suffix flag set, an empty alias shows the full nick (suffix
                        // included); otherwise alias plus suffix, e.g. "Bob" becomes "Bob(Local)".
                        nickView.setText(TextUtils.isEmpty(applyObject.userProfileObject.alias) ? applyObject.userProfileObject.nick : StringUtils2.join(new String[]{applyObject.userProfileObject.alias, localContactSuffix}));
                    } else {
                        nickView.setText(NameUtils.displayName(applyObject.userProfileObject));
                    }
                }
            }
        };
        // Paired with removeListener in onDestroy, so alias events stop touching this screen's
        // views once it is destroyed.
        ContactChangeNotifier.getInstance().addListener(profileListener);
        // 监听申请状态变化及外部联系人添加结果的广播
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Matches the applicant by mobile; a match marks the request passed and swaps the
                // buttons for the agreed hint, the same view change approveApply makes.
                if ("com.workapp.channel_apply_change".equals(intent.getAction())) {
                    String mobile = intent.getStringExtra("user_mobile");
                    if (applyObject != null &&
                            applyObject.userProfileObject != null &&
                            applyObject.userProfileObject.mobile != null &&
                            applyObject.userProfileObject.mobile.equals(mobile)) {
                        applyObject.status = ChannelApplyObject.ApplyStatus.PASSED.status;
                        rejectButton.setVisibility(View.GONE);
                        agreeButton.setVisibility(View.GONE);
                        rejectHintView.setVisibility(View.VISIBLE);
                        rejectHintView.setText(ResourceIds4.string.dt_user_org_apply_agreed);
                    }
                } else if ("com.workapp.org.external.added".equals(intent.getAction())) {
                    String identify = intent.getStringExtra("activity_identify");
                    OrgEmployeeExtensionObject orgObject = (OrgEmployeeExtensionObject) intent.getSerializableExtra("employee_info");
                    // Only results tagged with the identifier passed from the agree click are
                    // handled, so contact adds started by other screens are ignored here.
                    if ("ACTIVITY_IDENTIFY_CHANNEL_DETAIL_APPLY".equals(identify)) {
                        if (orgObject != null) {
                            String curOrgUserMobile = orgObject.orgUserMobile;
                            // Approval goes ahead only when the added contact's mobile equals the
                            // applicant's; a different mobile shows a message, and a missing
                            // employee object shows the network-error text.
                            if (applyObject != null && applyObject.userProfileObject != null &&
                                    applyObject.userProfileObject.mobile != null && curOrgUserMobile != null &&
                                    curOrgUserMobile.equals(applyObject.userProfileObject.mobile)) {
                                approveApply();
                            } else {
                                DisplayUtils.showMessage(getResources().getString(ResourceIds4.string.dt_channel_reject_apply_of_phone));
                            }
                        } else {
                            DisplayUtils.showMessage(getString(ResourceIds4.string.dt_oa_attend_assist_networkexception));
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.channel_apply_change");
        intentFilter.addAction("com.workapp.org.external.added");
        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(broadcastReceiver, this, intentFilter);
        actionBar.setTitle(ResourceIds4.string.detail_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // A complete profile opens the user by uid; otherwise the user is opened by mobile and
        // nick, with the ORG_CONTACT request source passed as its ordinal.
        if (v.getId() == ResourceIds4.id.org_user_layout) {
            ResultPage navigator = new ResultPage(this);
            if (applyObject != null && applyObject.userProfileObject != null && applyObject.userProfileObject.isDataComplete) {
                navigator.navigateToUser(applyObject.userProfileObject.uid);
            } else {
                navigator.navigateToMobile(applyObject.userProfileObject.mobile, applyObject.userProfileObject.nick, FriendRequestObject.FriendRequestSource.ORG_CONTACT.ordinal());
            }

        } else if (v.getId() == ResourceIds4.id.org_reject_btn) {
            if (applyObject != null) {
                // On success it hides both buttons, shows the reject hint and broadcasts REJECTED;
                // unlike approveApply it leaves applyObject.status unchanged.
                DataCallback<Void> apiEventListener = new DataCallback() {
                    @Override
                    public void onDataReceived(Object arg0) {
                        rejectButton.setVisibility(View.GONE);
                        agreeButton.setVisibility(View.GONE);
                        rejectHintView.setVisibility(View.VISIBLE);
                        rejectHintView.setText(ResourceIds4.string.hint_reject);
                        sendStatusBroadcast(ChannelApplyObject.ApplyStatus.REJECTED.status);
                    }

                    @Override
                    public void onProgress(Object arg0, int progress) {
                    }

                    @Override
                    public void onException(String errorcode, String reason) {
                        DisplayUtils.showMessage(errorcode, reason);
                    }
                };
                // The raw callback is passed through CallbackFactory together with this activity
                // before the service receives it.
                DataCallback<Void> applyEventListener = CallbackFactory.getInstance().newCallback(apiEventListener, DataCallback.class, this);
                ChannelApplyService.getInstance().updateStatus(applyObject.id, ChannelApplyObject.ApplyStatus.REJECTED.status, applyEventListener);
            }
        } else if (v.getId() == ResourceIds4.id.org_agree_btn) {
            // 同意按钮
            if (applyObject != null && applyObject.userProfileObject != null) {
                // An applicant already among the org's external contacts is approved directly.
                // Otherwise a contact is built from the mobile and the nick (realName when the
                // nick is empty), and the add flow starts with the identifier the receiver checks.
                // Approval then waits for its broadcast.
                if (applyObject.isInOrgExtContact) {
                    approveApply();
                } else {
                    OrgEmployeeExtensionObject orgObject = new OrgEmployeeExtensionObject();
                    orgObject.orgUserMobile = applyObject.userProfileObject.mobile;
                    if (!TextUtils.isEmpty(applyObject.userProfileObject.nick)) {
                        // Nick name and user name always get the same value.
                        orgObject.orgNickName = orgObject.orgUserName = applyObject.userProfileObject.nick;
                    } else {
                        orgObject.orgNickName = orgObject.orgUserName = applyObject.userProfileObject.realName;
                    }
                    ContactInterface.getInstance().addOrgExternalContact(ChannelApplyDetailActivity.this, applyObject.orgId, orgObject, "ACTIVITY_IDENTIFY_CHANNEL_DETAIL_APPLY");
                }
            }
        }
    }

    /**
     * 发送联系人申请状态改变广播
     *
     * @param status
     */
    public final void sendStatusBroadcast(int status) {
        // Carries the row index and the new status, and is sent through LocalBroadcastHelper
        // rather than the EventButler used for registration.
        Intent intent = new Intent("com.workapp.channel_apply_change");
        intent.putExtra("list_view_position", listPosition);
        intent.putExtra("channel_apply_status", status);
        LocalBroadcastHelper.getInstance(ChannelApplyDetailActivity.this).sendBroadcast(intent);
    }

    /* 同意联系人申请
     */
    final void approveApply() {
        // The success path updates the views only when the profile's mobile is non-null, but it
        // sends the PASSED broadcast every time; failures show the error code and reason.
        DataCallback<Void> apiEventListener = new DataCallback() {
            @Override
            public void onDataReceived(Object arg0) {
                if (applyObject != null && applyObject.userProfileObject != null && applyObject.userProfileObject.mobile != null) {
                    applyObject.status = ChannelApplyObject.ApplyStatus.PASSED.status;
                    rejectButton.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.GONE);
                    rejectHintView.setVisibility(View.VISIBLE);
                    rejectHintView.setText(ResourceIds4.string.dt_user_org_apply_agreed);
                }
                sendStatusBroadcast(ChannelApplyObject.ApplyStatus.PASSED.status);
            }

            @Override
            public void onProgress(Object arg0, int progress) {
            }

            @Override
            public void onException(String errorcode, String reason) {
                DisplayUtils.showMessage(errorcode, reason);
            }
        };
        DataCallback<Void> applyEventListener = CallbackFactory.getInstance().newCallback(apiEventListener, DataCallback.class, this);
        // Uses applyObject.id; both callers reach here only when applyObject is non-null.
        ChannelApplyService.getInstance().approve(applyObject.id, applyEventListener);
    }

    @Override
    protected void onDestroy() {

        // The listener is removed before super.onDestroy, and the field is cleared so this
        // activity no longer holds it.
        ContactChangeNotifier.getInstance().removeListener(profileListener);
        profileListener = null;
        super.onDestroy();
    }
}
