/*
 * Combines an organization's info with its member list, built from OrgDetailModel by fromIDLModel.
 * A null model yields an object whose two fields stay null; otherwise members is a non-null list,
 * empty when the model has none, with each member converted in order through
 * OrgMemberObject.fromIDLModel.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.user.idl.models.OrgDetailModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgDetailObject implements Serializable {
    private static final long serialVersionUID = -4908426337547990987L;
    /**
     * 组织详情
     */
    public OrgInfoObject orgInfoObject;

    /**
     * 组织成员
     */
    public List<OrgMemberObject> members;

    public static OrgDetailObject fromIDLModel(OrgDetailModel model) {
        OrgDetailObject orgDetailObject = new OrgDetailObject();

        if (model != null) {
            orgDetailObject.orgInfoObject = OrgInfoObject.fromIDLModel(model.orgModel);

            List<OrgMemberModel> memebers = model.members;

            // The list is created before the null check so that a model without members still gets
            // an empty list rather than null.
            List<OrgMemberObject> tmpList = new ArrayList<OrgMemberObject>();
            if (memebers != null) {
                for (OrgMemberModel m : memebers) {
                    tmpList.add(OrgMemberObject.fromIDLModel(m));
                }
            }
            orgDetailObject.members = tmpList;
        }

        return orgDetailObject;
    }
}
