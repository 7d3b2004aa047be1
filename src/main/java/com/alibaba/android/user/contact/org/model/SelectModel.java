package com.alibaba.android.user.contact.org.model;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

/**
 * One picked entry of a contact picker's selected row: a department or a person. Its type's
 * ordinal is the row's view type (two kinds).
 */
public class SelectModel {

    public enum ModelType {
        DEPT, USER
    }

    public ModelType modelType;

    /** The picked department, for a DEPT entry. */
    public OrgDeptObject selectOrgRespVO;

    /** The picked person, for a USER entry. */
    public UserIdentityObject userIdentityObject;

    public static SelectModel fromDept(OrgDeptObject dept) {
        SelectModel model = new SelectModel();
        model.modelType = ModelType.DEPT;
        model.selectOrgRespVO = dept;
        return model;
    }

    public static SelectModel fromUser(UserIdentityObject user) {
        SelectModel model = new SelectModel();
        model.modelType = ModelType.USER;
        model.userIdentityObject = user;
        return model;
    }
}
