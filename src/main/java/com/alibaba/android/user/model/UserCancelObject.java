/*
 * Holds an account cancellation status code and cancellation time, converted from the server model
 * so the state can be shown or passed on.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.UserCancelModel;

import java.io.Serializable;

public class UserCancelObject implements Serializable{

    public int cancelStatus;//当前cancel状态
    public long cancelTime;//账号注销时间

    /**
     * Returns null for a null model, so callers must check before reading cancelStatus or
     * cancelTime.
     */
    public static UserCancelObject fromIDLModel(UserCancelModel idlModel) {
        if (idlModel == null) {
            return null;
        }
        UserCancelObject ro = new UserCancelObject();
        ro.cancelStatus = ConvertVoUtil.convertInteger(idlModel.cancelStatus);
        ro.cancelTime = ConvertVoUtil.convertLong(idlModel.cancelTime);
        return ro;
    }

}
