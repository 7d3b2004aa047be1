/*
 * Reads the application id, type, initial status and approval right from the starting intent and
 * builds the layout in code. It shows the passed status at once, then queries by id and type to
 * fill in the organisation names and replace the status. bindStatus is the one place that turns a
 * status code into text and decides whether the button to the approval page is visible. The button
 * shows only for a waiting application that the user may approve.
 */
package com.alibaba.android.user.xuexi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthStatusModel;
import com.alibaba.android.user.xuexi.presenter.OrgApplyAuthImpl;

/**
 * Detail of an application to move an organisation under another superior organisation: the
 * organisation, its old and requested superior, and where the application stands. Whoever may
 * approve it is offered the approval page.
 */
public class ChangeSuperiorOrgActivity extends UserBaseActivity {

    private static final String EXTRA_APPLY_ID = "change_superior_apply_id";
    private static final String EXTRA_TYPE = "change_superior_type";
    private static final String EXTRA_STATUS = "change_superior_status";
    private static final String EXTRA_CAN_APPROVE = "change_superior_can_approve";

    private long applyId;
    private int type;
    private boolean canApprove;
    private TextView orgView;
    private TextView oldSuperiorView;
    private TextView newSuperiorView;
    private TextView statusView;
    private Button approveButton;

    public static void startActivity(Context context, long applyId, int type, int status, boolean canApprove) {
        Intent intent = new Intent(context, ChangeSuperiorOrgActivity.class);
        intent.putExtra(EXTRA_APPLY_ID, applyId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_CAN_APPROVE, canApprove);
        // A context that is not an Activity, such as the application context, can only start an
        // activity in a new task, so Android would refuse the start without this flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 0 and false: an id of 0 makes load() do nothing, and false
        // keeps the approve button hidden.
        applyId = getIntent().getLongExtra(EXTRA_APPLY_ID, 0L);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        canApprove = getIntent().getBooleanExtra(EXTRA_CAN_APPROVE, false);
        int pad = AndTools.dp2px(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        orgView = addLine(root);
        oldSuperiorView = addLine(root);
        newSuperiorView = addLine(root);
        statusView = addLine(root);
        approveButton = new Button(this);
        approveButton.setText(R.string.dt_dialog_view_detail);
        approveButton.setVisibility(View.GONE);
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeSuperiorOrgActivity.this, ApprovalActivity.class);
                intent.setAction("approval_all_situation_action");
                intent.putExtra("APPROVAL_ID", applyId);
                // Opens the page in approving mode without a further check, because the button is
                // visible only when canApprove is true and the status is waiting.
                intent.putExtra("KEY_CAN_APPROVAL", true);
                startActivity(intent);
            }
        });
        root.addView(approveButton);
        setContentView(root);
        // Shows the caller's status before the query answers. This must run after approveButton is
        // created, because bindStatus also sets the button's visibility.
        bindStatus(getIntent().getIntExtra(EXTRA_STATUS, 0));
        load();
    }

    private TextView addLine(LinearLayout root) {
        TextView view = new TextView(this);
        view.setPadding(0, 0, 0, AndTools.dp2px(this, 8));
        root.addView(view);
        return view;
    }

    private void load() {
        // Without a positive id there is no query, and the screen keeps the status from the intent
        // and empty names.
        if (applyId <= 0) {
            return;
        }
        showLoadingDialog();
        OrgApplyAuthImpl.getInstance().applyStatusInquireByIdV2(applyId, type, new ApiEventListener<OrgApplyAuthStatusModel>() {
            @Override
            public void onDataReceived(OrgApplyAuthStatusModel model) {
                // The answer can arrive after the activity is gone, so touching its views and its
                // loading dialog is skipped then.
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                if (model == null) {
                    return;
                }
                orgView.setText(nonNull(model.orgName));
                oldSuperiorView.setText(nonNull(model.oldSuperOrgName));
                newSuperiorView.setText(nonNull(model.superOrgName));
                // A missing status becomes 0, which blanks the status text and hides the approve
                // button.
                bindStatus(model.status == null ? 0 : model.status);
            }

            @Override
            public void onException(String code, String reason) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                AndTools.showErrorToast(code, reason);
            }
        });
    }

    /** 1 waiting, 2 agreed, 3 rejected, 4 expired, as on the approval page. */
    private void bindStatus(int status) {
        switch (status) {
            case 1:
                statusView.setText(R.string.dt_study_auth_party_org_wait);
                break;
            case 2:
                statusView.setText(R.string.dt_study_auth_party_org_agreed);
                break;
            case 3:
                statusView.setText(R.string.dt_study_auth_party_org_rejected);
                break;
            case 4:
                statusView.setText(R.string.dt_study_auth_party_org_expired);
                break;
            default:
                statusView.setText("");
                break;
        }
        // Example: canApprove true with status 2 hides the button; only status 1 together with
        // canApprove shows it.
        approveButton.setVisibility(canApprove && status == 1 ? View.VISIBLE : View.GONE);
    }

    private static String nonNull(String text) {
        // Maps null and empty to "", so setText gets a string in every case.
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
