/*
 * Call result holding a code and a cause, which default to -1 and "" and are overwritten from
 * TeleChatResultModel, nulls included, whenever a non-null model is given. toIDLModel copies both
 * back.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.TeleChatResultModel;

import java.io.Serializable;

/**
 * 电话花名册呼叫IDL结果
 */
public class TeleChatResultObject implements Serializable{
    public Integer code = -1;
    public String cause = "";

    public TeleChatResultObject fromIDLModel(TeleChatResultModel model) {
        if(model != null) {
            this.code = model.code;
            this.cause = model.cause;
        }

        return this;
    }

    public TeleChatResultModel toIDLModel() {
        TeleChatResultModel idlModel = new TeleChatResultModel();
        idlModel.code = this.code;
        idlModel.cause = this.cause;
        return idlModel;
    }
}
