/*
 * Describes a red dot by its kind, message, data version and link. It is built one way from
 * RedDotModel, and @Expose marks the fields that a Gson instance set to honour that annotation
 * will read and write.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.RedDotModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 红点对象
 */
public class RedDotObject implements Serializable {
    private static transient IpChange $ipChange;

    /**
     * Pinned so Java serialization does not derive the id from the class shape.
     */
    private static final long serialVersionUID = -4494231490934452776L;

    // 常规红点
    public static final int TYPE_COMMON = 1;
    // 新功能红点
    public static final int TYPE_NEW = 2;
    // 文字红点
    public static final int TYPE_TEXT = 3;

    // 类型（1-常规红点; 2-新功能红点; 3-文字红点)
    @Expose
    public long type;
    // 红点提示消息
    @Expose
    public String message;
    // 红点数据版本号
    @Expose
    public long version;
    // 跳转链接
    @Expose
    public String url;

    /**
     * Always returns a new object. A null model gives type 0, which matches none of the TYPE_
     * constants, together with null message and url and version 0.
     */
    public static RedDotObject fromIDLModel(RedDotModel model) {
        if (AndroidInstantRuntime.support($ipChange, "34903")) {
            return (RedDotObject) $ipChange.ipc$dispatch("34903", new Object[]{model});
        }
        RedDotObject redDotObject = new RedDotObject();
        if (model != null) {
            // type is stored as a long although the TYPE_ constants are ints, so comparisons
            // against them widen the constant.
            redDotObject.type = ConvertVoUtil.convertLong(model.type);
            redDotObject.message = model.message;
            redDotObject.version = ConvertVoUtil.convertLong(model.version);
            redDotObject.url = model.url;
        }
        return redDotObject;
    }
}
