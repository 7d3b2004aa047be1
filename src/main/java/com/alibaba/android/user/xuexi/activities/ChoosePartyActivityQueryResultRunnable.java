/*
 * Decides on the main thread which dialog to show once the application query has answered, using
 * the fields of the listener that created it.
 */
package com.alibaba.android.user.xuexi.activities;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthResultModel;

public class ChoosePartyActivityQueryResultRunnable implements Runnable {
    final ChoosePartyActivityQueryListener parent;
    final OrgApplyAuthResultModel model;

    ChoosePartyActivityQueryResultRunnable(ChoosePartyActivityQueryListener o, OrgApplyAuthResultModel model) {
        this.parent = o;
        this.model = model;
    }

    @Override
    public void run() {
        // If the activity is no longer active, nothing runs, including dismissing the loading
        // dialog.
        if (!AndTools.isActivityActive(parent.activity)) {
            return;
        }
        parent.activity.dismissLoadingDialog();
        // applyType 2 goes to the change-superior dialog; every other value uses isApplied to
        // choose between the detail dialog and the new-application dialog.
        if (ConvertVoUtil.convertInteger(model.applyType) == 2) {
            parent.activity.showChangeSuperiorDialog(model, parent.orgId, parent.superOrgId);
        } else {
            if (model.isApplied) {
                String title = parent.activity.getString(R.string.st_contact_apply_detail_org);
                parent.activity.showAppliedDialog(parent.activity, model, title);
            } else {
                // The stored position indexes partyOrgs again to name the tapped organization in
                // the title. The message names the superior from the activity's superOrgName.
                String title = parent.activity.getString(R.string.dt_study_apply_auth_org_alert_title_sure_commit, parent.activity.partyOrgs.get(parent.position).getOrgIdName());
                String msg = parent.activity.getString(R.string.dt_study_apply_auth_org_alert_message_after_success, parent.activity.superOrgName);
                TraceUtils.trace("contact_module_log", "dt_contact_apply_auth", "description: auth request  from orgId " + parent.orgId + " to superOrgId  " + parent.superOrgId);
                parent.activity.showAuthenticationRequestDialog(parent.activity, parent.orgId, parent.superOrgId, title, msg);
            }
        }
    }

}
