/*
 * Converts an ExtContactFieldsModel into seven fixed contact fields, a list of custom fields and
 * an invite-channel flag. Each field goes through OrgExtFieldObject.fromIdlModel. Conversion here
 * runs only from the model to this object.
 */
package com.alibaba.android.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.UnboxUtils;
import unnamed.ExtContactFieldsModel;
import unnamed.OrgExtFieldModel;

public class ExtContactFieldsObject implements Serializable {
    /**
     * 姓名字段
     */
    public OrgExtFieldObject nameField;
    /**
     * 手机号字段
     */
    public OrgExtFieldObject mobileField;
    /**
     * 公司字段
     */
    public OrgExtFieldObject companyField;
    /**
     * 职位字段
     */
    public OrgExtFieldObject titleField;
    /**
     * 工号字段
     */
    public OrgExtFieldObject workstationField;
    /**
     * 邮箱字段
     */
    public OrgExtFieldObject mailField;
    /**
     * 备注字段
     */
    public OrgExtFieldObject remarkField;

    /**
     * 自定义字段
     */
    public List<OrgExtFieldObject> extFields;

    public boolean showInviteChannel;// 是否显示多种方式查人添加下属

    public static ExtContactFieldsObject fromIdlModel(ExtContactFieldsModel model) {
        if (model == null) {
            return null;
        }

        ExtContactFieldsObject fieldsObject = new ExtContactFieldsObject();
        // Each fixed field stays null when the model's field is null, because fromIdlModel returns
        // null for null input.
        fieldsObject.nameField = OrgExtFieldObject.fromIdlModel(model.nameField);
        fieldsObject.mobileField = OrgExtFieldObject.fromIdlModel(model.mobileField);
        fieldsObject.companyField = OrgExtFieldObject.fromIdlModel(model.companyField);
        fieldsObject.titleField = OrgExtFieldObject.fromIdlModel(model.titleField);
        fieldsObject.workstationField = OrgExtFieldObject.fromIdlModel(model.workstationField);
        fieldsObject.mailField = OrgExtFieldObject.fromIdlModel(model.mailField);
        fieldsObject.remarkField = OrgExtFieldObject.fromIdlModel(model.remarkField);

        // A null list stays null, but an empty list becomes an empty list, so callers can tell an
        // absent list from an empty one.
        if (model.extFields != null) {
            fieldsObject.extFields = new ArrayList<>();
            for (OrgExtFieldModel field : model.extFields) {
                // Null entries are skipped, so the result can be shorter than the model's list;
                // for example [a, null, b] gives two fields.
                if (field != null) {
                    fieldsObject.extFields.add(OrgExtFieldObject.fromIdlModel(field));
                }
            }
        }

        // A missing flag becomes false.
        fieldsObject.showInviteChannel = UnboxUtils.unbox(model.showInviteChannel,false);
        return fieldsObject;
    }
}
