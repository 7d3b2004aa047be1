/*
 * Holds an industry entry (numeric code, name, media id) built from IndustryEntryModel in two
 * ways: fromIdlModelStrict creates a new object and returns null for a null model, while
 * fromIdlModel fills the current instance.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.IndustryEntryModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class IndustryObject implements Serializable {

    private static final long serialVersionUID = -4908426337547990999L;

    @Expose  public int code;
    @Expose public String name;
    @Expose public String mediaId;

    public static IndustryObject fromIdlModelStrict(IndustryEntryModel model) {
        if (model == null) {
            return null;
        }

        IndustryObject industryObject = new IndustryObject();
        industryObject.code = ConvertVoUtil.convertInteger(model.code);
        industryObject.name = model.name;
        industryObject.mediaId = model.mediaId;

        return industryObject;
    }

    /**
     * Overwrites this object's fields and returns this for chaining; a null model leaves the
     * current values unchanged instead of clearing them.
     */
    public IndustryObject fromIdlModel(IndustryEntryModel model) {
        if (model == null) {
            return this;
        }
        code = ConvertVoUtil.convertInteger(model.code);
        name = model.name;
        mediaId = model.mediaId;

        return this;
    }
}
