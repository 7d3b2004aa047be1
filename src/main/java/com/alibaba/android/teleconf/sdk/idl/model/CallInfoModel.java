/*
 * Holds dial information: a UserInfoCard, the number to show and a free-form extension string,
 * which decode stores from ids 1 to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 拨号信息
 */
public final class CallInfoModel implements Marshal {
    /**
     * 用户信息
     */
    @FieldId(1)
    public UserInfoCard userInfoCard;
    /**
     * 展示的电话号码
     */
    @FieldId(2)
    public String showNumber;
    /**
     * 额外的字段
     */
    @FieldId(3)
    public String extendField;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // A UserInfoCard object is expected here, and any other type makes the cast throw.
                this.userInfoCard = (UserInfoCard) value;
                break;
            case 2:
                this.showNumber = (String) value;
                break;
            case 3:
                this.extendField = (String) value;
                break;
            default:
                break;
        }
    }
}
