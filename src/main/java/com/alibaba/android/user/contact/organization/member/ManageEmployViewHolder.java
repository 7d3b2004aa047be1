/*
 * Binds one organization node item, made of an employee record and an optional user profile, into
 * a contact row with avatar, name, title and role badge, and opens a staff-editing page when a
 * manager taps it. initChildView caches the child views, and handlerViewHolder later uses those
 * fields directly. handlerViewHolder copies profile data onto the employee, sizes the name against
 * any badge, then calls setTextName and setAvatar. onViewClick checks the adapter's permission
 * flag before navigating with the item's ids as intent extras.
 */
package com.alibaba.android.user.contact.organization.member;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

public class ManageEmployViewHolder extends BaseContactViewHolder<OrgNodeItemObject> {
    public View mDivider;
    private AvatarImageView avatarView;
    private TextView nameView;
    private TextView titleView;
    private TextView adminIconView;

    public ManageEmployViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    public Class getControlClass() {
        return OrgPersonChooseControl.class;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_editor_contact;
    }

    @Override
    public void initChildView(View view) {
        // These fields are used in handlerViewHolder without null checks, so this lookup must run
        // before any bind.
        avatarView = (AvatarImageView) (view.findViewById(R.id.tv_avatar));
        nameView = (TextView) (view.findViewById(R.id.tv_contact_name));
        titleView = (TextView) view.findViewById(R.id.tv_contact_title);
        adminIconView = (TextView) view.findViewById(R.id.tv_contact_admin_icon);
        mDivider = view.findViewById(R.id.divider_line);
    }

    /**
     * When displayName is empty, the org nickname is used, falling back to the org user name.
     * contact is read on every call, so it must be non-null.
     */
    public void setAvatar(final AvatarImageView avatarView, String displayName, OrgEmployeeObject contact, AbsListView listView) {
        if (TextUtils.isEmpty(displayName)) {
            displayName = TextUtils.isEmpty(contact.orgNickName) ? contact.orgUserName : contact.orgNickName;
        }
        avatarView.setAvatar(displayName, contact.orgAvatarMediaId, listView);
    }

    /**
     * Name precedence is orgUserName, then aliasName, then orgNickName. For example, an empty
     * orgUserName with alias "Ann" shows "Ann". A null employee shows an empty string.
     */
    public void setTextName(TextView nameView, OrgEmployeeObject employeeObject, String aliasName) {
        String name = "";
        if (nameView != null) {
            if (employeeObject != null) {
                name = employeeObject.orgUserName;
                if (TextUtils.isEmpty(name)) {
                    if (TextUtils.isEmpty(aliasName)) {
                        name = TextUtils.isEmpty(name) ? employeeObject.orgNickName : name;
                    } else {
                        name = aliasName;
                    }
                }
            }
            nameView.setText(HighlightUtil.summaryHighlightedString(mActivity, name));
        }
    }

    /**
     * contact must be non-null. handlerViewHolder calls this only when orgTitle is non-empty.
     */
    public void setTextTitle(TextView nameView, OrgEmployeeObject contact) {
        String msg = contact.orgTitle;
        nameView.setText(HighlightUtil.summaryHighlightedString(mActivity, msg));
    }

