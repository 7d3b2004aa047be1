/*
 * Holds two profile setting flags and converts them to and from the network settings model, with
 * fromIDLModel and toIDLModel each mapping null to null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileSettingsModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserProfileSettingsObject implements Serializable {
    private static transient IpChange $ipChange;

    @Expose
    public boolean showOrgToAll;
    @Expose
    public boolean xuexiRegister;

    /**
     * Called from UserProfileExtensionObject.fromIDLModel. A null settings model leaves that
     * profile's settings null rather than producing an object with false flags.
     */
    public static UserProfileSettingsObject fromIDLModel(UserProfileSettingsModel settingsModel) {
        if (AndroidInstantRuntime.support($ipChange,"38814")) {
            return (UserProfileSettingsObject) $ipChange.ipc$dispatch("38814", new Object[]{settingsModel});
        }

        if (settingsModel == null) {
            return null;
        }
        UserProfileSettingsObject userProfileSettingsObject = new UserProfileSettingsObject();
        userProfileSettingsObject.showOrgToAll = ConvertVoUtil.convertBoolean(settingsModel.showOrgToAll);
        userProfileSettingsObject.xuexiRegister = ConvertVoUtil.convertBoolean(settingsModel.xuexiRegister);
        return userProfileSettingsObject;
    }

    /**
     * Builds a new model and copies both flags into it as they are, without changing the settings
     * object itself.
     */
    public static UserProfileSettingsModel toIDLModel(UserProfileSettingsObject settingsObject) {
        if (AndroidInstantRuntime.support($ipChange,"38824")) {
            return (UserProfileSettingsModel) $ipChange.ipc$dispatch("38824", new Object[]{settingsObject});
        }

        if (settingsObject == null) {
            return null;
        }
        UserProfileSettingsModel idlModel = new UserProfileSettingsModel();
        idlModel.showOrgToAll = settingsObject.showOrgToAll;
        idlModel.xuexiRegister = settingsObject.xuexiRegister;

        return idlModel;
    }
}
