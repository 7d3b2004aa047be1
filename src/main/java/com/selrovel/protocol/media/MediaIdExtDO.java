/*
 * Holds the fields of a version 2 media id for serialization, each tagged with a numeric FieldId,
 * and restores them one field at a time through decode.
 */
package com.selrovel.protocol.media;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MediaIdExtDO implements Marshal {
    @FieldId(value = 1)
    public Integer idc;
    @FieldId(value = 2)
    public String type;
    @FieldId(value = 3)
    public Integer authType;
    @FieldId(value = 4)
    public Integer width;
    @FieldId(value = 5)
    public Integer height;
    /**
     * Raw bytes that MediaIdExtUtils copies into MediaId as its random factor.
     */
    @FieldId(value = 6)
    public byte[] randFactor;
    @FieldId(value = 7)
    public Long openId;
    @FieldId(value = 8)
    public Long expiredAt;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.idc = (Integer)value;
                break;
            case 2:
                this.type = (String)value;
                break;
            case 3:
                this.authType = (Integer)value;
                break;
            case 4:
                this.width = (Integer)value;
                break;
            case 5:
                this.height = (Integer)value;
                break;
            case 6:
                this.randFactor = (byte[])value;
                break;
            case 7:
                openId = (Long)value;
                break;
            case 8:
                expiredAt = (Long)value;
                break;
            default:
                break;
        }
    }

}
