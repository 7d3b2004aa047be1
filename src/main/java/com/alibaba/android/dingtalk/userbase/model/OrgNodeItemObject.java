/*
 * Represents one node of an organisation tree or search result (department, employee, label or
 * organisation) together with its permission, profile, count, search hit data and a list of master
 * nodes. fromIdl turns OrgNodeItemModel, or a list of them, into this object, and toIdl builds the
 * model back, each delegating the nested dept, employee, permission, profile and label conversions
 * to those types. The NodeType enum maps the model's integer node type to a constant, with UNKNOWN
 * for unmatched values. The static methods first consult the $ipChange hook and return the
 * dispatched result when the runtime supports their key.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgPermissionModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgNodeItemObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 6135499455040005683L;
    @Expose
    public boolean checkOldUid;
    @Expose
    public int count;
    @Expose
    public OrgDeptObject deptObject;
    @Expose
    public OrgEmployeeObject employeeObject;
    @Expose
    public Serializable fromSearchExtra;
    @Expose
    public String hitField;
    @Expose
    public LabelObject labelObject;
    @Expose
    public List<OrgNodeItemObject> masterNodeList;
    @Expose
    public NodeType nodeType;

    @Expose
    public OrgPermissionObject permission;
    @Expose
    public String searchCallbackMode;
    @Expose
    public double searchCredibility;
    @Expose
    public UserProfileObject userProfileObject;

    /**
     * Node kinds with the integer codes used in the IDL model; no constant uses code 2, and
     * UNKNOWN uses Integer.MAX_VALUE.
     */
    public enum NodeType {
        EDITOR_DEPT(-2),
        EDITOR_EMPLOYEE(-1),
        DEPT(0),
        EMPLOYEE(1),
        LABEL(3),
        ORGANIZATION(4),
        UNKNOWN(Integer.MAX_VALUE);
        
        private int type;

        private NodeType(int type) {
            this.type = type;
        }

        /**
         * Linear search over the constants: fromValue(-1) gives EDITOR_EMPLOYEE, while
         * fromValue(2) or fromValue(7) match nothing and give UNKNOWN.
         */
        public static NodeType fromValue(int value) {
            for (NodeType t : values()) {
                if (t.type == value) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        /**
         * Returns the integer code of a constant; null returns Integer.MAX_VALUE, the same code as
         * UNKNOWN, so null and UNKNOWN are written to the model identically.
         */
        public static int toValue(NodeType nodeType) {
            if (nodeType == null) {
                return Integer.MAX_VALUE;
            }
            for (NodeType candidate : values()) {
                if (candidate.type == nodeType.type) {
                    return candidate.type;
                }
            }
            return UNKNOWN.type;
        }
    }

    /**
     * Gives searchCallbackMode its default "fuzzy"; fromIdl never overwrites it, so converted
     * objects always carry this value.
     */
    public OrgNodeItemObject() {
        this.searchCallbackMode = "fuzzy";
        this.checkOldUid = false;
    }

    /**
     * A null list returns null, but any non-null list returns a list; null elements are dropped
     * because the single-model fromIdl returns null for them.
     */
    public static List<OrgNodeItemObject> fromIdl(List<OrgNodeItemModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34150")) {
            return (List) ipChange.ipc$dispatch("34150", new Object[]{list});
        } else if (list == null) {
            return null;
        } else {
            List<OrgNodeItemObject> nodeItemObjectList = new ArrayList<>();
            for (OrgNodeItemModel item : list) {
                OrgNodeItemObject nodeItemObject = fromIdl(item);
                if (nodeItemObject != null) {
                    nodeItemObjectList.add(nodeItemObject);
                }
            }
            return nodeItemObjectList;
        }
    }

    /**
     * Converts one model; searchCallbackMode, searchCredibility, fromSearchExtra and checkOldUid
     * are not read from the model and keep their defaults.
     */
    public static OrgNodeItemObject fromIdl(OrgNodeItemModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34148")) {
            return (OrgNodeItemObject) ipChange.ipc$dispatch("34148", new Object[]{model});
        } else if (model == null) {
            return null;
        } else {
            OrgNodeItemObject object = new OrgNodeItemObject();
            // ConvertVoUtil.convertInteger supplies the int for fromValue, and any code outside
            // the listed constants becomes UNKNOWN.
            object.nodeType = NodeType.fromValue(ConvertVoUtil.convertInteger(model.nodeType));
            object.employeeObject = new OrgEmployeeObject().fromIDLModel(model.employee);
            object.deptObject = new OrgDeptObject().fromIDLModel(model.dept);
            // The list is always created, so masterNodeList is non-null after conversion even when
            // the model has none.
            object.masterNodeList = new ArrayList();
            if (model.masterNodeList != null) {
                for (OrgNodeItemModel tmpModel : model.masterNodeList) {
                    if (tmpModel != null) {
                        // Master nodes are converted one level deep by hand, not through fromIdl:
                        // only nodeType, employee, dept and userProfile are copied, and
                        // permission, label, count and hitField stay unset.
                        OrgNodeItemObject tmpObject = new OrgNodeItemObject();
                        tmpObject.nodeType = NodeType.fromValue(ConvertVoUtil.convertInteger(tmpModel.nodeType));
                        tmpObject.employeeObject = new OrgEmployeeObject().fromIDLModel(tmpModel.employee);
                        tmpObject.deptObject = new OrgDeptObject().fromIDLModel(tmpModel.dept);
                        // Each master node gets an empty list, so masters of masters in the model
                        // are dropped.
                        tmpObject.masterNodeList = new ArrayList();
                        tmpObject.userProfileObject = UserProfileObject.fromIDLModel(tmpModel.userProfile);
                        object.masterNodeList.add(tmpObject);
                    }
                }
            }
            // Permission, user profile and label are converted only when present, so a missing one
            // leaves the field null rather than holding an empty object.
            OrgPermissionModel permissionModel = model.permission;
            if (permissionModel != null) {
                object.permission = OrgPermissionObject.fromIdl(permissionModel);
            }
            UserProfileModel userProfileModel = model.userProfile;
            if (userProfileModel != null) {
                object.userProfileObject = UserProfileObject.fromIDLModel(userProfileModel);
            }
            object.count = ConvertVoUtil.convertInteger(model.count);
            object.hitField = model.hitField;
            LabelModel labelModel = model.label;
            if (labelModel != null) {
                object.labelObject = LabelObject.fromIDLModel(labelModel);
            }
            return object;
        }
    }

    /**
     * Builds the model back; a null object gives null, and searchCallbackMode, searchCredibility,
     * fromSearchExtra and checkOldUid are not written.
     */
    public static OrgNodeItemModel toIdl(OrgNodeItemObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34166")) {
            return (OrgNodeItemModel) ipChange.ipc$dispatch("34166", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            OrgNodeItemModel model = new OrgNodeItemModel();
            // A null nodeType is written as Integer.MAX_VALUE, the code of UNKNOWN.
            model.nodeType = Integer.valueOf(NodeType.toValue(object.nodeType));
            if (object.deptObject != null) {
                model.dept = object.deptObject.toIDLModel();
            }
            // Employee and permission are passed to their converters without a null check, unlike
            // dept, userProfile and label, which are only converted when non-null.
            model.employee = new OrgEmployeeObject().toIDLFromObject(object.employeeObject);
            model.permission = OrgPermissionObject.toIdl(object.permission);
            if (object.userProfileObject != null) {
                model.userProfile = object.userProfileObject.toIDLModel();
            }
            // The model always gets a non-null master list; null entries in the object's list are
            // skipped.
            model.masterNodeList = new ArrayList();
            if (object.masterNodeList != null) {
                for (OrgNodeItemObject tmpObject : object.masterNodeList) {
                    if (tmpObject != null) {
                        OrgNodeItemModel tmpModel = new OrgNodeItemModel();
                        tmpModel.nodeType = Integer.valueOf(NodeType.toValue(tmpObject.nodeType));
                        if (tmpObject.deptObject != null) {
                            tmpModel.dept = tmpObject.deptObject.toIDLModel();
                        }
                        tmpModel.employee = new OrgEmployeeObject().toIDLFromObject(tmpObject.employeeObject);
                        // Unlike fromIdl, the master node's permission is copied here; label,
                        // count and hitField of master nodes are not written.
                        tmpModel.permission = OrgPermissionObject.toIdl(tmpObject.permission);
                        if (tmpObject.userProfileObject != null) {
                            tmpModel.userProfile = tmpObject.userProfileObject.toIDLModel();
                        }
                        model.masterNodeList.add(tmpModel);
                    }
                }
            }
            model.count = Integer.valueOf(object.count);
            model.hitField = object.hitField;
            if (object.labelObject != null) {
                model.label = LabelObject.toIDLModel(object.labelObject);
            }
            return model;
        }
    }
}
