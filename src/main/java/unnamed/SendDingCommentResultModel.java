/*
 * Carries a comment-send reply: the decoder calls decode once per received field, and field
 * numbers 1 and 2 fill commentId and createTime.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLDingService.sendDingComment: the new comment id and its time.
 */
public final class SendDingCommentResultModel implements WireMessage {
    @FieldId(1)
    public Long commentId;
    @FieldId(2)
    public Long createTime;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.commentId = (Long) fieldValue;
                return;
            case 2:
                this.createTime = (Long) fieldValue;
                return;
            // Field numbers it does not know are dropped without any change.
            default:
                return;
        }
    }
}
