/*
 * Converts the wire-level OrgShortNameAuthModel into a serializable object that holds a primitive
 * status and the link string.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

/**
 * 组织短名认证
 */
public class OrgShortNameAuthObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 3481212968004698874L;

    public int authStatus;          /* 认证状态*/
    public String authUrl;       /* 认证后链接*/

    public static OrgShortNameAuthObject fromIDLModel(OrgShortNameAuthModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34446")) {
            return (OrgShortNameAuthObject) change.ipc$dispatch("34446", new Object[]{model});
        }
        // Null input gives null, not an empty object, so callers must check the result before
        // reading its fields.
        if (model == null) {
            return null;
        }
        OrgShortNameAuthObject object = new OrgShortNameAuthObject();
        // The nullable Integer status goes through ConvertVoUtil.convertInteger so that it fits
        // the int field.
        object.authStatus = ConvertVoUtil.convertInteger(model.authStatus);
        object.authUrl = model.authUrl;
        return object;
    }
}
