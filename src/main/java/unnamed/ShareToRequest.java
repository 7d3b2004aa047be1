/*
 * Holds a replay-share request decoded field by field. decode maps ids 1 to 3 onto cid, liveUuid
 * and anchorId and ignores other ids, leaving those fields null. A value of the wrong type throws
 * ClassCastException.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request sharing a live's replay into a conversation.
 */
public final class ShareToRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @FieldId(3)
    public Long anchorId;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                liveUuid = (String) value;
                break;
            case 3:
                anchorId = (Long) value;
                break;
            default:
                break;
        }
    }
}
