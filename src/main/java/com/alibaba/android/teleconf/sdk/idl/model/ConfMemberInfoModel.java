package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 会议成员信息: one member of a phone conference and its call state. Fields are filled by the IDL decoder in field-id order.
 */
public final class ConfMemberInfoModel implements Marshal {

    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public String nickName;

    @FieldId(4)
    public String mediaId;

    @FieldId(5)
    public Boolean canSpeek;

    @FieldId(6)
    public String hangupCause;

    /**
     * Ids 1 to 6 fill the fields in declaration order; other ids are ignored.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.uid = (Long) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
            case 3:
                this.nickName = (String) value;
                break;
            case 4:
                this.mediaId = (String) value;
                break;
            case 5:
                this.canSpeek = (Boolean) value;
                break;
            case 6:
                this.hangupCause = (String) value;
                break;
            default:
                break;
        }
    }
}
