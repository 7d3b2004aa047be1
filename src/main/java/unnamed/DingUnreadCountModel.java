package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLDingService.getDingUnreadCountModel: unread ding and comment counts.
 */
public final class DingUnreadCountModel implements WireMessage {
    @FieldId(1)
    public Integer unreadDingCount;
    @FieldId(2)
    public Integer unreadCommentCount;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.unreadDingCount = (Integer) fieldValue;
                return;
            case 2:
                this.unreadCommentCount = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
