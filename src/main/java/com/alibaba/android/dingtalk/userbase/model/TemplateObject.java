/*
 * Holds an org-structure template, made up of an icon media id and a list of department nodes, and
 * converts it to and from TemplateModel. Both conversions pass the department list to the list
 * helpers of OrgDeptNodeObject, and those helpers decide what an empty or missing list becomes.
 * Both directions return null for null input.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.TemplateModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 组织架构模板
 */
public class TemplateObject implements Serializable {
    private static transient IpChange $ipChange;

    /**
     * Pinned so Java serialization does not derive the id from the class shape.
     */
    private static final long serialVersionUID = -6494431461704782531L;

    // 模板icon
    @Expose
    public String iconMediaId;

    // 部门
    @Expose
    public List<OrgDeptNodeObject> depts;

    public static TemplateObject fromIDLModel(TemplateModel model) {
        if (AndroidInstantRuntime.support($ipChange, "35033")) {
            return (TemplateObject) $ipChange.ipc$dispatch("35033", new Object[]{model});
        }
        if (model == null) {
            return null;
        }

        TemplateObject object = new TemplateObject();
        object.iconMediaId = model.iconMediaId;
        // Every element placed in depts must be Serializable at runtime, or Java serialization of
        // a TemplateObject fails.
        object.depts = OrgDeptNodeObject.fromIDLModelList(model.depts);
        return object;
    }

    public static TemplateModel toIDLModel(TemplateObject object) {
        if (AndroidInstantRuntime.support($ipChange, "35039")) {
            return (TemplateModel) $ipChange.ipc$dispatch("35039", new Object[]{object});
        }
        if (object == null) {
            return null;
        }

        TemplateModel model = new TemplateModel();
        model.iconMediaId = object.iconMediaId;
        // The reverse of the list conversion in fromIDLModel. Whatever depts holds here, including
        // null, is handed to the helper unchecked.
        model.depts = OrgDeptNodeObject.toIDLModelList(object.depts);
        return model;
    }
}
