/*
 * Serializable counterpart of CreateBotModel. Every field is marked @Expose, which matters when
 * Gson is built to exclude fields without that annotation. fromIDLModel copies a model into it and
 * converts the boxed template id with ConvertVoUtil.convertLong.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

/**
 * IDL的CreateBotModel包装类
 */
public class CreateBotObject implements Serializable {
    private static transient IpChange $ipChange;
    @Expose
    public long mTemplateId;
    @Expose
    public String mName;
    @Expose
    public String mIcon;
    @Expose
    public String mCid;
    @Expose
    public Map<String, String> mExtension;

    /**
     * Returns null for a null model. Strings and the extension map are copied by reference, so a
     * change made through either object's map shows in both.
     */
    public static CreateBotObject fromIDLModel(CreateBotModel model) {
        if (AndroidInstantRuntime.support($ipChange, "16302")) {
            return (CreateBotObject) $ipChange.ipc$dispatch("16302", new Object[]{model});
        } else if (model != null) {
            CreateBotObject object = new CreateBotObject();
            object.mTemplateId = ConvertVoUtil.convertLong(model.templateId);
            object.mName = model.name;
            object.mIcon = model.icon;
            object.mCid = model.cid;
            object.mExtension = model.extension;
            return object;
        } else {
            return null;
        }
    }
}
