/*
 * Builds and fills one employee row for editing an organization's contacts without an adapter.
 * createView inflates the layout and keeps its views, and handlerViewHolder, which must run after
 * it, binds a node's employee and profile data into them. When a profile is present, its avatar
 * media id and mobile are first copied onto the employee object and an identity object. The name
 * and avatar are then set, each falling back through profile fields to the org nickname and org
 * user name. The divider and expand views are public so the caller can set them per row.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

//编辑组织员工holder
public class EditorOrgContactViewHolder {
    private static transient IpChange $ipChange;
    private Activity mActivity;
    /**
     * 头像 view
     */
    private AvatarImageView avatarView;
    /**
     * 名字
     */
    private TextView nameView;
    /**
     * 职位
     */
    private TextView titleView;
    /**
     * 分割线 view
     */
    public View mDivider;

    /**
     * 展开按钮
     */
    public ImageView mExpandView;

    public EditorOrgContactViewHolder(Activity activity) {
        mActivity = activity;
    }

    private int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "47128")) {
            return (int) $ipChange.ipc$dispatch("47128", new Object[]{this});
        }
        return R.layout.item_editor_contact;
    }

    public View createView() {
        if (AndroidInstantRuntime.support($ipChange, "47126")) {
            return (View) $ipChange.ipc$dispatch("47126", new Object[]{this});
        }
        View view = mActivity.getLayoutInflater().inflate(getLayoutId(), null);
        avatarView = (AvatarImageView) view.findViewById(R.id.tv_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_contact_name);
        titleView = (TextView) view.findViewById(R.id.tv_contact_title);
        mDivider = view.findViewById(R.id.divider_line);
        mExpandView = (ImageView) view.findViewById(R.id.expand);

        return view;
    }

    public void handlerViewHolder(OrgNodeItemObject nodeItem, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "47132")) {
            $ipChange.ipc$dispatch("47132", new Object[]{this, nodeItem, parent});
            return;
        }
        if (nodeItem != null) {
            OrgEmployeeObject item = nodeItem.employeeObject;
            UserProfileObject userProfile = nodeItem.userProfileObject;
            // nick stays empty without a profile, which makes setAvatar fall back to the
            // employee's org names.
            String nick = "";
            if (userProfile != null) {
                nick = userProfile.nick;
            }
            UserIdentityObject userIdentity = UserIdentityObject.getUserIdentityObject(item, userProfile);
            // With a profile, its media id and mobile go to the identity object and, when an
            // employee exists, to the employee, so setAvatar below reads the profile's avatar
            // through item.orgAvatarMediaId.
            if (userProfile != null) {
                String userAvatarUrl = userProfile.avatarMediaId;
                userIdentity.mediaId = userAvatarUrl;
                String mobile = userProfile.mobile;
                userIdentity.mobile = mobile;
                if (item != null) {
                    item.orgAvatarMediaId = userAvatarUrl;
                    item.orgUserMobile = mobile;
                }
            }
            // Without an employee object the row's views are not updated at all.
            if (item != null) {
                //设置title显示
                if (TextUtils.isEmpty(item.orgTitle)) {
                    // An empty title hides the title view (GONE), so it takes no space.
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(item.orgTitle + "");
                    setTextTitle(titleView, item);
                }

                //设置名字控件宽度
                int maxNameTextWidth = AndTools.getScreenWidth(mActivity) - AndTools.dp2px(mActivity, 130.0F);
                nameView.setMaxWidth(maxNameTextWidth);
                String orgUserName = "";
                if (userProfile != null) {
                    // The profile alias, if any, is passed as the personal name, which overrides
                    // the org naming in setTextName.
                    orgUserName = userProfile.alias;
                }
                setTextName(nameView, item, orgUserName);
                setAvatar(avatarView, nick, item, (AbsListView) parent);
            }
        }
    }

    /**
     * @param view   avatar view
     * @param nick   昵称
     * @param item   用户信息
     * @param parent listview
     */
    public void setAvatar(AvatarImageView view, String nick, OrgEmployeeObject item, AbsListView parent) {
        if (AndroidInstantRuntime.support($ipChange, "47136")) {
            $ipChange.ipc$dispatch("47136", new Object[]{this, view, nick, item, parent});
            return;
        }
        // For an empty nick, the org nickname is used, or the org user name when that is also
        // empty. For example, nick "", orgNickName "" and orgUserName "A" give "A".
        if (TextUtils.isEmpty(nick)) {
            if (TextUtils.isEmpty(item.orgNickName)) {
                nick = item.orgUserName;
            } else {
                nick = item.orgNickName;
            }
        }
        view.setAvatar(nick, item.orgAvatarMediaId, parent);
    }

    /**
     * 显示name
     *
     * @param view            nameview
     * @param item            item info
     * @param orgPersonalName personal name
     */
    public void setTextName(TextView view, OrgEmployeeObject item, String orgPersonalName) {
        if (AndroidInstantRuntime.support($ipChange, "47156")) {
            $ipChange.ipc$dispatch("47156", new Object[]{this, view, item, orgPersonalName});
            return;
        }
        String orgUserName = item.orgUserName;
        String name = orgPersonalName;
        // A non-empty personal name is shown as is. Otherwise the org user name is shown with the
        // org nickname in brackets, so "A" and "B" give "A(B)". With no nickname, the bare org
        // user name is shown.
        if (TextUtils.isEmpty(orgPersonalName)) {
            if (!TextUtils.isEmpty(item.orgNickName)) {
                name = String.format("%s(%s)", orgUserName, item.orgNickName);
            } else {
                name = orgUserName;
            }
        }
        view.setText(name);
    }

    /**
     * 设置title
     *
     * @param view nameview
     * @param item item info
     */
    public void setTextTitle(TextView view, OrgEmployeeObject item) {
        if (AndroidInstantRuntime.support($ipChange, "47162")) {
            $ipChange.ipc$dispatch("47162", new Object[]{this, view, item});
            return;
        }
        view.setText(item.orgTitle);
    }
}
