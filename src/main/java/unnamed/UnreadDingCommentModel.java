package unnamed;

import com.selrovel.idl.FieldId;

/**
 * An unread comment of IDLDingService.listUnreadDingComment.
 */
public final class UnreadDingCommentModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public Long commentId;
    @FieldId(3)
    public Long senderUid;
    @FieldId(4)
    public String content;
    @FieldId(5)
    public Long time;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.commentId = (Long) fieldValue;
                return;
            case 3:
                this.senderUid = (Long) fieldValue;
                return;
            case 4:
                this.content = (String) fieldValue;
                return;
            case 5:
                this.time = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
