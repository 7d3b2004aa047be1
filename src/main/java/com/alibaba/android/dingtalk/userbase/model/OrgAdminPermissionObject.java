/*
 * Holds four admin permission flags for an organization, filled from an OrgAdminPermissionModel by
 * fromIDLModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgAdminPermissionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgAdminPermissionObject implements Serializable {
    @Expose
    public boolean mGroupChatSetting;
    @Expose
    public boolean mMoreSetting;
    @Expose
    public boolean mSafetyCenterSetting;
    @Expose
    public boolean mExtContactSetting;

    /**
     * Always returns a new object. For a null model all four flags stay false. Otherwise each flag
     * goes through ConvertVoUtil.convertBoolean into a primitive field, so no flag can be null.
     */
    public static OrgAdminPermissionObject fromIDLModel(OrgAdminPermissionModel model) {
        OrgAdminPermissionObject object = new OrgAdminPermissionObject();
        if (model != null) {
            object.mGroupChatSetting = ConvertVoUtil.convertBoolean(model.groupChatSetting);
            object.mMoreSetting = ConvertVoUtil.convertBoolean(model.moreSetting);
            object.mSafetyCenterSetting = ConvertVoUtil.convertBoolean(model.safetyCenterSetting);
            object.mExtContactSetting = ConvertVoUtil.convertBoolean(model.extContactSetting);
        }
        return object;
    }
}
