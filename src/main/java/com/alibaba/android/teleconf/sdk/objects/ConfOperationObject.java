/*
 * Generic operation result holding only a code and a cause, copied straight across to and from
 * ConfOperationModel. A null model leaves the object unchanged.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfOperationModel;

import java.io.Serializable;

/**
 * 弥漫会议主席取消会议接口未答接口联系人提交会议最新联系人列表接口响应
 */
public class ConfOperationObject implements Serializable {
    public Integer code;
    public String cause;

    /**
     * Returns this, so a new instance can be filled in one expression.
     */
    public ConfOperationObject fromIDLModel(ConfOperationModel model) {
        if (model != null) {
            this.code = model.code;
            this.cause = model.cause;
        }
        return this;
    }

    public ConfOperationModel toIDLModel() {
        ConfOperationModel model = new ConfOperationModel();

        model.code = this.code;
        model.cause = this.cause;

        return model;
    }
}
