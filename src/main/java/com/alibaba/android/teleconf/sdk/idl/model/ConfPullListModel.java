package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

/**
 * Result of pulling a phone conference member list. Fields are filled by the IDL decoder in field-id order.
 */
public final class ConfPullListModel implements Marshal {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String cause;

    @FieldId(3)
    public Integer duration;

    @FieldId(4)
    public Integer status;

    @FieldId(5)
    public String text;

    @FieldId(6)
    public List<ConfMemberInfoModel> userList;

    /**
     * Ids 1 to 6 fill the fields in declaration order; other ids are ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.code = (Integer) value;
                break;
            case 2:
                this.cause = (String) value;
                break;
            case 3:
                this.duration = (Integer) value;
                break;
            case 4:
                this.status = (Integer) value;
                break;
            case 5:
                this.text = (String) value;
                break;
            case 6:
                this.userList = (List<ConfMemberInfoModel>) value;
                break;
            default:
                break;
        }
    }
}
