/*
 * Serializable record of a change to an organization's basic info: change time, id, name, logo,
 * auth level, title and an extension string. fromIdlModel builds one from OrgInfoChangeModel,
 * returns null for null input and copies each field. The numeric values go through ConvertVoUtil,
 * while the strings are copied as references.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgInfoChangeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgInfoChangeObject implements Serializable {
    private static transient IpChange $ipChange;

    public OrgInfoChangeObject(){
    }

    public static OrgInfoChangeObject fromIdlModel(OrgInfoChangeModel orgInfoChangeModel) {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33887")){
			return (OrgInfoChangeObject)ipChange.ipc$dispatch("33887",new Object[]{orgInfoChangeModel});
		}

        if (orgInfoChangeModel == null) {
            return null;
        }

        OrgInfoChangeObject orgInfoChangeObject = new OrgInfoChangeObject();
        // time and orgId are primitive longs here, so the model's values are unwrapped through
        // ConvertVoUtil.
        orgInfoChangeObject.time = ConvertVoUtil.convertLong(orgInfoChangeModel.time);
        orgInfoChangeObject.orgId = ConvertVoUtil.convertLong(orgInfoChangeModel.orgId);
        orgInfoChangeObject.orgName = orgInfoChangeModel.orgName;
        orgInfoChangeObject.logoMediaId = orgInfoChangeModel.logoMediaId;
        orgInfoChangeObject.authLevel = ConvertVoUtil.convertInteger(orgInfoChangeModel.authLevel);
        orgInfoChangeObject.oaTitle = orgInfoChangeModel.oaTitle;
        orgInfoChangeObject.extension = orgInfoChangeModel.extension;
        return orgInfoChangeObject;
    }

    /**
     * 变更时间
     */
    @Expose
    public long time;

    /**
     * 组织的orgId
     */
    @Expose
    public long orgId;

    /**
     * 组织的名称
     */
    @Expose
    public String orgName;

    /**
     * 组织的logo
     */
    @Expose
    public String logoMediaId;

	/**
	 * 认证状态
	 */
	@Expose
	public Integer authLevel;

    /**
     * 配置信息
     */
    @Expose
    public String oaTitle;

    /**
     * Copied unchanged from the model's extension string.
     */
    @Expose
    public String extension;

    /**
     * Fixed Java serialization version; changing it makes previously serialized records
     * unreadable.
     */
    private static final long serialVersionUID = -4908426337547990999L;
}
