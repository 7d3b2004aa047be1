/*
 * Turns a decoded OrgContactModel into a plain object with primitive fields, and then into the
 * OrgNodeItemObject form used by the user-base organization code. fromIdl unboxes each field
 * through ConvertVoUtil and converts the department list via SearchDeptObject. toOrgNodeItemObject
 * splits one contact into a user profile, an employee record and search extras, and
 * toOrgNodeItemObjectList applies it to a whole list. Each converter returns null for null input,
 * so callers must null-check the result.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织联系人
 */
public class OrgContactObject {
    /**
     * Static hook checked first in every method; when it supports the method's key, the arguments
     * go to ipc$dispatch and its result is returned instead of running the body.
     */
    private static transient IpChange $ipChange;

    public long uid;

    public boolean hasSubordinate;

    public long orgId;

    public String orgName;

    public String orgUserName;

    /**
     * Null when the model had no departments, because SearchDeptObject.fromIdlList returns null
     * rather than an empty list for null or empty input.
     */
    public List<SearchDeptObject> deptObjectList;

    public String orgStaffId;

    public String nick;

    public String orgNickName;

    public boolean isActive;

    public int ver;

    public boolean isDataComplete;

    public String name;

    public int type;

    public String hitField;

    public String avatarMediaId;

    public double score;

    public long timeStamp;

    public String extension;

    public String callBackMode;

    public String orgEmail;

    /**
     * 可信度
     */
    public double believable;

    /**
     * 匹配的字段与内容
     */
    public String explain;

    /**
     * 职务
     */
    public String title;

    public String mobile;

    /**
     * The initializer 0 only holds for objects built directly; fromIdl always overwrites it with
     * the converted model value.
     */
    public int empStatus = 0;

    public OrgContactObject() {
    }

    /**
     * Builds the employee record for toOrgNodeItemObject by copying ids, names, staff id and
     * email, and converts the departments using this contact's orgId.
     */
    private static OrgEmployeeObject toOrgEmployeeObject(OrgContactObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7381")) {
            return (OrgEmployeeObject) ipChange.ipc$dispatch("7381", new Object[]{object});
        }
        if (object == null) {
            return null;
        }

