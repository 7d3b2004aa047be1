package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Contains user's config/settings.
 */
public final class UserProfileSettingsModel implements Marshal {

    /**
     * Set true if user allows the organization to be shown to everyone.
     */
    @FieldId(1) public Boolean showOrgToAll;

    /**
     * 创建者或管理员是否开启注册身份显示
     */
    @FieldId(2) public Boolean xuexiRegister;

    /**
     * A flag that is not sent stays null rather than false. Unboxing it to boolean then throws
     * NullPointerException.
     */
    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                showOrgToAll = (Boolean)value;
                break;
            case 2:
                xuexiRegister = (Boolean)value;
                break;
        }
    }
}
