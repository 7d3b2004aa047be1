/*
 * Shows one invitation to join an organization and lets the user accept or refuse it. onCreate
 * reads the OrgApplyObject from the launching intent and closes the screen if that object or its
 * user profile is missing. Otherwise initView fills the inviter, organization, date and reason
 * rows from the object and its JSON remark. The remark's manager-group entry sets
 * faceVerifyRequired, and when it is set, accepting goes through face certification before the
 * accept request is sent. Refusing opens RefuseInvitationActivity with request code 1, and
 * onActivityResult switches the page to the rejected state when that screen returns RESULT_OK.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.utils.UserFaceVerifyUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：打开加入组织详情
 */
public class JoinOrgInvitationDetailActivity extends UserBaseActivity implements View.OnClickListener {
    /**
     * Shared by every method here: when AndroidInstantRuntime.support is true for a method's key,
     * the call goes to ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView mobileView;

    private TextView inviteTitleView;
    private TextView inviteStatusView;
    private View inviteLayout;
    private Button refuseButton;
    private Button agreeButton;
    private View orgUserLayout;

    private View inviteOrgLayout;
    private TextView inviteOrgContentView;

    private View inviteDateLayout;
    private TextView inviteDateTitleView;
    private TextView inviteDateView;

    private View inviteReasonLayout;
    private TextView inviteReasonTitleView;
    private TextView inviteReasonView;

    /**
     * Set only by loadOrgApply. initView and the click handlers read it without a null check,
     * which works because onCreate finishes first when loading fails.
     */
    private OrgApplyObject orgApply;
    /**
     * Set from the remark's manager-group entry in initView. It stays false when the remark is
     * empty, cannot be parsed or lacks the key.
     */
    private boolean faceVerifyRequired = false;

