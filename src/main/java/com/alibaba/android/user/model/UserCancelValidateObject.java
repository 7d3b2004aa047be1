/*
 * Holds the texts and match flag returned when a cancellation request is checked: a title, a
 * subtitle, an alert title and an alert subtitle. fromIDLModel copies the strings as they are and
 * returns null for a null model.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.UserCancelValidateModel;

import java.io.Serializable;

public final class UserCancelValidateObject implements Serializable {

    public String title;
    public String subTitle;//副标题
    /**
     * Declared as a boxed Boolean, while the other flags in these models are primitive.
     */
    public Boolean match;
    public String alertTitle;
    public String alertSubTitle;

    public static UserCancelValidateObject fromIDLModel(UserCancelValidateModel idl) {
        if (idl == null) {
            return null;
        }
        UserCancelValidateObject ro = new UserCancelValidateObject();
        ro.title = idl.title;
        ro.subTitle = idl.subTitle;
        ro.match = ConvertVoUtil.convertBoolean(idl.match);
        ro.alertTitle = idl.alertTitle;
        ro.alertSubTitle = idl.alertSubTitle;
        return ro;
    }

}
