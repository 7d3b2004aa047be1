/*
 * Converts an organization's department tree between OrgDeptNodeModel and this serializable node
 * type, where each node holds an id, a name, child departments and members. fromIDLModel and
 * toIDLModel walk the tree recursively, calling themselves for each child department and passing
 * members to OrgMemberObject's converters. The list variants apply the single-node converters to
 * each element of a top-level list. Null entries are dropped at every level, but a null child or
 * member list stays null instead of becoming empty, so callers must check both lists before use.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptNodeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 用于组装用户所在企业的部门树关系的结构体
 */
public class OrgDeptNodeObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -6494430261709782531L;

    @Expose
    public long id;
    @Expose
    public String name;

    @Expose
    public List<OrgDeptNodeObject> subDepts;
    @Expose
    public List<OrgMemberObject> members;
    public OrgDeptNodeObject() {
    }

    /**
     * Returns null for a null model. Otherwise the recursion depth equals the depth of the
     * department tree, so a branch three levels deep makes three nested calls.
     */
    public static OrgDeptNodeObject fromIDLModel(OrgDeptNodeModel model) {
        if (AndroidInstantRuntime.support($ipChange, "32416")) {
            return (OrgDeptNodeObject) $ipChange.ipc$dispatch("32416", new Object[]{model});
        }
        if (model == null){
            return null;
        }
        OrgDeptNodeObject node = new OrgDeptNodeObject();
        node.id = ConvertVoUtil.convertLong(model.id);
        node.name = model.name;

        // The list is created only when the model has one, so a node without subDepts keeps null
        // here; for input [A, null, B] it gets two converted children.
        if (model.subDepts != null) {
            node.subDepts = new ArrayList<>();
            for (OrgDeptNodeModel subDept : model.subDepts) {
                if (subDept == null) {
                    continue;
                }
                OrgDeptNodeObject subDeptObject = fromIDLModel(subDept);
                node.subDepts.add(subDeptObject);
            }
        }

        if (model.members != null) {
            node.members = new ArrayList<>();
            for (OrgMemberModel member : model.members) {
                if (member == null) {
                    continue;
                }
                OrgMemberObject memberObject = OrgMemberObject.fromIDLModel(member);
                node.members.add(memberObject);
            }
        }

        return node;
    }


    /**
     * Null input gives null, not an empty list; null elements are skipped, so the result may be
     * shorter than the input.
     */
    public static List<OrgDeptNodeObject> fromIDLModelList(List<OrgDeptNodeModel> models) {
        if (AndroidInstantRuntime.support($ipChange, "32425")) {
            return (List) $ipChange.ipc$dispatch("32425", new Object[]{models});
        }
        if (models == null) {
            return null;
        }
        List<OrgDeptNodeObject> objects = new ArrayList<>();
        for (OrgDeptNodeModel model : models) {
            if (model == null) {
                continue;
            }
            OrgDeptNodeObject object = fromIDLModel(model);
            objects.add(object);
        }
        return objects;
    }

    /**
     * Mirrors fromIDLModel in the other direction with the same rules: null gives null, null
     * children and members are skipped, and absent lists stay null.
     */
    public static OrgDeptNodeModel toIDLModel(OrgDeptNodeObject object) {
        if (AndroidInstantRuntime.support($ipChange, "32491")) {
            return (OrgDeptNodeModel) $ipChange.ipc$dispatch("32491", new Object[]{object});
        }
        if (object == null){
            return null;
        }
        OrgDeptNodeModel model = new OrgDeptNodeModel();
        model.id = object.id;
        model.name = object.name;

        if (object.subDepts != null) {
            model.subDepts = new ArrayList<>();
            for (OrgDeptNodeObject subDeptObject : object.subDepts) {
                if (subDeptObject == null) {
                    continue;
                }
                OrgDeptNodeModel subDept = toIDLModel(subDeptObject);
                model.subDepts.add(subDept);
            }
        }

        if (object.members != null) {
            model.members = new ArrayList<>();
            for (OrgMemberObject memberObject : object.members) {
                if (memberObject == null) {
                    continue;
                }
                OrgMemberModel member = OrgMemberObject.toIDLModel(memberObject);
                model.members.add(member);
            }
        }

        return model;
    }


    /**
     * Applies toIDLModel to each non-null element and, like fromIDLModelList, returns null for
     * null input.
     */
    public static List<OrgDeptNodeModel> toIDLModelList(List<OrgDeptNodeObject> objects) {
        if (AndroidInstantRuntime.support($ipChange, "32503")) {
            return (List) $ipChange.ipc$dispatch("32503", new Object[]{objects});
        }
        if (objects == null) {
            return null;
        }
        List<OrgDeptNodeModel> models = new ArrayList<>();
        for (OrgDeptNodeObject object : objects) {
            if (object == null) {
                continue;
            }
            OrgDeptNodeModel model = toIDLModel(object);
            models.add(model);
        }
        return models;
    }
}