        OrgEmployeeObject employeeObject = new OrgEmployeeObject();
        employeeObject.uid = object.uid;
        employeeObject.orgId = object.orgId;
        employeeObject.orgName = object.orgName;
        // When orgUserName is null or empty, the nick is used instead, so the employee record
        // still gets a name if a nick exists.
        employeeObject.orgUserName = TextUtils.isEmpty(object.orgUserName) ? object.nick : object.orgUserName;
        employeeObject.orgStaffId = object.orgStaffId;
        employeeObject.orgNickName = TextUtils.isEmpty(object.orgUserName) ? object.nick : object.orgNickName;
        // Each department is given this contact's orgId, since SearchDeptObject carries no org id
        // of its own; a null or empty list gives a null deptList.
        employeeObject.deptList = SearchDeptObject.toOrgDeptObjectList(object.deptObjectList, object.orgId);
        employeeObject.orgEmail = object.orgEmail;
        return employeeObject;
    }

    /**
     * Builds the user profile part; ver is carried over as tag, name as realName and type as
     * userType.
     */
    private static UserProfileObject toUserProfileObject(OrgContactObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7535")) {
            return (UserProfileObject) ipChange.ipc$dispatch("7535", new Object[]{object});
        }
        if (object == null) {
            return null;
        }

        UserProfileObject profileObject = new UserProfileObject();
        profileObject.isActive = object.isActive;
        profileObject.uid = object.uid;
        profileObject.avatarMediaId = object.avatarMediaId;
        profileObject.tag = object.ver;
        profileObject.isDataComplete = object.isDataComplete;
        profileObject.nick = object.nick;
        profileObject.realName = object.name;

        profileObject.userType = object.type;
        profileObject.orgEmail = object.orgEmail;
        return profileObject;
    }

    /**
     * Copies the model field by field. Boxed numbers and flags go through ConvertVoUtil, with the
     * flags given an explicit false argument, while strings are copied as they are, nulls
     * included.
     */
    public static OrgContactObject fromIdl(OrgContactModel orgContactModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7310")) {
            return (OrgContactObject) ipChange.ipc$dispatch("7310", new Object[]{orgContactModel});
        }
        if (orgContactModel == null) {
            return null;
        }
        OrgContactObject object = new OrgContactObject();
        object.uid = ConvertVoUtil.convertLong(orgContactModel.uid);
        object.hasSubordinate = ConvertVoUtil.convertBoolean(orgContactModel.hasSubordinate, false);
        object.orgId = ConvertVoUtil.convertLong(orgContactModel.orgId);
        object.orgName = orgContactModel.orgName;
        object.orgUserName = orgContactModel.orgUserName;
        object.deptObjectList = SearchDeptObject.fromIdlList(orgContactModel.depts);
        object.orgStaffId = orgContactModel.orgStaffId;
        object.nick = orgContactModel.nick;
        object.orgNickName = orgContactModel.orgNickName;
        object.isActive = ConvertVoUtil.convertBoolean(orgContactModel.isActive, false);
        object.ver = ConvertVoUtil.convertInteger(orgContactModel.ver);
        object.isDataComplete = ConvertVoUtil.convertBoolean(orgContactModel.isDataComplete, false);
        object.name = orgContactModel.name;
        object.type = ConvertVoUtil.convertInteger(orgContactModel.type);
        object.hitField = orgContactModel.hitField;
        object.avatarMediaId = orgContactModel.avatarMediaId;
        object.score = ConvertVoUtil.convertDouble(orgContactModel.score);
        object.timeStamp = ConvertVoUtil.convertLong(orgContactModel.timeStamp);
        object.extension = orgContactModel.extension;
        object.callBackMode = orgContactModel.callBackMode;
        object.orgEmail = orgContactModel.orgEmail;
        // Unlike score, credibility is converted with 1.0 passed as the second argument, the same
        // way the flags pass false.
        object.believable = ConvertVoUtil.convertDouble(orgContactModel.believable, 1.0d);
        object.explain = orgContactModel.explain;
        object.title = orgContactModel.title;
        object.mobile = orgContactModel.mobile;
        object.empStatus = ConvertVoUtil.convertInteger(orgContactModel.empStatus);
        return object;
    }

    /**
     * Marks the node as EMPLOYEE and fills its profile and employee parts. It then sets the
     * callback mode and credibility both on the node and inside a SearchExtra2OrgModel, together
     * with explain, title, mobile and empStatus, so code reading either place sees the same
     * values.
     */
    public static OrgNodeItemObject toOrgNodeItemObject(OrgContactObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7435")) {
            return (OrgNodeItemObject) ipChange.ipc$dispatch("7435", new Object[]{object});
        }
        if (object == null) {
            return null;
        }

        OrgNodeItemObject orgNodeItemObject = new OrgNodeItemObject();
        orgNodeItemObject.nodeType = OrgNodeItemObject.NodeType.EMPLOYEE;
        orgNodeItemObject.userProfileObject = toUserProfileObject(object);
        orgNodeItemObject.employeeObject = toOrgEmployeeObject(object);
        orgNodeItemObject.deptObject = toOrgDeptObject(object);
        orgNodeItemObject.hitField = object.hitField;
        orgNodeItemObject.searchCallbackMode = object.callBackMode;
        orgNodeItemObject.searchCredibility = object.believable;

        // A fresh extras object is made for each contact; assigning callBackMode replaces its
        // preset value even when callBackMode is null.
        SearchExtra2OrgModel extra2OrgModel = new SearchExtra2OrgModel();
        extra2OrgModel.searchCallbackMode = object.callBackMode;
        extra2OrgModel.searchCredibility = object.believable;
        extra2OrgModel.explain = object.explain;
        extra2OrgModel.title = object.title;
        extra2OrgModel.mobile = object.mobile;
        extra2OrgModel.empStatus = object.empStatus;
        orgNodeItemObject.fromSearchExtra = extra2OrgModel;

        return orgNodeItemObject;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Null entries are dropped
     * because toOrgNodeItemObject returns null for them, so the result can be shorter than the
     * input.
     */
    public static List<OrgNodeItemObject> toOrgNodeItemObjectList(List<OrgContactObject> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7475")) {
            return (List<OrgNodeItemObject>) ipChange.ipc$dispatch("7475", new Object[]{list});
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<OrgNodeItemObject> result = new ArrayList<>();
        for (OrgContactObject object : list) {
            OrgNodeItemObject orgNodeItemObject = toOrgNodeItemObject(object);
            if (orgNodeItemObject != null) {
                result.add(orgNodeItemObject);
            }
        }
        return result;
    }

    private static OrgDeptObject toOrgDeptObject(OrgContactObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7370")) {
            return (OrgDeptObject) ipChange.ipc$dispatch("7370", new Object[]{object});
        }
        return null;
    }

}
