/*
 * Create-conference response holding the new conference id, a result code and a cause, converted
 * to and from ConfCreateModel.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;

import java.io.Serializable;

import unnamed.ValueUtils;

/**
 * 创建会议接口响应
 */
public class ConfCreateObject implements Serializable {
    public Long conferenceId;
    public Integer code;
    public String cause;

    /**
     * Returns null, not this, for a null model. The id and code pass through ValueUtils.safeValue
     * with 0 as the fallback argument, while cause is copied as is.
     */
    public ConfCreateObject fromIDLModel(ConfCreateModel model) {
        if (model == null) {
            return null;
        }

        this.conferenceId = ValueUtils.safeValue(model.conferenceId, 0L);
        this.code = ValueUtils.safeValue(model.code, 0);
        this.cause = model.cause;

        return this;
    }

    public ConfCreateModel toIDLModel() {
        ConfCreateModel model = new ConfCreateModel();

        model.conferenceId = this.conferenceId;
        model.code = this.code;
        model.cause = this.cause;

        return model;
    }
}
