/*
 * Holds a template id and converts it to and from the OrgAttachModel IDL type; both static
 * converters return null for null input and otherwise copy the single field.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.OrgAttachModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgAttachObject implements Serializable {

    private static final long serialVersionUID = 2999976463342214426L;

    /**
     * 模板id
     */
    @Expose
    public long templateId = 0;

    public static OrgAttachObject fromIDLModel(OrgAttachModel model) {
        if (model == null) {
            return null;
        }

        OrgAttachObject obj = new OrgAttachObject();
        // ConvertVoUtil.convertLong maps the model's value onto the primitive long field, which
        // starts at 0.
        obj.templateId = ConvertVoUtil.convertLong(model.templateId);

        return obj;
    }

    public static OrgAttachModel toIDLModel(OrgAttachObject obj){
        if (obj == null) {
            return null;
        }

        OrgAttachModel model = new OrgAttachModel();
        model.templateId = obj.templateId;

        return model;
    }
}
