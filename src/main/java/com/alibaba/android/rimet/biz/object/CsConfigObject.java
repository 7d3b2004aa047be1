/*
 * Serializable copy of a config entry with version, topic and data, each marked @Expose for Gson,
 * plus static converters to and from CsConfigModel.
 */
package com.alibaba.android.rimet.biz.object;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import com.alibaba.android.rimet.biz.idl.model.CsConfigModel;
import unnamed.ValueUtils;

/**
 * Config Object
 */
public class CsConfigObject implements Serializable {
    @Expose
    public long version;
    @Expose
    public String topic;
    @Expose
    public String data;

    /**
     * A null model yields an object with version 0 and null topic and data; otherwise version
     * passes through ValueUtils.toLong with 0L as default.
     */
    public static CsConfigObject fromIDLModel(CsConfigModel csConfigModel) {
        CsConfigObject csConfigObject = new CsConfigObject();
        if (csConfigModel != null) {
            csConfigObject.version = ValueUtils.toLong(csConfigModel.version, 0L);
            csConfigObject.topic = csConfigModel.topic;
            csConfigObject.data = csConfigModel.data;
        }
        return csConfigObject;
    }

    /**
     * A null input likewise yields a fresh CsConfigModel with nothing copied into it.
     */
    public static CsConfigModel toIDLModel(CsConfigObject csConfigObject) {
        CsConfigModel csConfigModel = new CsConfigModel();
        if (csConfigObject != null) {
            csConfigModel.version = csConfigObject.version;
            csConfigModel.topic = csConfigObject.topic;
            csConfigModel.data = csConfigObject.data;
        }
        return csConfigModel;
    }
}
