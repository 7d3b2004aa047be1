/*
 * Thin front for a folder's ACL member list. It hands its work to PermissionSettingHelper, so this
 * page shows the same member-count text and add-member dialog as the permission settings page.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;

import java.util.List;

/** Texts and dialogs of a folder's ACL member list, as on the permission page. */
public final class AclMemberHelper {

    private AclMemberHelper() {
    }

    public static String getMemberCountDesc(Context context, List<AclMemberModel> members) {
        return PermissionSettingHelper.getMemberCountDesc(context, members);
    }

    public static AlertDialog showAddMemberDialog(DingtalkBaseActivity activity, AlertDialog dialog,
                                                  AclMemberListContract.Presenter presenter, int scope,
                                                  boolean isRootFolder, long orgId) {
        // The dialog is built with the fixed tag "AclMemberListFragment", together with the
        // root-folder flag and the org id.
        return PermissionSettingHelper.showAddMemberDialog(activity, dialog, isRootFolder, orgId, "AclMemberListFragment");
    }
}
