/*
 * Serializable view of an organization as seen by the current user, built from OrganizationModel
 * and turned back into one. fromIDLModel unwraps the model's values, rewrites a media-id logo into
 * an HTTP URL, and converts the nested OA and settings models. toIDLModel copies most fields back
 * but does not set settings or isTemp on the model. getLocale and getNation read a key from the
 * JSON held in ext and fall back to fixed defaults. Both converters return an empty object rather
 * than null when given null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationSettingsModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;

public class OrgInfoObject implements Serializable {
    private static transient IpChange $ipChange;

    public OrgInfoObject(){
    }

    public static OrgInfoObject fromIDLModel(OrganizationModel model) {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33924")){
			return (OrgInfoObject)ipChange.ipc$dispatch("33924",new Object[]{model});
		}

		// The object is created before the null check, so a null model yields an object with
		// default values, never null.
		OrgInfoObject orgInfoObject = new OrgInfoObject();
        if (model != null) {
            orgInfoObject.orgId = ConvertVoUtil.convertLong(model.orgId);
            orgInfoObject.orgName = model.orgName;
            orgInfoObject.logoMediaId = model.logoMediaId;
            // Only non-empty strings that MediaIdManager recognizes as media-id URIs are
            // converted; any other value is kept as given.
            if(!TextUtils.isEmpty(orgInfoObject.logoMediaId) && MediaIdManager.isMediaIdUri(orgInfoObject.logoMediaId)){
            	try {
                    orgInfoObject.logoMediaId = MediaIdManager.transferToHttpUrl(orgInfoObject.logoMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            orgInfoObject.brief = model.brief;
            orgInfoObject.orgOAObject = OrgOAObject.fromIDLModel(model.orgOA);
            orgInfoObject.authLevel = ConvertVoUtil.convertInteger(model.authLevel);
            orgInfoObject.uid = ConvertVoUtil.convertLong(model.uid);
            orgInfoObject.managePermission = ConvertVoUtil.convertBoolean(model.managePermission);
            orgInfoObject.leavePermission = ConvertVoUtil.convertBoolean(model.leavePermission);
            orgInfoObject.spaceId = ConvertVoUtil.convertLong(model.spaceId);
            OrganizationSettingsModel organizationSettingsModel = model.organizationSettingsModel;
            // settingsObject and isTemp are set only when the settings model is present; otherwise
            // they stay null and false.
            if (organizationSettingsModel != null) {
                orgInfoObject.settingsObject = OrganizationSettingsObject.fromIDLModel(organizationSettingsModel);
                orgInfoObject.isTemp = ConvertVoUtil.convertBoolean(model.organizationSettingsModel.isTemp);
            }
            orgInfoObject.showCrm = ConvertVoUtil.convertBoolean(model.showCrm);
            orgInfoObject.inviteCode = model.inviteCode;
            orgInfoObject.industryCode = ConvertVoUtil.convertInteger(model.industryCode);
            orgInfoObject.industryDesc = model.industryDesc;
            orgInfoObject.corpId = model.corpId;
            orgInfoObject.region = model.region;
            orgInfoObject.ext = model.ext;
            orgInfoObject.from = ConvertVoUtil.convertInteger(model.from);
            orgInfoObject.rightsLevel = ConvertVoUtil.convertInteger(model.rightsLevel);
            orgInfoObject.alertMsg = model.alertMsg;
        }
        return orgInfoObject;
    }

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
     * 组织的简介
     */
    @Expose
    public String brief;

    /**
     * 组织的OA的message
     */
    @Expose
    public OrgOAObject orgOAObject;

    /**
     * 该用户在组织内是否有管理权限
     */
    @Expose
    public boolean managePermission;

    /**
     * 该用户在组织内是否有离开权限
     */
    @Expose
    public boolean leavePermission;

    /**
     * 该用户在组织内的权限等级
     */
    @Expose
    public int authLevel;

    /**
     * 用户在组织内的唯一标识
     */
    @Expose
    public long uid;

    /**
     * 该企业的空间id
     */
    @Expose
    public long spaceId;

    /**
     * 组织的设置
     */
    @Expose
    public OrganizationSettingsObject settingsObject;

    /**
     * 是否属于临时组织
     */
    @Expose
    public boolean isTemp;

    @Expose
    public boolean showCrm;

    /**
     * 邀请码
     */
    @Expose
    public String inviteCode;

    /**
     * 行业
     */
    @Expose
    public int industryCode;

    /**
     * 行业描述
     */
    @Expose
    public String industryDesc;

    /**
     * corpId
     */
    @Expose
    public String corpId;

    /**
     * 区域
     */
    @Expose
    public String region;

    /**
     * 扩展字段
     */
    @Expose
    public String ext;

    /**
     * 来源
     */
    @Expose
    public int from;

    /**
     * 企业授权等级
     */
    @Expose
    public int rightsLevel;
    
    /**
     * 组织警示
     */
    @Expose
    public String alertMsg;

    /**
     * As in fromIDLModel, a null object gives an empty OrganizationModel, not null.
     */
    public static OrganizationModel toIDLModel(OrgInfoObject object){
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33968")){
			return (OrganizationModel)ipChange.ipc$dispatch("33968",new Object[]{object});
		}

		OrganizationModel organizationModel = new OrganizationModel();
        if(object != null){
            organizationModel.orgId = object.orgId;
            organizationModel.orgName = object.orgName;
            // logoMediaId goes back as stored, which is the HTTP URL if fromIDLModel converted it.
            organizationModel.logoMediaId = object.logoMediaId;
            organizationModel.brief = object.brief;
            organizationModel.orgOA = OrgOAObject.toIDLModel(object.orgOAObject);
            organizationModel.authLevel = object.authLevel;
            organizationModel.uid = object.uid;
            organizationModel.managePermission = object.managePermission;
            organizationModel.leavePermission = object.leavePermission;
            organizationModel.spaceId = object.spaceId;
            organizationModel.showCrm = object.showCrm;
            organizationModel.inviteCode = object.inviteCode;
            organizationModel.industryCode = object.industryCode;
            organizationModel.industryDesc = object.industryDesc;
            organizationModel.corpId = object.corpId;
            organizationModel.region = object.region;
            organizationModel.ext = object.ext;
            organizationModel.from = object.from;
            organizationModel.rightsLevel = object.rightsLevel;
            organizationModel.alertMsg = object.alertMsg;
        }

        return organizationModel;
    }

    /**
     * Reads the "locale" key from ext and falls back to "zh_CN"; for example, an ext of
     * {"locale":"en_US"} gives "en_US", and an empty ext gives "zh_CN".
     */
    public String getLocale() {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33932")){
			return (String)ipChange.ipc$dispatch("33932",new Object[]{this});
		}

		return getLocale("locale", "zh_CN");
    }

    /**
     * Same lookup using the key "nation" with the default "CN".
     */
    public String getNation() {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33956")){
			return (String)ipChange.ipc$dispatch("33956",new Object[]{this});
		}

		return getLocale("nation", "CN");
    }

    /**
     * Returns the string stored under localeKey in the JSON object held in ext. It returns
     * defaultLocale when the key is empty, ext is empty, parsing returns null, the stored value is
     * empty, or parsing throws.
     */
    private String getLocale(String localeKey, String defaultLocale) {
        IpChange ipChange = $ipChange;
		if(AndroidInstantRuntime.support(ipChange,"33936")){
			return (String)ipChange.ipc$dispatch("33936",new Object[]{this, localeKey, defaultLocale});
		}

		if (TextUtils.isEmpty(localeKey)) {
            return defaultLocale;
        }
        // Any exception from malformed ext JSON is caught, and the method falls through to
        // defaultLocale.
        try {
            if (!TextUtils.isEmpty(ext)) {
                JSONObject jsonObject = FastJsonProxy.parseObject(ext);
                if (jsonObject == null) {
                    return defaultLocale;
                }
                String locale = jsonObject.getString(localeKey);
                if (!TextUtils.isEmpty(locale)) {
                    return locale;
                }
            }
        } catch (Exception e) {
        }
        return defaultLocale;
    }

    /**
     * Fixed Java serialization version; changing it makes previously serialized objects
     * unreadable.
     */
    private static final long serialVersionUID = -4494231490934452399L;
}
