/*
 * Copies a group member's display values (color, employee name, uid, work status) between
 * GroupMembersViewModel and this serializable object, one field at a time in each direction. Both
 * methods always build a new instance.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.GroupMembersViewModel;

import java.io.Serializable;

public class GroupMembersViewObject implements Serializable {
    private static final long serialVersionUID = 6446666412014803906L;
    public String color;
    public String empName;
    public long uid;
    public String workStatus;

    /**
     * Reads the model's fields directly, so it needs a non-null model; the string fields are
     * shared references.
     */
    public static GroupMembersViewObject fromIDLModel(GroupMembersViewModel groupMembersViewModel) {
        GroupMembersViewObject groupMembersViewObject = new GroupMembersViewObject();
        groupMembersViewObject.color = groupMembersViewModel.color;
        groupMembersViewObject.empName = groupMembersViewModel.empName;
        groupMembersViewObject.uid = groupMembersViewModel.uid;
        groupMembersViewObject.workStatus = groupMembersViewModel.workStatus;
        return groupMembersViewObject;
    }

    /**
     * Mirrors fromIDLModel field for field, so a round trip leaves all four values unchanged.
     */
    public GroupMembersViewModel toIDLModel() {
        GroupMembersViewModel groupMembersViewModel = new GroupMembersViewModel();
        groupMembersViewModel.color = color;
        groupMembersViewModel.empName = empName;
        groupMembersViewModel.uid = uid;
        groupMembersViewModel.workStatus = workStatus;
        return groupMembersViewModel;
    }
}
