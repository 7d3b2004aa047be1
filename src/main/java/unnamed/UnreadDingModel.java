package unnamed;

import com.selrovel.idl.FieldId;

/**
 * An unread ding of IDLDingService.listUnreadDing.
 */
public final class UnreadDingModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public Long senderUid;
    @FieldId(3)
    public String content;
    @FieldId(4)
    public Long time;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.senderUid = (Long) fieldValue;
                return;
            case 3:
                this.content = (String) fieldValue;
                return;
            case 4:
                this.time = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
