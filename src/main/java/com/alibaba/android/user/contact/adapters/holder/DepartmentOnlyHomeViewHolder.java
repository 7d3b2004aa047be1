/*
 * Variant of the department row for the org-only home layout. It supplies its own layout id, and
 * each override here (initViews, refresh and both invite callbacks) forwards to
 * DepartmentViewHolder once the dispatch check passes, so binding, theming, invite loading and
 * sharing behave as in the parent. Because getLayoutId is static it hides the parent's rather than
 * overriding it, so callers choose this layout by naming this class.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.view.View;

import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.activities.OrgInviteFuc;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.model.OrgInviteObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DepartmentOnlyHomeViewHolder extends DepartmentViewHolder {
    private static transient IpChange $ipChange;

    public static int getLayoutId() {
        // When the runtime reports support for this key, the call goes to $ipChange instead and
        // the local body is skipped; every method here uses this check.
        if (AndroidInstantRuntime.support($ipChange, "49400")) {
            return ((Integer)$ipChange.ipc$dispatch("49400", new Object[0])).intValue();
        }
        return R.layout.fragment_contact_home_main_org_only_home_layout;
    }

    @Override
    public void funcDidLoadInviteInfo(OrgInviteFuc orgInviteFuc, OrgInviteObject orgInviteObject, OrgInviteFuc.LoadFrom loadFrom) {
        if (AndroidInstantRuntime.support($ipChange, "49392")) {
            $ipChange.ipc$dispatch("49392", new Object[] {this, orgInviteFuc, orgInviteObject, loadFrom});
            return;
        }
        // The parent stores a non-null invite and shares only when the result came from REMOTE.
        super.funcDidLoadInviteInfo(orgInviteFuc, orgInviteObject, loadFrom);
    }

    @Override
    public void funcDidLoadInviteInfoFailed(OrgInviteFuc orgInviteFuc, String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "49396")) {
            $ipChange.ipc$dispatch("49396", new Object[] {this, orgInviteFuc, str, str2});
            return;
        }
        // The parent shares an invite cached since the last query started, or else shows an error
        // toast built from the two strings.
        super.funcDidLoadInviteInfoFailed(orgInviteFuc, str, str2);
    }

    @Override public void initViews(View paramView) {
        if (AndroidInstantRuntime.support($ipChange, "49404")) {
            $ipChange.ipc$dispatch("49404", new Object[] {this, paramView});
            return;
        }
        super.initViews(paramView);
    }

    @Override public void refresh(ContactHomePageModel paramContactHomePageModel) {
        if (AndroidInstantRuntime.support($ipChange, "49409")) {
            $ipChange.ipc$dispatch("49409", new Object[] {this, paramContactHomePageModel});
            return;
        }
        super.refresh(paramContactHomePageModel);
    }

    /**
     * The parent constructor registers this holder as a theme observer and caches the view's
     * context, so this variant gets both.
     */
    public DepartmentOnlyHomeViewHolder(View v) {
        super(v);
    }
}
