/*
 * Holds one micro app as it arrives in an IDL message. The number in each FieldId annotation
 * matches the case in decode that fills that field, so decoding means calling decode once per
 * incoming field with its number and an already-typed value.
 */
package com.alibaba.dingtalk.oabase.idl;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public final class MicroAPP implements IdlModel {
    @FieldId(1)
    public Long agent;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public String desc;

    @FieldId(4)
    public String icon;

    @FieldId(5)
    public String homepage;

    @FieldId(6)
    public String author;

    @FieldId(7)
    public Long senderUid;

    @FieldId(8)
    public Long appId;

    @Override
    public final void decode(int fieldId, Object value) {
        // Values are cast without checks, so a value of the wrong type for its id throws
        // ClassCastException; a null value clears the field, and ids outside 1 to 8 are silently
        // ignored.
        switch(fieldId) {
            case 1:
                this.agent = (Long) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.desc = (String) value;
                break;
            case 4:
                this.icon = (String) value;
                break;
            case 5:
                this.homepage = (String) value;
                break;
            case 6:
                this.author = (String) value;
                break;
            case 7:
                this.senderUid = (Long) value;
                break;
            case 8:
                this.appId = (Long) value;
                break;
            default:
                break;
        }
    }
}
