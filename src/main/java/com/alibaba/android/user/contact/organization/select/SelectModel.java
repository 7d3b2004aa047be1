/*
 * Holds one row of the selection result. Each constructor fills either the department or the user
 * and leaves the other null, and SelectAdapter types the row by whether orgDeptObject is set.
 */
package com.alibaba.android.user.contact.organization.select;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.io.Serializable;

public class SelectModel implements Serializable {
    public OrgDeptObject orgDeptObject;
    public UserIdentityObject userObject;
    /**
     * True makes the row removable in SelectAdapter.
     */
    public boolean isClick;

    public SelectModel(OrgDeptObject orgDeptObject, boolean isClick) {
        this.orgDeptObject = orgDeptObject;
        this.isClick = isClick;
    }

    public SelectModel(UserIdentityObject userObject, boolean isClick) {
        this.userObject = userObject;
        this.isClick = isClick;
    }
}
