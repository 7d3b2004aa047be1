/*
 * Binds one common-contact record to a checkable avatar cell in a list row, choosing which of the
 * record's names becomes the title and avatar text, and attaches the check-toggle handler. The
 * choose type, choose control, activity and row count come from the base holder. initChildView
 * must run before handlerViewHolder, because binding reads the cell it looks up. In choose type 2
 * a toggle opens the contact's profile; in any other type it asks the choose control for a single
 * choice, unless the identity is disabled or marked as requested.
 */
package com.alibaba.android.user.contact.organization.commoncontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.uidic.cells.C6C1CheckableAvatarCell;
import com.alibaba.android.dingtalkbase.uidic.cells.Cell;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.android.user.contact.organization.impl.UserNavigatorImpl;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CommonContactViewHolder extends BaseContactViewHolder<CommonContactObject> {
    private static transient IpChange $ipChange;

    /**
     * Stays null until initChildView runs, so any bind before that fails on first use.
     */
    protected C6C1CheckableAvatarCell mCheckableAvatarCell;

    public CommonContactViewHolder(Activity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Class getControlClass() {
        IpChange ipChange = $ipChange;
        // When the runtime reports support for this key, the dispatcher supplies the result and
        // the local body is skipped; the same guard opens every method in these files.
        if (AndroidInstantRuntime.support(ipChange, "54486")) {
            return (Class) ipChange.ipc$dispatch("54486", new Object[] { this });
        }
        // Tells the base holder which choose-control class this row works with.
        return OrgPersonChooseControl.class;
    }

    @Override
    public int getItemLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54490")) {
            return ((Integer) ipChange.ipc$dispatch("54490", new Object[] { this })).intValue();
        }
        return R.layout.item_home_common_contact;
    }

    @Override
    public void initChildView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54505")) {
            ipChange.ipc$dispatch("54505", new Object[] { this, view });
            return;
        }
        // Looked up once per inflated row view and reused on every later bind of that view.
        this.mCheckableAvatarCell = (C6C1CheckableAvatarCell) view.findViewById(R.id.checkable_cell);
    }

    @Override
    public void handlerViewHolder(final CommonContactObject commonContactObject, int i, ViewGroup viewGroup) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54496")) {
            ipChange.ipc$dispatch("54496", new Object[] { this, commonContactObject, Integer.valueOf(i), viewGroup });
            return;
        }
        // Builds the org name with the nickname appended in parentheses when neither is blank,
        // e.g. "name" and "nick" give "name(nick)". If the result is blank, the alias is used
        // instead.
        String str = commonContactObject.orgUserName;
        if (!StringUtils.isBlank(str) && !StringUtils.isBlank(commonContactObject.orgNickName)) {
            str = str + "(" + commonContactObject.orgNickName + ")";
        }
        if (StringUtils.isBlank(str)) {
            str = ContactHelper.getAlias(commonContactObject);
        }
        // The avatar text starts from nick and is replaced below when a local contact name is
        // chosen.
        this.mCheckableAvatarCell.setAvatar(commonContactObject.nick, commonContactObject.avatarMediaId, (AbsListView) viewGroup);
        // With an org title the built org name is the title; without one, friends and records
        // lacking a local name show the alias, and the rest show the alias if it is non-empty,
        // else the local name.
        if (TextUtils.isEmpty(commonContactObject.orgTitle)) {
            if (commonContactObject.isFriend) {
                this.mCheckableAvatarCell.setTitle(ContactHelper.getAlias(commonContactObject));
            } else if (commonContactObject.localContactName != null) {
                String str2 = TextUtils.isEmpty(commonContactObject.alias) ? commonContactObject.localContactName : commonContactObject.alias;
                this.mCheckableAvatarCell.setTitle(str2);
                this.mCheckableAvatarCell.setAvatar(str2, commonContactObject.avatarMediaId, (AbsListView) viewGroup);
                // Writes the chosen name back into the record itself, so later binds of the same
                // object start the avatar from it.
                commonContactObject.nick = str2;
            } else {
                this.mCheckableAvatarCell.setTitle(ContactHelper.getAlias(commonContactObject));
            }
        } else {
            this.mCheckableAvatarCell.setTitle(str);
        }
        // Only the last position gets 0 as the divider's first argument instead of 8; with 5 rows,
        // only position 4 gets 0.
        if (i == getCount() - 1) {
            this.mCheckableAvatarCell.setBottomDivider(0, Cell.DividerAlign.AlignParent);
        } else {
            this.mCheckableAvatarCell.setBottomDivider(8, Cell.DividerAlign.AlignParent);
        }
        int chooseType = this.mChooseType;
        // Types 1 and 2 hide the check box, but the listener below is still attached.
        if (chooseType == 2 || chooseType == 1) {
            this.mCheckableAvatarCell.setCheckVisible(false);
        } else {
            this.mCheckableAvatarCell.setCheckVisible(true);
        }
        // A fresh listener replaces the one from a previous bind of this recycled row, so it
        // captures the current record.
        this.mCheckableAvatarCell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private static transient IpChange $ipChange;

            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "54463")) {
                    ipChange.ipc$dispatch("54463", new Object[] { this, compoundButton, Boolean.valueOf(z) });
                } else if (CommonContactViewHolder.this.mChooseType == 2) {
                    new UserNavigatorImpl(CommonContactViewHolder.this.mActivity).navToUserProfile(commonContactObject.uid);
                } else {
                    UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(commonContactObject);
                    // Disabled or requested identities leave the control untouched; any other
                    // identity becomes the single choice.
                    if (CommonContactViewHolder.this.mChooseControl.isDisable(userIdentityObject) || CommonContactViewHolder.this.mChooseControl.isRequestSelect(userIdentityObject)) {
                        return;
                    }
                    CommonContactViewHolder.this.mChooseControl.onSingleChoose(userIdentityObject);
                }
            }
        });
    }

    @Override
    public void onViewClick(CommonContactObject commonContactObject, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54510")) {
            ipChange.ipc$dispatch("54510", new Object[] { this, commonContactObject, Integer.valueOf(i) });
        }
    }
}
