/*
 * Shows one study-authorization application: the applicant's name, phone, avatar and certification
 * badge, the organization and parent organization, the submit time, and a status block with the
 * approver and reject reason. onCreate picks the data source from the intent action. The two
 * message actions carry every field as extras and are drawn at once by showApplication and
 * showStatus. A query action, or a VIEW link with an apply_id query parameter, calls
 * queryApplicationStatus, which fills the same views from the returned detail on the main thread.
 * The userId field is set by either path, and onClick passes it to the contact profile screen when
 * the user-info row is tapped.
 */
package com.alibaba.android.user.xuexi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.UserBaseActivity;
import com.pnf.dex2jar8;

import unnamed.AppLogger;
import unnamed.AuthApplicationDetail;
import unnamed.ConvertUtils;
import unnamed.DataCallback;
import unnamed.MainThreadHandler;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.StudyAuthService;
import unnamed.TaskExecutor;
import unnamed.TimeFormatter;
import unnamed.UiCallbacks;

public class SubmitAuthenDesActivity extends UserBaseActivity implements View.OnClickListener {
    /**
     * Toast text shown when a VIEW link has no apply_id query parameter.
     */
    private final String errorMessage = "获取申请id失败";

    TextView phone;
    TextView name;
    TextView submitName;
    TextView superName;
    TextView submitTime;
    AvatarImageView avatarView;

    // 申请状态
    TextView submitStatus;
    LinearLayout rejectReasonLayout;
    LinearLayout approverLayout;
    TextView approver;
    TextView rejectReason;

    ImageView certifyIcon;

