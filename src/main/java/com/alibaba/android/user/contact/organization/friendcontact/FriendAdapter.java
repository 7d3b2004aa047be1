/*
 * Adapter for user-profile lists. It picks the row type from the choose type given to the
 * constructor: multi-select friend rows for types 0 and 3, plain friend rows for any other type.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.contact.organization.base.BaseContactAdapter;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FriendAdapter extends BaseContactAdapter<UserProfileObject> {
    private static transient IpChange $ipChange;

    public FriendAdapter(Activity activity, int chooseType) {
        super(activity, chooseType);
    }

    @Override // com.alibaba.android.user.contact.organization.base.BaseContactAdapter
    public BaseContactViewHolder.OrgType getContactItemViewType(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54665")) {
            return (BaseContactViewHolder.OrgType) ipChange.ipc$dispatch("54665", new Object[] { this, Integer.valueOf(i) });
        }
        int chooseType = this.mChooseType;
        // The position i is ignored, so all rows share one type; for example chooseType 3 gives
        // MULTI_FRIEND, while chooseType 1 or 2 gives FRIEND.
        if (chooseType == 0 || chooseType == 3) {
            return BaseContactViewHolder.OrgType.MULTI_FRIEND;
        }
        return BaseContactViewHolder.OrgType.FRIEND;
    }

    @Override // com.alibaba.android.user.contact.organization.base.BaseContactAdapter
    public boolean isNeedLastModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54676")) {
            return ((Boolean) ipChange.ipc$dispatch("54676", new Object[] { this })).booleanValue();
        }
        // Returns true for every list built by this adapter; BaseContactAdapter acts on the
        // result.
        return true;
    }

    @Override // com.alibaba.android.user.contact.organization.base.BaseContactAdapter
    public boolean isNeedPreModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54681")) {
            return ((Boolean) ipChange.ipc$dispatch("54681", new Object[] { this })).booleanValue();
        }
        // Also true unconditionally, like isNeedLastModel.
        return true;
    }
}
