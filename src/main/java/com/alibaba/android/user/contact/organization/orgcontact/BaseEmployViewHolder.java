/*
 * Binds one organization member row in a contact list. It merges the row's employee and profile
 * data into a selectable identity, then fills in the name, title, avatar, work status, role badge,
 * expand arrow, background and divider. initChildView must run before handlerViewHolder, because
 * binding reads the views it caches. Subclasses supply the layout and the click behaviour, and the
 * person choose control is the control class for these rows. The name helpers strip highlight
 * markup from model fields, write the plain strings back into the same objects, then render them
 * through the highlight summary.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.android.user.contact.utils.ContactUtils;

public abstract class BaseEmployViewHolder extends BaseContactViewHolder<OrgNodeItemObject> {
    private View dividerLine;
    private TextView adminIconView;
    private TextView workStatusView;

    protected TextView mTvName;
    protected TextView mTvTitle;
    private AvatarImageView avatarView;
    protected View mExpand;

    protected View mConvertView;

    /**
     * Rebuilt on every bind, so it holds the identity of the row bound last. Its uid is compared
     * with the adapter's current node to decide whether this row is the member being viewed.
     */
    protected UserIdentityObject currentSelectModel;

    public BaseEmployViewHolder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public Class getControlClass() {
        return OrgPersonChooseControl.class;
    }

    @Override
    public void initChildView(View v) {
        // The row root is kept so its background can be switched on each bind, not just once at
        // inflation.
        this.mConvertView = v;
        mTvName = (TextView) v.findViewById(R.id.tv_contact_name);
        mTvTitle = (TextView) v.findViewById(R.id.tv_contact_title);
        dividerLine = v.findViewById(R.id.divider_line);
        avatarView = (AvatarImageView) v.findViewById(R.id.tv_avatar);
        mExpand = v.findViewById(R.id.expand);
        adminIconView = (TextView) v.findViewById(R.id.tv_contact_admin_icon);
        workStatusView = (TextView) v.findViewById(R.id.tv_work_status);
    }

    /**
     * Mutates the passed object in place. Nick, display name, mobile and alias are each replaced
     * by their text with highlight markup removed.
     */
    public void removeHighlight(UserIdentityObject userContactModel) {
        userContactModel.nick = HighlightUtil.getRealString(userContactModel.nick);
        userContactModel.displayName = HighlightUtil.getRealString(userContactModel.displayName);
        userContactModel.mobile = HighlightUtil.getRealString(userContactModel.mobile);
        userContactModel.alias = HighlightUtil.getRealString(userContactModel.alias);
    }

    public void setAvatar(AvatarImageView avatarImageView, String userRealName, OrgEmployeeObject orgUserModel, AbsListView listView) {
        // Nothing is loaded once the activity is no longer active.
        if (!AndTools.isActivityActive(mActivity)) {
            return;
        }
        String displayName = userRealName;
        // Fallback order is the real name passed in, then the org nickname, then the org user
        // name. For example, an empty real name, an empty orgNickName and an orgUserName of "Ann"
        // give "Ann".
        if (TextUtils.isEmpty(displayName)) {
            displayName = TextUtils.isEmpty(orgUserModel.orgNickName) ? orgUserModel.orgUserName : orgUserModel.orgNickName;
        }
        avatarImageView.setAvatar(displayName, orgUserModel.orgAvatarMediaId, listView);
    }

    public void setTextName(TextView nameView, OrgEmployeeObject orgUserModel0, UserProfileObject userProfileModel) {
        OrgEmployeeObject orgUserModel = orgUserModel0;
        // The stripped org user name is written back to the employee, so later reads of
        // orgUserName see plain text.
        String nameStr = HighlightUtil.getRealString(orgUserModel.orgUserName);
        orgUserModel.orgUserName = nameStr;
        // A non-empty org user name wins outright, and alias and nickname are not looked at.
        if (!TextUtils.isEmpty(nameStr)) {
            nameView.setText(HighlightUtil.summaryHighlightedString(mActivity, nameStr));
            return;
        }
        // The profile alias is preferred over the org nickname only when a profile exists and its
        // alias is non-empty.
        if (userProfileModel != null && !TextUtils.isEmpty(userProfileModel.alias)) {
            nameStr = HighlightUtil.getRealString(userProfileModel.alias);
            userProfileModel.alias = nameStr;
        } else if (!TextUtils.isEmpty(orgUserModel.orgNickName)) {
            orgUserModel.orgNickName = HighlightUtil.getRealString(orgUserModel.orgNickName);
            // nameStr is empty on this path, so a nickname of "Lee" renders as "(Lee)".
            nameStr = String.format("%s(%s)", nameStr, orgUserModel.orgNickName);
        }
        nameView.setText(HighlightUtil.summaryHighlightedString(mActivity, nameStr));
    }

    public void setTextTitle(TextView titleView, OrgEmployeeObject orgUserModel) {
        String title = orgUserModel.orgTitle;
        titleView.setText(HighlightUtil.summaryHighlightedString(mActivity, title));
    }

    @Override
    public void handlerViewHolder(final OrgNodeItemObject data, int position, ViewGroup parent) {
        // The employee may be null. In that case only the inactive mask and the divider are
        // updated below, and the other views keep whatever the recycled row last showed.
        final OrgEmployeeObject employee = data.employeeObject;
        UserProfileObject userProfileObject = data.userProfileObject;
        String displayName = "";
        if (userProfileObject != null) {
            displayName = userProfileObject.nick;
        }

        // The identity is built before the profile overrides below, which then patch its mediaId
        // and mobile.
        currentSelectModel = UserIdentityObject.getUserIdentityObject(employee, userProfileObject);
        // Profile avatar and mobile overwrite both the identity and the employee. setAvatar later
        // reads orgAvatarMediaId from the employee, so it picks up the profile avatar.
        if (userProfileObject != null) {
            currentSelectModel.mediaId = userProfileObject.avatarMediaId;
            currentSelectModel.mobile = userProfileObject.mobile;
            if (employee != null) {
                employee.orgAvatarMediaId = currentSelectModel.mediaId;
                employee.orgUserMobile = currentSelectModel.mobile;
            }
        }

        // The mask shows when there is no profile, or when isXuexiActive converts to false. true
        // is passed as the default to convertBoolean.
        boolean isMaskActive = userProfileObject == null || !ConvertVoUtil.convertBoolean(userProfileObject.isXuexiActive, true);
        avatarView.setShowInactiveMask(isMaskActive);

        if (employee != null) {
            // Both views are assumed to sit in a RelativeLayout. A row without a title uses 9 dp
            // top margins for avatar and divider, and a row with a title uses 8 dp and 10 dp.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            RelativeLayout.LayoutParams relativeParams2 = (RelativeLayout.LayoutParams) dividerLine.getLayoutParams();
            if (TextUtils.isEmpty(employee.orgTitle)) {
                mTvTitle.setVisibility(View.GONE);
                relativeParams.topMargin = AndTools.dp2px(mActivity, 9f);
                relativeParams2.topMargin = AndTools.dp2px(mActivity, 9f);
            } else {
                mTvTitle.setVisibility(View.VISIBLE);
                relativeParams.topMargin = AndTools.dp2px(mActivity, 8f);
                relativeParams2.topMargin = AndTools.dp2px(mActivity, 10f);
                mTvTitle.setText(String.valueOf(employee.orgTitle));
                setTextTitle(mTvTitle, employee);
            }
            setTextName(mTvName, employee, data.userProfileObject);
            // The parent is cast to AbsListView, so this holder only works inside a list-type
            // parent.
            setAvatar(avatarView, displayName, employee, (AbsListView) parent);

            // The expand arrow follows hasSubordinate here, but the current-node check below may
            // hide it again.
            if (employee.hasSubordinate) {
                mExpand.setVisibility(View.VISIBLE);
            } else {
                mExpand.setVisibility(View.GONE);
            }

            // 设置工作状态
            if (workStatusView != null) {
                if (employee.mWorkStatusObject != null) {
                    workStatusView.setVisibility(View.VISIBLE);
                    ContactUtils.setWorkStatusColor(mActivity, workStatusView, employee.mWorkStatusObject.mColor);
                    workStatusView.setText(employee.mWorkStatusObject.mWorkStatus);
                } else {
                    workStatusView.setVisibility(View.GONE);
                }
            }

            if (adminIconView != null) {
                // Text is cleared so only the badge drawable is visible.
                adminIconView.setText("");
                // Role 1 gets a 48×20 dp badge and role 2 a 58×20 dp badge. Any other role hides
                // the badge.
                if (employee.role == 1) {
                    ViewGroup.LayoutParams layoutParams = adminIconView.getLayoutParams();
                    layoutParams.height = AndTools.dp2px(adminIconView.getContext(), 20f);
                    layoutParams.width = AndTools.dp2px(adminIconView.getContext(), 48f);
                    // requestLayout is needed because the LayoutParams were changed in place
                    // rather than set again.
                    adminIconView.requestLayout();
                    adminIconView.setVisibility(View.VISIBLE);
                    adminIconView.setBackgroundResource(R.drawable.user_contact_main_admin);
                } else if (employee.role == 2) {
                    ViewGroup.LayoutParams layoutParams = adminIconView.getLayoutParams();
                    layoutParams.height = AndTools.dp2px(adminIconView.getContext(), 20f);
                    layoutParams.width = AndTools.dp2px(adminIconView.getContext(), 58f);
                    adminIconView.requestLayout();
                    adminIconView.setVisibility(View.VISIBLE);
                    adminIconView.setBackgroundResource(R.drawable.user_contact_study_admin);
                } else {
                    adminIconView.setVisibility(View.GONE);
                }

            }
            // 当前节点就是该成员自己时，背景需要特殊样式
            OrgNodeItemObject currentNode = null;
            if (mAdapter != null && mAdapter instanceof OrgContactNewAdapter) {
                currentNode = ((OrgContactNewAdapter) mAdapter).getCurrentNode();
            }
            // When the adapter's current node is an employee with the same uid, this row is that
            // member. Its expand arrow is hidden and it gets the highlighted background. The else
            // branch resets the background, which a recycled view would otherwise keep.
            if (currentNode != null && currentNode.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE
                && currentNode.employeeObject != null && currentNode.employeeObject.uid == currentSelectModel.uid) {
                mExpand.setVisibility(View.GONE);
                mConvertView.setBackgroundResource(R.drawable.contact_master_node_bg);
            } else {
                mConvertView.setBackgroundResource(R.drawable.ui_common_transparent_cell_bg);
            }


            // The listener is replaced on every bind and captures this row's employee and data, so
            // taps open the matching member's subtree.
            mExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivity instanceof UserContactActivity) {
                        ((UserContactActivity) mActivity).switchFragment("OrgContactFragment", null, employee.orgId, data);
                    }
                }
            });
        }

        // The last row's divider is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (position == getCount() - 1) {
            dividerLine.setVisibility(View.INVISIBLE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

}
