/*
 * Holds one organization extension field (id, organization id, name, required flag and format) and
 * converts it to and from OrgExtFieldModel. ExtContactFieldsObject builds both its fixed and its
 * custom fields through fromIdlModel.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.UnboxUtils;
import unnamed.OrgExtFieldModel;

/**
 * 扩展字段
 */
public final class OrgExtFieldObject implements Serializable {

    @Expose
    public long id;

    @Expose
    public long orgId;

    @Expose
    public String name;
    @Expose
    public boolean required;

    @Expose
    public String format;

    public OrgExtFieldObject() {
    }

    /**
     * Sets only the name, so the ids stay 0, required stays false and format stays null.
     */
    public OrgExtFieldObject(String name) {
        this.name = name;
    }

    public static OrgExtFieldObject fromIdlModel(OrgExtFieldModel formColumnModel) {
        if (null == formColumnModel) {
            return null;
        }

        OrgExtFieldObject orgExtField = new OrgExtFieldObject();
        // A missing id or orgId becomes 0, and a missing required flag becomes false.
        orgExtField.id = UnboxUtils.unbox(formColumnModel.id, 0L);
        orgExtField.orgId = UnboxUtils.unbox(formColumnModel.orgId, 0L);
        orgExtField.name = formColumnModel.name;
        orgExtField.required = UnboxUtils.unbox(formColumnModel.required, false);
        orgExtField.format = formColumnModel.format;
        return orgExtField;
    }

    /**
     * Always returns a new model. The primitives are boxed on assignment, so id, orgId and
     * required are never null in the result.
     */
    public final OrgExtFieldModel toIdlModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        OrgExtFieldModel formExtField = new OrgExtFieldModel();
        formExtField.id = id;
        formExtField.orgId = orgId;
        formExtField.name = name;
        formExtField.required = required;
        formExtField.format = format;
        return formExtField;
    }
}
