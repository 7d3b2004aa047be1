package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 用户名片: the job title and organization shown for the other party of a call.
 */
public final class UserInfoCard implements Marshal {

    @FieldId(1)
    public String title;

    @FieldId(2)
    public String orgName;

    /**
     * Ids 1 and 2 fill title and orgName; other ids are ignored.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.title = (String) value;
                break;
            case 2:
                this.orgName = (String) value;
                break;
            default:
                break;
        }
    }
}
