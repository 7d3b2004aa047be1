package com.alibaba.android.user.contact.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.idl.services.PartyContactIService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Refuses an invitation to join an organisation ("org_apply" extra), with an optional reason.
 * Returns RESULT_OK once the server has recorded the refusal.
 */
public class RefuseInvitationActivity extends UserBaseActivity {

    private OrgApplyObject orgApply;
    private EditText reasonEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_approving);
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.st_contact_joinTeam_rejected_apply);
        }
        orgApply = (OrgApplyObject) getIntent().getParcelableExtra("org_apply");
        if (orgApply == null) {
            finish();
            return;
        }
        reasonEdit = (EditText) findViewById(R.id.edt_reason);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(reasonEdit.getText() == null ? "" : reasonEdit.getText().toString().trim());
            }
        });
    }

    private void submit(String reason) {
        PartyContactIService service = ServiceFactory.get(PartyContactIService.class);
        if (service == null) {
            AndTools.showToast(R.string.st_xuexi_net_error_tip);
            return;
        }
        submitButton.setEnabled(false);
        showLoadingDialog();
        service.rejectOrgApplyWithReason(orgApply.id, OrgApplyObject.ApplyStatus.REJECTED.status, reason,
                new RequestCallback<Void>() {
                    @Override
                    public void onException(String code, String message, Throwable throwable) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissLoadingDialog();
                        submitButton.setEnabled(true);
                        AndTools.showErrorToast(code, message);
                    }

                    @Override
                    public void onLoadSuccess(Void result) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissLoadingDialog();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }
}