    /**
     * Applicant uid used by onClick. It stays 0 until an intent extra or a query result sets it,
     * so a tap before then passes 0 to showUserProfile.
     */
    long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_des);
        mActionBar.setTitle(getString(R.string.dt_study_apply_auth_org_detail));

        phone = (TextView) findViewById(R.id.phone);
        name = (TextView) findViewById(R.id.name);
        submitName = (TextView) findViewById(R.id.submit_name);
        superName = (TextView) findViewById(R.id.super_name);
        submitTime = (TextView) findViewById(R.id.submit_time);

        submitStatus = (TextView) findViewById(R.id.submit_status);
        certifyIcon = (ImageView) findViewById(R.id.lv_certify_icon);
        avatarView = (AvatarImageView) findViewById(R.id.my_avatar);
        rejectReasonLayout = (LinearLayout) findViewById(R.id.ll_reject_reason);
        approverLayout = (LinearLayout) findViewById(R.id.ll_approvaler);
        approver = (TextView) findViewById(R.id.approvaler);
        rejectReason = (TextView) findViewById(R.id.reject_reason);
        // Stays hidden until the certification flag is known; showApplication and the query result
        // each switch it to VISIBLE or GONE.
        certifyIcon.setVisibility(View.INVISIBLE);

        findViewById(R.id.ll_user_info).setOnClickListener(this);

        Intent intent = getIntent();
        // An intent with no action, or with an action other than the four checked here, leaves
        // every view at its layout default and starts no query.
        if (intent.getAction() != null) {
            // Both message actions read the same extras and draw the screen with no network call.
            // A missing APPLICATION_STATUS defaults to 0, which matches no branch in showStatus,
            // so the status views keep their layout state.
            if (intent.getAction().equals("subordinate_submit_approval_action")) {
                // 上下级消息
                int applicationStatus = intent.getIntExtra("APPLICATION_STATUS", 0);
                String superUserName = intent.getStringExtra("APPROVAL_NAME");
                String rejectReason = intent.getStringExtra("REJECT_REASON");
                userId = intent.getLongExtra("USER_ID", 0L);
                showApplication(intent);
                showStatus(applicationStatus, superUserName, rejectReason);
            } else if (intent.getAction().equals("approval_result_action")) {
                // 审批结果消息
                int applicationStatus = intent.getIntExtra("APPLICATION_STATUS", 0);
                String superUserName = intent.getStringExtra("APPROVAL_NAME");
                String rejectReason = intent.getStringExtra("REJECT_REASON");
                userId = intent.getLongExtra("USER_ID", 0L);
                showApplication(intent);
                showStatus(applicationStatus, superUserName, rejectReason);
            } else if (intent.getAction().equals("query_submit_approval_action")) {
                // A missing APPROVAL_ID is read as 0 and is still queried. The loading dialog is
                // shown before the request, and each callback dismisses it only while the activity
                // is alive.
                Long applyId = intent.getLongExtra("APPROVAL_ID", 0L);
                this.showLoadingDialog();
                queryApplicationStatus(applyId);
            } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                // 从scheme跳转
                String applyId = getIntent().getData().getQueryParameter("apply_id");
                if (applyId != null) {
                    Long id = ConvertUtils.toLong(applyId, 0L);
                    this.showLoadingDialog();
                    queryApplicationStatus(id);
                } else {
                    TaskExecutor.showToast(errorMessage);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        int id = v.getId();
        if (id == R.id.ll_user_info) {
            ContactInterface.getInterfaceImpl().showUserProfile(SubmitAuthenDesActivity.this, userId);
        }
    }

    /**
     * Fills only the applicant fields from extras; the status rows are left to showStatus, so both
     * message branches call the two methods in turn. A missing APPLICATION_DATE becomes 0 and is
     * still formatted. The avatar is built from the application name and media id.
     */
    private void showApplication(Intent intent) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // 用户信息
        String applicationName = intent.getStringExtra("APPLICATION_NAME");
        String applicationPhone = intent.getStringExtra("APPLICATION_PHONE");
        String applicationAvatarMediaId = intent.getStringExtra("APPLICATION_AVATAR_MEDIAID");
        Boolean applicationIsCertif = intent.getBooleanExtra("APPLICATION_IS_CERTIF", false);
        String applicationOrgName = intent.getStringExtra("APPLICATION_ORG_NAME");
        String applicationSuperOrgName = intent.getStringExtra("APPLICATION_SUPERORG_NAME");
        Long applicationDate = intent.getLongExtra("APPLICATION_DATE", 0);

        name.setText(applicationName);
        phone.setText(applicationPhone);
        submitName.setText(applicationOrgName);
        superName.setText(applicationSuperOrgName);
        if (applicationIsCertif) {
            certifyIcon.setVisibility(View.VISIBLE);
        } else {
            certifyIcon.setVisibility(View.GONE);
        }
        String time = TimeFormatter.format(applicationDate, "yyyy-MM-dd HH:mm");
        submitTime.setText(time);
        this.avatarView.setTextSize(10);
        this.avatarView.setAvatar(applicationName, applicationAvatarMediaId);

    }

    /**
     * Maps the numeric status to a label and decides which of the approver and reject-reason rows
     * are visible: 1 hides both, 2 shows only the approver, 3 shows both and 4 hides both. Any
     * other value changes nothing. A null name or reason leaves that text view's earlier text in
     * place instead of clearing it.
     */
    final void showStatus(int applicationStatus, String superUserName, String rejectReason) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (applicationStatus == 1) {
            // 审批中，隐藏审批人和原因
            submitStatus.setText(R.string.dt_study_apply_auth_status_wait);
            rejectReasonLayout.setVisibility(View.GONE);
            approverLayout.setVisibility(View.GONE);
        } else if (applicationStatus == 2) {
            // 通过，显示主管
            submitStatus.setText(R.string.dt_study_apply_auth_status_pass);
            approverLayout.setVisibility(View.VISIBLE);
            rejectReasonLayout.setVisibility(View.GONE);
            if (superUserName != null) {
                approver.setText(superUserName);
            }
        } else if (applicationStatus == 3) {
            // 驳回，显示主管和原因
            submitStatus.setText(R.string.dt_study_apply_auth_status_reject);
            approverLayout.setVisibility(View.VISIBLE);
            rejectReasonLayout.setVisibility(View.VISIBLE);
            if (superUserName != null) {
                approver.setText(superUserName);
            }
            if (rejectReason != null) {
                this.rejectReason.setText(rejectReason);
            }
        } else if (applicationStatus == 4) {
            // 过期
            submitStatus.setText(R.string.dt_study_apply_auth_status_outdate);
            rejectReasonLayout.setVisibility(View.GONE);
            approverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the application detail for applyId. The caller has already shown the loading
     * dialog, and each callback below dismisses it.
     */
    private void queryApplicationStatus(Long applyId) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        StudyAuthService.getInstance().queryApplication(applyId, UiCallbacks.wrap(new DataCallback() {
            @Override
            public final void onDataReceived(Object data) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                final AuthApplicationDetail detail = (AuthApplicationDetail) data;
                // The UI update is posted to the main thread, and the alive check runs there, so a
                // result that arrives after the activity has finished is dropped.
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        if (!TaskExecutor.isActivityAlive(SubmitAuthenDesActivity.this)) {return;}
                        SubmitAuthenDesActivity.this.dismissLoadingDialog();
                        // A null detail leaves the screen at its layout defaults, with the dialog
                        // already dismissed.
                        if (detail == null) {
                            return;
                        }
                        long applyDate = detail.applyTime;
                        name.setText(detail.applicant.name);
                        phone.setText(detail.applicant.mobile);
                        submitName.setText(detail.orgName);
                        superName.setText(detail.superOrgName);

                        if (detail.certified) {
                            SubmitAuthenDesActivity.this.certifyIcon.setVisibility(View.VISIBLE);
                        } else {
                            SubmitAuthenDesActivity.this.certifyIcon.setVisibility(View.GONE);
                        }
                        String s = TimeFormatter.format(Long.valueOf(applyDate), "yyyy-MM-dd HH:mm");
                        submitTime.setText(s);


                        SubmitAuthenDesActivity.this.avatarView.setTextSize(10);
                        // Unlike the extras path, the avatar here uses the applicant's nick rather
                        // than the name shown in the name field.
                        SubmitAuthenDesActivity.this.avatarView.setAvatar(detail.applicant.nick, detail.applicant.avatarMediaId);

                        int status = detail.status;
                        String superUserName = detail.approverName;
                        String rejectReason = detail.rejectReason;
                        // Setting userId here is what lets the user-info tap open the right
                        // profile on screens launched by a query.
                        userId = detail.applicant.uid;
                        showStatus(status, superUserName, rejectReason);
                    }
                });
            }

            @Override
            public final void onProgress(Object data, int progress) {
            }

            @Override
            public final void onException(final String errorCode, final String reason) {
                dex2jar8.b(dex2jar8.a() ? 1 : 0);
                // Only the error code is logged; the reason string is shown to the user as a
                // toast.
                AppLogger.log("party_certify", StringUtils2.concat("queryApplicationStatus, errorCode:", errorCode));
                if (!TaskExecutor.isActivityAlive(SubmitAuthenDesActivity.this)) {return;}
                SubmitAuthenDesActivity.this.dismissLoadingDialog();
                TaskExecutor.showToast(reason);
            }
        }, DataCallback.class, this));
    }
}
