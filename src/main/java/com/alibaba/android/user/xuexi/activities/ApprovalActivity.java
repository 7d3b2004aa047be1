/*
 * Shows one organization-auth application, lets a permitted user agree or refuse it, and
 * re-renders it from the server's reply. onCreate builds the views, then handleIntent takes the
 * application id from extras or a URI, loadApplicationStatus fetches the status and
 * bindApplyDetail fills the screen. Agree, or refuse after RefuseApprovingActivity returns a
 * reason, calls checkMokeyAndSubmit. That call asks TrustManage for a token, and
 * submitApprovalResult then sends the decision and rebinds the returned status. A local broadcast
 * carrying a token can also trigger submission, using the type and reason stored by the last
 * check. The approvalId field is shared by loading, submitting and the broadcast path.
 */
package com.alibaba.android.user.xuexi.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.login.trust.TrustManage;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthStatusModel;
import com.alibaba.android.user.xuexi.presenter.OrgApplyAuthImpl;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.text.SimpleDateFormat;

/**
 * mActionBar, showLoadingDialog and dismissLoadingDialog are inherited from UserBaseActivity;
 * every show here is paired with a dismiss in each callback that finds the activity still active.
 */
public class ApprovalActivity extends UserBaseActivity {
    public static final String TAG = "ApprovalActivity";

    private AvatarImageView avatarView;
    private TextView userPhoneView;
    private TextView userNameView;
    private TextView minOrgTitleView;
    private TextView minOrgContentView;
    private TextView superiorTitleView;
    private TextView superiorContentView;
    private TextView applyDateTitleView;
    private TextView applyDateView;
    private TextView applyStatusTitleView;
    private TextView applyStatusView;

    private TextView agreeButton;
    private TextView refuseButton;
    private TrustManage trustManage;

    /**
     * Copied from each loaded status that has an applyer, and used by the user-info click to open
     * that profile; it stays 0 until such a status arrives.
     */
    private long applyerUid;
    private TextView certifyIconView;
    /**
     * Only affects the pending state: bindApplyStatus shows the agree/refuse bar for status 1 just
     * when this is true.
     */
    private boolean canApprove;
    private LinearLayout approveLayout;
    private LinearLayout rejectReasonLayout;
    private LinearLayout approvalerLayout;
    private TextView approvalerTagView;
    private TextView approvalerView;
    private TextView rejectReasonTagView;
    private TextView rejectReasonView;
    /**
     * Read by loadApplicationStatus, submitApprovalResult and the downgrade receiver; it keeps its
     * default 0 when the intent supplies no id.
     */
    private long approvalId;

    /**
     * Receives the softkey downgrade notice and submits an approval with its access token.
     */
    private BroadcastReceiver downgradeReceiver;

    /**
     * Default 2 means a token broadcast that arrives before any check was started submits type 2
     * with a null reason.
     */
    private int pendingType = 2;
    private String pendingReason;

