/*
 * Shows a notice screen before either disbanding an organization (tag 1) or cancelling a pending
 * disband (tag 2), with the tag and organization id taken from the launching intent. The tag
 * decides the text shown and what the next button does. For tag 2 the button calls
 * OrgService.cancelRemoveOrg behind a loading dialog and, on success, broadcasts a status change
 * and closes. For tag 1 it navigates to the disband-reason page and closes at once. The back key
 * is swallowed, so only the close view or the next button leave the screen.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar7;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisbandReasonNavCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.LogHelper;
import unnamed.OrgService;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;

public class DisbandOrgNoticeActivity extends UserBaseActivity implements View.OnClickListener {
    private final String logTag = "DisbandOrgNoticeActivity";
    long orgId;
    private Button nextButton;
    private TextView contentView;
    private TextView titleView;
    private TextView closeView;
    /**
     * -1 marks a missing tag extra and matches neither valid tag.
     */
    private final int defaultTag = -1;
    /**
     * notice tag, 1: notice before disbanding an organization
     * 2: notice before canceling the disbanding of an organization
     */
    private int noticeTag = defaultTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceIds4.layout.user_activity_disband_org_notice_layout);

        if (null != getIntent()) {
            orgId = getIntent().getLongExtra("org_id", 0);
            noticeTag = getIntent().getIntExtra("intent_key_org_disband_tag", defaultTag);
            // finish() does not return from onCreate, so the rest of setup still runs. With an
            // invalid tag neither text branch applies, but the click listeners are still attached.
            if (noticeTag != 1
                    && noticeTag != 2) {
                AppLogger2.log("user", logTag, "give invalid notice tag");
                finish();
            }
        }
        
        closeView = (TextView) findViewById(ResourceIds4.id.tv_close);
        titleView = (TextView) findViewById(ResourceIds4.id.tv_title);
        contentView = (TextView) findViewById(ResourceIds4.id.tv_content);
        nextButton = (Button) findViewById(ResourceIds4.id.btn_next);

        if (noticeTag == 2) {
        	// cancel the disbanding of the organization
            titleView.setText(ResourceIds4.string.dt_contact_org_disband_cancel_title);
            // The cancel notice has no body text, only a title and the button.
            contentView.setVisibility(View.GONE);
            nextButton.setText(ResourceIds4.string.dt_contact_org_disband_cancel);
            setTitle(ResourceIds4.string.dt_contact_org_disband_cancel);
        } else if (noticeTag == 1) {
        	// disband the organization
            titleView.setText(ResourceIds4.string.dt_contact_org_disband_sure_title);
            contentView.setText(ResourceIds4.string.dt_contact_org_disband_sure_content);
            nextButton.setText(ResourceIds4.string.dissolution_team);
            setTitle(ResourceIds4.string.dt_contact_org_disband_sure_title);
        }

        closeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Empty on purpose in effect: pressing back does nothing, so the user must choose close or
     * next.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        if (v.getId() == ResourceIds4.id.btn_next) {
            if (noticeTag == 2) {
                showLoadingDialog();
                DataCallback callback = CallbackFactory.wrapCallback(new DataCallback() {

                            @Override public final void onDataReceived(Object obj) {
                                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                                // The request can finish after the screen is gone, so UI work is
                                // skipped unless the activity is still alive.
                                if (!DisplayUtils.isActivityAlive(DisbandOrgNoticeActivity.this)) {
                                    return;
                                }
                                dismissLoadingDialog();
                                // Receivers are told the organization's disband status changed,
                                // keyed by "org_id".
                                Intent intent = new Intent("action_key_org_disband_status_change");
                                intent.putExtra("org_id", orgId);
                                LocalBroadcastHelper.getInstance(DisbandOrgNoticeActivity.this).sendBroadcast(intent);
                                finish();
                            }

                            @Override public void onProgress(Object arg0, int arg1) {}

                            @Override public final void onException(String code, String reason) {
                                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                                // The failure is logged even when the activity is already gone.
                                AppLogger2.log("user", logTag, StringUtils2.concat("cancelRemoveOrg error: code = ",
                                        code, " reason = ", reason));
                                if (!DisplayUtils.isActivityAlive(DisbandOrgNoticeActivity.this)) {
                                    return;
                                }
                                dismissLoadingDialog();
                                // On failure the screen stays open with an error toast, so the
                                // user can tap next again.
                                DisplayUtils.showErrorToast(code, reason);
                            }
                        }, DataCallback.class, DisbandOrgNoticeActivity.this);

                OrgService.getInstance().cancelRemoveOrg(orgId, callback);

            } else if (noticeTag == 1) {
                // The id is copied so the navigation callback receives the current organization.
                long orgId = this.orgId;
                if(this == null) {
                    LogHelper.warn("UserNavigator", "nav2OrgDisbandChooseReasonPage, activity == null", new Object[0]);
                } else {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.service.example/org/disband_reason.html", new DisbandReasonNavCallback(orgId));
                }
                // The screen closes right after starting navigation, without waiting for the
                // reason page's result.
                finish();
            }
        } else if (v.getId() == ResourceIds4.id.tv_close) {
            finish();
        }
    }
}
