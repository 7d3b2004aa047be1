/*
 * Plain holder of one wire record that decode fills one field per call; each case of its switch
 * matches one FieldId annotation.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * One piece of ding content as sent over the wire: its message and content types and a
 * MessagePack payload holding a {@link DingContentModel}.
 */
public final class DingEntityModel implements WireMessage {
    @FieldId(1)
    public Integer messageType;
    @FieldId(2)
    public Integer contentType;
    @FieldId(3)
    public Long reference;
    @FieldId(4)
    public Long createTime;
    @FieldId(5)
    public byte[] payload;
    @FieldId(6)
    public String extension;

    /**
     * Casts each value to its field's type, so a value of another type throws ClassCastException;
     * ids other than 1 to 6 are ignored and leave every field as it was.
     */
    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.messageType = (Integer) fieldValue;
                return;
            case 2:
                this.contentType = (Integer) fieldValue;
                return;
            case 3:
                this.reference = (Long) fieldValue;
                return;
            case 4:
                this.createTime = (Long) fieldValue;
                return;
            case 5:
                this.payload = (byte[]) fieldValue;
                return;
            case 6:
                this.extension = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