    /**
     * 接受加入组织邀请
     */
    private void acceptInvite(final OrgApplyObject orgApply) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39067")) {
            ipChange.ipc$dispatch("39067", new Object[]{this, orgApply});
            return;
        }
        if (null != orgApply) {
            ContactAPIImpl.getInstance().acceptJoinTeamInvite(orgApply.orgId, new ApiEventListener<Void>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(Void obj) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "38967")) {
                        ipChange.ipc$dispatch("38967", new Object[]{this, obj});
                        return;
                    }
                    // Shows the agreed label and hides the accept and refuse buttons, so the
                    // invitation cannot be answered again from this page.
                    JoinOrgInvitationDetailActivity.this.inviteStatusView.setVisibility(View.VISIBLE);
                    JoinOrgInvitationDetailActivity.this.inviteStatusView.setText(JoinOrgInvitationDetailActivity.this.getString(R.string.st_contact_joinTeam_agreed_apply));
                    JoinOrgInvitationDetailActivity.this.inviteLayout.setVisibility(View.GONE);
                    StCenterTipDialog.Builder from = StCenterTipDialog.from(JoinOrgInvitationDetailActivity.this);
                    // The organization name fills the format argument of the success title.
                    from.setTitle(JoinOrgInvitationDetailActivity.this.getString(R.string.dt_contact_privacy_joinTeam_success_alert, new Object[]{orgApply.orgName})).setPositiveButton(R.string.st_invite_accept_ok, null);
                    from.setCancelable(false);
                    from.show();
                }

                @Override
                public void onException(String str, String str2) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "38976")) {
                        ipChange.ipc$dispatch("38976", new Object[]{this, str, str2});
                        return;
                    }
                    // This one error code starts face certification instead of showing an alert.
                    // No continuation is passed, so the accept request is not resent from this
                    // path.
                    if ("200003".equals(str)) {
                        UserFaceVerifyUtil.faceCertifyByOrg(JoinOrgInvitationDetailActivity.this, "accept_join_org_invite_error");
                    } else {
                        // Any other error is shown as an alert, run through the global error
                        // converter when one is installed, otherwise the second string is shown as
                        // received.
                        AndTools.showAlert(JoinOrgInvitationDetailActivity.this, DingtalkBase.getInstance().getErrorConverter() != null ? DingtalkBase.getInstance().getErrorConverter().processError(str, str2) : str2);
                    }
                    // The error code is traced in both branches.
                    TraceUtils.trace("handle_invite", StringUtils.getAppendString("accept invite exception", str));
                }

                @Override
                public void onProgress(Object obj, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "38996")) {
                        ipChange.ipc$dispatch("38996", new Object[]{this, obj, Integer.valueOf(i)});
                    }
                }
            });
        }
    }

    /**
     * Sits in front of acceptInvite. With faceVerifyRequired the request is sent only from the
     * certification callback's onNext, so nothing is sent if certification never reaches it;
     * otherwise the request is sent at once.
     */
    private void acceptInviteWithVerify(final OrgApplyObject apply) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39077")) {
            ipChange.ipc$dispatch("39077", new Object[]{this, apply});
            return;
        }
        UserLogUtil.logD("JoinOrgInvitationDetail", "acceptItemCheckFaceVerify : " + this.faceVerifyRequired);
        if (this.faceVerifyRequired) {
            UserFaceVerifyUtil.faceCertifyByOrg(this, "accept_join_org_invite", new UserFaceVerifyUtil.Callback() {
                private static transient IpChange $ipChange;

                @Override
                public void onNext() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "38940")) {
                        ipChange.ipc$dispatch("38940", new Object[]{this});
                        return;
                    }
                    JoinOrgInvitationDetailActivity.this.acceptInvite(apply);
                }
            });
        } else {
            acceptInvite(apply);
        }
    }

    /**
     * Binds the views and fills them from orgApply, so it must run only after loadOrgApply has
     * returned true. Besides the display, it sets faceVerifyRequired, which acceptInviteWithVerify
     * reads later, and wires the three clickable views to onClick.
     */
    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39103")) {
            ipChange.ipc$dispatch("39103", new Object[]{this});
            return;
        }
        this.orgUserLayout = findViewById(R.id.org_user_layout);
        this.avatarView = (AvatarImageView) findViewById(R.id.avatar);
        this.nickView = (TextView) findViewById(R.id.nick);
        this.mobileView = (TextView) findViewById(R.id.mobile);
        this.inviteOrgLayout = findViewById(R.id.ll_invite_org);
        this.inviteTitleView = (TextView) findViewById(R.id.invite_title);
        this.inviteOrgContentView = (TextView) findViewById(R.id.invite_org_content);
        this.inviteDateLayout = findViewById(R.id.ll_invite_date);
        this.inviteDateTitleView = (TextView) findViewById(R.id.invite_date_title);
        this.inviteDateView = (TextView) findViewById(R.id.invite_date);
        this.inviteReasonLayout = findViewById(R.id.ll_invite_reason);
        this.inviteReasonTitleView = (TextView) findViewById(R.id.invite_reason_title);
        this.inviteReasonView = (TextView) findViewById(R.id.invite_reason);
        this.inviteStatusView = (TextView) findViewById(R.id.invite_status);
        this.inviteLayout = findViewById(R.id.layout_invite);
        this.agreeButton = (Button) findViewById(R.id.btn_agree);
        this.refuseButton = (Button) findViewById(R.id.btn_refuse);
        TypefaceManager.setTextViewDefaultFont(this.mobileView);
        TypefaceManager.setTextViewDefaultFont(this.inviteTitleView);
        TypefaceManager.setTextViewDefaultFont(this.inviteOrgContentView);
        TypefaceManager.setTextViewDefaultFont(this.inviteDateTitleView);
        TypefaceManager.setTextViewDefaultFont(this.inviteDateView);
        TypefaceManager.setTextViewDefaultFont(this.inviteReasonTitleView);
        TypefaceManager.setTextViewDefaultFont(this.inviteReasonView);
        if (this.orgApply.userProfileObject != null) {
            this.nickView.setText(this.orgApply.userProfileObject.nick);
            this.avatarView.setAvatar(this.orgApply.userProfileObject.nick, this.orgApply.userProfileObject.avatarMediaId);
            this.mobileView.setText(LoginUtils.getInternationalPhoneNumber(this.orgApply));
        }
        // str collects the invite reason and str2 the formatted creation date. Each stays empty
        // when its value is absent, and an empty value hides its row below.
        String str = "";
        String str2 = "";
        if (!TextUtils.isEmpty(this.orgApply.remark)) {
            try {
                // Only this constructor can throw here, because isNull and the opt getters fall
                // back to defaults. A malformed remark therefore leaves the reason, the date and
                // the face-verify flag all at their defaults.
                JSONObject jSONObject = new JSONObject(this.orgApply.remark);
                if (!jSONObject.isNull(UserConstants.JSON_KEY_INVITE_REASON)) {
                    str = jSONObject.optString(UserConstants.JSON_KEY_INVITE_REASON);
                }
                if (!jSONObject.isNull(UserConstants.JSON_KEY_INVITE_CREATE_DATE)) {
                    long optLong = jSONObject.optLong(UserConstants.JSON_KEY_INVITE_CREATE_DATE);
                    // The pattern comes from a string resource. DateFormat.format takes the Long
                    // as epoch milliseconds, and a stored 0 counts as no date: str2 stays empty
                    // and the date row is hidden.
                    String string = getString(R.string.dt_study_apply_auth_date_format);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string);
                    if (optLong != 0) {
                        str2 = simpleDateFormat.format(Long.valueOf(optLong));
                    }
                }
                if (!jSONObject.isNull(UserConstants.JSON_KEY_INVITE_IS_JOIN_MANAGER_GROUP)) {
                    this.faceVerifyRequired = jSONObject.optBoolean(UserConstants.JSON_KEY_INVITE_IS_JOIN_MANAGER_GROUP);
                }
            } catch (JSONException e) {
                TraceUtils.trace("handle_invite", StringUtils.getAppendString("parse detail remark json JSONException ", e.getMessage()));
            }
        }
        this.inviteOrgContentView.setText(this.orgApply.orgName);
        if (!TextUtils.isEmpty(str2)) {
            this.inviteDateLayout.setVisibility(View.VISIBLE);
            this.inviteDateView.setText(str2);
        } else {
            this.inviteDateLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(str)) {
            this.inviteReasonLayout.setVisibility(View.VISIBLE);
            this.inviteReasonView.setText(str);
        } else {
            this.inviteReasonLayout.setVisibility(View.GONE);
        }
        // Only these three statuses change the status label and the button row. Any other status
        // leaves both as the layout defines them.
        int i = this.orgApply.status;
        if (i == OrgApplyObject.ApplyStatus.APPLIED.status) {
            this.inviteStatusView.setVisibility(View.GONE);
            this.inviteLayout.setVisibility(View.VISIBLE);
            // For an open invitation that needs verification, certification starts as soon as the
            // page opens, without a continuation. The check is run again when agree is tapped.
            if (this.faceVerifyRequired) {
                UserFaceVerifyUtil.faceCertifyByOrg(this, "accept_join_org_invite_page");
            }
        } else if (i == OrgApplyObject.ApplyStatus.PASSED.status) {
            this.inviteStatusView.setText(getString(R.string.st_contact_joinTeam_agreed_apply));
            this.inviteStatusView.setVisibility(View.VISIBLE);
            this.inviteLayout.setVisibility(View.GONE);
        } else if (i == OrgApplyObject.ApplyStatus.REJECTED.status) {
            this.inviteStatusView.setText(getString(R.string.st_contact_joinTeam_rejected_apply));
            this.inviteStatusView.setVisibility(View.VISIBLE);
            this.inviteLayout.setVisibility(View.GONE);
        }
        // All three listeners forward to onClick, which tells them apart by view id.
        this.orgUserLayout.setOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38876")) {
                    ipChange.ipc$dispatch("38876", new Object[]{this, view});
                    return;
                }
                JoinOrgInvitationDetailActivity.this.onClick(view);
            }
        });
        this.refuseButton.setOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38901")) {
                    ipChange.ipc$dispatch("38901", new Object[]{this, view});
                    return;
                }
                JoinOrgInvitationDetailActivity.this.onClick(view);
            }
        });
        this.agreeButton.setOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38919")) {
                    ipChange.ipc$dispatch("38919", new Object[]{this, view});
                    return;
                }
                JoinOrgInvitationDetailActivity.this.onClick(view);
            }
        });
    }

    /**
     * Returns false, which makes onCreate finish, when there is no intent, no "org_apply"
     * parcelable or no user profile in it. On true, both orgApply and its userProfileObject are
     * non-null.
     */
    private boolean loadOrgApply() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39093")) {
            return ((Boolean) ipChange.ipc$dispatch("39093", new Object[]{this})).booleanValue();
        }
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        this.orgApply = (OrgApplyObject) intent.getParcelableExtra("org_apply");
        if (this.orgApply == null || this.orgApply.userProfileObject == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39132")) {
            ipChange.ipc$dispatch("39132", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), intent});
            return;
        }
        super.onActivityResult(i, i2, intent);
        // Request code 1 is the one onClick uses to open RefuseInvitationActivity. Only a
        // RESULT_OK (-1) return marks the invitation rejected here; any other result leaves the
        // page as it was.
        if (i == 1 && i2 == -1) {
            this.inviteStatusView.setVisibility(View.VISIBLE);
            this.inviteStatusView.setText(getString(R.string.st_contact_joinTeam_rejected_apply));
            this.inviteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39163")) {
            ipChange.ipc$dispatch("39163", new Object[]{this});
            return;
        }
        super.onBackPressed();
        finish();
    }

    /**
     * The patch dispatch and the three view ids are exclusive branches, and clicks from any other
     * view do nothing.
     */
    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39173")) {
            ipChange.ipc$dispatch("39173", new Object[]{this, view});
        } else if (view.getId() == R.id.btn_agree) {
            acceptInviteWithVerify(this.orgApply);
        } else if (view.getId() == R.id.btn_refuse) {
            Intent intent = new Intent(this, RefuseInvitationActivity.class);
            // Forwards the same parcelable under the same "org_apply" key this screen reads its
            // own input from.
            intent.putExtra("org_apply", (Parcelable) this.orgApply);
            startActivityForResult(intent, 1);
        } else if (view.getId() == R.id.org_user_layout && this.orgApply.userProfileObject != null) {
            // Opens the inviter's profile, tagged with the system-service friend request source.
            ContactInterface.getInterfaceImpl().navToUserProfile(this, this.orgApply.userProfileObject.uid, FriendRequestObject.FriendRequestSource.SYSTEM_SERVICE.getValue(), false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39214")) {
            ipChange.ipc$dispatch("39214", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_join_org_invitation_detail);
        setTitle(R.string.st_contact_st_org_invite);
        // initView runs only when loadOrgApply succeeded, because it dereferences orgApply without
        // checking it.
        if (!loadOrgApply()) {
            finish();
        } else {
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        // This and the following lifecycle overrides only pass through to the base activity after
        // the patch check.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39236")) {
            ipChange.ipc$dispatch("39236", new Object[]{this});
            return;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39250")) {
            ipChange.ipc$dispatch("39250", new Object[]{this});
            return;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39267")) {
            ipChange.ipc$dispatch("39267", new Object[]{this});
            return;
        }
        super.onResume();
    }
}
