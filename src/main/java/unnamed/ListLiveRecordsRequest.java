/*
 * decode maps each FieldId number to its field: 1 cid, 2 openId, 3 offset, 4 count. Other tags are
 * ignored, and a value of the wrong type makes the cast throw.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request for one page of a conversation's replays, optionally of one anchor (openId).
 */
public final class ListLiveRecordsRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public Long openId;

    /**
     * offset and count are boxed Integers, so either can be null, unlike an int.
     */
    @FieldId(3)
    public Integer offset;

    @FieldId(4)
    public Integer count;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                openId = (Long) value;
                break;
            case 3:
                offset = (Integer) value;
                break;
            case 4:
                count = (Integer) value;
                break;
            default:
                break;
        }
    }
}
