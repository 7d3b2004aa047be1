/*
 * Holds six boolean permission flags for a user, all true by default, filled from a
 * UserPermissionModel by fromIdl or by index through UserPermissionObject$$Adapter. The @Expose
 * marks let Gson serialize the fields when it is set to require that annotation.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserPermissionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserPermissionObject implements Serializable {
    private static transient IpChange $ipChange;

    /**
     * Fixed so that serialized objects stay readable; a new value causes InvalidClassException on
     * older stored data.
     */
    private static final long serialVersionUID = -7954254475017863798L;

    @Expose
    public boolean canBeSentMsg = true;

    @Expose
    public boolean canBeSentFriendRequest = true;

    @Expose
    public boolean canBeSendDing = true;

    @Expose
    public boolean canBeSendConference = true;

    @Expose
    public boolean couldShowMobile = true;

    @Expose
    public boolean couldCreateOrg = true;

    public static UserPermissionObject fromIdl(UserPermissionModel object) {
        if (AndroidInstantRuntime.support($ipChange, "35619")) {
            return (UserPermissionObject) $ipChange.ipc$dispatch("35619", new Object[]{object});
        }
        UserPermissionObject vo = new UserPermissionObject();
        // A null model leaves all six flags at their true defaults.
        if (object != null) {
            // The model field canBeSendFriendRequest feeds canBeSentFriendRequest, whose name
            // differs by one letter.
            vo.canBeSentFriendRequest = ConvertVoUtil.convertBoolean(object.canBeSendFriendRequest);
            vo.canBeSentMsg = ConvertVoUtil.convertBoolean(object.canBeSentMsg);
            // The last four flags pass an explicit true fallback to convertBoolean, while the
            // first two use the one-argument overload.
            vo.canBeSendDing = ConvertVoUtil.convertBoolean(object.canBeSendDing, true);
            vo.canBeSendConference = ConvertVoUtil.convertBoolean(object.canBeSendConference, true);
            vo.couldShowMobile = ConvertVoUtil.convertBoolean(object.couldShowMobile, true);
            vo.couldCreateOrg = ConvertVoUtil.convertBoolean(object.couldCreateOrg, true);
        }
        return vo;
    }
}