    /**
     * Stores type and reason before starting the check so the broadcast path can submit the same
     * decision, then sets the callback before doMokey runs so the result has a listener. Agree
     * passes (null, 2); refuse passes (reason, 3).
     */
    private void checkMokeyAndSubmit(final String reason, final int type) {
        pendingType = type;
        pendingReason = reason;
        trustManage.setOnAuthCallback(new TrustManage.OnAuthCallback() {
            @Override
            public void onFailed(String reason, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    AndTools.showToast(msg);
                }
                TraceUtils.trace(TAG, StringUtils.getAppendString("invoke checkMokey onFail :", reason));
            }

            @Override
            public void onSuccess(String token) {
                // Uses the type and reason captured for this call, not the pending fields.
                submitApprovalResult(approvalId, type, reason, token);
            }
        });
        // The check is run for the signed-in user, not for the applyer.
        trustManage.doMokey(UserEngine.getInstance().getCurrentUid());
    }

    /**
     * Registered on the application's LocalBroadcastManager so only in-process broadcasts reach
     * it; onDestroy unregisters it through the same manager.
     */
    private void registerDowngradeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.alrebex.SOFTKEY_DOWNGRADE_NOTICE");
        downgradeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The activity-alive check stops a late broadcast from showing a dialog or binding
                // views after the screen has gone.
                if (null == intent || !AndTools.isActivityActive(ApprovalActivity.this)) {
                    return;
                }
                String token = intent.getStringExtra("softkey_access_token");
                if (!TextUtils.isEmpty(token)) {
                    // This path submits the type and reason of the last check that was started.
                    // An empty token submits nothing.
                    submitApprovalResult(approvalId, pendingType, pendingReason, token);
                }
            }
        };
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(downgradeReceiver, intentFilter);
    }

    /**
     * Picks where the id comes from: the "approval_all_situation_action" action reads the id and
     * permission from extras; ACTION_VIEW, or no action at all, reads the URI. Any other action
     * keeps approvalId 0 and canApprove false, and 0 is still queried.
     */
    private void handleIntent(Intent intent) {
        if (null == intent) {
            return;
        }

        if (intent.getAction() != null) {
            if (intent.getAction().equals("approval_all_situation_action")) {
                approvalId = intent.getLongExtra("APPROVAL_ID", 0);
                canApprove = intent.getBooleanExtra("KEY_CAN_APPROVAL", false);
            } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                parseApplyIdFromUri(intent);
            }
        } else {
            parseApplyIdFromUri(intent);
        }

        // The dialog opened here is closed by either callback of loadApplicationStatus.
        showLoadingDialog();
        loadApplicationStatus(approvalId);
    }

    private void initViews() {
        userPhoneView = findViewById(R.id.tv_user_phone);

        userNameView = findViewById(R.id.tv_user_name);

        minOrgTitleView = findViewById(R.id.tv_title_min_org);
        minOrgContentView = findViewById(R.id.tv_content_min_org);

        superiorTitleView = findViewById(R.id.tv_title_apply_superior);
        superiorContentView = findViewById(R.id.tv_content_apply_superior);

        applyDateTitleView = findViewById(R.id.tv_title_apply_date);
        applyDateView = findViewById(R.id.tv_content_apply_date);

        applyStatusTitleView = findViewById(R.id.tv_title_apply_status);
        applyStatusView = findViewById(R.id.tv_content_apply_status);

        avatarView = findViewById(R.id.avatar_user);

        certifyIconView = findViewById(R.id.tv_certify_icon);

        approveLayout = findViewById(R.id.layout_approve);
        rejectReasonLayout = findViewById(R.id.ll_reject_reason);
        approvalerLayout = findViewById(R.id.ll_approvaler);
        approvalerTagView = findViewById(R.id.approvaler_tag);
        approvalerView = findViewById(R.id.approvaler);
        rejectReasonTagView = findViewById(R.id.reject_reason_tag);
        rejectReasonView = findViewById(R.id.reject_reason);


        agreeButton = findViewById(R.id.tv_btn_agree);
        refuseButton = findViewById(R.id.tv_btn_refuse);

        // The whole user block opens the applyer's profile with applyerUid, which is 0 if no
        // status has loaded yet.
        findViewById(R.id.layout_user_info).setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                ContactInterface.getInterfaceImpl()
                        .navToUserProfile(ApprovalActivity.this, applyerUid,
                                FriendRequestObject.FriendRequestSource.ORG_CONTACT.getValue(),
                                false);
            }
        });

        agreeButton.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                TraceUtils.trace("contact_module_log", "dt_contact_apply_auth", "dt_contact_apply_auth which to do:2");

                // A null reason is passed for agreeing; only refusing carries text.
                checkMokeyAndSubmit(null, 2);
            }
        });

        refuseButton.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(ApprovalActivity.this, RefuseApprovingActivity.class);
                // Request code 1 is the value onActivityResult matches to read the rejection
                // reason.
                startActivityForResult(intent, 1);
            }
        });

        TypefaceManager.setTextViewDefaultFont(certifyIconView);
        TypefaceManager.setTextViewDefaultFont(userPhoneView);

        // Caps the name at half the screen width, e.g. 540 px on a 1080 px screen.
        userNameView.setMaxWidth(AndTools.getScreenWidth(this) / 2);
    }


    private void bindApplyer(OrgApplyAuthStatusModel orgApplyAuthStatusModel) {
        if (null == orgApplyAuthStatusModel) {
            return;
        }

        UserProfileModel userProfileModel = orgApplyAuthStatusModel.applyer;
        if (userProfileModel != null) {
            userNameView.setText(userProfileModel.name);
            // Normalizes the area code: empty gives "+86", "852" gives "+852", and "+1" is kept as
            // is; with mobile "5551234", "852" yields "+852-5551234".
            String area = TextUtils.isEmpty(userProfileModel.stateCode) ? "+86" : userProfileModel.stateCode.contains("+") ? userProfileModel.stateCode : ("+" + userProfileModel.stateCode);
            String mobileStr = area + "-" + userProfileModel.mobile;
            userPhoneView.setText(mobileStr);

            avatarView.setAvatar(userProfileModel.nick, userProfileModel.avatarMediaId);
        }

        minOrgContentView.setText(orgApplyAuthStatusModel.orgName);
        superiorContentView.setText(orgApplyAuthStatusModel.superOrgName);

        if (orgApplyAuthStatusModel.isCertify) {
            certifyIconView.setVisibility(View.VISIBLE);
        } else {
            certifyIconView.setVisibility(View.GONE);
        }

        // The date pattern comes from a string resource, so its layout can differ by locale.
        SimpleDateFormat format = new SimpleDateFormat(getResources().getString(R.string.dt_study_apply_auth_date_format));
        applyDateView.setText(format.format(orgApplyAuthStatusModel.applyDate));//申请提交时间
    }

    private void bindApplyStatus(OrgApplyAuthStatusModel orgApplyAuthStatusModel) {
        // Status 1 to 4 each set the status text and which of the three layouts show; any other
        // value leaves the text and visibility from the last bind unchanged.
        if (1 == orgApplyAuthStatusModel.status) {//待审批
            applyStatusView.setText(R.string.dt_study_auth_party_org_wait);
            // Only pending applications can show the agree/refuse bar, and only when canApprove is
            // true.
            approveLayout.setVisibility(canApprove ? View.VISIBLE : View.GONE);
            rejectReasonLayout.setVisibility(View.GONE);
            approvalerLayout.setVisibility(View.GONE);
        } else if (2 == orgApplyAuthStatusModel.status) {//已通过
            applyStatusView.setText(R.string.dt_study_auth_party_org_agreed);
            approveLayout.setVisibility(View.GONE);
            rejectReasonLayout.setVisibility(View.GONE);
            approvalerLayout.setVisibility(View.VISIBLE);
            approvalerView.setText(orgApplyAuthStatusModel.superUserName);
        } else if (3 == orgApplyAuthStatusModel.status) { //已拒绝
            applyStatusView.setText(R.string.dt_study_auth_party_org_rejected);
            approveLayout.setVisibility(View.GONE);
            approvalerLayout.setVisibility(View.VISIBLE);
            approvalerView.setText(orgApplyAuthStatusModel.superUserName);
            // For rejections, the reason row appears only when the server returns non-empty ext
            // text.
            if (!TextUtils.isEmpty(orgApplyAuthStatusModel.ext)) {
                rejectReasonLayout.setVisibility(View.VISIBLE);
                rejectReasonView.setText(orgApplyAuthStatusModel.ext);
            } else {
                rejectReasonLayout.setVisibility(View.GONE);
            }
        } else if (4 == orgApplyAuthStatusModel.status) { //已过期
            applyStatusView.setText(R.string.dt_study_auth_party_org_expired);
            approveLayout.setVisibility(View.GONE);
            rejectReasonLayout.setVisibility(View.GONE);
            approvalerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * bindApplyStatus has no null check of its own, so this guard is what protects it on both the
     * load and submit paths.
     */
    private void bindApplyDetail(OrgApplyAuthStatusModel orgApplyAuthStatusModel) {

        if (null == orgApplyAuthStatusModel) {
            return;
        }

        bindApplyer(orgApplyAuthStatusModel);

        bindApplyStatus(orgApplyAuthStatusModel);
    }

    private void parseApplyIdFromUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            approvalId = StringUtils.parseLong(uri.getQueryParameter("apply_id"));
            // A URI-launched screen always allows approving, unlike the extras path, which reads
            // the permission flag.
            canApprove = true;
        }
    }

    /**
     * On error it dismisses the dialog and toasts the server message; the screen keeps its empty
     * views.
     */
    private void loadApplicationStatus(final Long approvalId) {
        OrgApplyAuthImpl.getInstance().queryApplicationStatus(approvalId, DoraemonTools.newCallback(new ApiEventListener<OrgApplyAuthStatusModel>() {
            @Override
            public void onException(String errorCode, final String errorMessage) {

                TraceUtils.trace("party_certify", StringUtils.getAppendString("ApprovalActivity queryApplicationStatus request result, errorCode:", errorCode));

                if (!AndTools.isActivityActive(ApprovalActivity.this)) {
                    return;
                }

                dismissLoadingDialog();

                AndTools.showToast(errorMessage);
            }

            @Override
            public void onDataReceived(final OrgApplyAuthStatusModel orgApplyAuthStatusModel) {
                // Binding is posted to the main looper because it touches views; the alive check
                // inside drops results that arrive after the activity has finished.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AndTools.isActivityActive(ApprovalActivity.this)) {
                            TraceUtils.trace(TAG, "ApprovalActivity is not Active");
                            return;
                        }

                        dismissLoadingDialog();

                        // A status without an applyer keeps the previous applyerUid rather than
                        // resetting it.
                        if (orgApplyAuthStatusModel.applyer != null) {
                            applyerUid = orgApplyAuthStatusModel.applyer.uid;
                        }
                        bindApplyDetail(orgApplyAuthStatusModel);
                    }
                });
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

        }, ApiEventListener.class, this));
    }

    private void submitApprovalResult(Long applyId,
                                      final int type,//审批结果 2-同意 3-拒绝
                                      final String reason,
                                      String accessToken) {
        showLoadingDialog();

        // Type 2 agrees and 3 refuses, and accessToken is the token from TrustManage or from the
        // downgrade broadcast; the reply is a fresh status that replaces what is shown.
        OrgApplyAuthImpl.getInstance().handleSuperiorResult(applyId, type, reason, accessToken, DoraemonTools.newCallback(new ApiEventListener<OrgApplyAuthStatusModel>() {
            @Override
            public void onException(String errorCode, final String errorMessage) {

                TraceUtils.trace("party_certify", StringUtils.getAppendString("ApprovalActivity submitApprovalResult request result, errorCode:", errorCode));

                if (!AndTools.isActivityActive(ApprovalActivity.this)) {
                    return;
                }

                dismissLoadingDialog();
                if (!TextUtils.isEmpty(errorMessage)) {
                    AndTools.showToast(errorMessage);
                }
            }

            @Override
            public void onDataReceived(final OrgApplyAuthStatusModel applyAuthStatusModel) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AndTools.isActivityActive(ApprovalActivity.this)) {
                            return;
                        }

                        dismissLoadingDialog();

                        // An approved result notifies other in-process listeners through
                        // "action_set_current_ding_study_show"; both approved and rejected replies
                        // then rebind, which hides the agree/refuse bar.
                        if (applyAuthStatusModel.status == 2) {
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("action_set_current_ding_study_show"));
                        } else if (applyAuthStatusModel.status == 3) {
                            // This text is replaced by bindApplyDetail when the reply's ext is
                            // non-empty, and its row is hidden when ext is empty.
                            rejectReasonView.setText(reason);
                        }
                        bindApplyDetail(applyAuthStatusModel);
                    }
                });
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

        }, ApiEventListener.class, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult requestCode: ").append(requestCode).append(",resultCode = ").append(resultCode).append(",data = ").append(data);
        // Only a confirmed return from RefuseApprovingActivity (request 1) submits; an empty
        // reason shows a prompt toast and sends nothing.
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            final String rejectReason = data.getStringExtra("reject_reason");
            if (!TextUtils.isEmpty(rejectReason)) {
                checkMokeyAndSubmit(rejectReason, 3);
            } else {
                AndTools.showToast(R.string.dt_study_apply_auth_org_reject_reason);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        if (mActionBar != null) {
            mActionBar.setTitle(getString(R.string.dt_study_apply_auth_org_detail));
        }

        // Created before any button can be clicked, since both agree and refuse end in
        // checkMokeyAndSubmit.
        trustManage = new TrustManage(this);

        // Must follow setContentView, because findViewById needs the inflated layout, and precede
        // handleIntent, whose loaded data binds into these views.
        initViews();

        handleIntent(getIntent());

        // Registered last, so a token broadcast is only handled once the views and trustManage
        // exist.
        registerDowngradeReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a second call from unregistering again.
        if (downgradeReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(downgradeReceiver);
            downgradeReceiver = null;
        }
    }
}
