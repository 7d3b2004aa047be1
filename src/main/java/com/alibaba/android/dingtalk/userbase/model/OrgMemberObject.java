/*
 * Holds one organisation member (uid, department, name, mobile, boss/admin flags, avatar, job
 * description) and converts it in both directions between OrgMemberModel and this Gson-exposable
 * object, and from a UserIdentityObject. fromIDLModelList maps a list by calling fromIDLModel per
 * element; toIDLModel is its reverse for the shared fields. The two UserIdentityObject factories
 * build the same object, and only addUserIdentityObject marks it with isAdd. Every static method
 * first checks the $ipChange hook and returns the dispatched result when the runtime supports its
 * key.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgMemberObject implements Serializable {
    /**
     * Static, transient patch hook read at the top of each static method; it is not part of an
     * instance's serialized fields.
     */
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -6494430111709749531L;
    @Expose
    public String applyReason;
    @Expose
    public String avatarMediaId;
    @Expose
    public long deptId;
    @Expose
    public boolean isAdmin;
    @Expose
    public boolean isBoss;
    public boolean isCustomJobPosition;
    @Expose
    public String jobDesc;
    public String jobName;
    @Expose
    public String mobile;
    @Expose
    public String name;
    @Expose
    public int opt;
    @Expose
    public long uid;
    @Expose
    public boolean isFromQrcode = false;
    public boolean isAdd = false;

    /**
     * Same mapping as fromUserIdentityObject plus isAdd = true; opt, applyReason, isAdmin and
     * jobDesc keep their defaults, and a null user gives null.
     */
    public static OrgMemberObject addUserIdentityObject(long deptId, boolean isBoss, UserIdentityObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34009")) {
            return (OrgMemberObject) ipChange.ipc$dispatch("34009", new Object[]{Long.valueOf(deptId), Boolean.valueOf(isBoss), user});
        } else if (user == null) {
            return null;
        } else {
            OrgMemberObject orgMemberObject = new OrgMemberObject();
            orgMemberObject.uid = user.uid;
            orgMemberObject.deptId = deptId;
            orgMemberObject.mobile = user.mobile;
            orgMemberObject.name = getUserName(user);
            orgMemberObject.isBoss = isBoss;
            orgMemberObject.avatarMediaId = user.mediaId;
            orgMemberObject.isAdd = true;
            return orgMemberObject;
        }
    }

    /**
     * A null or empty input returns null rather than an empty list, so callers must null-check;
     * null elements are skipped, so two models and one null give a list of two.
     */
    public static List<OrgMemberObject> fromIDLModelList(List<OrgMemberModel> modelList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34081")) {
            return (List) ipChange.ipc$dispatch("34081", new Object[]{modelList});
        } else if (modelList == null || modelList.size() <= 0) {
            return null;
        } else {
            List<OrgMemberObject> objectList = new ArrayList<>();
            for (OrgMemberModel model : modelList) {
                if (model != null) {
                    objectList.add(fromIDLModel(model));
                }
            }
            return objectList;
        }
    }
    /**
     * Copies uid, mobile and mediaId from the user and takes deptId and isBoss from the arguments;
     * isAdd stays false.
     */
    public static OrgMemberObject fromUserIdentityObject(long deptId, boolean isBoss, UserIdentityObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34087")) {
            return (OrgMemberObject) ipChange.ipc$dispatch("34087", new Object[]{Long.valueOf(deptId), Boolean.valueOf(isBoss), user});
        } else if (user == null) {
            return null;
        } else {
            OrgMemberObject orgMemberObject = new OrgMemberObject();
            orgMemberObject.uid = user.uid;
            orgMemberObject.deptId = deptId;
            orgMemberObject.mobile = user.mobile;
            orgMemberObject.name = getUserName(user);
            orgMemberObject.isBoss = isBoss;
            orgMemberObject.avatarMediaId = user.mediaId;
            return orgMemberObject;
        }
    }

    /**
     * Prefers the org-specific name: with orgUserName "" or null and displayName "Li", the result
     * is "Li"; with orgUserName "Li Wei" it is "Li Wei". The user must be non-null, which both
     * callers check before calling.
     */
    private static String getUserName(UserIdentityObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34094")) {
            return (String) ipChange.ipc$dispatch("34094", new Object[]{user});
        } else if (!TextUtils.isEmpty(user.orgUserName)) {
            return user.orgUserName;
        } else {
            return user.displayName;
        }
    }

    /**
     * Boxes the primitives into the model's wrapper fields, so uid 0 becomes Long 0 rather than
     * null; isFromQrcode, isAdd, jobName and isCustomJobPosition are not carried into the model.
     */
    public static OrgMemberModel toIDLModel(OrgMemberObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34100")) {
            return (OrgMemberModel) ipChange.ipc$dispatch("34100", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            OrgMemberModel model = new OrgMemberModel();
            model.uid = Long.valueOf(object.uid);
            model.name = object.name;
            model.mobile = object.mobile;
            model.deptId = Long.valueOf(object.deptId);
            model.opt = Integer.valueOf(object.opt);
            model.isBoss = Boolean.valueOf(object.isBoss);
            model.applyReason = object.applyReason;
            model.avatarMediaId = object.avatarMediaId;
            model.isAdmin = Boolean.valueOf(object.isAdmin);
            model.jobDesc = object.jobDesc;
            return model;
        }
    }

    /**
     * Reverse of toIDLModel over the same ten fields; boxed values are unwrapped through
     * ConvertVoUtil, and a null model gives null.
     */
    public static OrgMemberObject fromIDLModel(OrgMemberModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34046")) {
            return (OrgMemberObject) ipChange.ipc$dispatch("34046", new Object[]{model});
        } else if (model == null) {
            return null;
        } else {
            OrgMemberObject orgMemberObject = new OrgMemberObject();
            orgMemberObject.uid = ConvertVoUtil.convertLong(model.uid);
            orgMemberObject.name = model.name;
            orgMemberObject.mobile = model.mobile;
            orgMemberObject.deptId = ConvertVoUtil.convertLong(model.deptId);
            orgMemberObject.opt = ConvertVoUtil.convertInteger(model.opt);
            orgMemberObject.isBoss = ConvertVoUtil.convertBoolean(model.isBoss);
            orgMemberObject.applyReason = model.applyReason;
            orgMemberObject.avatarMediaId = model.avatarMediaId;
            orgMemberObject.isAdmin = ConvertVoUtil.convertBoolean(model.isAdmin);
            orgMemberObject.jobDesc = model.jobDesc;
            return orgMemberObject;
        }
    }
}
