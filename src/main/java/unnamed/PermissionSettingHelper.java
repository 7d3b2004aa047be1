/*
 * Formats the member-count line and builds the add-member dialog of a folder's permission page.
 * The dialog has one item, labelled by isAdmin, and picking it starts the contact picker for the
 * org. The dialog is created once and returned, so the caller can pass it back in on the next
 * call.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;

import java.util.List;

/** Texts and dialogs of a drive folder's permission page. */
public final class PermissionSettingHelper {

    private PermissionSettingHelper() {
    }

    /** "Member count: N", or null when the ACL has no member. */
    public static String getMemberCountDesc(Context context, List<AclMemberModel> members) {
        // A null context, a null list and an empty list all give null.
        if (context == null || members == null || members.isEmpty()) {
            return null;
        }
        return context.getString(R.string.member_count, members.size());
    }

    /**
     * The add-member choice: people of the org from the contact picker, whose answer comes back
     * tagged with the page's identifier. An open dialog is reused.
     */
    public static AlertDialog showAddMemberDialog(final DingtalkBaseActivity activity, AlertDialog dialog,
                                                  PermissionSettingContract.IPresenter presenter, int scope,
                                                  boolean isAdmin, long orgId) {
        // Delegates with the fixed identifier "PermissionSettingFragment" as the tag for the
        // picker's answer.
        return showAddMemberDialog(activity, dialog, isAdmin, orgId, "PermissionSettingFragment");
    }

    static AlertDialog showAddMemberDialog(final DingtalkBaseActivity activity, AlertDialog dialog, boolean isAdmin,
                                           final long orgId, final String identify) {
        // When DisplayUtils.isActivityAlive says no, nothing is shown and the given dialog,
        // possibly null, is returned unchanged.
        if (!DisplayUtils.isActivityAlive(activity)) {
            return dialog;
        }
        // An existing dialog keeps the label and listener it was built with. A later call with
        // another isAdmin, orgId or identifier still uses the first call's values.
        if (dialog == null) {
            String[] items = {activity.getString(isAdmin ? R.string.dt_cspace_co_folder_role_admin
                    : R.string.dt_space_add_share_member_entry)};
            dialog = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The picker reads these keys; orgId and the identifier are those captured
                    // when the dialog was built.
                    Bundle bundle = new Bundle();
                    bundle.putInt("choose_mode", 0);
                    bundle.putInt("choose_people_action", 0);
                    bundle.putLong("choose_enterprise_oid", orgId);
                    bundle.putBoolean("unchecked_users", true);
                    bundle.putString("activity_identify", identify);
                    ContactInterface.getInstance().startChoose(activity, bundle);
                }
            }).create();
        }
        // Returned so the caller keeps it and hands it back next time.
        dialog.show();
        return dialog;
    }
}
