/*
 * Holds a sendDingComment request: the ding id, the comment text, the mentioned uids and the
 * comment type as wire fields 1 to 4. decode stores each incoming value in the field whose id
 * matches.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingService.sendDingComment: the comment text on a ding, with the uids it mentions.
 */
public final class SendDingCommentModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public String content;
    @FieldId(3)
    public List<Long> atUids;
    @FieldId(4)
    public Integer commentType;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Unknown field ids are ignored. A value of the wrong type fails the cast with a
        // ClassCastException.
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.content = (String) fieldValue;
                return;
            case 3:
                // Only the list itself is cast; its elements are not checked to be Long.
                this.atUids = (List) fieldValue;
                return;
            case 4:
                this.commentType = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
