package com.alibaba.android.user.contact.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.user.model.OrgInviteObject;

import java.util.List;

/**
 * Helpers of the contacts pages: per-org preference keys of the org red dots, org roles, the
 * create-org and friend-request entries, work-status colors and invite sharing.
 */
public final class ContactUtils {

    private ContactUtils() {
    }

    // ---- per-org preference keys (user preferences) ----

    /** Number of join applications waiting for the admin of the org. */
    public static String getOrgAuthNumberKey(long orgId) {
        return "pref_key_org_auth_number_" + orgId;
    }

    /** Whether someone was invited to the org since the admin last looked. */
    public static String getOrgInvitedNumberKey(long orgId) {
        return "pref_key_org_invited_number_" + orgId;
    }

    /** Whether the org's verification failed. */
    public static String getVerifyFailedKey(long orgId) {
        return "pref_key_org_verify_failed_" + orgId;
    }

    /** Whether the party org is verified. */
    public static String getPartyOrgVerifydKey(long orgId) {
        return "pref_key_party_org_verified_" + orgId;
    }

    /** The signed-in user's role in the org (OrgEmployeeObject.role), or -1 when not a member. */
    public static int getCurrentUserRole(long orgId) {
        OrgEmployeeExtensionObject employee = UserEngine.getInstance().getOrgEmployeeExtensionObject(orgId);
        return employee == null ? -1 : employee.role;
    }

    /** The icon of an org's certification level: certified levels in the theme color. */
    public static DtIconFontDrawable getOrgAuthLevelIcon(int orgAuthLevel) {
        Context context = UserEngineContext.get();
        String glyph = context.getString(orgAuthLevel > 0 ? R.string.icon_certification_f : R.string.icon_nocertification_fill);
        int color = context.getResources().getColor(orgAuthLevel > 0
                ? R.color.ui_common_theme_icon_bg_color : R.color.ui_common_level3_text_color);
        return new DtIconFontDrawable(glyph, color);
    }

    /** Opens org creation for the user; nothing without a signed-in user. */
    public static void handleCreateOrg(Context context, UserProfileExtensionObject profile) {
        if (!(context instanceof Activity) || profile == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putLong("user_id", profile.uid);
        ContactInterface.getInterfaceImpl().nav2CreateOrgPage((Activity) context, extra);
    }

    /** True when the list holds a person with the same uid. */
    public static boolean isUserListContainObject(List<UserIdentityObject> list, UserIdentityObject identity) {
        if (list == null || identity == null) {
            return false;
        }
        for (UserIdentityObject item : list) {
            if (item != null && item.uid == identity.uid) {
                return true;
            }
        }
        return false;
    }

    public static void nav2FriendRequest(Activity activity, String from) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        ContactInterface.getInterfaceImpl().nav2FriendRequestPage(activity, bundle);
    }

    public static void resetFriendRequestUnreadCount() {
        ContactInterface.getInterfaceImpl().resetNewFriendUnreadObject();
    }

    /** Colors the work-status label with the server's "#RRGGBB" color; a bad color is ignored. */
    public static void setWorkStatusColor(Context context, TextView view, String color) {
        if (view == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            view.setTextColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        } catch (IllegalArgumentException e) {
            // keep the layout's color
        }
    }

    /** Shares the org's invite link through the system share sheet. */
    public static void shareLinkAction(Context context, OrgInviteObject invite, long deptId, Boolean fromQrcode) {
        if (context == null || invite == null || TextUtils.isEmpty(invite.url)) {
            return;
        }
        String text = TextUtils.isEmpty(invite.msg) ? invite.url : invite.msg + " " + invite.url;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(invite.title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, invite.title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, invite.title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Explains special follow ("concern") to the user. */
    public static void showConcernDescDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.concern_title)
                .setMessage(R.string.concern_add)
                .setPositiveButton(R.string.dt_common_i_know, null)
                .show();
    }

    /** The application context for resources. */
    static final class UserEngineContext {
        static Context get() {
            return com.alibaba.android.dingtalkbase.DingtalkBase.getInstance().getApplication();
        }
    }
}