    @Override
    public void handlerViewHolder(OrgNodeItemObject item, int position, ViewGroup parent) {
        OrgEmployeeObject employee = item.employeeObject;
        UserProfileObject user = item.userProfileObject;
        // With no profile, displayName is empty, so setAvatar falls back to the employee's own
        // names.
        String displayName = user != null ? user.nick : "";
        UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(employee, user);
        // Profile avatar and mobile overwrite the employee's fields. This changes the item itself,
        // so the later setAvatar call reads the profile's media id.
        if (user != null) {
            identity.mediaId = user.avatarMediaId;
            identity.mobile = user.mobile;
            if (employee != null) {
                employee.orgAvatarMediaId = identity.mediaId;
                employee.orgUserMobile = identity.mobile;
            }
        }
        String aliasName = user != null ? user.alias : "";
        if (null != employee) {
            if (TextUtils.isEmpty(employee.orgTitle)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                setTextTitle(titleView, employee);
            }
            // The name width is the screen width minus 130dp. The badge branches reserve more: on
            // a 1080px screen at density 3, no badge leaves 690px, role 1 leaves 540px and role 2
            // leaves 510px.
            nameView.setMaxWidth(AndTools.getScreenWidth(mActivity) - AndTools.dp2px(mActivity, 130));
            if (employee.role == 1) {
                // The badge size is written on every bind because the row view is reused across
                // items. requestLayout applies the new size.
                ViewGroup.LayoutParams iconParams = adminIconView.getLayoutParams();
                iconParams.height = AndTools.dp2px(adminIconView.getContext(), 20);
                iconParams.width = AndTools.dp2px(adminIconView.getContext(), 48);
                adminIconView.requestLayout();
                adminIconView.setVisibility(View.VISIBLE);
                adminIconView.setBackgroundResource(R.drawable.user_contact_main_admin);
                nameView.setMaxWidth(AndTools.getScreenWidth(mActivity) - AndTools.dp2px(mActivity, 180));
            } else if (employee.role == 2) {
                ViewGroup.LayoutParams iconParams = adminIconView.getLayoutParams();
                iconParams.height = AndTools.dp2px(adminIconView.getContext(), 20);
                iconParams.width = AndTools.dp2px(adminIconView.getContext(), 58);
                adminIconView.requestLayout();
                adminIconView.setVisibility(View.VISIBLE);
                adminIconView.setBackgroundResource(R.drawable.user_contact_study_admin);
                nameView.setMaxWidth(AndTools.getScreenWidth(mActivity) - AndTools.dp2px(mActivity, 190));
            } else {
                adminIconView.setVisibility(View.GONE);
                nameView.setMaxWidth(AndTools.getScreenWidth(mActivity) - AndTools.dp2px(mActivity, 130));
            }
            setTextName(nameView, employee, aliasName);
            // The parent is cast to AbsListView, so this holder only works inside a list; any
            // other parent throws ClassCastException.
            setAvatar(avatarView, displayName, employee, (AbsListView) parent);
        } else {
            // Without an employee, the title and badge are hidden so values from a reused row
            // don't linger. The avatar gets the profile nick and no media id.
            titleView.setVisibility(View.GONE);
            adminIconView.setVisibility(View.GONE);
            setTextName(nameView, null, aliasName);
            avatarView.setAvatar(displayName, null, (AbsListView) parent);
        }
        if (user != null) {
            // The inactive mask is shown only when the converted flag is false. true is passed as
            // the fallback to convertBoolean.
            avatarView.setShowInactiveMask(!ConvertVoUtil.convertBoolean((Boolean) user.isXuexiActive, true));
        }
    }

    @Override
    public void onViewClick(final OrgNodeItemObject object, int position) {
        // Only a ManageOrgMemberAdapter can grant management rights
        boolean isManager = mAdapter instanceof ManageOrgMemberAdapter
                && ((ManageOrgMemberAdapter) mAdapter).isCanManage;
        // Non-managers only get a toast, and the tap does nothing else.
        if (!isManager) {
            AndTools.showToast(R.string.st_contact_you_no_permission_manager_subset);
            return;
        }
        // Items without an employee record ignore the tap.
        if (object.employeeObject != null) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(mActivity)
                    .to("https://qr.example/contact/manage_staff.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The mode is sent as an enum ordinal, so the receiving page must
                            // decode it with the same enum order. The rewriter reads object when
                            // navigation builds the intent, which is why it is final.
                            intent.putExtra("manage_staff_mode",
                                    ContactInterface.ManageStaffMode.EDIT_STAFF.ordinal());
                            intent.putExtra("org_id", object.employeeObject.orgId);
                            intent.putExtra("user_id", object.employeeObject.uid);
                            intent.putExtra("intent_key_role_type",  object.employeeObject.role);
                            return intent;
                        }
                    });
        }

    }

}
